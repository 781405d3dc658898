/*
 * ORMLite entity mapped to the table named FundNewInfoEntity. It stores the same account fields as
 * the FundNewInfoEntity model plus an owning _user column. It has no fund detail list, so details
 * are not kept in this table.
 */
package app.lanlanor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FundNewInfoEntity")
public class FundNewInfoRecord {
	@DatabaseField(generatedId = true)
	public int ID;	//ID

	/**
	 * Owning user id, which lets rows for several users share the table.
	 */
	@DatabaseField
	public String _user;
	@DatabaseField
	public String userName;
	@DatabaseField
	public String gender;
	@DatabaseField
	public String fundId; //公积金账号
	@DatabaseField
	public String idNumber; //身份证号
	@DatabaseField
	public String addr; //单位
	@DatabaseField
	public String bindingId; //bindingId
	@DatabaseField
	public String currentBalance; //公积金余额
	@DatabaseField
	public String status; //在缴信息
	@DatabaseField
	public String proportion; //缴纳比例
	@DatabaseField
	public String createDate; //开户时间
	@DatabaseField
	public String payment; //每月缴纳
	@DatabaseField
	public String lastPaymentDate; //上次缴纳时间
	@DatabaseField
	public String iscurr; //是否为本期信息
	@DatabaseField
	public String password;
	@DatabaseField
	public String returnflag;
	@DatabaseField
	public String returnMsg;
}
