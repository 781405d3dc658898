package app.portal.data.entity.medical;

/** Reply body of requests 2952 and 2960, as ResponseDispatcher parses it. */
public class MedicalRequest {
}
