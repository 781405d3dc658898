package app.portal.data.entity.medical;

/** Reply body of request 2947, as ResponseDispatcher parses it. */
public class MedicalRecordRequest {
}
