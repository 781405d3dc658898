package app.portal.data.service.hall;

/** Reply body of request 33, as ResponseDispatcher parses it. */
public class ServiceHallRequest {
}
