package app.portal.data.service.metro;

/** Reply body of request 306, as ResponseDispatcher parses it. */
public class MetroRequest {
}
