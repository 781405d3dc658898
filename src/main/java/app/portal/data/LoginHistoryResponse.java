package app.portal.data;

import java.util.ArrayList;
import java.util.List;

import app.city.core.model.history.LoginHistoryRecord;

/** Reply of legacy request 2908: one page of login history. */
public class LoginHistoryResponse {
	private List<LoginHistoryRecord> records = new ArrayList<LoginHistoryRecord>();

	public List<LoginHistoryRecord> getRecords() {
		return records == null ? new ArrayList<LoginHistoryRecord>() : records;
	}
}
