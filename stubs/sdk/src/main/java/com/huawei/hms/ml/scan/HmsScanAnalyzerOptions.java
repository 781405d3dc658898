// Stand-in for the Huawei scan kit's HmsScanAnalyzerOptions. Not the vendor's code: the app passes none
// (null = defaults), and the stand-in scanner reads QR codes only, so it holds no settings.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
