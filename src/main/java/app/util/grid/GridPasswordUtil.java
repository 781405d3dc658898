package app.util.grid;

/** Whether a gesture (grid) password is stored. */
public class GridPasswordUtil {
	public static boolean isGridPasswordSet(String storedPassword) {
		return storedPassword != null && storedPassword.length() > 0;
	}
}
