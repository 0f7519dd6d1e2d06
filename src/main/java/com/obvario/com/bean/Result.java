/*
 * Serializable snapshot of a device's settings and status, mostly int fields used as switches
 * where, by their comments, 1 means on and 0 off, plus memory sizes and hsFps held as strings.
 * Only plain getters and setters exist; no value is range-checked, so any int or string a caller
 * sets is kept as given. A freshly built Result already reports a signal and an SD card, because
 * isSignal and isHaveSd start at 1, while detection starts off and isFull starts false.
 */
package com.obvario.com.bean;

public class Result implements java.io.Serializable {
private int ver;//版本相关信息
	
	/**
	 * Starts at 1, unlike the other int switches that start at 0, so a new Result counts as
	 * connected until setIsSignal says otherwise.
	 */
	private int isSignal = 1;//是否连接信号
	
	private int power;//充电状态
	
	private int isMic;//是否打开mic1为打开0为禁止
	
	private int isShowOsd;//是否显示osd1为显示0为不显示
	
	/**
	 * Both memory values are free-form text; nothing parses them or checks that free memory is not
	 * larger than total.
	 */
	private String totalMemory;//总内存
	
	private String freeMemory;//空闲内存
	
	private int isRecord;//是否录像1为录像0为停止
	
	
	private int isShowSsid;//是否显示ssid
	
	private int resolution;//分辨率
	
	/**
	 * Kept as an int while hsFps below is a String; the two are separate fields and setting one
	 * does not touch the other.
	 */
	private int fps;
	
	
	/**
	 * Starts at 1; DevInfo keeps the same notion as a boolean, so copying between them needs a
	 * conversion such as 1 to true.
	 */
	private int isHaveSd = 1;
	
	private int mode;//模式
	
	private int detectTime;//侦测间隔
	/**
	 * isDetect and motionDetection are independent fields; turning one on does not change the
	 * other.
	 */
	private int isDetect=0;//是否开启侦测
	
	private int motionDetection;//0关闭初级1开启初级
	private int motionLevel;//侦测等级
	private int motionTime;//侦测对比时间
	private int cycleRecord;//循环录像时间
	/**
	 * The only boolean switch here, accessed through isFull and setFull rather than the
	 * getIs/setIs pattern of the int switches.
	 */
	private boolean isFull =false;//满
	private String hsFps;
	
	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public int getCycleRecord() {
		return cycleRecord;
	}

	public void setCycleRecord(int cycleRecord) {
		this.cycleRecord = cycleRecord;
	}

	public int getMotionTime() {
		return motionTime;
	}

	public void setMotionTime(int motionTime) {
		this.motionTime = motionTime;
	}

	public int getMotionLevel() {
		return motionLevel;
	}

	public void setMotionLevel(int motionLevel) {
		this.motionLevel = motionLevel;
	}

	public int getMotionDetection() {
		return motionDetection;
	}

	public void setMotionDetection(int motionDetection) {
		this.motionDetection = motionDetection;
	}

	public int getIsDetect() {
		return isDetect;
	}

	public void setIsDetect(int isDetect) {
		this.isDetect = isDetect;
	}

	public int getDetectTime() {
		return detectTime;
	}

	public void setDetectTime(int detectTime) {
		this.detectTime = detectTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Returns the stored int as is; callers that treat it as a switch must compare against 1,
	 * since any other value can be set.
	 */
	public int getIsHaveSd() {
		return isHaveSd;
	}

	public void setIsHaveSd(int isHaveSd) {
		this.isHaveSd = isHaveSd;
	}

	

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getIsShowSsid() {
		return isShowSsid;
	}

	public void setIsShowSsid(int isShowSsid) {
		this.isShowSsid = isShowSsid;
	}

	public int getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}

	public String getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(String freeMemory) {
		this.freeMemory = freeMemory;
	}

	public String getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(String totalMemory) {
		this.totalMemory = totalMemory;
	}

	public int getIsShowOsd() {
		return isShowOsd;
	}

	public void setIsShowOsd(int isShowOsd) {
		this.isShowOsd = isShowOsd;
	}

	public int getIsMic() {
		return isMic;
	}

	public void setIsMic(int isMic) {
		this.isMic = isMic;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getIsSignal() {
		return isSignal;
	}

	public void setIsSignal(int isSignal) {
		this.isSignal = isSignal;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getHsFps() {
		return hsFps;
	}

	public void setHsFps(String hsFps) {
		this.hsFps = hsFps;
	}

}
