/*
 * Builds one host string at class load: fixed prefix plus Android id.
 */
package app.net.http;

import com.ixlavik.intelligenceportal.IpApplication;

public class HostConfig {

	public static final String host = "mobile.bikes.example" + IpApplication.getInstance().getAndroidId();

}
