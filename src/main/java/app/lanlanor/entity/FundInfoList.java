/*
 * ORMLite table FundInfoList holding a generated key and one user id string per row.
 */
package app.lanlanor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FundInfoList")
public class FundInfoList {
    @DatabaseField(generatedId = true)
    public int ID; //ID

    @DatabaseField
    public String _user; //用户id
}
