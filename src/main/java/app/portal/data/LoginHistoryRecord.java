package app.portal.data;

/** One login of the account (Gson-filled from "logList"): what was used and when. */
public class LoginHistoryRecord {
	public String title;
	public String useTime;

	public String getTitle() {
		return title;
	}

	public String getUseTime() {
		return useTime;
	}
}
