/*
 * ORMLite row of a user's cloud storage summary, holding status, used and total size, and
 * per-category entries, all as strings.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName= "NetworkDisk")
public class NetworkDisk {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID

    @DatabaseField
    public String _user;

    @DatabaseField
    public String status;
    /**
     * Sizes are text, so comparing usedSize with size needs parsing first.
     */
    @DatabaseField
    public String usedSize;
    @DatabaseField
    public String size;
    @DatabaseField
    public String contacts;
    @DatabaseField
    public String cloudAlbum;
    @DatabaseField
    public String medicalReport;
    @DatabaseField
    public String creditFile;
}
