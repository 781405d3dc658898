/*
 * Holds one forecast day with every value kept as a string: dates, weekday, two icon fields,
 * weather text, wind and the temperature range. tempMax and tempMin are text, so comparing them as
 * strings would order "9" after "10". Parse them before sorting or computing.
 */
package com.zj.smartcity.zhijiang.model.main.city.weather;

/**
 * One day of the seven-day forecast (result.sysdata.next7day.data of request 100045).
 */
public class SevenDaysBean {
    /**
     * Stored as given; no date parsing happens here.
     */
    public String lastDateTime;
    public String weekday;
    public String monthday;
    /**
     * weatherICON and weatherNICON are separate fields, and nothing here chooses between them.
     */
    public String weatherICON;
    public String weatherNICON;
    public String weather;
    public String windA;
    public String wind;
    /**
     * Nothing checks that tempMax is at least tempMin.
     */
    public String tempMax;
    public String tempMin;

    public String getLastDateTime() { return lastDateTime; }
    public void setLastDateTime(String lastDateTime) { this.lastDateTime = lastDateTime; }
    public String getWeekday() { return weekday; }
    public void setWeekday(String weekday) { this.weekday = weekday; }
    public String getMonthday() { return monthday; }
    public void setMonthday(String monthday) { this.monthday = monthday; }
    public String getWeatherICON() { return weatherICON; }
    public void setWeatherICON(String weatherICON) { this.weatherICON = weatherICON; }
    public String getWeatherNICON() { return weatherNICON; }
    public void setWeatherNICON(String weatherNICON) { this.weatherNICON = weatherNICON; }
    public String getWeather() { return weather; }
    public void setWeather(String weather) { this.weather = weather; }
    public String getWindA() { return windA; }
    public void setWindA(String windA) { this.windA = windA; }
    public String getWind() { return wind; }
    public void setWind(String wind) { this.wind = wind; }
    public String getTempMax() { return tempMax; }
    public void setTempMax(String tempMax) { this.tempMax = tempMax; }
    public String getTempMin() { return tempMin; }
    public void setTempMin(String tempMin) { this.tempMin = tempMin; }
}
