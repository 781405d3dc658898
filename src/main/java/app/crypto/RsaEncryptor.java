/*
 * Encrypts bytes with an RSA public key given as Base64 text. It cuts the input into 117-byte
 * pieces and joins each piece's PKCS#1-padded ciphertext.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * 用公钥加密<br>
     * 每次加密的字节数，不能超过密钥的长度值减去11
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        // The key text is the Base64 form of an X.509 SubjectPublicKeyInfo encoding, which
        // X509EncodedKeySpec expects.
        byte[] keyBytes = CodecUtil.encode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        int MAX_ENCRYPT_BLOCK = 117;// 最大加密字节数，超出最大字节数需要分组加密

        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                // doFinal resets the cipher, so the same instance serves each piece.
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }
}
