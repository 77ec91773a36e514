package com.syvelix.client.network;

/**
 * status message handler code
 */
public enum PlayInfo {
	/** connect start **/
	NetMsgConnectStart(0), 
	/** connect  success **/
	NetMsgConnectSuccess(1), 
	/** connect  fail **/
	NetMsgConnectFail(2),
	/** connect  close **/
	NetMsgConnectClosed(3), 

	/** login request, if over time need relogined **/
	NetMsgLoginRequest(100), 
	/** login success **/
	NetMsgLoginSuccess(101),
	/** login fail, has been logined **/
	NetMsgLoginUserLogined(102), 
	/** login fail, user is not existed **/
	NetMsgLoginNoUserName(103), 
	/** login fail, password error **/
	NetMsgLoginPasswordError(104), 
	/** login fail, due to other reason **/
	NetMsgLoginFail(105), 
	/** login fail, due to no right **/
	NetMsgLoginNoRight(106), 
	/** login fail, due to login ipfilter **/
	NetMsgIpFilter(107), 
	/**	over max user count*/
	NetMsgOverMaxUser(108), 
	/** connect type = p2p **/
	NetTypeP2P(121), 
	/** connect type = p2p relay **/
	NetTypeP2PRelay(122), 
	/**	wait for login success, for start preview*/
	NetMsgPreviewWaitLogin(200), 
	/**	begin to open stream*/
	NetMsgPreviewOpenStream(201),
	/**	openstream success*/
	NetMsgPreviewOpenStreamSuccess(202), 
	/**	openstream failed*/
	NetMsgPreviewOpenStreamFail(203), 
	/**	stream connect close*/
	NetMsgPreviewStreamClosed(204),
	/**	device is off line now*/
	NetMsgPreviewDevOffLine(205),
	/**	device is on line now*/
	NetMsgPreviewDevOnLine(206),
	/**	begin to close video*/
	NetMsgPreviewCloseVideo(207), 
	/**	open video, but over max video open num*/
	NetMsgPreviewMaxPrevNumErr(208), 

	/** play close **/
	NetMsgRecordPlayClosed(300),
	/** no record date to play **/
	NetMsgRecordPlayNoData(301),
	/** play wait for login **/
	NetMsgRecordPlayWaitLogin(302), 
	/** play openstream now **/
	NetMsgRecordPlayOpenStream(303), 
	/** play openstream success **/
	NetMsgRecordPlayOpenStreamSuccess(304), 
	/** play openstream fail **/
	NetMsgRecordPlayOpenStreamFail(305),
	/** play mutex playback **/
	NetMsgRecordPlayMutexPlayback(322),

	/** search month result **/
	NetMsgSearchMonthDone(1001), 
	/** search day result **/
	NetMsgSearchDayDone(1002), 
	/** crash report **/
	NetMsgCrashReport(2001),
	
	/**receive kernel layer status report*/
	MsgDevStatReport(0xBE), 
	/**remote channel status request*/
	MsgRemoteCHStatusReq(0x263),
	
	/** media play end **/
	PlayMsgMediaEnd(9999);
	

	/**
	 * Codes are grouped by range: 0-3 connect, 100-108 login, 121-122 connection type, 200-208
	 * preview, 300-322 record play, 1001-1002 search, and 2001 crash report. MsgDevStatReport
	 * (0xBE = 190) and MsgRemoteCHStatusReq (0x263 = 611) fall between these groups. There is no
	 * lookup from code to constant.
	 */
	int	value;

	public int getValue() {
		return value;
	}

	PlayInfo(int cmd) {
		value = cmd;
	}

	/**
	 * No constant uses this; one that did would get value 0, the same as NetMsgConnectStart.
	 */
	private PlayInfo() {}

}
