/*
 * Decompresses gzip data held in memory. decompressString turns its text into bytes through
 * StringDecoder.decode, gunzipBytes wraps those bytes in in-memory streams, and copyGunzipStream
 * inflates them in 1024-byte chunks.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class GzipUtils {

	public static String decompressString(String compressedString) {

		String result = null;

		try {

			byte[] gzipBuf = StringDecoder.decode(compressedString);

			byte[] buf = gunzipBytes(gzipBuf);

			// The bytes become text in the platform default charset; any failure above leaves
			// result null.
			result = new String(buf);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @throws Exception
	 */
	public static byte[] gunzipBytes(byte[] gzipBuf) throws Exception {

		byte[] buf = null;

		ByteArrayInputStream bin = new ByteArrayInputStream(gzipBuf);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		copyGunzipStream(bin, bout);

		buf = bout.toByteArray();

		bout.flush();

		bout.close();

		bin.close();

		return buf;
	}

	/**
	 * copy from inputstream to outputStream
	 * 
	 * @throws Exception
	 */
	public static void copyGunzipStream(InputStream is, OutputStream os)
			throws Exception {

		GZIPInputStream gin = new GZIPInputStream(is);

		byte[] buf = new byte[1024];

		int len;

		while ((len = gin.read(buf, 0, 1024)) != -1) {

			os.write(buf, 0, len);
		}

		// Closing the GZIPInputStream also closes the stream passed in as is.
		gin.close();
	}

}
