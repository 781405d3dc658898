package app.portal.data.entity.medical;

/** Reply body of request 2956, as ResponseDispatcher parses it. */
public class MedicalDetailRequest {
}
