/*
 * Starts payments on the WeChat, Alipay or Alipay mini program channel through PayManager and
 * funnels the answers to one static listener. pay stores the caller's listener in mListener and
 * registers a PayManager callback. Answers can then arrive through that callback, wxPayHandler,
 * onResp or onActivityResult; each path passes a code and message to mListener and clears it.
 * Because the listener is one static field, a second pay call replaces the first caller's
 * listener. Helpers map result codes to messages and build the URL-encoded JSON result string.
 */
package com.zj.smartcity.zhijiang.unifypay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import app.pay.sdk.api.PayListener;
import app.pay.sdk.api.PayManager;
import app.pay.sdk.api.PayRequest;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统一支付接口
 */
public class UnifyPayInterface {

    /**
     * 常量定义 微信
     */
    public static final String TYPE_WEIXIN = "A";
    /**
     * 常量定义 支付宝
     */
    public static final String TYPE_ALIPAY = "B";
    /**
     * 常量定义 支付宝小程序
     */
    public static final String TYPE_ALIPAY_MINI_PROGRAM ="D";
    /**
     * 银联云闪付
     */
    public static final int REQUEST_CLOUD_QUICK_PAY = 10;

    /**
     * 支付回调
     */
    public static PayListener mListener;

    public static PayListener getmListener() {
        return mListener;
    }

    /**
     * Replaces the pending listener directly, so a later result goes to this listener instead of
     * the one pay stored.
     */
    public static void setmListener(PayListener mListener) {
        UnifyPayInterface.mListener = mListener;
    }

    /**
     * Hands a result returned by WeChat or Alipay to the listener pay() set, once.
     */
    public static void deliverResult(String code, String msg) {
        if (mListener != null) {
            mListener.onResult(code, msg);
        }
        // Cleared even when no listener was set, so whichever path answers first is the only one
        // heard.
        mListener = null;
    }

    /**
     * WXPayEntryActivity's result: what 0 is paid, what 1 failed or cancelled.
     */
    public static final Handler wxPayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so the listener is called on the UI thread; any
            // what other than 0, not just 1, maps to ERR_PAY_FAIL.
            String code = msg.what == 0 ? LCUnifyPayListener.ERR_OK : LCUnifyPayListener.ERR_PAY_FAIL;
            deliverResult(code, getResultMsgByErrCode(code));
        }
    };

    /**
     * 支付回调 wxResp
     */
    public static void onResp(Context context, BaseResp resp) {
		System.out.println("-------wx-----UnifyPayInterface--onResp--msg---" + resp.getType());

        // Responses of any other type return without touching mListener, so the pending listener
        // stays set.
        if (resp.getType() == 19) {  //处理支付结果
            // 当前用于处理小程序跳转后返回的extMsg
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;

            String resultStr = "onResp   ---   " +
                    "errStr：" + resp.errStr + " --- " +
                    "errCode： " + resp.errCode + " --- " +
                    "transaction： " + resp.transaction
                    + " --- " +
                    "openId：" + resp.openId + " --- " +
                    "extMsg：" + launchMiniProResp.extMsg;


            try {
                // If extMsg is null or not JSON, the exception is caught and a general failure is
                // delivered to the listener.
                JSONObject jsonObject = new JSONObject(extraData);

                // The codes in extMsg reach the listener as they stand, without being mapped
                // through payResultCode.
                String errCode = jsonObject.optString("errCode");
                String errStr = jsonObject.optString("errStr");

                if (mListener != null) {
                    mListener.onResult(errCode, errStr);
                }
                mListener = null;
            } catch (Exception e) {
                e.printStackTrace();
                deliverResult(LCUnifyPayListener.ERR_COMM, getResultMsgByErrCode(LCUnifyPayListener.ERR_COMM));
            }
        }


    }


    /**
     * Starts a payment on the channel named by type, which must be TYPE_WEIXIN, TYPE_ALIPAY or
     * TYPE_ALIPAY_MINI_PROGRAM; a null type throws NullPointerException at the first equals, and
     * params goes unchanged into PayRequest.params.
     */
    public static void pay(
            Context context,
            String type,
            String params,
            PayListener listener) {
		
		System.out.println("-----pay----"+context+" t: p:"+params);

        // Both listeners are set before the type is checked, so they stay installed even when the
        // type is rejected at the end.
        mListener = listener;
        // The plugin answers through its own callback; this hands those answers to mListener.
        PayManager.getInstance(context).setListener(new PayListener() {
            @Override
            public void onResult(String code, String data) {
                deliverResult(code, data);
            }
        });
        if (type.equals(TYPE_WEIXIN)) {
            // A native WeChat pay answers in WXPayEntryActivity through the task handler.
            IpApplication.getInstance().setTaskHandler(wxPayHandler);
            PayRequest request = new PayRequest();
            request.channelType = "01";//“01”微信支付；
            request.params = params;
            PayManager.getInstance(context).pay(request);
            return;
        } else if (type.equals(TYPE_ALIPAY)) {
            PayRequest request = new PayRequest();
            request.channelType = "02";//"02"支付宝支付；
            request.params = params;
            PayManager.getInstance(context).pay(request);
            return;
        } else if (type.equals(TYPE_ALIPAY_MINI_PROGRAM)) {
            PayRequest request = new PayRequest();
            request.channelType = "03";//"03"支付宝小程序；
            request.params = params;
            PayManager.getInstance(context).pay(request);
            return;
        } else {
            throw new IllegalArgumentException("paychannel not found!");
        }
    }


    /**
     * 支付回调 回调类型
     */
    public static interface LCUnifyPayListener {
        /**
         * 0000 succeed 支付成功。
         * 1000 canceled 用户取消支付
         * 1001 param error 参数错误
         * 1002 net error 网络连接错误
         * 1003 pay client not install 支付客户端未安装
         * 2001 handling 订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态
         * 2002 duplicate_order 订单号重复
         * 2003 failed 订单支付失败
         * 9999 fail 其他支付错误
         */
        public static final String ERR_OK               = "0000";
        public static final String ERR_USER_CANCEL      = "1000";
        public static final String ERR_PARARM           = "1001";
        public static final String ERR_SENT_FAILED      = "1002";
        public static final String ERR_CLIENT_UNINSTALL = "1003";
        public static final String ERR_ORDER_PROCESS    = "2001";
        public static final String ERR_ORDER_DUPLICATE  = "2002";
        public static final String ERR_PAY_FAIL         = "2003";
        public static final String ERR_COMM             = "9999";
        //'005'="授权失败"
        public static final String ERR_AUTH_DENIED      = "005";
        //'006'="不支持银行卡类型"
        public static final String ERR_UNSUPPORT        = "006";
        //'007'="禁止支付"
        public static final String ERR_BAN              = "007";

        public void onResult(String result, String msg);
    }

    /**
     * Adapts an LCUnifyPayListener to the PayListener that pay expects; it is reached through
     * mListener, so it hears a result only if no later pay call has replaced it.
     */
    public static void payCloud(Context context, String type, String params, final LCUnifyPayListener listener) {
        System.out.println("----UnifyPayInterface------payCloud---" + "type:" + type + " params:" + params);

        pay(context, type, params, new PayListener() {
            @Override
            public void onResult(String code, String data) {
                listener.onResult(code, data);
            }
        });

    }

    /**
     * 返回经urlEncode的json：{extraMsg:"",resultMsg:errCode的文字描述,rawMsg:{errCode:errCode,errStr:errStr}}
     */
    public static String getPayData(String errCode,String errStr){
        // Returned as this empty string if building or encoding throws.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extraMsg", "");
            // Codes missing from the table, such as ERR_AUTH_DENIED, get the fallback text from
            // getResultMsgByErrCode.
            jsonObject.put("resultMsg", getResultMsgByErrCode(errCode) + "");

            JSONObject rawMsg = new JSONObject();
            rawMsg.put("errCode", errCode + "");
            rawMsg.put("errStr", errStr + "");
            // rawMsg is stored as its string form, not as a nested object, so readers must parse
            // it a second time; a null code or message becomes the text "null" through the + ""
            // concatenation.
            jsonObject.put("rawMsg", rawMsg.toString());

            // Worked through: getPayData("1000", "x") encodes an object whose extraMsg is "",
            // whose resultMsg is the cancel text and whose rawMsg is the text
            // {"errCode":"1000","errStr":"x"}.
            json = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }




    /**
     * Builds the result string for ERR_COMM, using its table text as both resultMsg and errStr.
     */
    public static String getPayDataOtherError(){
        return getPayData(LCUnifyPayListener.ERR_COMM,getResultMsgByErrCode(LCUnifyPayListener.ERR_COMM));
    }


    /**
     * 根据errCode换取errStr的文字描述
     * "0000" ： 支付成功，
     * 1000 ： 取消支付
     *       1001 param error 参数错误
     *       1002 net error 网络连接错误
     *       1003 pay client not install 支付客户端未安装
     *       2001 handling 订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态
     *       2002 duplicate_order 订单号重复
     *       2003 failed 订单支付失败
     *       9999 fail 其他支付错误
     */
    public static HashMap<String,String> payResultCode = new HashMap<>();

    //初始化map
    static {
        // Filled at class initialisation, before any static method can read it; ERR_AUTH_DENIED,
        // ERR_UNSUPPORT and ERR_BAN are not entered, so they map to the fallback text.
        payResultCode.put(LCUnifyPayListener.ERR_OK,"支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put(LCUnifyPayListener.ERR_USER_CANCEL,"用户取消支付");
        payResultCode.put(LCUnifyPayListener.ERR_PARARM,"参数错误");
        payResultCode.put(LCUnifyPayListener.ERR_SENT_FAILED,"网络连接错误");
        payResultCode.put(LCUnifyPayListener.ERR_CLIENT_UNINSTALL,"支付客户端未安装");
        payResultCode.put(LCUnifyPayListener.ERR_ORDER_PROCESS,"订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put(LCUnifyPayListener.ERR_ORDER_DUPLICATE,"订单号重复");
        payResultCode.put(LCUnifyPayListener.ERR_PAY_FAIL,"订单支付失败");
        payResultCode.put(LCUnifyPayListener.ERR_COMM,"其他支付错误");
    }

    /**
     * 根据errCode换取errStr的文字描述
     */
    public static String getResultMsgByErrCode(String key){
        // Null or unlisted keys return the fallback text instead of null, so callers never get a
        // null message.
        if (payResultCode.containsKey(key)){
            return payResultCode.get(key);
        }
        return "未知";
    }


    /**
     * 进行urlEncode，失败时返回空串
     */
    public static String getUrlEncodeStr(String data){
        String str = "";
        try {
            str = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 是否支付成功
     */
    public static boolean isSuccess(String code) {
        // Compared from the constant's side, so a null code gives false instead of throwing.
        return LCUnifyPayListener.ERR_OK.equals(code);
    }


    /**
     * A null intent is ignored and the listener is kept. pay_result is compared
     * case-insensitively; any other value, or none, notifies nobody, but the listener is still
     * cleared.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Only the pay_result extra is read; requestCode and resultCode are not checked, so any
        // result carrying that extra is treated as a payment answer.
        String str = data.getStringExtra("pay_result");
        if("success".equalsIgnoreCase(str)){
            mListener.onResult(LCUnifyPayListener.ERR_OK, getResultMsgByErrCode(LCUnifyPayListener.ERR_OK));
        }else if("fail".equalsIgnoreCase(str)){
            mListener.onResult(LCUnifyPayListener.ERR_PAY_FAIL, getResultMsgByErrCode(LCUnifyPayListener.ERR_PAY_FAIL));
        }else if("cancel".equalsIgnoreCase(str)){
            mListener.onResult(LCUnifyPayListener.ERR_USER_CANCEL, getResultMsgByErrCode(LCUnifyPayListener.ERR_USER_CANCEL));
        }
        mListener = null;
    }
}
