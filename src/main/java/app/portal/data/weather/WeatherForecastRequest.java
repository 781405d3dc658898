package app.portal.data.weather;

/** Reply body of request 2624, as ResponseDispatcher parses it. */
public class WeatherForecastRequest {
}
