package app.portal.data.life.business.query;

/** Reply body of request 2924, as ResponseDispatcher parses it. */
public class BusinessTypeRequest {
}
