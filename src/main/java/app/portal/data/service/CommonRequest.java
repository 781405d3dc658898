package app.portal.data.service;

/** Reply body of request 2946, as ResponseDispatcher parses it. */
public class CommonRequest {
}
