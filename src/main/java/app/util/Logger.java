/*
 * Formats log text tagged with the calling code's location. Each method reads frame 3 of the
 * current thread's stack trace for the simple class name, method name and line number and joins
 * them with msg. logDebug, logVerbose and logWarning do this only while the static DEBUG_MODE is
 * true; logAlways and logException always do. Errors from the stack lookup are caught and ignored,
 * and the tag check at the end only returns early.
 */
package app.util;

/**
 * 消息显示
 * 
 */
public class Logger {
	/**
	 * Static and shared by every caller; it defaults to false, so the three gated methods skip
	 * formatting until it is set.
	 */
	public static boolean DEBUG_MODE;

	public static void logDebug(String tag, String msg) {
		try {
			if (DEBUG_MODE) {
				String fullClassName = Thread.currentThread().getStackTrace()[3]
						.getClassName();
				String className = fullClassName.substring(fullClassName
						.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3]
						.getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3]
						.getLineNumber();

				String s = className + ":" + methodName + "() line("
						+ lineNumber + "):" + msg;
			}
		} catch (Exception e) {
		}

		if (tag == null || "".equals(tag))
			return;

	}

	public static void logAlways(String tag, String msg) {
		try {
			// An index past the end of a short stack throws ArrayIndexOutOfBoundsException, which
			// the empty catch swallows.
			String fullClassName = Thread.currentThread().getStackTrace()[3]
					.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[3]
					.getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[3]
					.getLineNumber();

			String s = className + ":" + methodName + "() line(" + lineNumber
					+ "):" + msg;
		} catch (Exception e) {

		}

		if (tag == null || "".equals(tag))
			return;
	}

	public static void logVerbose(String tag, String msg) {
		try {
			if (DEBUG_MODE) {
				String fullClassName = Thread.currentThread().getStackTrace()[3]
						.getClassName();
				String className = fullClassName.substring(fullClassName
						.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3]
						.getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3]
						.getLineNumber();

				String s = className + ":" + methodName + "() line("
						+ lineNumber + "):" + msg;
			}
		} catch (Exception e) {
		}

		if (tag == null || "".equals(tag))
			return;
	}

	public static void logWarning(String tag, String msg) {
		try {
			if (DEBUG_MODE) {
				String fullClassName = Thread.currentThread().getStackTrace()[3]
						.getClassName();
				String className = fullClassName.substring(fullClassName
						.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3]
						.getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3]
						.getLineNumber();

				String s = className + ":" + methodName + "() line("
						+ lineNumber + "):" + msg;
			}
		} catch (Exception e) {
		}

		if (tag == null || "".equals(tag))
			return;
	}

	public static void logException(String tag, String msg, Throwable throwable) {
		try {
			String fullClassName = Thread.currentThread().getStackTrace()[3]
					.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[3]
					.getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[3]
					.getLineNumber();

			String s = className + ":" + methodName + "() line(" + lineNumber
					+ "):" + msg;
		} catch (Exception e) {

		}

		if (tag == null || "".equals(tag))
			return;

	}
}
