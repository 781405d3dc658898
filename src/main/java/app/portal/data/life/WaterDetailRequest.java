package app.portal.data.life;

/** Reply body of request 4, as ResponseDispatcher parses it. */
public class WaterDetailRequest {
}
