package app.portal.data.model.record;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "ProfileRecord")
public class ProfileRecord {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
