package app.portal.data.service.bloodrecord;

/** Reply body of request 1000004, as ResponseDispatcher parses it. */
public class BloodPointRecordRequest {
}
