/*
 * Holds one date with a low and a high double for the linear chart, which shows two values per
 * date; nothing here checks that lowValue is below heighValue.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

public class LinearDataEntity {
    public String date;
    public double lowValue;
    public double heighValue;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public double getLowValue() { return lowValue; }
    public void setLowValue(double lowValue) { this.lowValue = lowValue; }
    public double getHeighValue() { return heighValue; }
    public void setHeighValue(double heighValue) { this.heighValue = heighValue; }
}
