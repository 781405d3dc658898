package app.portal.data.life.business.query;

/** Reply body of request 2928, as ResponseDispatcher parses it. */
public class BusinessListRequest {
}
