package app.portal.data.service.traffic;

/** Reply body of request 152, as ResponseDispatcher parses it. */
public class TrafficRequest {
}
