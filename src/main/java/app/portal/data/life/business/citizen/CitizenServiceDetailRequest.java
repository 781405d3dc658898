package app.portal.data.life.business.citizen;

/** Reply body of request 151, as ResponseDispatcher parses it. */
public class CitizenServiceDetailRequest {
}
