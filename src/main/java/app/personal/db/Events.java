/*
 * ORMLite row for one user event, with time, title, content and type stored as strings.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Events")
public class Events {
    /**
     * Generated on insert, so leave it at 0 for new rows.
     */
    @DatabaseField(generatedId = true)
    public int ID;	//本地数据ID

    @DatabaseField
    public String _user;
    @DatabaseField
    public String eventTime;
    @DatabaseField
    public String eventTitle;
    @DatabaseField
    public String eventContent;
    @DatabaseField
    public String eventType;
}
