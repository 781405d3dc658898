package app.portal.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "DoctorInfo")
public class DoctorInfo {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
