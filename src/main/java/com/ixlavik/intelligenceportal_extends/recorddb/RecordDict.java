/*
 * Constant codes that label client log rows: integer log classes and string codes that
 * RecordManager stores in the operator column or passes as module identifiers. Writing only
 * happens in RecordManager.insert, and it always stores LogClass_Operator as the class, whatever
 * kind of entry the caller intends.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

public class RecordDict {

	// 客户端日志	类型
	public static final int LogClass_Location = 1;		// 地理位置变化日志
	public static final int LogClass_Operator = 2;		// 行为日志
	public static final int LogClass_Exception = 3;		// 异常日志

	// 行为日志内容	编码
	public class OperatorDict {

		/**
		 * Each value equals its field name except toBehind; RecordManager passes these through its
		 * logClass or userId parameters and stores them, encrypted, in the operator column.
		 */
		public static final String moduleIn	= "moduleIn";			// 模块启动
		public static final String moduleOut = "moduleOut";			// 模块关闭
		public static final String moduleScan = "moduleScan";		// 模块扫到个码
		
		public static final String loginSuccess = "loginSuccess";	// 登入成功
		public static final String loginFail = "loginFail";			// 登入失败		
		public static final String logout = "logout";				// 登出
		
		public static final String toFront = "toFront";				// 从后台启动
		/**
		 * The stored text is toBack, so uploaded logs show toBack rather than the field name
		 * toBehind.
		 */
		public static final String toBehind = "toBack";				// 返回到后台
		public static final String exit = "exit";					// 退出应用
		
		public static final String touristLoginSuccess = "touristLoginSuccess";		// 游客身份登录成功
		public static final String touristLoginFail = "touristLoginFail";			// 游客身份登录失败
		public static final String handLogin = "handLogin";							// 手动登录
		public static final String autoLogin = "autoLogin";							// 自动登录
		/**
		 * Written by RecordManager.add3PartLogin with a caller-supplied description.
		 */
		public static final String The3PartLogin = "The3PartLogin";					// 三方按钮登录
		public static final String openApp = "openApp";								// 打开APP
		public static final String touristHandLogin = "touristHandLogin";			// 游客身份手动登录
		public static final String touristAutoLogin = "touristAutoLogin";			// 游客身份自动登录
		
		public static final String modifyGestureSwitchOn = "modifyGestureSwitchOn";	// 打开手势开关
		public static final String modifyGestureSwitchOff = "modifyGestureSwitchOff";	// 关闭手势开关
		public static final String infoPushSwitchOn = "infoPushSwitchOn";			// 打开消息推送
		public static final String infoPushSwitchOff = "infoPushSwitchOff";			// 关闭消息推送
		public static final String qrCodeOn = "qrCodeOn";							// 打开屏幕二维码
		public static final String qrCodeOff = "qrCodeOff";			// 关闭屏幕二维码
	}

	
	// 扩展日志内容
	public class ExpandDict {

		/**
		 * Extension codes; like the operator codes, each value is the same text as its field name,
		 * so a stored value maps straight back to its constant.
		 */
		public static final String regist = "regist";    			// 注册
		public static final String mynj = "mynj";
		public static final String realInfo = "realInfo";   		// 实名信息
		public static final String modifyPas = "modifyPas";   		// 修改密码
		public static final String modifyMobile = "modifyMobile";  	// 修改手机号
		public static final String modifyGesture = "modifyGesture"; // 修改手势密码
		public static final String infoCenter = "infoCenter";      	// 消息中心	
		public static final String loginHistory = "loginHistory";  /*登录历史*/
	}

}
