/*
 * Holds one forecast hour with every value, time and temperature included, as an unparsed string,
 * so display code can show it directly but must parse t before comparing or computing with it.
 */
package com.zj.smartcity.zhijiang.model.main.city.weather;

/**
 * One hour of the 24-hour forecast (result.sysdata.forecast24Hour.data of request 100044).
 */
public class HourForecastBean {
    public String BJ_DATETIME;
    public String t;
    public String ws;
    public String whetherCode;
    public String whetherName;

    public String getBJ_DATETIME() { return BJ_DATETIME; }
    public void setBJ_DATETIME(String BJ_DATETIME) { this.BJ_DATETIME = BJ_DATETIME; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getWs() { return ws; }
    public void setWs(String ws) { this.ws = ws; }
    public String getWhetherCode() { return whetherCode; }
    public void setWhetherCode(String whetherCode) { this.whetherCode = whetherCode; }
    public String getWhetherName() { return whetherName; }
    public void setWhetherName(String whetherName) { this.whetherName = whetherName; }
}
