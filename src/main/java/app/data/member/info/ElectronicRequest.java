package app.data.member.info;

/** Reply of request 2929: the member card of the personal centre. */
public class ElectronicRequest {
	private String avatarUrl;
	private String name;
	private String department;
	private String score;
	private String flag;

	public String getAvatarUrl() { return avatarUrl; }
	public String getName() { return name; }
	public String getDepartment() { return department; }
	public String getScore() { return score; }
	public String getFlag() { return flag; }
}
