/*
 * Holds one loan's terms and repayment figures as strings, with cache state inherited from
 * CacheStateHolder. Totals, rates, and paid and remaining amounts stay text, so a caller computing
 * with them must parse them first. loanDetailList carries untyped elements.
 */
package app.fund.model;

import app.portal.data.CacheStateHolder;

import java.util.List;

public class LoanEntity extends CacheStateHolder {

    public String username;
    public String loanAccount;
    public String idnumber;
    public String loanTotal; //贷款总额
    public String loanRates; //贷款利率
    public String loanStartDate; //贷款开始时间
    public String loanEndDate; //贷款到期时间
    public String capitalPayed; //已还本金
    public String interestPayed; //已还利息
    public String loanPayStyle; //还款类型
    /**
     * Remaining principal is its own field and is not derived from loanTotal minus capitalPayed,
     * so the two can disagree if only one of them is set.
     */
    public String capitalOver; //剩余本金
    public String loanStyle; //贷款形式
    public String loanClass; //贷款细分
    public String houseClass; //房产类别
    public String lastPayMonth; //最后一次缴存月份
    public String returnflag;
    public String returnMsg;
    public String password;
    public List<Object> loanDetailList;

    /**
     * Null fields print as null, and the detail list prints through its own toString.
     */
    @Override
    public String toString() {
        return "LoanEntity [username=" + username + ", loacnAccount=" + loanAccount + ", idnumber=" + idnumber + ", loanTotal=" + loanTotal + ", loanRates=" + loanRates
                + ", loanStartDate=" + loanStartDate + ", loanEndDate=" + loanEndDate + ", capitalPayed=" + capitalPayed + ", interestPayed=" + interestPayed
                + ", loanPayStyle=" + loanPayStyle + ", capitalOver=" + capitalOver + ", loanStyle=" + loanStyle + ", loanClass=" + loanClass + ", houseClass=" + houseClass
                + ", lastPayMonth=" + lastPayMonth + ", returnflag=" + returnflag + ", returnMsg=" + returnMsg + ", password=" + password + ", LoanDetailList=" + loanDetailList
                + "]";
    }

}
