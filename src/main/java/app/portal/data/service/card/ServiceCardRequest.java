package app.portal.data.service.card;

/** Reply body of request 4098, as ResponseDispatcher parses it. */
public class ServiceCardRequest {
}
