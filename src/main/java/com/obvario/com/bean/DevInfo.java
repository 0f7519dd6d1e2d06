/*
 * Serializable holder for one device's identity, media types, connection state and login strings,
 * filled through one of the constructors or the setters and read back through the getters. No
 * method validates or derives anything, and nothing keeps related fields such as isOnline and
 * status in step. No serialVersionUID is declared, so Java computes one from the class shape, and
 * adding or renaming fields stops older serialized copies from being read back.
 */
package com.obvario.com.bean;

public class DevInfo implements java.io.Serializable{

	private  String devid;
	private  int hkid;
	private  String videotype;
	private  String audioType;
	private  String Name;
	private  String remark;
	private  int netType;
	private  int index;
	private  boolean isOnline;
	private  int status;
	private  boolean isMove;
	private  int channel;
	private  String callId;
	/**
	 * Starts at 2 for every construction path except the seven-argument constructor, which
	 * overwrites it with its argument.
	 */
	private int callNettype = 2;
	private String userName;
	/**
	 * Login strings are plain String fields and are written out with the rest of the object when
	 * it is serialized.
	 */
	private String password;
	private String wanPassword;
	private boolean isHaveSd;
	/**
	 * Leaves every field at its Java default (null, 0 or false) except callNettype, which stays 2.
	 */
	public DevInfo(){
		
	}
	
	/**
	 * Sets identity, media types, net type and status only; name, remark, login strings, channel
	 * and flags stay at defaults, and callNettype stays 2.
	 */
	public DevInfo(String devid,int hkid,String videotype,String audioType,int netType, int status){
		this.devid = devid;
		this.hkid = hkid;
		this.videotype = videotype;
		this.audioType = audioType;
		this.status = status;
		this.netType = netType;
	}
	
	public DevInfo(String devid,int hkid,String videotype,String audioType,int netType, int status,int callNettype){
		this.devid = devid;
		this.hkid = hkid;
		this.videotype = videotype;
		this.audioType = audioType;
		this.status = status;
		this.netType = netType;
		this.callNettype = callNettype;
	}
	
	/**
	 * Only devid and remark are set, so hkid, netType and status read back as 0.
	 */
	public DevInfo(String devid,String remark){
		this.devid = devid;
		this.remark = remark;
	}

	public int getCallNettype() {
		return callNettype;
	}

	public void setCallNettype(int callNettype) {
		this.callNettype = callNettype;
	}

	public String getWanPassword() {
		return wanPassword;
	}

	public void setWanPassword(String wanPassword) {
		this.wanPassword = wanPassword;
	}

	public boolean isHaveSd() {
		return isHaveSd;
	}

	public void setHaveSd(boolean isHaveSd) {
		this.isHaveSd = isHaveSd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getHkid() {
		return hkid;
	}



	public void setHkid(int hkid) {
		this.hkid = hkid;
	}

	public String getDevId() {
		return devid;
	}



	public void setDevId(String devid) {
		this.devid = devid;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getAudioType() {
		return audioType;
	}



	public void setAudioType(String audioType) {
		this.audioType = audioType;
	}



	public String getName() {
		return Name;
	}

	/**
	 * The field is spelled Name with a capital N; the lowercase parameter is assigned to it and
	 * getName returns it.
	 */
	public void setName(String name) {
		this.Name = name;
	}
	
	
	public String getVideotype() {
		return videotype;
	}

	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
