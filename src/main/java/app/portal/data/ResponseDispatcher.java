/*
 * Turns the response for a task code into a parsed result, a cache write and one message to an
 * Android Handler. dispatchRequest copies its per-call settings into fields, picks a body class by
 * task code and calls sendResult. sendResult parses through the shared ObjectResponseParser, keeps
 * the outcome in result, asks saveToCache whether to pass it on and posts a Message whose what is
 * the task code. sendResult and saveToCache read those fields rather than arguments, so
 * dispatchRequest must set them first. Codes without a case get their JSON tagged with a cache
 * type and forwarded unparsed.
 */
package app.portal.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.net.CacheManager;
import com.j256.ormlite.dao.Dao;

import app.db.DbManager;
import app.portal.data.angle.AngleRequest;
import app.calendar.entity.CalendarStub;
import app.calendar.entity.CommCalendarList;
import app.calendar.entity.MyCalendarEntity;
import app.calendar.entity.MyCalendarList;
import app.portal.core.data.user.realname.ElectronicDetailRequest;
import app.data.member.info.ElectronicRequest;
import app.portal.data.entity.express.ExpressRequest;
import app.fund.model.FundNewInfoEntity;
import app.fund.model.FundPlaceholder;
import app.fund.model.FundTotalEntity;
import app.fund.model.LoanEntity;
import app.portal.data.entity.generic.GenericRequest;
import app.lanlanor.entity.FundInfoList;
import app.lanlanor.entity.FundNewInfoRecord;
import app.lanlanor.entity.LanlanorDetailMain;
import app.lanlanor.entity.LanlanorMain;
import app.portal.data.model.record.MessageRecord;
import app.portal.data.model.record.ProfileRecord;
import app.portal.data.entity.medical.MedicalDetailRequest;
import app.portal.data.entity.medical.MedicalListRequest;
import app.portal.data.entity.medical.MedicalRecordRequest;
import app.portal.data.entity.medical.MedicalRequest;
import app.personal.db.EmptyRecord;
import app.personal.db.HomeBase;
import app.personal.db.HomeStub;
import app.personal.db.MiscStub;
import app.personal.db.OtherStub;
import app.personal.db.ParseMyMain;
import app.portal.data.model.rating.RatingRecord;
import app.portal.data.model.rating.ScoreRecord;
import app.portal.core.data.scan.HealthRequest;
import app.portal.data.entity.GasRequest;
import app.portal.data.entity.ScheduleInfo;
import app.portal.data.life.WaterDetailRequest;
import app.portal.data.life.business.BusinessSearchRequest;
import app.core.base.BaseModel;
import app.core.base.CacheModel;
import app.core.base.NetworkModel;
import app.portal.data.life.business.citizen.CitizenServiceDetailRequest;
import app.portal.data.life.business.citizen.CitizenServiceListRequest;
import app.portal.data.life.business.citizen.CitizenServiceRequest;
import app.portal.data.life.business.query.BusinessDetailRequest;
import app.portal.data.life.business.query.BusinessListRequest;
import app.portal.data.life.business.query.BusinessRequest;
import app.portal.data.life.business.query.BusinessStatusRequest;
import app.portal.data.life.business.query.BusinessTypeRequest;
import app.portal.data.service.CommonRequest;
import app.portal.data.service.air.AirQualityRequest;
import app.model.remote.config.AuthListResponse;
import app.portal.data.service.blood.BloodPointEntity;
import app.portal.data.service.bloodpoint.BloodPointResult;
import app.portal.data.service.bloodrecord.BloodPointRecordRequest;
import app.portal.data.service.bloodrecord.BloodPointSaveRequest;
import app.portal.data.service.card.ServiceCardRequest;
import app.portal.data.service.hall.ServiceHallRequest;
import app.portal.data.service.metro.MetroRequest;
import app.portal.data.service.tax.TaxRequest;
import app.portal.data.service.traffic.TrafficDetailRequest;
import app.portal.data.service.traffic.TrafficRequest;
import app.portal.data.setting.SettingRequest;
import app.portal.data.LoginHistoryResponse;
import app.portal.data.weather.WeatherAlertRequest;
import app.portal.data.weather.WeatherDetailRequest;
import app.portal.data.weather.WeatherForecastRequest;
import app.portal.data.weather.WeatherRequest;

import java.util.List;

import org.json.JSONObject;

public class ResponseDispatcher
{

    /**
     * Last parse result, or null when the last parse threw; sendResult posts it and
     * replaceTableData reads it too.
     */
    public ResultHolder result = null;
    /**
     * Set from dispatchRequest's methodName and handed to CacheManager as the key for each cache
     * write.
     */
    public String cacheKey;

    /**
     * Passed unchanged to CacheManager next to cacheKey.
     */
    public String cacheTag;

    /**
     * True when data was read from the cache; saveToCache then skips the write, and every posted
     * message carries this flag under "fromcache".
     */
    public boolean fromCache = false;

    /**
     * Passed with fromCache to the parser and, in the default branch, to
     * ObjectResponseParser.getCacheDataType.
     */
    public int cacheType;
    /**
     * Last Message built by sendResult or the default branch; each dispatch overwrites it before
     * sending.
     */
    public Message message;
    /**
     * Put on every posted message under "userid" and passed to each cache write.
     */
    public String userId;
    /**
     * The settings are stored in fields before the switch because sendResult and saveToCache read
     * the fields, not these arguments. Task 800 and the codes in the empty-case list post nothing
     * to the handler; every other branch, default included, posts exactly one message.
     */
    public void dispatchRequest(int task, Object data, Handler handler, Context context, String methodName, 
    								int cacheType, boolean backgroundUpdate, 
    								String cacheTag, boolean fromCache, String userId){
    	
        this.cacheType = cacheType;
        this.fromCache = fromCache;
        this.cacheKey = methodName;
        this.cacheTag = cacheTag;
        this.userId = userId;

        // The task code picks the class the parser maps the response onto; cases passing null give
        // ObjectResponseParser no body class but still cache and post as usual.
        switch ( task )
        {
            case 2048:

            	sendResult(WeatherRequest.class, task, data, handler);

            	break;
            case 2622:
            	
            	sendResult(WeatherDetailRequest.class, task, data, handler);
            	
            	break;
            case 2624:
            	
            	sendResult(WeatherForecastRequest.class, task, data, handler);
            	
            	break;
            case 2625:
            	
            	sendResult(WeatherAlertRequest.class, task, data, handler);
            	
            	break;
            	
            // Codes 12 to 16 and 18 share MyCalendarEntity; 17 sits inside that range but has its
            // own case with CommCalendarList.
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            	
            	sendResult(MyCalendarEntity.class, task , data, handler);
            	
            	break;
            case 17:
            	
            	sendResult(CommCalendarList.class, task, data, handler);
            	
            	break;
            case 20:
            case 21:
            	
            	sendResult(MyCalendarList.class, task, data, handler);
            	
            	break;
            case 152:
            	
            	sendResult(TrafficRequest.class, task, data, handler);
            	
            	break;
            case 153:
            	
            	sendResult(TrafficDetailRequest.class, task, data, handler);
            	
            	break;
            case 23: 
            	
            	sendResult(ProfileRecord.class, task, data, handler);
            	
            	// Started only after sendResult has already queued the message; the SaveThread
            	// constructor discards both the context and the name string.
            	new SaveThread(context, "saveSocilaDetail").start();
            	
            	break;
            case 22:
            	
            	sendResult(MessageRecord.class, task, data, handler);
            	
            	new SaveThread(context, "saveSocialInsuranceMain").start();
            	
            	break;
            case 65539: //天气城市
            	
            	sendResult(WeatherIndexEntity.class, task, data, handler);
            	
            	new SaveThread(context, "saveIndexWeather").start();
            	
            	break;
            case 2: // 公积金
            	
            	sendResult(LanlanorMain.class, task, data, handler);
            	
            	new SaveThread(context, "saveLanlanorDb").start();
            	
            	break;
            case 3: // 公积金明细
            	
            	sendResult(LanlanorDetailMain.class, task, data, handler);
            	
            	new SaveThread(context, "saveLanlanorDetail").start();
            	
            	break;
            case 100001: 
            	
            	sendResult(FundInfoList.class, task, data, handler);
            	
            	new SaveThread(context, "saveFundList").start();
            	
            	break;
            case 100002: //基金
            	
            	sendResult(FundNewInfoRecord.class, task, data, handler);
            	
            	new SaveThread(context, "saveFundEntity").start();
            	
            	break;
            case 4:
            	    
            	sendResult(WaterDetailRequest.class, task, data, handler);
            	
                break;
            case 5:
            	
                sendResult(ScheduleInfo.class, task, data, handler);
                
                new SaveThread(context, "saveWater").start();
                
                break;
            case 10:
            	
                sendResult(GasRequest.class, task, data, handler);
                new SaveThread(context, "saveGas").start();
                break;
            case 32:
            	sendResult(CitizenServiceListRequest.class, task, data, handler);
            	break;
            case 151:
                sendResult(CitizenServiceDetailRequest.class, task, data, handler);
                break;
            
            case 1024:
            	
                sendResult(OtherStub.class, task, data, handler);
                
                break;
                
            case 2973:
            	
            	sendResult(BloodPointResult.class, task, data, handler);
            	
            	break;
            
            case 8000:
            	
            	// The only case that rewrites a table from the parse. It must come after
            	// sendResult, which sets result to this response's parse, or to null when parsing
            	// threw.
            	sendResult(BloodPointResult.class, task, data, handler);
            	replaceTableData(context);
            	
            	break;
            	
              
            case 2914: 
            	
                sendResult(MiscStub.class, task, data, handler);
                
                break;
                
            case 2915:
            
                sendResult(HomeStub.class, task, data, handler);
                
                break;
                
            case 2916: 
            	
                sendResult(EmptyRecord.class, task, data, handler);
                
                break;
                
            case 2917:
            
                sendResult(ParseMyMain.class, task, data, handler);
                
                break;
                
            case 1000003:
            
                sendResult(UserCitizenCardEntity.class, task, data, handler);
                
                break;
                
            case 1000008:
            
                sendResult(CalendarStub.class, task, data, handler);
                
                break;
                
            case 2982:

                sendResult(AngleRequest.class, task, data, handler);

                break;

            case 4099:
            case 4102:
            case 4103:
            case 4104:
            case 4112:
            case 4113:

                // These six codes pass null as the body class; the cache write and the message
                // still follow exactly as for typed cases.
                sendResult(null, task, data, handler);

                break;
                
            case 2983:

                sendResult(SettingRequest.class, task, data, handler);

                break;
            
            case 308:
            
                sendResult(AuthListResponse.class, task, data, handler);
                
                break;
                
            case 1000004:
            	
            	sendResult(BloodPointRecordRequest.class, task, data, handler);

            	break;
            	
            case 1000005:
            
            	sendResult(BloodPointSaveRequest.class, task, data, handler);
            	new SaveThread(context, "saveBloodPointDb").start();
            	
            	break;
            	
            case 2703:
            
                sendResult(ExpressRequest.class, task, data, handler);
                
                break;
            
            case 2924:
                sendResult(BusinessTypeRequest.class, task, data, handler);
            	break;
            case 2927:
            	sendResult(BusinessDetailRequest.class, task, data, handler);
            	break;
            case 2928:
            	sendResult(BusinessListRequest.class, task, data, handler);
            	break;
            case 2922:
            case 2923:
            case 2937:
            	sendResult(BusinessRequest.class, task, data, handler);
            	break;
            case 2938:
            	sendResult(BusinessSearchRequest.class, task, data, handler);
            	break;
            	
            case 2929:
            	sendResult(ElectronicRequest.class, task, data, handler);
            	break;
            	
            case 2930:
            	sendResult(ElectronicDetailRequest.class, task, data, handler);
            	break;
            	
            case 2933:
            	sendResult(HealthRequest.class, task, data, handler);
            	break;
				
            case 2952:
            case 2960:
            	sendResult(MedicalRequest.class, task, data, handler);
            	break;
            	
            case 2940:
            	sendResult(BusinessStatusRequest.class, task, data, handler);
            	break;
            	
            case 2908:
            	sendResult(LoginHistoryResponse.class, task, data, handler);
            	break;
            	
            case 2943:
            	sendResult(HomeBase.class, task, data, handler);
            	break;
            	
            case 2947:
            	sendResult(MedicalRecordRequest.class, task, data, handler);
            	break;
            	
            case 2949:
            	sendResult(MedicalListRequest.class, task, data, handler);
            	break;
            	
            case 2956:
            	sendResult(MedicalDetailRequest.class, task, data, handler);
            	break;
            	
            //社保查询列表
            case 7777:
            	
            	sendResult(ScoreRecord.class, task, data, handler);
            	
            	new SaveThread(context, "saveSocialList").start();
            	
            	break;
            case 7778:
            	
            	sendResult(RatingRecord.class, task, data, handler);
            	
            	new SaveThread(context, "saveSocialDetail").start();
            	
            	break;
            case 7779:
            	sendResult(RatingRecord.class, task, data, handler);
            	
            	new SaveThread(context, "saveSocialDetail").start();
            	
            	break;
            	
            case 275:
            	
            	sendResult(null, task, data, handler);
            	
            	new SaveThread(context, "saveSubwayLineList").start();
            	
            	break;
            case 276:
            	
            	sendResult(null, task, data, handler);
            	
            	new SaveThread(context, "saveSubwaySiteList").start();
            	
            	break;
            case 277:
            	
            	sendResult(null, task, data, handler);
            	
                break;
            case 279:
            	
            	sendResult(null, task, data, handler);
            	
 
                break;
            case 278:
            	
            	sendResult(null, task, data, handler);
            	
            	new SaveThread(context, "saveSubwaySiteExitList").start();
            	
            	break;
            case 280:
            	
            	sendResult(null, task, data, handler);
            	
            	break;
            case 288:
            	
            	sendResult(null, task, data, handler);
            	
            	break;
            case 800:

                // Unlike every other handled code there is no sendResult call, so for task 800
                // nothing is parsed, cached or posted to the handler.
                new SaveThread(context, "saveAngleListDb").start();
            	
            	break;
            case 33:
            
            	sendResult(ServiceHallRequest.class, task, data, handler);
            	
            	break;
            case 156:
            	
            	sendResult(CitizenServiceRequest.class, task, data, handler);
            	
            	break;
            case 1000000:
            case 1000001:
            case 1000002:
            	sendResult(null, task, data, handler);
            	
            	break;
            case 512:
            	
            	sendResult(TaxRequest.class, task, data, handler);
            	
            	break;
            case 2946:
            	
            	sendResult(CommonRequest.class, task, data, handler);
            	
            	break;
            case 4114:
            	
                sendResult(GenericRequest.class, task, data, handler);
                
                break;
            case 127:
            case 128:
            case 129:
            case 130:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 144:
            case 146:
            case 289:
            case 290:
            case 305:
            case 2600:
            case 2601:
            case 2603:
            case 2604:
            case 2605:
            case 2606:
            case 2607:
            case 2608:
            case 2609:
            case 2612:
            case 2613:
            case 2808:
            case 2809:
            case 2810:
            case 2811:
            case 2812:
            case 2813:
            case 2820:
            case 2821:
            case 2955:
            	sendResult(null, task, data, handler);
            	break;
            case 145:
            	sendResult(null, task, data, handler);
            	new SaveThread(context, "saveBusiness").start();
            	break;
            case 306:
            	sendResult(MetroRequest.class, task, data, handler);
            	break;
            case 509:
            	sendResult(BaseModel.class, task, data, handler);
            	break;
            case 513:
            	sendResult(CacheModel.class, task, data, handler);
            	break;
            case 2944:
            	sendResult(NetworkModel.class, task, data, handler);
            	break;
            case 1500:
            	sendResult(FundNewInfoEntity.class, task, data, handler);
            	break;
            case 1501:
            	sendResult(FundTotalEntity.class, task, data, handler);
            	break;
            case 1502:
            	sendResult(FundPlaceholder.class, task, data, handler);
            	break;
            case 1503:
            case 1504:
            	sendResult(LoanEntity.class, task, data, handler);
            	break;
            case 2623:
            	sendResult(AirQualityRequest.class, task, data, handler);
            	break;
            case 4098:
            	sendResult(ServiceCardRequest.class, task, data, handler);
            	break;
            case 4105:
            	sendResult(Object.class, task, data, handler);
            	break;
            //这些任务不做处理
            case 1:
            // A caller waiting on the handler for any of these codes receives no message, and
            // nothing is written to the cache.
            case 9:
            case 24:
            case 25:
            case 49:
            case 66:
            case 103:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 118:
            case 119:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 220:
            case 294:
            case 295:
            case 2626:
            case 2627:
            case 2628:
            case 2629:
            case 2630:
            case 2903:
            case 2942:
            case 4097:
            case 4100:
            case 4101:
            case 4131:
            case 4352:
            case 4353:
            	break;
            //其他任务：在原始JSON的body中写入缓存类型后直接转发
            default:
            	// Assumes data is a JSON string holding a "body" object. If the cast, the parse or
            	// the lookup fails, the trace is printed and data goes on unchanged. Example:
            	// {"body":{}} becomes {"body":{"data_type_cache":N}}, where N is whatever
            	// getCacheDataType returns for fromCache and cacheType.
            	try {
            		JSONObject object = new JSONObject((String) data);
            		object.getJSONObject("body").put("data_type_cache",
            				ObjectResponseParser.getCacheDataType(fromCache, cacheType));
            		data = object.toString();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	// The cache stores the rewritten string, not a parsed object. When the write
            	// returns false the handler still gets a message, with null in place of the data.
            	if (saveToCache(task, data)) {
            		message = handler.obtainMessage(task, data);
            		Bundle bundle = new Bundle();
            		bundle.putString("userid", userId);
            		bundle.putBoolean("fromcache", fromCache);
            		message.setData(bundle);
            		message.sendToTarget();
            	} else {
            		message = handler.obtainMessage(task, null);
            		Bundle bundle = new Bundle();
            		bundle.putString("userid", userId);
            		bundle.putBoolean("fromcache", fromCache);
            		message.setData(bundle);
            		message.sendToTarget();
            	}
            	System.out.println("走这");
            	break;
    	}
    }
    
    /**
     * Parses data into bodyClass, keeps the outcome in result and builds a message carrying it.
     * saveToCache then decides whether that message or one with a null object is sent. Both get
     * the same bundle, so the handler can always read "userid" and "fromcache".
     */
    public final void sendResult(Class bodyClass, int task, Object data, Handler handler){
    	
    	try {
			// A parse that throws leaves result null.
			message = handler.obtainMessage(task, (result = this.parser.parse(data, bodyClass, cacheType, fromCache)));  //这里调用了解析
		}catch (Exception e) {
			e.printStackTrace(); //出现异常未处理data可能为null
			message = handler.obtainMessage(task, (result = null));
		}
		
    	// saveToCache receives the raw data, not the parsed result; result keeps the parse even
    	// when the message is replaced below.
    	if (saveToCache(task, data)){
    		
    		Bundle bundle = new Bundle();
            bundle.putString("userid", userId);
            bundle.putBoolean("fromcache", fromCache);
            message.setData(bundle);
            message.sendToTarget();
            
        }else{
        	
        	// A failed cache write drops the parsed message and sends a null object, so the
        	// handler sees the same null as after a failed parse.
        	message = handler.obtainMessage(task,null);
            Bundle bundle = new Bundle();
            bundle.putString("userid", userId);
            bundle.putBoolean("fromcache", fromCache);
            message.setData(bundle);
            message.sendToTarget();

        }
		System.out.println("获取缓存成功!");
    }

    /**
     * Returns true without writing when the data came from the cache, so cached responses are
     * never written back. Otherwise CacheManager's createOrUpdateCache gets the task, key, tag,
     * raw data, parser and user id, and its boolean decides whether callers post the payload or
     * null.
     */
    public final boolean saveToCache(int task, Object data){
    	
    	if (fromCache)
    		return true;
    	
        return CacheManager.getInstance().createOrUpdateCache(task, cacheKey,cacheTag,(Object)data,parser,userId);
    }

    /**
     * One parser per dispatcher, used by every sendResult call and handed to CacheManager with
     * each cache write.
     */
    public ObjectResponseParser parser = new ObjectResponseParser();
    
	/**
	 * Replaces every stored BloodPointEntity row with the list from the last parse: it loads all
	 * rows, deletes them in one call, then creates each new entry in list order. Example: three
	 * old rows and a response listing two entries leave exactly those two rows. Any exception is
	 * printed and swallowed, so case 8000 carries on normally.
	 */
	public void replaceTableData(Context context) {
		try {
			// The cast assumes this task parsed into BloodPointResult. A failed parse leaves
			// result null, which throws into the catch below.
			BloodPointResult response = (BloodPointResult) result.getData();
			// The unchecked cast relies on DbManager returning a Dao keyed by Integer for
			// BloodPointEntity.
			Dao<BloodPointEntity, Integer> dao = (Dao<BloodPointEntity, Integer>) DbManager
					.getInstance()
					.getDao(context,BloodPointEntity.class);
			List<BloodPointEntity> all = dao.queryForAll();
			dao.delete(all);

			List<BloodPointEntity> bloodPointList = response.getList();
			int size = bloodPointList.size();
			for (int i = 0; i < size; i++) {
				dao.create(bloodPointList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
    
    //保存线程：目前不执行任何操作
    public class SaveThread extends Thread {

		public SaveThread(Context context, String string) {
        }

        @Override
        public void run() {
        }
    }
}
