/*
 * Encrypts a string with a symmetric cipher and returns it as URL-encoded Base64 text. Every
 * checked failure is wrapped in the nested CryptoException. encryptWithTimestamp builds a DES key
 * from its argument's UTF-8 bytes through createDesKey. It then encrypts the current local time,
 * formatted to the second, so for the same key its output changes from one second to the next.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */

public class CryptoUtil {
    /**
     * 将明文加密成字符串
     *
     * @param key       des密钥信息
     * @param secureStr 明文
     * @param algorithm 加密算法 如：des
     * @return 密文
     * @throws CryptoException
     */
    public static String encrypt(SecretKey key, String secureStr, String algorithm) throws
            CryptoException {
        try {
            // The algorithm name goes straight to Cipher.getInstance, so a bare name such as "des"
            // gets the provider's default mode and padding for that algorithm.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is taken as UTF-8 bytes. Base64.DEFAULT output can contain line
            // breaks, and the URL encoding on the next line turns them into percent escapes along
            // with '+', '/' and '='.
            byte[] encode = Base64.encode(cipher.doFinal(secureStr.getBytes("UTF-8")), Base64.DEFAULT);
            return URLEncoder.encode(new String(encode, "UTF-8"), "UTF-8");
        }catch(NoSuchAlgorithmException e){
            throw new CryptoException(e);
        }catch(NoSuchPaddingException e){
            throw new CryptoException(e);
        }catch(InvalidKeyException e){
            throw new CryptoException(e);
        }catch(IllegalBlockSizeException e){
            throw new CryptoException(e);
        }catch(BadPaddingException e){
            throw new CryptoException(e);
        }catch(UnsupportedEncodingException e){
            throw new CryptoException(e);
        }
    }

    /**
     * A single checked wrapper, so callers handle one exception type; the underlying exception
     * stays reachable through getCause.
     */
    public static class CryptoException extends Exception{
        public CryptoException(Exception e) {
            super(e);
        }
    }

    /**
     * Returns an empty string when key creation or encryption fails, because both exceptions are
     * only printed.
     */
    public static String encryptWithTimestamp(String src){
        String desc="";
        //获取加密时间戳
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar.getInstance();
        String timestamp = formatDate.format(Calendar.getInstance().getTime());
        try {
            // The caller's string is the key and the timestamp is the plaintext, not the other way
            // round.
            desc = CryptoUtil.encrypt(createDesKey(src,"des"), timestamp, "des");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch (CryptoException e){
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * 使用密钥信息获得{@link SecretKey}
     *
     * @param secretKey des密钥信息
     * @param type      加密类型<b>des</b>/<b>DESede</b>
     * @return
     * @throws UnsupportedEncodingException
     */
    public static SecretKey createDesKey(String secretKey, String type) throws UnsupportedEncodingException {
        // The key bytes are exactly the UTF-8 bytes of the string, with no padding, hashing or
        // truncation, so the key length is whatever the string encodes to.
        byte[] keyData = secretKey.getBytes("UTF-8");
        // 创建一个密钥
        SecretKey keySpec = new SecretKeySpec(keyData, type);
        return keySpec;
    }
}
