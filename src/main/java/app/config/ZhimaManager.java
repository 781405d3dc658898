/*
 * Keeps one shared instance bound to the context of the first getInstance call, along with static
 * flags and two sentinel strings that any code can read and set. The oemid is kept in the "data"
 * SharedPreferences file under zmxy_oemid, and getOemId returns an empty string when none was
 * saved.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class ZhimaManager {
	
	
	public static boolean active,ready,initialized,paused;
	private String token;
	private final Context context;
	public  static String sentinelSecond="0";
	public  static String sentinelFirst="0";
	
	private Handler handler;
	
	private static ZhimaManager instance;
	
	public ZhimaManager(final Context context) {
		this.context = context;
	}
	
	public static ZhimaManager getInstance(final Context context) {
		if (instance == null) {
			instance=new ZhimaManager(context);
		}
		return instance;
	}
	
	public String getOemId(){
		
		SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String oemid=settings.getString("zmxy_oemid", "");
		return oemid;
	}
	public void setOemId(String oemid){
		
		SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString("zmxy_oemid", oemid);
		// commit writes synchronously, so a getOemId call right after it sees the new value.
		editor.commit();
		
	}
	public String getToken() {
		return token;
	}
	public Handler getHandler() {
		return handler;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setActive(boolean active) {
	}
}
