package app.portal.data.life.business.citizen;

/** Reply body of request 32, as ResponseDispatcher parses it. */
public class CitizenServiceListRequest {
}
