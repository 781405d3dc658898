package app.portal.data.weather;

/** Reply body of request 2625, as ResponseDispatcher parses it. */
public class WeatherAlertRequest {
}
