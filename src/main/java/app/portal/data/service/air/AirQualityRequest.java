package app.portal.data.service.air;

/** Reply body of request 2623, as ResponseDispatcher parses it. */
public class AirQualityRequest {
}
