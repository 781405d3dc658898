package app.crypto;

import h.a.a.a;

/* 编码解码工具 */
public class CodecUtil {

    /**
     * 字符串转换为字节数组
     */
    public static byte[] encode(String data) throws Exception {
    	// Takes the string's bytes in the platform default charset.
    	byte[] base64 = a.a(data.getBytes());
        return base64;
    }

    /**
     * 字节数组转换为字符串
     */
    public static String decode(byte[] dataDecode) throws Exception {
        return new String(a.b(dataDecode));

    }
}
