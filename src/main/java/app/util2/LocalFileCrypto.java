/*
 * Encrypts and decrypts text with CipherUtil under one key. The key is built at class load from
 * the inner_key string resource, prefixed with "lc_" and passed through Md5Util.md5 twice, so
 * ZjsyApplication must exist before first use.
 */
package app.util2;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.util.CipherUtil;
import app.util.Md5Util;

public class LocalFileCrypto {

    public static String encryptKey = buildKey();

    public static String buildKey() {
        String lc = "lc_";
        String lcInnerKey = ZjsyApplication.getInstance().getResources().getString(R.string.inner_key);
        return Md5Util.md5(Md5Util.md5(lc + lcInnerKey));
    }

    public static String encryptText(String content) {
        String ret = content;
        try {
            long s = System.currentTimeMillis();
            ret = CipherUtil.encrypt(content, encryptKey);
            System.out.println("-----LocalFileEncryptUtils---enctypt---:" + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            // On failure the input comes back unchanged, so the return value alone does not show
            // whether encryption happened.
            ret = content;
            e.printStackTrace();
        }
        return ret;
    }

    public static String decryptText(String content) {
        // A failure and a null result from CipherUtil both yield an empty string, never null.
        String ret = "";
        try {
            long s = System.currentTimeMillis();
            ret = CipherUtil.decrypt(content, encryptKey);
            if (ret == null) ret = "";
            System.out.println("-----LocalFileEncryptUtils---decrypt---:" + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
