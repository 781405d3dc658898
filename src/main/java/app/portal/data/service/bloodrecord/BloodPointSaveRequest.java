package app.portal.data.service.bloodrecord;

/** Reply body of request 1000005, as ResponseDispatcher parses it. */
public class BloodPointSaveRequest {
}
