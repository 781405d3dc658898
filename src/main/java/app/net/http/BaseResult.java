package app.net.http;

/** Common type of the results a RequestTask hands back (ApiResult). */
public class BaseResult {
}
