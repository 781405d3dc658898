package app.personal.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Three string columns for insurance binding, account and balance, plus a generated id.
 */
public class SocialInsurance {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String socialIsBind;
    @DatabaseField
    public String sbAccount;
    @DatabaseField
    public String socialBalance;
}
