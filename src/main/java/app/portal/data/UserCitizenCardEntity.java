/*
 * Plain holder of citizen card fields, all public strings with no checks; toString prints every
 * field under the label UserCiticardEntity.
 */
package app.portal.data;

public class UserCitizenCardEntity {
    public String nation;
    public String citizenCard;
    public String idNumber;
    public String userName;
    public String gender;
	public String cardType;
    public String personNum;

	@Override
	public String toString() {
		return "UserCiticardEntity [nation=" + nation + ", citizenCard="
				+ citizenCard + ", idNumber=" + idNumber + ", userName="
				+ userName + ", gender=" + gender + ", cardType=" + cardType
				+ ", personNum=" + personNum + "]";
	}
	

}
