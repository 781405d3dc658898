/*
 * Plain data holder for an identity check result: a cert token plus ID-card fields such as name,
 * number, gender, nation, birthday, address, issuing office and validity, held in public fields
 * with getters only.
 */
package app.face.result;

public class FaceVerifyResult {
    public String certToken;
    public String birthday;
    public String idNumber;
    public String issueOffice;
    public String name;
    public String address;
    public String nation;
    public String gender;
    public String validity;

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getCertToken() {
        return certToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIssueOffice() {
        return issueOffice;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getGender() {
        return gender;
    }

    public String getValidity() {
        return validity;
    }
}
