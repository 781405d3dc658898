package app.portal.data.entity.express;

/** Reply body of request 2703, as ResponseDispatcher parses it. */
public class ExpressRequest {
}
