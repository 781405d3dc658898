package app.portal.data.life.business.query;

/** Reply body of request 2940, as ResponseDispatcher parses it. */
public class BusinessStatusRequest {
}
