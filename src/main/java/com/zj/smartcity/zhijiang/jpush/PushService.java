package com.zj.smartcity.zhijiang.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * @Description: 推送的服务类
 * 
 */
public class PushService extends JCommonService {
	
}
