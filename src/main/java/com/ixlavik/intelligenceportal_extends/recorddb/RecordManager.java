/*
 * Stores client log entries in SQLite, reads them back in batches for upload, deletes the rows
 * that were sent, and caps each table at MaxNum rows. Every public add method funnels into insert.
 * insert encrypts the user id, coordinates, module id and operator code with LocalFileCrypto,
 * stamps the current time, and takes a sequence number from the counter table. It writes only to
 * the encrypted table; the plain table is only queried, deleted from and trimmed. All methods
 * share one writable database opened in the constructor, and getInstance returns one shared
 * manager.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.IpApplication;

import app.util2.LocalFileCrypto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordManager {

	/**
	 * Created by the first getInstance call; later contexts are ignored.
	 */
	public static RecordManager mRecordManager =null;
	/**
	 * Row cap per table used by checkMax and checkMaxNew; only rows above this count are removed.
	 */
	public static final int MaxNum = 8000;
	/**
	 * Upper limit on the rows returned by queryRecord and queryRecordNew, and so on the rows sent
	 * per upload.
	 */
	public static final int SelectMaxNum = 10;
	public Context mContext =null;
	public SQLiteDatabase db;
	public String tableName =null;
	public String tableNameNew =null;
	public String tableNameNum =null;
	/**
	 * Produces 19-character stamps such as 2020-01-02 03:04:05, which fit varchar(20) and sort by
	 * text in time order; checkMax relies on that ordering.
	 */
	public SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static RecordManager getInstance(Context context){
		if(mRecordManager == null)
			mRecordManager = new RecordManager(context);

		return mRecordManager;
	}
	public RecordManager(Context context) {
		mContext =context;
		tableName =RecordHelper.TABLE_NAME;
		tableNameNew =RecordHelper.TABLE_NAME_ENCRYPT;
		tableNameNum =RecordHelper.TABLE_NAME_NUM;
		// Opened once here; the first open runs RecordHelper.onCreate or onUpgrade as needed.
		db =RecordHelper.getInstance(context).getWritableDatabase();
	}
	
	private String getCurDate(){
		Date dt =new Date();
		return sdf.format(dt);
	}
	
	/**
     * 写入操作的日志编号表
     * @param num
     */
    private void addLogNum(int num){
    	// Keeps the counter table at one row: insert when it is empty, otherwise overwrite every
    	// row with num. If anything throws, endTransaction runs without the success mark, so the
    	// change is rolled back.
    	db.beginTransaction();
    	try {
    		int count = 0;
    		Cursor c = db.rawQuery("select count(*) from " + tableNameNum, null);
    		while (c.moveToNext()) {					
				count =c.getInt(0);
			}
    		c.close();

        	if(count ==0){
        		db.execSQL("insert into "+ tableNameNum +" values(?)", new Object[]{num});
        		db.setTransactionSuccessful();
   
        	}else{

        		db.execSQL("update "+ tableNameNum +" set "+ RecordHelper.logNumber +" = ?", new Object[]{num});
        		db.setTransactionSuccessful();
        	}

    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		db.endTransaction();
    	}
    }
    
    /**
     * Returns the logNumber of the last row read, or 0 when the table is empty.
     */
    private int getLogNumTable(){

    	Cursor c = db.rawQuery("select * from "+ tableNameNum, null);
    	int num=0;
    	while (c.moveToNext()) {	
    		num =c.getInt(c.getColumnIndex(RecordHelper.logNumber));	
    	}
    	c.close();
    	return num;
    }
    
    /**
     * With an empty user id string the counter is reset to 0 and "0" is returned. Otherwise it is
     * incremented, so a stored 5 becomes 6 and "6" is returned. It runs inside insert's
     * transaction, so the counter change commits or rolls back together with the log row.
     */
    private String getLogNum(){
    	System.out.println("record UserId =  "+IpApplication.getInstance().getUserIdStr());
    	int logNum =0;

    	if("".equals(IpApplication.getInstance().getUserIdStr())){
    		addLogNum(logNum);
    	}else{
    		try{
    			logNum = getLogNumTable() + 1;
    			addLogNum(logNum);
    			System.out.println("record logNum =  "+logNum);
    		}catch(NumberFormatException e){
    			e.printStackTrace(); 	
    		}
    	}

    	return String.valueOf(logNum);
    }
    
    /**
     * 数据库插入函数（写入加密表）
     * @param moduleId            模块标识
     * @param moduleIdExt         扩展
     * @param logClass            操作
     * @param description         模块简述
     * @param exceptionInfo       异常信息
     */
    private void insert(String moduleId,String moduleIdExt,String logClass,String description,String exceptionInfo){
    	System.out.println("--0----RecordManager------insert-----moduleId:"+moduleId+" moduleIdExt:"+moduleIdExt+" logClass:"+logClass+" description:"+description+" exceptionInfo:"+exceptionInfo);
    	// Builds and writes the row in one transaction. An exception is only printed, and then
    	// neither the row nor the counter change is kept.
    	db.beginTransaction();
    	try{

    		String  timeStampStr=getCurDate();
    		String  useridStr=LocalFileCrypto.encryptText(IpApplication.getInstance().getUserIdStr());
    		String  longitudeStr=LocalFileCrypto.encryptText(IpApplication.getInstance().getLocationLongitude());
    		String  latitudeStr=LocalFileCrypto.encryptText(IpApplication.getInstance().getLocationLatitude());
    		// Must run inside this transaction: it reads and rewrites the counter table before the
    		// row is inserted.
    		String  logNumberStr=getLogNum();
    		String  moduleIdStr=LocalFileCrypto.encryptText(moduleId);
    		String  operatorStr=LocalFileCrypto.encryptText(logClass);

    		// Values map by position: null lets SQLite assign the id, logClass is always
    		// LogClass_Operator, and the logClass parameter goes into the operator column.
    		// moduleIdExt, description and exceptionInfo are stored unencrypted.
    		db.execSQL("insert into "+ tableNameNew +" values(null,?,?,?,?,?,?,?,?,?,?,?)",
    				new Object[]{Integer.valueOf(RecordDict.LogClass_Operator),timeStampStr,useridStr,longitudeStr,
    				latitudeStr,logNumberStr,moduleIdStr,moduleIdExt,operatorStr,description,exceptionInfo});
    		db.setTransactionSuccessful();

    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		db.endTransaction();
    	}
    }

    /**
     * Home键后台退出记录
     * @param b true 退到后台   false 从后台进入
     */
    public void addToBehindOrFront(boolean b){
    	// b true writes the toBack code with a background description; false writes toFront.
    	System.out.println("---RecordManager---addToBehindOrFront---------"+(b));
    	System.out.println("record  userID = "+IpApplication.getInstance().getUserIdStr());
    	try{
    		if (b) {	// Home退后台日志输出
    			insert("", "", RecordDict.OperatorDict.toBehind, "Home键退至后台日志", "");
    		}else {		// 从后台启动日志
    			insert("", "", RecordDict.OperatorDict.toFront, "从后台启动日志", "");
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 各个模块进入、退出记录
     * @param b true为进入日志  false为退出日志
     * @param moduleId 模块ID
     */
    public void addModuleInOrOut(boolean b,String moduleId,String moduleIdExt,String descrip){
    	System.out.println("---RecordManager---addModuleInOrOut---------isIn:"+b+" mid:"+moduleId+" ex:"+moduleIdExt+" d:"+descrip);
    	System.out.println("Constants.ModuleCode.MODULE_WO_GJJ == "+moduleId);
    	try{
    		// b picks moduleIn or moduleOut; the module id is encrypted by insert, while
    		// moduleIdExt and descrip are stored as given.
    		if(b){
    			insert(moduleId,moduleIdExt, RecordDict.OperatorDict.moduleIn, descrip, "");
    		}else{
    			insert(moduleId,moduleIdExt, RecordDict.OperatorDict.moduleOut, descrip, "");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 登录\登出日志记录
     * @param userId 写入模块标识字段
     * @param description 日志描述
     */
    public void addLogin(String userId,String description){
    	// The given userId is stored in the moduleId column, and the operator column is left
    	// empty.
    	insert(userId, "", "", description, "");
    }

    /**
     * 行为日志记录
     * @param userId  行为日志类型 说明： 常量在RecordDict类中获取(RecordDict.OperatorDict.XXX)
     *  			loginSuccess  登入成功   loginFail		    登入失败    	logout 登出
     *  			跳转至后台 ： toBehind      开启应用日志： toFront     退出：exit   
     * @param description 日志描述
     */
    public void addOperator(String userId, String description){
    	// The first argument becomes the operator code, despite its name.
    	insert("", "", userId, description, "");
    }

    /**
     * 异常日志记录
     * @param exceptionInfo  异常信息
     */
    public void addException(String exceptionInfo){
    	// Stores the exception text unencrypted, with a fixed description meaning exception and
    	// all other caller fields empty.
    	insert("", "", "", "异常", exceptionInfo);
    }
    public void addRecord(String userId,String logClass,String exceptionInfo){
    	// Arguments cross over: logClass goes to the moduleId column and userId to the operator
    	// column.
    	insert(logClass, "", userId, "", exceptionInfo);
    }
	// 3方登录日志
	public void add3PartLogin(String description){
		insert("", "", RecordDict.OperatorDict.The3PartLogin, description, "");
	}
	/**
	 * Reads rows from either table; for the encrypted table (encrypted true) it decrypts user,
	 * location, module and operator. The lookups by column name rely on the select * queries used
	 * by callers.
	 */
	private List<RecordEntity> getList(Cursor c, boolean encrypted){
		// Reads the cursor from its current position to the end and leaves it open; callers close
		// it.
		List<RecordEntity> recordList =new ArrayList<RecordEntity>();
		while(c.moveToNext()){
			RecordEntity record = new RecordEntity();
			record.setId(c.getInt(c.getColumnIndex(RecordHelper.id)));
			record.setLogClass(c.getString(c.getColumnIndex(RecordHelper.logClass)));
			record.setTimeStamp(c.getString(c.getColumnIndex(RecordHelper.timeStamp)));
			record.setUserId(decrypt(c.getString(c.getColumnIndex(RecordHelper.userId)), encrypted));
			record.setLongitude(decrypt(c.getString(c.getColumnIndex(RecordHelper.longitude)), encrypted));
			record.setLatitude(decrypt(c.getString(c.getColumnIndex(RecordHelper.latitude)), encrypted));
			record.setLogNumber(c.getString(c.getColumnIndex(RecordHelper.logNumber)));
			record.setModuleId(decrypt(c.getString(c.getColumnIndex(RecordHelper.moduleId)), encrypted));
			record.setModuleIdExt(c.getString(c.getColumnIndex(RecordHelper.moduleIdExt)));
			record.setOperator(decrypt(c.getString(c.getColumnIndex(RecordHelper.operator)), encrypted));
			record.setDescription(c.getString(c.getColumnIndex(RecordHelper.description)));
			record.setExceptionInfo(c.getString(c.getColumnIndex(RecordHelper.exceptionInfo)));
			recordList.add(record);
		}
		return recordList;   
    }
	/**
	 * Passes values through unchanged for the plain table; for the encrypted table it delegates to
	 * LocalFileCrypto.decryptText.
	 */
	private String decrypt(String value, boolean encrypted){
		return encrypted ? LocalFileCrypto.decryptText(value) : value;
	}
    public List<RecordEntity> queryRecord(){
		// Matches the plain table on the raw user id string and returns at most 10 rows, with no
		// ordering clause.
		Cursor c =db.rawQuery("select * from "+ tableName +" where userId=? limit "+SelectMaxNum,
				new String[]{String.valueOf(IpApplication.getInstance().getUserIdStr())});
    	List<RecordEntity> recordList =getList(c, false);
    	c.close();
		return recordList;
    }

    public List<RecordEntity> queryRecordNew(){
		// Filters by encrypting the current user id and comparing it with the stored text, so rows
		// match only when encryptText reproduces the value written by insert.
		Cursor c =db.rawQuery("select * from "+ tableNameNew +" where userId=? limit "+SelectMaxNum,
				new String[]{String.valueOf(LocalFileCrypto.encryptText(IpApplication.getInstance().getUserIdStr()))});
    	List<RecordEntity> recordList =getList(c, true);
    	c.close();
		return recordList;
    }
    
    /**
     * Deletes each entry by id in one transaction, so either all deletions commit or none do; a
     * null list is ignored, and an empty list commits an empty transaction.
     */
    public void deleteRecord(List<RecordEntity> recordList){
    	if(recordList==null){
    		return;
    		
    	}
    	db.beginTransaction();
    	try{
    		for(int i=0;i<recordList.size();i++){
    			db.delete(tableName,  RecordHelper.id +" = ?", new String[]{String.valueOf(recordList.get(i).getId())});
    		}
    		db.setTransactionSuccessful();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		db.endTransaction();
    	}
    }

    /**
     * Same as deleteRecord but for the encrypted table; only getId of each entry is used.
     */
    public void deleteRecordNew(List<RecordEntity> recordList){
    	if(recordList==null){
    		return;

    	}
    	db.beginTransaction();
    	try{
    		for(int i=0;i<recordList.size();i++){
    			db.delete(tableNameNew,  RecordHelper.id +" = ?", new String[]{String.valueOf(recordList.get(i).getId())});
    		}
    		db.setTransactionSuccessful();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		db.endTransaction();
    	}
    }
    
    /**
     * Trims the plain table to MaxNum rows, oldest first. Example: 8005 rows gives deleteNum 5;
     * the 5 rows with the smallest timeStamp text are read and deleted by id. At 8000 rows or
     * fewer nothing happens.
     */
    public void checkMax(){
		Cursor cursor = db.rawQuery("select count(*) from "+ tableName, null);
		long count =0;
		
		while(cursor.moveToNext()){
			count =(long)cursor.getLong(0);
		}
		
		if(count > MaxNum){
			long deleteNum =count - MaxNum;
			Cursor c =db.rawQuery("select * from "+ tableName +" "
					+" order by "+RecordHelper.timeStamp+" asc limit "+deleteNum, null);
			List<RecordEntity> recordList =getList(c, false);
			deleteRecord(recordList);

			c.close();
		}
		cursor.close();
    }

    /**
     * Same trimming for the encrypted table. timeStamp is stored in clear there, so ordering by it
     * still follows time order.
     */
    public void checkMaxNew(){
		Cursor cursor = db.rawQuery("select count(*) from "+ tableNameNew, null);
		long count =0;

		while(cursor.moveToNext()){
			count =(long)cursor.getLong(0);
		}

		if(count > MaxNum){
			long deleteNum =count - MaxNum;
			Cursor c =db.rawQuery("select * from "+ tableNameNew +" "
					+" order by "+RecordHelper.timeStamp+" asc limit "+deleteNum, null);
			List<RecordEntity> recordList =getList(c, true);
			deleteRecordNew(recordList);

			c.close();
		}
		cursor.close();
    }
    
}
