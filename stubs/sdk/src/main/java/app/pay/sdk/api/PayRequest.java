// Stand-in for the unified billing plugin's request (app.pay.sdk.api). Not the vendor's code.
package app.pay.sdk.api;

public class PayRequest {
    /** "01" WeChat, "02" Alipay, "03" Alipay mini program. */
    public String channelType;
    /** Order parameters from the server (JSON text). */
    public String params;
}
