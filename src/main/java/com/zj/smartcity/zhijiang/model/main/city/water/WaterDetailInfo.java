/*
 * Carries the details of one water account as strings. Amounts such as waterPay, chargeWater and
 * penalty stay text, so any arithmetic needs parsing first. Because the class is Serializable, a
 * whole instance can be put in an Intent extra or a Bundle, and its string fields serialise
 * without extra work.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

import java.io.Serializable;

public class WaterDetailInfo implements Serializable {
    /**
     * A fixed 1L lets a serialised copy still be read after compatible changes such as added
     * fields; changing the number makes older serialised copies fail to deserialise.
     */
    private static final long serialVersionUID = 1L;
    public String cardNo;
    public String companyName;
    public String companyTel;
    public String companyAddress;
    public String address;
    public String yearDate;
    public String chargeWater;
    public String waterPay;
    public String penalty;

    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyTel() { return companyTel; }
    public void setCompanyTel(String companyTel) { this.companyTel = companyTel; }
    public String getCompanyAddress() { return companyAddress; }
    public void setCompanyAddress(String companyAddress) { this.companyAddress = companyAddress; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getYearDate() { return yearDate; }
    public void setYearDate(String yearDate) { this.yearDate = yearDate; }
    public String getChargeWater() { return chargeWater; }
    public void setChargeWater(String chargeWater) { this.chargeWater = chargeWater; }
    public String getWaterPay() { return waterPay; }
    public void setWaterPay(String waterPay) { this.waterPay = waterPay; }
    public String getPenalty() { return penalty; }
    public void setPenalty(String penalty) { this.penalty = penalty; }
}
