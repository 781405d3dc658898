package app.personal.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Three string columns for insurance binding, account and balance.
 */
public class SocialInsurance {
    @DatabaseField
    public String socialIsBind;
    @DatabaseField
    public String sbAccount;
    @DatabaseField
    public String socialBalance;
}
