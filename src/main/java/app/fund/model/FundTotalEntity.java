/*
 * Holds a user's fund, subsidy and loan account numbers with their matching amounts, plus
 * identity, status and binding strings. It has no base class and no cache state, and every value
 * is a string.
 */
package app.fund.model;

public class FundTotalEntity {
	public String username; //用户名

	public String customerId;
	public String idnumber;
	public String fundCard;

	public String fundAccount;
	public String fundMoney;

	public String subsidyAccount;
	public String subsidyMoney;

	public String loanAccount;
	public String loanMoney;

	public String iscurr;
	public String password; //密码
	public String returnflag; //状态码
	public String returnMsg;
	public String bindingId;

	/**
	 * Lists every field, password included, in declaration order, and null fields print as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "FundTotalEntity [username=" + username + ", customerId="
				+ customerId + ", idnumber=" + idnumber + ", fundCard="
				+ fundCard + ", fundAccount=" + fundAccount + ", fundMoney="
				+ fundMoney + ", subsidyAccount=" + subsidyAccount
				+ ", subsidyMoney=" + subsidyMoney + ", loanAccount="
				+ loanAccount + ", loanMoney=" + loanMoney + ", iscurr="
				+ iscurr + ", password=" + password + ", returnflag="
				+ returnflag + ", returnMsg=" + returnMsg + ", bindingId="
				+ bindingId + "]";
	}
}
