// Stand-in for the Huawei scan kit's HmsScanBase (scan type constants). Not the vendor's code.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
