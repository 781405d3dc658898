/*
 * Holds the real-name details of one reply as nine text fields, read only through getters; no
 * setter exists in this class, so each field is filled from outside it and stays null when left
 * unset.
 */
package app.portal.core.data.user.realname;

/** Reply of request 2930: the real-name details shown by ShiMingActivity. */
public class ElectronicDetailRequest {
	private String realName;
	private String idNumber;
	private String phone;
	private String birthAddress;
	private String nation;
	private String personality;
	private String company;
	private String otherCompany;
	private String position;

	/**
	 * Each getter hands back its field unchanged, so a value the reply lacks reads null and
	 * callers that display it must allow for that.
	 */
	public String getRealName() { return realName; }
	public String getIdNumber() { return idNumber; }
	public String getPhone() { return phone; }
	public String getBirthAddress() { return birthAddress; }
	public String getNation() { return nation; }
	public String getPersonality() { return personality; }
	public String getCompany() { return company; }
	public String getOtherCompany() { return otherCompany; }
	public String getPosition() { return position; }
}
