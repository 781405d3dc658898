/*
 * Runs network and local requests off the UI thread and reports each outcome to a caller's Handler
 * as a Message whose what is the request code. sendRequest builds a RequestTask from the code,
 * handler, URL and body, then picks an executor by method name. RequestTask.doInBackground
 * performs a GET, a POST over HttpURLConnection or a multipart upload, and shapes the response by
 * request code. A second switch on the code then hands the result to ResponseDispatcher, or stores
 * it through CacheManager and sends the Message itself. The cacheMode given to the constructor is
 * read by the task through the outer instance.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.CacheManager;

import app.callback.AsyncTaskController;
import app.config.AppConstants;
import app.portal.data.ObjectResponseParser;
import app.portal.data.ResponseDispatcher;
import app.portal.data.SerializableModel;
import app.util.AppFileManager;
import app.util.CacheManager2;
import app.util.CipherUtil;
import app.util.GzipUtils;
import app.util.LogUtil;
import app.util.Logger;
import app.util.ThreadPools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP消息发送控制类
 * 
 */
@SuppressLint("NewApi")
public class HttpRequester {

	/** 背景线程对象 */
	public RequestTask requestTask;
	/** 应用上下文 */
	public final Context context;
	/**
	 * Passed to ObjectResponseParser.cacheType and ResponseDispatcher, and a value of 4 skips the
	 * cache write in the default path; the one-argument constructor leaves it 0.
	 */
	public int cacheMode;

	public HttpRequester(Context con) {
		this.context = con;
	}

	public HttpRequester(Context con, int cacheMode) {
		this.context = con;
		this.cacheMode = cacheMode;
	}

	/**
	 * Each call replaces requestTask, so the field only holds the latest task. method is matched
	 * case-insensitively against GET, POST, DBOPERATE and POST_UPLOADFILE. Any other string starts
	 * nothing, yet the unstarted task is still passed to aysControl. A null method throws
	 * NullPointerException, which the catch only prints.
	 */
	public void sendRequest(int resultCode, Handler handler, String url,
			String method, String body,
			AsyncTaskController aysControl) {
		try {
			requestTask = new RequestTask(resultCode, handler, url, context, body);
			ThreadPools.trimTaskQueue();
			if (method.equalsIgnoreCase("GET")) {
				// On API 11 and above the task runs on ThreadPools.taskExecutor; below that,
				// AsyncTask.execute uses the platform's own executor.
				if (Build.VERSION.SDK_INT >= 11) {
					requestTask.executeOnExecutor(ThreadPools.taskExecutor,
							RequestType.GET);
				} else {
					requestTask.execute(RequestType.GET);
				}
			} else if (method.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= 11) {
					requestTask.executeOnExecutor(ThreadPools.taskExecutor,
							RequestType.POST);
				} else {
					requestTask.execute(RequestType.POST);
				}
			} else if (method.equalsIgnoreCase("DBOPERATE")) {
				if (Build.VERSION.SDK_INT >= 11) {
					requestTask.executeOnExecutor(ThreadPools.dbExecutor,
							RequestType.DBOPERATE);
				} else {
					requestTask.execute(RequestType.DBOPERATE);
				}
			} else if (method.equalsIgnoreCase("POST_UPLOADFILE")) {
				if (Build.VERSION.SDK_INT >= 11) {
					requestTask.executeOnExecutor(ThreadPools.dbExecutor,
							RequestType.POST_UPLOAD);
				} else {
					requestTask.execute(RequestType.POST_UPLOAD);
				}
			}
			// The controller receives the started task through getControlcurrentThread.
			if (aysControl != null) {
				aysControl.getControlcurrentThread(requestTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the branch of doInBackground; only the first vararg is read.
	 */
	public static enum RequestType {
		GET, POST, DBOPERATE,POST_UPLOAD;
	}

	/**
	 * Runs one request. Results are delivered by sending a Message from the background thread or
	 * by ResponseDispatcher, not through onPostExecute.
	 */
	public class RequestTask extends AsyncTask<RequestType, Integer, Message> {
		public String url = "";
		public  String baseUrl;
		public String requestBody;
		public String userId;
		public final Handler handler;
		/**
		 * Stays null when no branch builds a message, for example a GET with code 8888 and a
		 * non-200 status; the final step then sends nothing.
		 */
		public Message msg;
		public final Context entity;
		public final int requestCode;
		/**
		 * Opened in the POST branch and disconnected in its finally block.
		 */
		public java.net.HttpURLConnection httpsURLConnection;
		/**
		 * Holds the processed POST response text. Every other branch leaves it null, and the
		 * second switch passes it on as it is.
		 */
		public Object result = null;
		/**
		 * Sent as arg1 for codes 8888, 99, 330 and 8002; 0 unless assigned.
		 */
		public int extraArg;
		/**
		 * Read by the POST_UPLOAD branch for filepath, fkid, userid, uploadtype and module. A null
		 * map throws there, and a null message is sent.
		 */
		public Map<String, Object> params;

		public RequestTask(int requestCode, Handler handler, String url,
				Context entity, String body) {
			this.handler = handler;
			this.entity = entity;
			this.requestCode = requestCode;
			this.url = url;
			this.requestBody = body;

		}

		@Override
		public Message doInBackground(RequestType... types) {
			// A malformed url leaves URL null, so the POST branch fails at openConnection and
			// lands in its catch.
			URL URL = null;
			try {
				URL = new URL(url);
			} catch (MalformedURLException e) {
			}
			switch (types[0]) {
			case GET:
				try { // 执行请求操作，并拿到结果（同步阻塞）
					HttpClient httpClient = new DefaultHttpClient();
					// Only the socket read timeout is set, to 5000 ms; the connect timeout keeps
					// the client default.
					httpClient.getParams().setIntParameter(
							HttpConnectionParams.SO_TIMEOUT, 5000);
					// For code 2304 the request body holds the full URL to fetch, which replaces
					// url.
					if (requestCode == 2304) {
						url = requestBody;
					}
					HttpGet get = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(get);
					int statusCode = httpResponse.getStatusLine()
							.getStatusCode();
					// Code 8888 expects JSON wrapped in parentheses. The text after the first '('
					// is cut at the next ')' and parsed. Example: cb({"a":1}) splits to {"a":1})
					// and then to {"a":1}. A response without '(' throws
					// ArrayIndexOutOfBoundsException, which the outer catch turns into a null
					// message.
					if (requestCode == 8888) {
						if (statusCode == 200) { // 说明请求成功了

							String strResult = EntityUtils
									.toString(httpResponse.getEntity());
							strResult = strResult.split("\\(")[1];
							strResult = strResult.split("\\)")[0];// 里面是json格式数据
							try {
								JSONObject jsonObj = new JSONObject(strResult);
								msg = handler.obtainMessage(this.requestCode,
										this.extraArg, 0, jsonObj);
							} catch (JSONException e) {
								e.printStackTrace();
								msg = handler.obtainMessage(this.requestCode, null);
							}
						}
					} else if (requestCode == 2304) {
						if (statusCode == 200) {
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							msg = handler.obtainMessage(this.requestCode,strResult);
							System.out.println("---uploadNavigationInfo--"+strResult);
						} else {
							msg = handler.obtainMessage(this.requestCode, null);
						}
					} else {
						// All other GET codes treat the body as an image. decodeByteArray yields
						// null for undecodable bytes, and the model then carries a null bitmap.
						// String concatenation renders an unset baseUrl as the text null in the
						// image path.
						if (statusCode == 200) { // 说明请求成功了
							byte[] data = EntityUtils.toByteArray(httpResponse
									.getEntity());
							Bitmap bitmap = BitmapFactory.decodeByteArray(data,
									0, data.length);
							SerializableModel model = new SerializableModel();
							model.setBitmap(bitmap);
							model.setImagePath(baseUrl+url);
							msg = handler.obtainMessage(this.requestCode, model);
						}
					}

				} catch (Exception e) {
					// Network and parse failures send a message with a null obj. Non-200 statuses
					// leave msg null, except for code 2304.
					msg = handler.obtainMessage(requestCode, null);
				}
				break;
			case POST:
				if (url != null) {
					try {
						httpsURLConnection = (java.net.HttpURLConnection) URL
								.openConnection();
						httpsURLConnection.setDoOutput(true);
						httpsURLConnection.setDoInput(true);
						// A plain-http server address (the portal.server setting) has no host name to verify.
						if (httpsURLConnection instanceof HttpsURLConnection) ((HttpsURLConnection) httpsURLConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
						httpsURLConnection.setRequestMethod("POST"); // 设置请求方式
						httpsURLConnection.setUseCaches(false); // 不缓存

						// Connect and read timeouts in ms are chosen per code: 20000 for 1024, 103
						// and 501; 50000 for 105, 112 and 2904; 15000 for 2901; 10000 otherwise.
						// The blocks below override this for 2942 with 30000, and for 2302.
						if (this.requestCode == 1024
								|| this.requestCode == 103
								|| this.requestCode == 501) {
							httpsURLConnection.setConnectTimeout(20000);
							httpsURLConnection.setReadTimeout(20000);
						} else if (this.requestCode == 105
								|| this.requestCode == 112
								|| this.requestCode == 2904
								) {
							httpsURLConnection.setConnectTimeout(50000);
							httpsURLConnection.setReadTimeout(50000);
						} else if (this.requestCode == 2901) {
							httpsURLConnection.setConnectTimeout(15000);
							httpsURLConnection.setReadTimeout(15000);
						} else {
							httpsURLConnection.setConnectTimeout(10000);
							httpsURLConnection.setReadTimeout(10000);
						}
						
						if (this.requestCode == 2942) {
							httpsURLConnection.setConnectTimeout(30000);
							httpsURLConnection.setReadTimeout(30000);
						}
						// For 2302 the timeout comes from the barCodeResultTimerInterval net
						// config, in seconds, with a default of 7. The value "12" gives 12000 ms
						// for both connect and read. A non-numeric value throws
						// NumberFormatException, which goes to the outer catch.
						if (this.requestCode == 2302) {
							int timeOut = 7;
							String barTimeString = IpApplication.getInstance().getNetConfig("barCodeResultTimerInterval");
							if (barTimeString != null && !barTimeString.equals("")) {
								timeOut = Integer.parseInt(barTimeString);
							}
							System.out.println("-queryPayResult---timeOut------"+timeOut);
							timeOut = timeOut*1000;
							httpsURLConnection.setConnectTimeout(timeOut);
							httpsURLConnection.setReadTimeout(timeOut);
						} 
						httpsURLConnection
								.setInstanceFollowRedirects(true);
						httpsURLConnection.setRequestProperty("Content-type",
								"text/html;charset=UTF-8");
						httpsURLConnection.connect();
						OutputStream os = httpsURLConnection.getOutputStream();
						DataOutputStream dos = new DataOutputStream(os);
						// Writes the body as UTF-8 bytes. Decoding them as ISO-8859-1 maps each
						// byte to one char, and writeBytes writes each char's low byte, so the
						// wire bytes equal the UTF-8 encoding; '中' goes out as E4 B8 AD.
						if (requestBody != null) {
							Logger.logDebug("in", requestBody);
							dos.writeBytes(new String(requestBody.getBytes("UTF-8"), "ISO-8859-1"));

						}

						// Closing the output ends the request body before getInputStream.
						// HttpURLConnection throws from getInputStream on 4xx and 5xx statuses,
						// which sends control to the catch.
						dos.flush();
						dos.close();
						InputStream instr = httpsURLConnection
								.getInputStream();
						// 从请求头中取出加密的用户ID
						try {
							// A body that is not JSON, or lacks header, leaves userId null without
							// notice. That null is then put in the Bundle or passed to
							// ResponseDispatcher and CacheManager.
							String header = new JSONObject(requestBody).optString("header");
							userId = CipherUtil.apply(new JSONObject(header).optString("userId"), AppConstants.baseUrl);
						} catch (Exception e) {
							
						}
						
						// Codes 80, 99, 100, 330, 660, 8002 and 121 decode the stream as a Bitmap
						// without checking the status. Of these, 99, 330 and 8002 also send
						// extraArg as arg1.
						if (requestCode == 80) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									bmp);
						} else if (requestCode == 99) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									this.extraArg, 0, bmp);
						} else if (requestCode == 100) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode, bmp);
						} else if (requestCode == 330) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									this.extraArg, 0, bmp);
						} else if (requestCode == 660) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									bmp);
						} else if(requestCode == 8002){
							Bitmap bmp =BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									this.extraArg, 0, bmp);
						} else if (requestCode == 508) {
							// For 508 the cebx directory is created and passed to
							// CacheManager2.deleteRecursively. The response is then copied into a
							// file named after the current millisecond. The path is sent from
							// finally, so a message follows whether or not the copy succeeded.
							File f = new File(AppFileManager.getAppDirectory()+"/cebx");
				            f.mkdirs();
				            CacheManager2.deleteRecursively(f);
				            
				            String fileName = System.currentTimeMillis() + ".cebx";
				            OutputStream output = null;
				            try {
								output = new FileOutputStream(AppFileManager.getAppDirectory()+"/cebx/"+fileName);
								byte[] buffer = new byte[2048];
								int len;
								while ((len = instr.read(buffer)) != -1)    {
									output.write(buffer, 0, len);
								}
								output.flush();
								output.close();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (output != null) {
									try {
										output.close();
									} catch (Exception e2) {
									}
								}
								msg = handler.obtainMessage(this.requestCode,
										f.getAbsolutePath()+"/"+fileName);
							}
						} else if (requestCode == 121) {
							Bitmap bmp = BitmapFactory.decodeStream(instr);
							msg = handler.obtainMessage(this.requestCode,
									bmp);
						} else if (httpsURLConnection.getResponseCode() == 200) {

							BufferedReader reader = new BufferedReader(
									new InputStreamReader(instr, "UTF-8"));
							String strResult = "";
							String tempRead;
							tempRead = reader.readLine();
							while (tempRead != null) {
								strResult += tempRead;
								tempRead = reader.readLine();
							}
							// 2942 keeps the raw text. Others pass it through CipherUtil.apply
							// with AppConstants.baseUrl and fall back to the raw text when that
							// returns null.
							if (this.requestCode == 2942) {
								result = strResult.toString();
							} else {
								result = CipherUtil
										.apply(strResult
												.toString().trim(), AppConstants.baseUrl);
								if (result == null) {
									result = strResult
											.toString();
								}
							}
							try {
								// Except for 8000, 2804 and 157, the result must be JSON with a
								// body object. data_type_cache is added to that object and the
								// result is re-serialized. On a parse failure the error is logged
								// and the unmodified result is still sent.
								if (this.requestCode != 8000
										&& this.requestCode != 2804
										&& this.requestCode != 157) {
									JSONObject resultJson = new JSONObject((String)result);
									JSONObject body = resultJson
											.getJSONObject("body");
									body.put("data_type_cache", ObjectResponseParser.cacheType(false, HttpRequester.this.cacheMode));
									result = resultJson.toString();
								} 
							} catch (Exception e) {
								LogUtil.writeErrorLog(e, HttpRequester.class, "--networkerror--jsonparseerror--requesttype:"+requestCode);
							}
							
							msg = handler.obtainMessage(this.requestCode,
									result);
						} else {

							msg = handler.obtainMessage(this.requestCode,
									result);

						}
					} catch (Exception e) {
						// Any POST failure logs the request body run through CipherUtil.apply,
						// along with the raw request. Code 2942 hands result to ResponseDispatcher
						// and returns early, skipping the second switch. All other codes get a
						// message carrying result.
						String body = "";
						try {
							body = CipherUtil.apply(new JSONObject(requestBody).optString("body"), AppConstants.baseUrl) ;
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						LogUtil.writeErrorLog(e, HttpRequester.class, "--networkerror--requesttype: "+requestCode+" body:"+body+" || "+requestBody+" result:"+String.valueOf(result)+e.getMessage());
						System.out.println("--networkerror"+"--requesttype: "+requestCode+" body:"+body+" || "+requestBody+" result: "+ result +e.getMessage());
						e.printStackTrace();
						switch (requestCode) {
						case 2942:
							 String requestGetBody = null;
							 try {
								 requestGetBody = CipherUtil.apply(new JSONObject(requestBody).get("body").toString(), AppConstants.baseUrl);
							 }catch (JSONException e3) {
								 LogUtil.writeErrorLog(e3, HttpRequester.class, " parse to class json error reqest:"+requestCode);
								 e3.printStackTrace();
							 }
							 new ResponseDispatcher().dispatchRequest(requestCode, result, handler,
										entity, url, cacheMode, true, requestGetBody, false, userId);
							return msg;
						default:
							msg = handler.obtainMessage(requestCode, result);
							break;
						}
					} finally {
						// Disconnects in finally, so the connection is released after both success
						// and failure.
						if (httpsURLConnection != null) {
							httpsURLConnection.disconnect();
						}
					}
				} else {
					msg = handler.obtainMessage(this.requestCode, result);
				}
				break;
			// DBOPERATE does no work here and returns the still-null msg, skipping the second
			// switch.
			case DBOPERATE:

				return msg;
			// Builds a multipart POST with the parts image (the file at filepath), fkid (empty
			// when absent), userid, uploadtype and module. A missing key other than fkid becomes
			// the text null through string concatenation.
			case POST_UPLOAD:
				HttpClient httpClient = null;
				try {
					Map<String, Object> params = this.params;
					String path = params.get("filepath")+"";
					
					File filefile = new File(path);
					long size = filefile.length();
					HttpPost request = new HttpPost(url);
					
					String fkid = "";
					if (params.containsKey("fkid")) {
						fkid = params.get("fkid")+"";
					}
					String useridString = params.get("userid")+"";
					String type = params.get("uploadtype")+"";
					String module = params.get("module")+"";
					
					FileBody bin = new FileBody(new File(path));
					StringBody fkidBody = new StringBody(fkid,
							  Charset.forName("UTF-8"));
					StringBody useridbody = new StringBody(useridString);
					StringBody typebody = new StringBody(type);
					StringBody moduleBody = new StringBody(module);
					MultipartEntity reqEntity = new MultipartEntity();
					reqEntity.addPart("image", bin);
					reqEntity.addPart("fkid", fkidBody);
					reqEntity.addPart("userid", useridbody);
		            reqEntity.addPart("uploadtype", typebody);
		            reqEntity.addPart("module", moduleBody);
		            
					request.setEntity(reqEntity);
					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					HttpResponse response = httpClient.execute(request);
					// On 200 the body must be JSON with a header object, or the catch sends null;
					// the handler receives the raw text, not the parsed object. On other statuses
					// the entity is consumed before the client is shut down.
					if (response.getStatusLine().getStatusCode() == 200) {
				        String strResult = EntityUtils.toString(response.getEntity());
				        JSONObject resultJson = new JSONObject(strResult);
						JSONObject header = resultJson
								.getJSONObject("header");
						int status = header.optInt("retStatus");
						
				        msg = handler.obtainMessage(this.requestCode,
								strResult);
				    } else {
				    	if (response.getEntity() != null) {
				    		response.getEntity().consumeContent();
				    	}
				    	msg = handler.obtainMessage(this.requestCode,
								null);
				    }
				} catch (Exception e) {
					msg = handler.obtainMessage(this.requestCode,
							null);
					e.printStackTrace();
				} finally {
					// Each upload makes its own client, and shutting down its connection manager
					// releases the connections.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				
				// Upload results are sent and returned here, so uploads never reach the second
				// switch. userId is null in this Bundle, since only the POST branch sets it.
				if (msg != null) {
					Bundle bundle = new Bundle();
					bundle.putString("userid", userId);
					bundle.putBoolean("fromcache", false);
					msg.setData(bundle);
					msg.sendToTarget();
					return msg;
				}
				break;
			default:
				msg = handler.obtainMessage(this.requestCode, result);
				break;
			}

			// Second stage by request code. The listed codes pass result, the handler and the
			// request body's body field (through CipherUtil.apply) to ResponseDispatcher, then
			// return without sending msg here.
			switch (this.requestCode) {
			// 以下请求交由响应处理器处理
			case 1: case 2: case 3: case 4: case 5: case 9: case 10:
			case 32: case 33: case 118: case 119:
			case 7: case 49: case 66: case 103:
			case 133: case 134: case 135: case 136: case 137: case 138:
			case 139: case 140: case 141: case 144: case 145: case 146:
			case 151: case 152: case 153: case 156: case 220:
			case 275: case 276: case 277: case 278: case 279: case 280:
			case 288: case 289: case 290: case 294: case 295:
			case 305: case 306: case 308:
			case 509: case 512: case 513: case 514: case 800: case 1024:
			case 1500: case 1501: case 1502: case 1503: case 1504: case 2048:
			case 2600: case 2601: case 2602: case 2603: case 2604:
			case 2605: case 2606: case 2607: case 2608: case 2609:
			case 2612: case 2613:
			case 2622: case 2623: case 2624: case 2625: case 2626:
			case 2627: case 2628: case 2629: case 2630:
			case 2700: case 2701: case 2703:
			case 2808: case 2809: case 2810: case 2811: case 2812: case 2813:
			case 2820: case 2821: case 2903: case 2908:
			case 2914: case 2915: case 2916: case 2917:
			case 2922: case 2923: case 2924:
			case 2927: case 2928: case 2929: case 2930:
			case 2933: case 2937: case 2938: case 2943: case 2944:
			case 2946: case 2947: case 2949: case 2952: case 2955: case 2956:
			case 2960: case 2982: case 2983:
			case 4097: case 4098: case 4099: case 4100: case 4101:
			case 4102: case 4103: case 4104: case 4105:
			case 4112: case 4113: case 4114: case 4131: case 4352: case 4353:
			case 7777: case 7778: case 7779: case 65539:
			case 100001: case 100002:
			case 1000000: case 1000001: case 1000002: case 1000003:
			case 1000004: case 1000005: case 1000008:
			case 12: case 13: case 14: case 15: case 16: case 17: case 18:
			case 20: case 21: case 22: case 23: case 24: case 25:
			case 106: case 107: case 108: case 109: case 110: case 111:
			case 122: case 123: case 124: case 125:
			case 127: case 128: case 129: case 130:

				// A request body that is not JSON, or lacks body, leaves requestGetBody null after
				// logging; the dispatch still runs.
				String requestGetBody = null;
				try {
					requestGetBody = CipherUtil.apply(new JSONObject(requestBody).get("body")
							.toString(), AppConstants.baseUrl);
				} catch (JSONException e) {
					LogUtil.writeErrorLog(e, HttpRequester.class, " parse to class json error reqest:"+requestCode);
					e.printStackTrace();
				}
				new ResponseDispatcher().dispatchRequest(requestCode, result, handler,
						entity, url, cacheMode, true, requestGetBody, false, userId);
				return msg;
			// For 2804, a null result sends a null message through the final step. Otherwise the
			// result goes through GzipUtils.decompressString before dispatch, and the seventh
			// argument is false here, where the other dispatches pass true.
			case 2804:
				if (result == null) {
					msg = handler.obtainMessage(requestCode, null);
					break;
				}
				String cityBody = null;
				String unzipped = GzipUtils.decompressString(result.toString());
				try {
					cityBody = CipherUtil.apply(new JSONObject(requestBody).get("body")
							.toString(), AppConstants.baseUrl);
				} catch (JSONException e) {
					LogUtil.writeErrorLog(e, HttpRequester.class, " parse to class json error reqest:"+requestCode);
					e.printStackTrace();
				}
				new ResponseDispatcher().dispatchRequest(requestCode, unzipped, handler,
						entity, url, cacheMode, false, cityBody, false, userId);
				System.out.println("----"+unzipped);
				return msg;
			// 2940, 2973 and 8000 dispatch even when result is null, passing null rather than a
			// decompressed string.
			case 2940:
			case 2973:
			case 8000:
				cityBody = null;
				try {
					cityBody = CipherUtil.apply(new JSONObject(requestBody).get("body")
							.toString(), AppConstants.baseUrl);
				} catch (JSONException e) {
					LogUtil.writeErrorLog(e, HttpRequester.class, "city public bike parse json error");
					e.printStackTrace();
				}
				String unzippedResult = null;
				if (result != null) {
					unzippedResult = GzipUtils.decompressString(result.toString());
				} 
				new ResponseDispatcher().dispatchRequest(requestCode, unzippedResult, handler,
						entity, url, cacheMode, true, cityBody, false, userId);
				
				return msg;
			// On success 2942 dispatches the raw text kept earlier, because its POST branch
			// skipped CipherUtil.apply and the data_type_cache step.
			case 2942:
				cityBody = null;
				try {
					cityBody = CipherUtil.apply(new JSONObject(requestBody).get("body")
							.toString(), AppConstants.baseUrl);
				} catch (JSONException e) {
					LogUtil.writeErrorLog(e, HttpRequester.class, " parse to class json error reqest:"+requestCode);
					e.printStackTrace();
				}
				new ResponseDispatcher().dispatchRequest(requestCode, result, handler,
						entity, url, cacheMode, true, cityBody, false, userId);
				return msg;
			// The remaining codes pass requestCode, url, the body field, result and userId to
			// CacheManager.createOrUpdateCache, unless cacheMode is 4 or result is null. Their
			// message is then sent below.
			default:
				if (cacheMode != 4 && result != null) {
					try {
						String body = CipherUtil.apply(new JSONObject(requestBody).get("body").toString(), AppConstants.baseUrl) ;
						CacheManager.getInstance().createOrUpdateCache(requestCode, url, body, result, null, userId);
					} catch (Exception e) {
						LogUtil.writeErrorLog(e, HttpRequester.class, "cache update  error reqest:"+requestCode);
						e.printStackTrace();
					}
				}
				break;
			}
			// Each message sent here carries a Bundle with userid and fromcache set to false. When
			// no branch built a message, nothing is sent.
			if (msg != null) {
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				bundle.putBoolean("fromcache", false);
				msg.setData(bundle);
				msg.sendToTarget();
			}
			return msg;
		}

		/**
		 * Only calls super; delivery already happened on the background thread through
		 * sendToTarget or ResponseDispatcher.
		 */
		@Override
		public void onPostExecute(Message result) {
			super.onPostExecute(result);
		}

	}
}
