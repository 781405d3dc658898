/*
 * Holds one person's provident fund account details as string fields and inherits its cache state
 * from CacheStateHolder. Balances, ratios and dates are text, so any arithmetic on them needs
 * parsing first. The fund detail list holds untyped objects.
 */
package app.fund.model;

import app.portal.data.CacheStateHolder;

import java.util.List;

public class FundNewInfoEntity extends CacheStateHolder {

	public String userName;
	public String gender;
	public String fundId; //公积金账号
	public String idNumber; //身份证号
	public String addr; //单位
	public String bindingId; //bindingId
	public String currentBalance; //公积金余额
	public String status; //在缴信息
	public String proportion; //缴纳比例
	public String createDate; //开户时间
	public String payment; //每月缴纳
	public String lastPaymentDate; //上次缴纳时间
	public String iscurr; //是否为本期信息
	public String password;
	public String returnflag;
	public String returnMsg;
	public List<Object> fundList; //公积金明细表

	/**
	 * Joins every field, password and fundList included, into one bracketed line. Null fields
	 * print as null, and the list prints through its own toString.
	 */
	@Override
	public String toString() {
		return "FundNewInfoEntity [userName=" + userName + ", gender="
				+ gender + ", fundId=" + fundId + ", idNumber=" + idNumber
				+ ", addr=" + addr + ", bindingId=" + bindingId
				+ ", currentBalance=" + currentBalance + ", status=" + status
				+ ", proportion=" + proportion + ", createDate=" + createDate
				+ ", payment=" + payment + ", lastPaymentDate="
				+ lastPaymentDate + ", iscurr=" + iscurr + ", password="
				+ password + ", returnflag=" + returnflag + ", returnMsg="
				+ returnMsg + ", fundList=" + fundList + "]";
	}
}
