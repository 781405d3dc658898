package app.model.record;

/** One scan record (request 2933, data.records[]). */
public class ScanRecord {
	private String title;
	private String detail;

	public String getTitle() { return title; }
	public String getDetail() { return detail; }
}
