/*
 * Holds one chart point of a date label and a double value, with plain getters and setters.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

public class GrapDataEntity {
    public String date;
    public double value;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
}
