/*
 * ORMLite row for one calendar task that can also be Java-serialized as a whole object. Every
 * column except the key and resultFlag is a plain string, so times and flags keep whatever text
 * format the writer used.
 */
package app.calendar.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "MyCalendarEntity")
public class MyCalendarEntity implements Serializable {
    /**
     * Stays at 1 so serialized copies remain readable while the field layout stays compatible.
     */
    public static final long serialVersionUID = 1;

    @DatabaseField(generatedId = true)
    public int ID; //ID

    @DatabaseField
    public String taskId;
    @DatabaseField
    public String userId;

    @DatabaseField
    public String startTime;
    @DatabaseField
    public String endTime;
    @DatabaseField
    public String remindTime;
    @DatabaseField
    public String remindFlag;

    @DatabaseField
    public String taskName;
    @DatabaseField
    public String taskContent;

    @DatabaseField
    public String deleteFlag;
    @DatabaseField
    public String createTime;
    @DatabaseField
    public String createUser;
    @DatabaseField
    public String updateTime;
    @DatabaseField
    public String updateUser;

    /**
     * This is the only int column besides the key, and it stores 0 when never set.
     */
    @DatabaseField
    public int resultFlag;
}
