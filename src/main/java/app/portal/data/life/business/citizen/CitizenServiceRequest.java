package app.portal.data.life.business.citizen;

/** Reply body of request 156, as ResponseDispatcher parses it. */
public class CitizenServiceRequest {
}
