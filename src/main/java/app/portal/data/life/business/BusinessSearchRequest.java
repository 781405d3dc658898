package app.portal.data.life.business;

/** Reply body of request 2938, as ResponseDispatcher parses it. */
public class BusinessSearchRequest {
}
