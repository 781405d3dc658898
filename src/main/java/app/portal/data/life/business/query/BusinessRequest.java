package app.portal.data.life.business.query;

/** Reply body of requests 2922, 2923 and 2937, as ResponseDispatcher parses it. */
public class BusinessRequest {
}
