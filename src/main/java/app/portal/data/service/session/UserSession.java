package app.portal.data.service.session;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "UserSession")
public class UserSession {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
