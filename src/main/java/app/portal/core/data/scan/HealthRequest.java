package app.portal.core.data.scan;

import java.util.ArrayList;
import java.util.List;

import app.model.record.ScanRecord;

/** Reply of request 2933: one page of scan records. */
public class HealthRequest {
	private List<ScanRecord> records = new ArrayList<ScanRecord>();

	public List<ScanRecord> getRecords() {
		return records == null ? new ArrayList<ScanRecord>() : records;
	}
}
