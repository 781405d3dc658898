package app.portal.data.weather;

/** Reply body of request 2622, as ResponseDispatcher parses it. */
public class WeatherDetailRequest {
}
