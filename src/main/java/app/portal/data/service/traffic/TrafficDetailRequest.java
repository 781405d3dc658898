package app.portal.data.service.traffic;

/** Reply body of request 153, as ResponseDispatcher parses it. */
public class TrafficDetailRequest {
}
