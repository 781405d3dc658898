/*
 * Carries one water bill summary as strings: a subset of the WaterDetailInfo fields plus status.
 * The two classes share no type, so moving values between them means copying field by field. Being
 * Serializable with a fixed serialVersionUID, an instance can travel whole in an Intent extra or a
 * Bundle.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

import java.io.Serializable;

public class WaterInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cardNo;
    public String companyName;
    public String address;
    public String waterPay;
    public String yearDate;
    public String chargeWater;
    public String penalty;
    /**
     * A plain String; nothing here limits or checks its values.
     */
    public String status;

    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getWaterPay() { return waterPay; }
    public void setWaterPay(String waterPay) { this.waterPay = waterPay; }
    public String getYearDate() { return yearDate; }
    public void setYearDate(String yearDate) { this.yearDate = yearDate; }
    public String getChargeWater() { return chargeWater; }
    public void setChargeWater(String chargeWater) { this.chargeWater = chargeWater; }
    public String getPenalty() { return penalty; }
    public void setPenalty(String penalty) { this.penalty = penalty; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
