package app.city.core.model.history;

/** One login-log row (request 100099 data.logList[], legacy 2908 data.records[]). */
public class LoginHistoryRecord {
	private String title;
	private String useTime;

	public String getTitle() { return title; }
	public String getUseTime() { return useTime; }
}
