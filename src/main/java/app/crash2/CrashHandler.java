package app.crash2;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

        public static void install(Context context) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        /**
         * Only prints the error; the previous default handler is neither kept nor called, so
         * nothing here ends the process.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();

            final long threadId = t.getId();
            final String errorMessage = e.getMessage();
            StackTraceElement[] errorStackTrace = e.getStackTrace();

            System.out.println("--->>---" + threadId + "message:" + errorMessage);

        }

}
