/*
 * Converts between Base64 text and raw bytes: encode decodes Base64 text into bytes, and decode
 * encodes bytes as Base64 text without line breaks.
 */
package app.crypto;

import android.util.Base64;

/* 编码解码工具 */
public class CodecUtil {

    /**
     * 字符串转换为字节数组
     */
    public static byte[] encode(String data) throws Exception {
    	byte[] base64 = Base64.decode(data.getBytes(), Base64.DEFAULT);
        return base64;
    }

    /**
     * 字节数组转换为字符串
     */
    public static String decode(byte[] dataDecode) throws Exception {
        return new String(Base64.encode(dataDecode, Base64.NO_WRAP));

    }
}
