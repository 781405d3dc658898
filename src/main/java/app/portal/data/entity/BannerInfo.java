package app.portal.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A table of ipOrmlite.db that OrmDatabaseHelper creates. */
@DatabaseTable(tableName = "BannerInfo")
public class BannerInfo {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID
}
