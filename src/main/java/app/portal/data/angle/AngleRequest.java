package app.portal.data.angle;

/** Reply body of request 2982, as ResponseDispatcher parses it. */
public class AngleRequest {
}
