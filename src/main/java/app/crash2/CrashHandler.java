/*
 * Replaces the process-wide default uncaught-exception handler with one that prints the error and
 * thread id, then chains to whichever handler was default before install.
 */
package app.crash2;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

        public static void install(Context context) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        /**
         * Read when the handler is constructed, which install does before setting it as default,
         * so this holds the previous handler; calling install twice chains the second to the
         * first.
         */
        private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        /**
         * Prints the error, then hands it to the previous default handler, or ends the
         * process if there is none.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();

            final long threadId = t.getId();
            final String errorMessage = e.getMessage();
            StackTraceElement[] errorStackTrace = e.getStackTrace();

            System.out.println("--->>---" + threadId + "message:" + errorMessage);

            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }

        }

}
