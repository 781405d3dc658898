/*
 * Turns a numeric API id into a full request address and an HTTP method, then hands the call to
 * HttpRequester. request() looks the id up in getUrl() and tests it against the GET, PUT and
 * upload lists in that order, falling back to POST. It passes the shared handler, a fresh random
 * request id and this client to HttpRequester.send. Every address is built through base(), so one
 * system property can point all hosts at a single server. getCommonParams() separately builds a
 * small map of device type and app version.
 */
package app.net.http;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiClient {
	/**
	 * Passed unchanged to HttpRequester.send by every call to request(), so all ids sent through
	 * this client share this one handler.
	 */
	public Handler handler;
	/**
	 * Complete address for id 100027, used with no host prefix and no base() override; it is never
	 * assigned here, so getUrl(100027) returns null until a caller sets it.
	 */
	public String baseUrl;
	/**
	 * Only the handler is stored; the context argument is not kept.
	 */
	public ApiClient(Context context, Handler handler2) {
		handler = handler2;
	}

	/** System property portal.server (e.g. "http://127.0.0.1:8765") replaces def as base of every address when set. */
	public static String base(String def) {
		// The property is read on each call, not cached, so changing it at runtime affects the
		// next getUrl() call.
		String s = System.getProperty("portal.server");
		return s == null || s.trim().isEmpty() ? def : s.trim().replaceAll("/+$", "");
	}

	//获取请求url，未知接口返回空串
	public String getUrl(int apiId){
		// Resolved once per call, so every case below that uses host sees the same value.
		String host = base("https://portal.example");
		// Stays empty for any id with no case, and request() still sends that empty address as a
		// POST.
		String url = "";
		// Cases match exact id values; the ids are not contiguous and several share one address,
		// so a new id needs a case here and, unless it is a POST, an entry in the matching method
		// list.
		switch (apiId) {
		// Four ids share the token address; none of them is in the GET, PUT or upload lists, so
		// all four are sent as POST.
		case 100002:
		case 100100:
		case 100140:
		case 100150://临时凭证
			url = host + "/oauth/token";
			break;
		case 100001: //系统常量
            url = host + "/app/config/constant/query";
            break;
		case 100003://广告位
            url = host + "/app/config/banner/queryByVersion";
            break;
		case 100004://新闻资讯
            // This address already carries its own query string; id 100004 is in the GET list.
            url = host + "/myliao-server/public/catalog/querySource.do?catalogAlias=ha_xinwen&sourceType=03";
            break;
		case 100005://验证手机号是否已注册
			url= host + "/user/check";
			break;
		case 100006://发送验证码
			url=host + "/sms/sendCode";
			break;
		case 100007:
			url=host + "/user/regist/smscode/verify";//验证验证码的接口
			break;
		case 100008:
			url=host + "/user/password/retrieve";//忘记密码-密码重置
			break;
		case 100009:
			url=host + "/user/info";//登录成功获取用户信息
			break;
		case 100010:
			url = host + "/app/user/data/home";
			break;
		case 100012:
			url = host + "/user/photo/regist";
			break;
		case 100013:
			url = host + "/user/photo/save";
			break;
		case 100014:
			url = host + "/app/config/share/query";
			break;
		case 100015://设置手势开关
			url = host + "/app/config/user/gestureFlag";
			break;
		case 100016://在线设置手势
			url = host + "/app/config/user/gesture";
			break;
		case 100017://支付宝认证
			url = host + "/user/alipay/regist";
			break;
		case 100018://支付宝回调
			url = host + "/user/alipay/call";
			break;
		case 100019://人脸认证
			url = host + "/user/face/regist";
			break;
		case 100020://人脸回调
			url = host + "/user/face/call";
			break;
		// 200019 is separate from 100019 and 100020 and has its own callback path; 100020 and
		// 200019 are GET ids while 100019 goes as POST.
		case 200019:
			url = host + "/user/face/callback";
			break;
		case 100021://邀请码接口
			url = host + "/user/invitecode/regist";
			break;
		case 100022://修改手机号接口
			url = host + "/user/mobile";
			break;
		// Both ids build the same address but differ in method: 100011 is in the PUT list and
		// 100023 falls through to POST.
		case 100011:
		case 100023://修改密码
			url = host + "/user/password";
			break;
		case 100024://验证修改手机号登录密码是否正确
			url = host + "/user/password/check";
			break;
		case 100025://车审接口
			url = host + "/vehicle/uploadFile";
			break;
		case 100026:
			// Uses its own default host instead of host, but still goes through base(), so the
			// system property overrides it too; 100026 is an upload id, sent as POST_UPLOADFILE.
			url = base("http://203.0.113.10:9080") + "/user/avatar";
			break;
		case 100027:
			url = baseUrl;
			break;
		case 100028://天气
			// A third default host, again replaceable through base(); with the property set,
			// "/api/" is appended to the override server instead.
			url = base("https://www.tianqiapi.com") + "/api/";
			break;
		case 100029://移动接口
			url = host + "/user/operator/regist";
			break;
		case 100030://银联接口
			url = host + "/user/unionpay/regist";
			break;
		case 100031://菜单列表
			url = host + "/app/menu/list";
			break;
		case 100032:
			url = host + "/app/template/query";
            break;
		case 100033:
			url = host + "/app/config/version/upgrade";
			break;
		case 100034:
			url = host + "/app/qrcode/scan";
			break;
		case 100035:
			url = host + "/qrcode/auth";
			break;
		case 100036:
			url = host + "/app/qrcode/cancel";
			break;
		case 100037://getParking
			url = host + "/myliaothird-server/common/getParking.do";
			break;
		case 100038://getAllSportsPark
			url = host + "/myliao-server/common/getAllSportsPark.do";
			break;
		case 100039://getAllBusinessMan
			url = host + "/myliao-server/common/getAllBusinessMan.do";
			break;
		case 100040://getAllTaxRun
			url = host + "/myliao-server/common/getAllTaxRun.do";
			break;
		case 100041://getAllWc
			url = host + "/myliaothird-server/common/getAllWc.do";
			break;
		case 100042://getIndexAqi
			url = host + "/myliao-server/weather/getIndexAqi.do";
			break;
		case 100043://getIndexLiveByLonLat
			url=host+"/myliao-server/weather/getIndexLiveByLonLat.do";
			break;
		case 100044://forecast24Hour
            url=host+"/myliao-server/weather/forecast24Hour.do";
            break;
		case 100045://midShortForecast
            url=host+"/myliao-server/weather/midShortForecast.do";
            break;
		case 100046://getSchoolType
            url=host+"/myliao-server/educate/getSchoolType.do";
            break;
		case 100048://schoolSearch.do
            url=host+"/myliao-server/educate/schoolSearch.do";
            break;
		case 100050://getSchoolsByType.do
            url=host+"/myliao-server/educate/getSchoolsByType.do";
            break;
		case 100051://档案信息
			url = host + "/myliao-server/health/getRecordInfo.do";
			break;
		case 100052://体检信息
			url = host + "/myliao-server/health/getExaminationInfo.do";
			break;
		case 100053://评估信息
			url = host + "/myliao-server/health/getAssessInfo.do";
			break;
		case 100054://随访信息
			url = host + "/myliao-server/health/getFollowInfo.do";
			break;
		case 100055://删除家庭成员
			url = host + "/myliao-server/person/deletePersonInfo.action";
			break;
		case 100056://就诊记录--取消预约
			url = host + "/myliao-server/appoint/cancelAppointment.action";
			break;
		case 100057://添加就诊人
			url = host + "/myliao-server/person/insertPersonInfo.action";
			break;
		case 100058://获取就诊记录列表
			url = host + "/myliao-server/appoint/getAppointmentList.action";
			break;
		case 100059://修改就诊人
			url = host + "/myliao-server/person/updatePersonInfo.action";
			break;
		case 100060://可预约时间段
			url = host + "/myliao-server/appoint/getAppointmentSectionInfo.action";
			break;
		case 100061://立即预约-医院列表
			url = host + "/myliao-server/appoint/getHospitalList.action";
			break;
		case 100062://医院简介接口
			url = host + "/myliao-server/appoint/getHospitalInfo.action";
			break;
		case 100063://添加就诊人，查询所有定点医院接口
			url = host + "/myliao-server/appoint/getHospitalListWj.action";
			break;
		case 100064://查看家庭就诊人列表
			url = host + "/myliao-server/person/getPersonInfoList.action";
			break;
		case 100065://查看就诊人基本信息
			url = host + "/myliao-server/person/getPersonInfo.action";
			break;
		case 100066://根据日期获取就诊时间点
			url = host + "/myliao-server/appoint/getAppointmentTimeInfo.action";
			break;
		case 100067://提交预约
			url = host + "/myliao-server/appoint/sendAppointment.action";
			break;
		case 100068://获取票单
			url = host + "/myliao-server/common/getTicketList.do";
			break;
		case 100069://机构地图查询--新--无分页
			url = host + "/myliaothird-server/medical/getInstituteNew.do";
			break;
		case 100070://查询水业户号
			url = host + "/myliao-server/water/queryCardList.do";
			break;
		case 100071://查询缴费历史
			url = host + "/myliao-server/water/queryWaterHistory.do";
			break;
		case 100072://查询账户余额
			url = host + "/myliao-server/water/queryWaterInfo.do";
			break;
		case 100073://添加单位户号
			url = host + "/myliao-server/water/addAccount.do";
			break;
		case 100074://查找单位名称
			url = host + "/myliao-server/water/getCompany.do";
			break;
		case 100075://删除户号
			url = host + "/myliao-server/water/delWaterHistory.do";
			break;
		case 100076://获取内容(轮播图，专题精选，滚动条，资讯)
			url = host + "/myliao-server/public/catalog/querySource.do";
			break;
		case 100077:
			url = host + "/myliao-server/common/getFilter.do";
			break;
		case 100078://搜索首页+列表接口
			url = host + "/myliao-server/common/searchBusiness.do";
			break;
		case 100079://获取健康百科列表
			url = host + "/myliaothird-server/medical/getDrug.do";
			break;
		case 100080://getPopular.do
			url = host + "/myliao-server/medical/getPopular.do";
			break;
		case 100081:
			url = host + "/myliao-server/pension/getPension.do";
			break;
		case 100082://留存手机登录日志接口
			url = host + "/myliao-server/log/saveHaAppLog.do";
			break;
		case 100083://清除 token 和推送id
			url= host+"/oauth/delTokenAndRegistId";
			break;
		case 100084://getAllWcTest
			url = host + "/myliaothird-server/common/getAllWcTest.do";
			break;
		case 100085://启屏
			url = host + "/app/config/screen/queryByVersion";
			break;
		case 100086://搜索热词
			url = host + "/search/popular.do";
			break;
		case 100087://搜索关键词联想
			url = host + "/search/appName.do";
			break;
		case 100088://停车场server层
			url = host + "/myliaothird-server/common/getAllParkingInfo.do";
			break;
		case 100089://getAllTaxRunTest.do
			url = host + "/myliao-server/common/getAllTaxRunTest.do";
			break;
		case 100090://登出
			url = host + "/oauth/logout";
			break;
		case 100091://获取app常量变量
			url=host + "/app/config/constant/queryByVersion";
			break;
		case 100092://推送更新/user/push/updateMsgCount.do
			url = host+ "/user/push/updateMsgCount.do";
			break;
		case 100093://统计未读消息数（从redis中读）/push/findMsgCountByRedis.do
			url = host+ "/user/push/findMsgCountByRedis.do";
			break;
		case 100094://推送离线消息/user/push/pushOfflineMsg.do
			url = host+ "/user/push/pushOfflineMsg.do";
			break;
		case 100095://查询历史及离线消息(所有)/user/push/findALlMsg.do
			url = host+ "/user/push/findALlMsg.do";
			break;
		case 100096://查询历史及离线消息(已读)/user/push/findHistoryMsg.do
			url = host+ "/user/push/findHistoryMsg.do";
			break;
		case 100097://离线消息转已读/user/push/updateOfflineToRead.do
			url = host+ "/user/push/updateOfflineToRead.do";
			break;
		case 100098://查询WIFI定位
			url = host + "/myliao-server/common/getWifiLocation.do";
			break;
		case 100099://查询po log
			url = host + "/myliao-server/log/getHaAppLog.do";
			break;
		case 100101://获取广告详情
			url = host + "/app/template/customize";
			break;
		case 100102://检查是否允许推
			url = host + "/user/push/checkRegistId.do";
			break;
		case 100103:
			url = host + "/myliaothird-server/medical/getInstituteOptions.do";
			break;
		case 100104://查询所有原住民
			url = host + "/myliao-server/supplyPlatform/queryAllAboriginal.do";
			break;
		case 100105://根据msgId 改变消息视图
			url = host + "//user/msg";
			break;
		case 100107://查询历史及离线消息(所有)
			url = host + "//user/push/findALlMsg.do";
			break;
		case 100106://查询历史及离线消息(已读)
			url = host + "//user/push/findHistoryMsg.do";
			break;
		case 100108://自助刷脸认证第一步
			url = host + "/user/rz/getCertTokenForId";
			break;
		case 100109://自助刷脸认证第二步
			url = host + "/user/rz/rzResultForId";
			break;
		case 100110://非自助刷脸认证第一步
			url = host + "/user/rz/getCertTokenForH5";
			break;
		case 100111://非自助刷脸认证第二步
			url = host + "/user/rz/v2/rzResultForH5";
			break;
		case 100112://获取登录状态下菜单列表/app/queryMenuList
			url = host + "/app/queryMenuList";
			break;
		case 100113://修改并保存我的服务菜单/app/updateMenus
			url = host + "/app/updateMenus";
			break;
		case 100114://获取所有一级菜单和一级栏目的二级菜单/app/menu/majorAndOragn
			url = host + "/app/menu/majorAndOragn";
			break;
		case 100115://获取天气/app/config/weather/query
			url = host + "/app/config/weather/query";
			break;
		case 100116://验证码扫一扫/user/qrcode/scan
			url = host + "/user/qrcode/scan";
			break;
		case 100117://客户端授权成功拿到accessToken之后,with_sso为true时去拿jsessionId/user/auth/getAccessTokenNew.action
			url = host + "/user/auth/getAccessTokenNew.action";
			break;
		case 100118:// with_sso为true时去拿jsessionId/user/auth/setRenewal.action
			url = host + "/user/auth/setRenewal.action";
			break;
		case 100119:// 授权码过期时，刷新/user/auth/checkAccessToken.action
			url = host + "/user/auth/checkAccessToken.action";
			break;
		case 100120://检测账号状态--如无法登入时--判定无刷脸和或者认证过期--销户-注销等/user/auth/checkUserIsReliable.action
			url = host + "/user/auth/checkUserIsReliable.action";
			break;
		case 100121:// 根据token获取用户信息/user/auth/getUserInfoByToken.action
			url = host + "/user/auth/getUserInfoByToken.action";
			break;
		case 100122://发送统计/app/log/visit/push
			url = host + "/app/log/visit/push";
			break;
		case 100123:// 首页服务订阅列表/app/user/data/together
			url = host + "/app/user/data/together";
			break;
		case 100124://查询历史及离线消息(已读)/user/push/findHistoryMsgForH5.do
			url = host + "/user/push/findHistoryMsgForH5.do";
			break;
		case 100125://刷脸认证获取useId/user/face/auth
			url = host + "/user/face/auth";
			break;
		case 100126://认证回调/user/face/auth-callback
			url = host + "/user/face/auth-callback";
			break;
		case 100127://忘记密码/user/resetPwd
			url = host + "/user/resetPwd";
			break;
		case 100128://消息列表查询/app/message/queryPageInfo
			url = host + "/app/message/queryPageInfo";
			break;
		case 100129://核验/user/face/face_verify
			url = host + "/user/face/face_verify";
			break;
		case 100130://核验回调/user/face/verify-callback
			url = host + "/user/face/verify-callback";
			break;
		case 100131://密文业务响应接口/crypto/decrypt
			url = host + "/crypto/decrypt";
			break;
		case 100132://非自助刷脸认证第一步/user/rz/getCertToken
			url = host + "/user/rz/getCertToken";
			break;
		case 100133://非自助刷脸认证第二步/user/rz/v2/rzResult
			url = host + "/user/rz/v2/rzResult";
			break;
		// 100134 and 100152 share this address and, being in no method list, both go as POST.
		case 100134:
		case 100152:
			url = host + "/oauth/checkOpenid";
			break;

		case 100146:
			url = host + "/app/checkCode";// 验证码/app/checkCode
			break;
		case 100145:
			url = host + "/app/popup/query";// 弹窗/app/popup/query
			break;
		case 1001567:
			url = host + "/app/bind/queryByUserId";
			break;
		case 1001568:
			url = host + "/app/bind/secureBind";
			break;
		case 1001569://历史搜索设置接口
			url = host + "/search/searchRecordAdd";
			break;
		case 100142://针对client端，已经完成人脸认证
			url = host + "/user/authenticate/union_pay/auth.do";
			break;
		case 100141://搜索全部应用
			url = host + "/app/search/fuzzy.do";
			break;
		case 100143://app我的收藏
			url = host + "/app/collection/add";
			break;
		case 100148://是否完成人脸认证
			url =host + "/user/client/isAuth";
			break;
		case 100149://客户端认证/user/client/auth
			url = host + "/user/client/auth";
			break;
		case 100151:
			// Second upload id on the same separate default host as 100026.
			url = base("http://203.0.113.10:9080") + "/review/image/scan";
			break;
		case 100144://弹屏接口
			url = host + "/app/theme/queryTheme";
			break;
		case 100135:
			url = host + "/app/crypto/order";
			break;
		case 100136:
			url = host + "/app/crypto/journey";
			break;
		case 100137://退出登录
			url = host + "/user/logout";
			break;
		case 100138:
			url = host + "/sms/checkCode";
			break;
		case 100139:
			url = host + "/user/queryByPhone";
			break;
		case 100153:
			url = host + "/user/avatarState.do";
			break;
		case 100154://骑行自主申请审批
			url = host + "/app/riding/approve";
			break;
		case 100155:
			url = host + "/thirdLogin/queryUserInfo";
			break;
		case 100156:
			url = host + "/thirdLogin/v2/bindUserInfo";
			break;
		case 1001579://首页-商圈
			url = host + "/app/shopping/listShops";
			break;
		case 1001577://我的代办钱包余额接口
			url = host + "/user/walletBalance";
			break;
		case 1001578://查询用户我的云豆
			url = host + "/user/cloudBeans";
			break;
		case 1001576://设置头像
			// Same path as 100026 but on the main host and sent as a plain POST, since 1001576 is
			// not in the upload list.
			url = host + "/user/avatar";
			break;
		case 1001575://获取头像列表
			url = host + "/user/avatar/pre/store/list";
			break;
		case 1001574://实名认证
			url = host + "/user/rz/rn/verify.do";
			break;
		case 1001573://设备列表
			url = host + "/pluto-mobile-prime/devices/list";
			break;
		case 1001571://设备共享
			url = host + "/pluto-mobile-prime/sharing";
			break;
		// Both ids build the same address; neither is in any method list, so both go as POST.
		case 1001570://试用二维码
		case 1001572://试用二维码
			url = host + "/pluto-mobile-prime/sharing/gen_txt";
			break;
		default:
			break;
		}

		return url;
	}

	/**
	 * Checked first by request(), so an id listed here is sent as GET even if it is also added to
	 * a later list; at present no id appears in more than one of the three lists.
	 */
	public boolean isGetRequest(int apiId) {
		switch (apiId) {
            case 100076:
            case 100005:
            case 100009:
            case 100105:
			case 100020:
			case 200019:
			case 100024:
			case 100027:
			case 100028:
			case 100004:
			case 100115:
			case 100126:
			case 100130:
			case 100128:
			case 100141:
			case 100148:
			case 100153:
			case 100154:
			case 1001571:
			case 1001573:
			case 1001575:
			case 1001577:
			case 1001578:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Checked second; 100011 shares its address with 100023, which is not listed, so the same path
	 * is called with PUT or POST depending on the id.
	 */
	public boolean isPutRequest(int apiId){
		switch (apiId) {
            case 100008:
            case 100011:
            case 100022:
            case 100018:
                return true;
            default:
                return false;
        }
	}

	/**
	 * Checked last before the POST fallback; a true result makes request() pass the method string
	 * POST_UPLOADFILE to HttpRequester as given.
	 */
	public boolean isUploadRequest(int apiId){
		switch (apiId){
			case 100012:
			case 100025:
			case 100026:
			case 100151:
				return true;
			default:
				return false;
		}
	}

	/**
	 * parameters is handed to send as given; nothing in this method reads or copies it.
	 */
	public String request(int apiId, Map parameters){
		// A new random UUID on each call, so two requests for the same apiId still get different
		// ids; the same string is given to send and returned to the caller.
		String requestId = UUID.randomUUID().toString();
		// A new HttpRequester for every request, so no requester state carries over between calls;
		// only handler is shared.
		HttpRequester mhttpRequester = new HttpRequester();
		if(isGetRequest(apiId)){
			mhttpRequester.send(apiId, handler, getUrl(apiId), "GET", parameters, requestId, this);
		}else if(isPutRequest(apiId)){
			mhttpRequester.send(apiId, handler, getUrl(apiId), "PUT", parameters, requestId, this);
		}else if(isUploadRequest(apiId)){
			mhttpRequester.send(apiId, handler, getUrl(apiId), "POST_UPLOADFILE", parameters, requestId, this);
		}else {
			// Every id not matched above, including ids getUrl() does not know, is sent as POST.
			mhttpRequester.send(apiId, handler, getUrl(apiId), "POST", parameters, requestId, this);
		}
		return requestId;
	}

	/**
	 * Builds a new map on each call, so callers may change it freely; devType is always "1" and
	 * appVersion comes from the running application's version name.
	 */
	public Map<String, String> getCommonParams(){
		Map<String, String>params = new HashMap<String, String>();
		// The instance from ZjsyApplication.getInstance() is used through its IpApplication type,
		// so only IpApplication methods are called on it.
		IpApplication ia = ZjsyApplication.getInstance();
		params.put("devType", "1");
		String vn = ia.getVersionName();
		// If getVersionName() returns null, HashMap still stores the key with a null value;
		// buildQueryString skips null values, so that pair would be left out of a query built from
		// this map.
		params.put("appVersion", vn);
		return params;
	}

}
