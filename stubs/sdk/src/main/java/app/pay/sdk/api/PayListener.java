// Stand-in for the unified billing plugin's result listener (app.pay.sdk.api). Not the vendor's code.
package app.pay.sdk.api;

public interface PayListener {
    /** code: "0000" paid, "1000" cancelled, "1001" bad parameters, "1003" pay client not installed, "2003" failed, "9999" other. */
    void onResult(String code, String msg);
}
