/*
 * Holds one block-chart point: a date label, a double value and an int dataType; the fields are
 * public, so the getters and setters are optional.
 */
package com.zj.smartcity.zhijiang.model.main.city.water;

public class BlockDataEntity {
    public String date;
    public double value;
    public int dataType;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
}
