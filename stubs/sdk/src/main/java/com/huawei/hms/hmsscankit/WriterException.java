// Stand-in for the Huawei scan kit's WriterException. Not the vendor's code.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
