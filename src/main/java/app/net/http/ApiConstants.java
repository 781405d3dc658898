package app.net.http;

import app.util.CipherUtil;

/** Keys of the request protocol. */
public class ApiConstants {
	/** Key of the encrypted JSON body ({"body": ...}) sent for ids 100111, 100133 and 100156. */
	public static final String jsonKey = CipherUtil.process("ZjsyJsonBody");
}
