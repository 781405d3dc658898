package app.portal.data.entity.medical;

/** Reply body of request 2949, as ResponseDispatcher parses it. */
public class MedicalListRequest {
}
