package com.ixlavik.intelligenceportal_extends.recorddb;

/** One row of the local operation log (record.db), as RecordManager reads it. */
public class RecordEntity {
	private int id;
	private String logClass, timeStamp, userId, longitude, latitude, logNumber, moduleId, moduleIdExt, operator, description, exceptionInfo;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getLogClass() { return logClass; }
	public void setLogClass(String logClass) { this.logClass = logClass; }
	public String getTimeStamp() { return timeStamp; }
	public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLogNumber() { return logNumber; }
	public void setLogNumber(String logNumber) { this.logNumber = logNumber; }
	public String getModuleId() { return moduleId; }
	public void setModuleId(String moduleId) { this.moduleId = moduleId; }
	public String getModuleIdExt() { return moduleIdExt; }
	public void setModuleIdExt(String moduleIdExt) { this.moduleIdExt = moduleIdExt; }
	public String getOperator() { return operator; }
	public void setOperator(String operator) { this.operator = operator; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getExceptionInfo() { return exceptionInfo; }
	public void setExceptionInfo(String exceptionInfo) { this.exceptionInfo = exceptionInfo; }
}
