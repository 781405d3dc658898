/*
 * Carries a status code plus whichever body stream, error stream or exception a call produced.
 */
package app.util.http;

import java.io.InputStream;

public class HttpResult {

    public int statusCode;
    public InputStream stream;
    public InputStream errorStream;
    public Exception exception;
}
