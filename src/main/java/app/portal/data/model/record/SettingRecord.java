package app.portal.data.model.record;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "SettingRecord")
public class SettingRecord {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
