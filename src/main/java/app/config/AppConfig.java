package app.config;

public class AppConfig {
	/** Whether the postman verification has passed; reset on logout. */
	public static boolean verifyPostmanSuccess;
}
