package app.portal.data.weather;

/** Reply body of request 2048, as ResponseDispatcher parses it. */
public class WeatherRequest {
}
