/*
 * ORMLite table mapping for MyCalendarList that stores only a generated integer key.
 */
package app.calendar.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MyCalendarList")
public class MyCalendarList {
    @DatabaseField(generatedId = true)
    public int ID; //ID
}
