package app.portal.data.entity.generic;

/** Reply body of request 4114, as ResponseDispatcher parses it. */
public class GenericRequest {
}
