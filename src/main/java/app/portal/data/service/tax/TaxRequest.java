package app.portal.data.service.tax;

/** Reply body of request 512, as ResponseDispatcher parses it. */
public class TaxRequest {
}
