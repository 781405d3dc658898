package app.portal.data.service.blood;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "BloodPointEntity")
public class BloodPointEntity {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
