package app.portal.data.life.business.query;

/** Reply body of request 2927, as ResponseDispatcher parses it. */
public class BusinessDetailRequest {
}
