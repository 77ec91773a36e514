/*
 * Holds one saved device's connection settings together with its runtime login state, as plain
 * getters and setters that do no checking. ConfNetworkLayout picks the address line from
 * useDDNSid, ConfInfoLayout reads loginRsp, ConfUserBrowseLayout reads usrName and usrRight, and
 * AlarmManagerLayout reads and writes usedPush. The two login-thread flags are volatile so that
 * one thread sees what another writes. Only code in this package can set the running flag or read
 * the stop request.
 */
package com.syvelix.client.db;

import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.viewdata.LoginRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as the user saved it (address or device id, port, user, password), with its login state.
 * loginType 1 means it is reached by its device id.
 */
public class EyeHomeDevice implements Serializable {
	/**
	 * Java serialization compares this value when reading a stored instance, so a field change
	 * that is not compatible needs a new number.
	 */
	private static final long serialVersionUID = 1L;
	private int dvrId;
	/**
	 * The strings start as "" so their getters return null only after a setter was given null.
	 */
	private String deviceName = "";
	private String deviceIP = "";
	private int devicePort;
	private String usrName = "";
	private String usrPassword = "";
	private int channelNum;
	private String ddnsid = "";
	/**
	 * True selects ddnsid over deviceIP as the address shown for the device; the port is used
	 * either way.
	 */
	private boolean useDDNSid;
	private String pushId = "";
	private boolean usedPush;
	private int p2pType;
	private long indexid;
	private boolean logined;
	private int connectStatus;
	private int loginType;
	private int p2pConnectStatus;
	private int deviceType;
	private LoginRsp loginRsp;
	/**
	 * Transient, so it is not serialized and comes back null after deserialization; callers check
	 * for null before reading rights.
	 */
	private transient UserRightParam usrRight;
	private long flag;

	/**
	 * Final and never replaced, so holders of this list keep seeing its current contents.
	 */
	private final List<Integer> chnStatusList = new ArrayList<Integer>();
	/**
	 * Volatile so a flag written by the login thread is seen by the UI thread without locking, and
	 * the reverse.
	 */
	private volatile boolean loginThreadRunning;
	private volatile boolean loginThreadStop;

	/**
	 * The channels that the device reports online; empty until it is logged in.
	 */
	public List<Integer> getChnStatusList() {
		// Returns the list itself, not a copy: adding or removing entries changes this device's
		// state.
		return chnStatusList;
	}

	public boolean isLoginThreadRunning() {
		return loginThreadRunning;
	}

	/**
	 * Package-private: only code in this package may mark a login thread as running.
	 */
	void setLoginThreadRunning(boolean loginThreadRunning) {
		this.loginThreadRunning = loginThreadRunning;
	}

	/**
	 * Asks a running login thread to give up waiting.
	 */
	public void setLoginThreadStop(boolean loginThreadStop) {
		this.loginThreadStop = loginThreadStop;
	}

	/**
	 * Package-private: a login thread in this package polls this to see whether
	 * setLoginThreadStop(true) was called.
	 */
	boolean isLoginThreadStop() {
		return loginThreadStop;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public int getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getUsrPassword() {
		return usrPassword;
	}

	public void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String getDdnsid() {
		return ddnsid;
	}

	public void setDdnsid(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	public boolean isUseDDNSid() {
		return useDDNSid;
	}

	public void setUseDDNSid(boolean useDDNSid) {
		this.useDDNSid = useDDNSid;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public boolean isUsedPush() {
		return usedPush;
	}

	public void setUsedPush(boolean usedPush) {
		this.usedPush = usedPush;
	}

	public int getP2pType() {
		return p2pType;
	}

	public void setP2pType(int p2pType) {
		this.p2pType = p2pType;
	}

	public long getIndexid() {
		return indexid;
	}

	public void setIndexid(long indexid) {
		this.indexid = indexid;
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getP2pConnectStatus() {
		return p2pConnectStatus;
	}

	public void setP2pConnectStatus(int p2pConnectStatus) {
		this.p2pConnectStatus = p2pConnectStatus;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public LoginRsp getLoginRsp() {
		return loginRsp;
	}

	public void setLoginRsp(LoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	public UserRightParam getUsrRight() {
		return usrRight;
	}

	public void setUsrRight(UserRightParam usrRight) {
		this.usrRight = usrRight;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}
}
