/*
 * ORMLite row of a user's profile: avatar id, user name, id number, citizen card and real-name
 * verification state, all strings keyed by a generated id.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="MeInfo")
public class MeInfo {
	@DatabaseField(generatedId = true)
	public int id;	//本地数据ID

	@DatabaseField
	public String _user;

	@DatabaseField
	public String pictureId; //头像
	@DatabaseField
	public String userName; //用户名
	@DatabaseField
	public String idNumber;
	@DatabaseField
	public String citizenCard;

	@DatabaseField
	public String realnamestate; //实名认证
}
