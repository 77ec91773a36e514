/*
 * Holds the program's shared constants in one place: Android intent action strings, integer event,
 * request and result codes, mode and type numbers, and three mutable static flags. Nothing here is
 * computed. Every int and String is a compile-time constant, so other classes compile the value
 * itself into their own code, and a change here takes effect there only after they are recompiled.
 * An action string links a sender to a receiver only when both use exactly the same text, because
 * actions are matched by string equality. Codes are laid out in numeric blocks by feature, for
 * example 201 onward for the playback time bar, 401 onward for local playback and 601 onward for
 * add-device results.
 */
package com.syvelix.client.customwidget;

/**
 * Has no instance state and is read only through its static members. The only values that can
 * change at run time are isStartInit, isInitLib and isDeInitLib.
 */
public class Intents {
	
	/**新设备通知广播action**/
	public final static String ACTION_PUSH_DEVICE_BIND_START = "com.raysharp.intent.action.DEVICE_BIND_START";
	/**
	 * Bind and unbind each get their own actions, which differ only in the last part of the text.
	 * An IntentFilter matches each action exactly and has no wildcard, so a receiver must list
	 * every one of them it wants to get.
	 */
	public final static String ACTION_PUSH_DEVICE_BIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL";
	public final static String ACTION_PUSH_DEVICE_BIND_FAIL = "com.raysharp.intent.action.DEVICE_BIND_FAIL";
	public final static String ACTION_PUSH_DEVICE_BIND_END = "com.raysharp.intent.action.DEVICE_BIND_END";
	public final static String ACTION_PUSH_DEVICE_UNBIND_START = "com.raysharp.intent.action.DEVICE_UNBIND_START";
	public final static String ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL";
	public final static String ACTION_PUSH_DEVICE_UNBIND_FAIL = "com.raysharp.intent.action.DEVICE_UNBIND_FAIL";
	public final static String ACTION_PUSH_DEVICE_UNBIND_END = "com.raysharp.intent.action.DEVICE_UNBIND_END";
		
	
	/**
	 * Not the same code as ACTION_EXIT_APP, which is 138. A check against one value never matches
	 * the other.
	 */
	public final static int EXIT_APP = 1000;
	/**
	 * Anything sized from this constant gets 32 elements, and that 32 is copied into the calling
	 * code at compile time.
	 */
	public final static int BYTES_SIZE = 32;
	/**
	 * Unlike the constants, these three flags are read at run time, so every reader sees the
	 * latest value written. All start false, and nothing in this class changes them, so their
	 * meaning comes entirely from the code that writes them.
	 */
	public static boolean isStartInit = false;
	public static boolean isInitLib = false;
	public static boolean isDeInitLib = false;
	
	// 网络连接变化
	public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"; // 来自系统的广播
	
	/**
	 * Preset operations are numbered 1, 2 and 3 in set, call and delete order. 0 is none of them.
	 */
	public static final int PTZ_SET = 1;

	public static final int PTZ_CALL = 2;

	public static final int PTZ_DEL = 3;
	
	/** 视频类型 */
	public static final int CONF_MAIN_STREAM = 0;
	/**
	 * Stream types run 0 main, 1 sub and 2 mobile. ABILITY_TYPE_MAINSTREAM and
	 * ABILITY_TYPE_SUBSTREAM use the same 0 and 1, but they are separate constants and nothing
	 * here ties them together.
	 */
	public static final int CONF_SUB_STREAM = 1;
	public static final int CONF_MOBILE_STREAM = 2;

	// 本地与在线切换
	public static final int LOCALVIDEO = 1;
	// 固定通道向后播放视频
	public static final int GOTO_NEXTVIEW = 100;

	/**
	 * The live-view ACTION_ codes run from 101 through 169 with 103 and 104 unused. Each is a bare
	 * int, so a sender and a handler agree only because both use the same constant.
	 */
	public static final int ACTION_SELECTED_SHOWVIEWS_MODE = 101;
	public static final int ACTION_PLAY_VIDEOS_BY_DEVICE_MANAGER = 102;

	public static final int ACTION_HIDE_VIDEO_VIEW = 105;
	public static final int ACTION_USER_NO_RIGHT = 106;
	public static final int ACTION_USE_CHANNEL_NO_RIGHT = 107;
	public static final int ACTION_STOP_RELAY_VIDEO = 108;
	public static final int ACTION_REFRESH_VIDEO_VIEW = 109;
	public static final int ACTION_PTZ_TOOL_SHOW = 110;
	public static final int ACTION_PTZ_TOOL_HIDE = 111;
	// 举例:点击上按钮事件
	public static final int ACTION_PTZ_ARROW_UP = 112;
	/**
	 * The straight directions are consecutive: up 112, down 113, left 114, right 115, and stop
	 * follows at 116.
	 */
	public static final int ACTION_PTZ_ARROW_DOWN = 113;
	public static final int ACTION_PTZ_ARROW_LEFT = 114;
	public static final int ACTION_PTZ_ARROW_RIGHT = 115;
	/**
	 * The diagonal directions take 168 to 171, apart from the 112 to 116 run above. A range check
	 * over 112..116 does not include them.
	 */
	public static final int ACTION_PTZ_ARROW_LEFT_UP = 168;
	public static final int ACTION_PTZ_ARROW_RIGHT_UP = 169;
	public static final int ACTION_PTZ_ARROW_LEFT_DOWN = 170;
	public static final int ACTION_PTZ_ARROW_RIGHT_DOWN = 171;
	public static final int ACTION_PTZ_STOP = 116;
	/**
	 * Previous and next come in adjacent pairs with previous first: channel at 117 and 118, page
	 * at 121 and 122. Fullscreen and normal screen for all windows sit between them at 119 and
	 * 120.
	 */
	public static final int ACTION_PLAY_PREVIOUS_CHANNEL = 117;
	public static final int ACTION_PLAY_NEXT_CHANNEL = 118;
	public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_FULLSCREEN = 119;
	public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_NORMALSCREEN = 120;
	public static final int ACTION_PLAY_PREVIOUS_PAGE = 121;
	public static final int ACTION_PLAY_NEXT_PAGE = 122;
	public static final int ACTION_RESTORE_DATA = 123;
	public static final int ACTION_RESET_HIDE_MENU_TIME = 124;
	public static final int ACTION_STOPALL_PLAY_VIDEOS = 125;
	public static final int ACTION_SET_ALL_VIEWS_FULLSCREEN = 126;
	public static final int ACTION_REFRESH_CHANNEL_MSG = 127;
	public static final int ACTION_LIVE_PLAY_FAIL = 128;
	public static final int ACTION_LIVE_RELAY_PLAY= 129;
	public static final int ACTION_SNAPSHOT_TOAST = 130;

	public static final int ACTION_NO_SDCARD_TOAST = 131;
	public static final int ACTION_REFRESH_DEV_LIST_ADD_FAVORITE = 132;
	public static final int ACTION_STOP_RELAY_VIDEO_TOAST = 133;
	public static final int ACTION_STOP_ALL_VIDEOS = 134;
	public static final int ACTION_STOP_SEL_VIDEO = 135;
	
	//更新密码跑马灯 
	public static final int ACTION_UPDATE_PASSWD_SUCCESSFUL = 136;
	public static final int ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE = 137;
	public static final int ACTION_EXIT_APP = 138;
	public static final int ACTION_SET_RECORD_BTN_IMAGE = 139;
	public static final int ACTION_SELECT_PLAY_VIDEO_TYPE = 140;
	public static final int ACTION_SELECT_PAGE_MODE = 141;
	public static final int ACTION_SET_TOOL_BAR_STATE = 142;
	public static final int ACTION_DELETE_DEVICE = 143;
	
	public static final int ACTION_SET_SOUND = 144;
	public static final int ACTION_REFRESH_STOP_STOPALL_BTN = 145; 
	public static final int ACTION_REFRESH_STOPALL_BTN = 146;   
	public static final int ACTION_REFRESH_PLAY_FAIL = 147;   
	public static final int ACTION_RESTORE_PLAY = 148;   
	public static final int ACTION_REFRESH_DEV_LIST_DEL_FAVORITE = 149;   
	
	/**
	 * The 150 to 159 codes cover scroll-view stop, single-channel use, menu refresh, snapshot,
	 * device selection, going back and the mode and stream dialogs, in that order.
	 */
	public static final int ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW= 150;   
	public static final int ACTION_USE_VIDEO_ACTIVE_SINGLE_CHANNEL= 151;
	public static final int ACTION_REFRESH_VIDEOVIEW_CHANGE_MENU= 152;
	
	/**手动抓拍图片**/
	public static final int ACTION_SNAPSHOT_PICTURE= 153;
	public static final int ACTION_PROGRESS_SEL_DEVS= 154;
	
	/**回退到显示视频界面**/
	public static final int ACTION_GOBACK_VIEW= 155;
	public static final int ACTION_PROGRESS_RESULT= 156;
	public static final int ACTION_REFRESH_PAGE_INFO_VIEW= 157;
	
	public static final int ACTION_SHOW_MODE_DIALOG= 158;
	public static final int ACTION_SHOW_STREAM_DIALOG= 159;
	/********直播界面消息常量**************/
	public static final int ACTION_VIEWPAGE_SCROLL= 160;
	public static final int ACTION_VIEWPAGE_NOT_SCROLL= 161;
	
	public static final int ACTION_LIVE_CHANGE_PLAYMODEBTN= 162;
	public static final int ACTION_SET_SOUND_DUALTALK_BTN_IMAGE= 163;
	public static final int ACTION_NOT_SUPPORT_DUALTALK= 164;
	public static final int ACTION_DUALTALK_FAIL_CONNECT= 165;
	public static final int ACTION_NOT_SUPPORT_IDS_STREAM= 166;
	public static final int ACTION_SET_FAVORITE_BTN_IMAGE= 167;
	
	public static final int ACTION_SET_LIVEPAGE_SCROLL= 168;
	public static final int ACTION_RECORD_DONE= 169;
	
	/********回放界面消息常量**************/
	public static final int ACTION_AUTO_CLOSE_MODE_DIALOG= 171;
	/**
	 * The playback dialog and control codes run from 171 to 197 and skip 173. 170 is
	 * ACTION_CHANGE_CALENDAR_PICKER, declared at the end of the class.
	 */
	public static final int ACTION_SET_REPLAYBTN_GONE= 172;
	public static final int ACTION_REFRESH_WINDOW_PLAY_ICON= 174;
	
	public static final int ACTION_AUTO_HIDE_ARROW_DIALOG= 175;
	public static final int ACTION_AUTO_CLOSE_STREAM_DIALOG= 176;
	public static final int ACTION_AUTO_CLOSE_STRETCH_DIALOG= 177;
	
	public static final int ACTION_AUTO_CLOSE_LAND_STREAM_DIALOG= 178;
	public static final int ACTION_AUTO_CLOSE_LAND_MENU_DIALOG= 179;
	public static final int ACTION_AUTO_CLOSE_ARROW_DIALOG= 180;
	public static final int ACTION_AUTO_CLOSE_PTZ_DIALOG= 181;
	
	public static final int ACTION_AUTO_CLOSE_FULLSCREEN_MENU_DIALOG= 182;
	public static final int IS_OR_NOT_USE_IN_ZERO_CHANNEL= 183;
	public static final int ACTION_AUTO_CLOSE_FULLSCREEN_PTZ_DIALOG= 184;
	public static final int ACTION_SHOW_PORT_PTZ_DIALOG= 185;

	public static final int ACTION_SET_JOYSTICK_BAR_STATE= 186;
	public static final int ACTION_SET_BUTTON_PLAY_OR_PAUSE_STATE= 187;
	public static final int ACTION_SEARCH_NO_CHANNEL= 188;
	public static final int ACTION_SET_PTZ_PRESET= 189;
	
	public static final int ACTION_RESET_PTZ_PRESET= 190;
	public static final int ACTION_SHOW_FULLSCREEN_MENU_DIALOG= 191;
	public static final int ACTION_STOP_PTZ_ROTATE= 192;
	public static final int ACTION_ATUO_CLOSE_DUALTALK_BTN_IMAGE= 193;
	
	public static final int ACTION_CHECK_VIDEO_IS_EXIT= 194;
	public static final int ACTION_STOP_SEL_CHANNEL_VIDEO= 195;
	public static final int ACTION_REPLAY_SEL_CHANNEL_VIDEO= 196;
	public static final int ACTION_GET_ZEROCHANNELS_STATUS_AFTER_LOADING= 197;
	/**********************回放视图相关*************************************/
	public static final int ACTION_INIT_DEFAULT_TIME_BAR= 201;
	/**
	 * The playback time-bar codes run without gaps from 201 to 220. The channel-picker codes then
	 * continue from 222 to 228, leaving 221 unused.
	 */
	public static final int ACTION_REFRESH_TIME_BAR_INFO= 202;
	
	public static final int ACTION_PLAY_IN_PROGRESS= 203;
	public static final int ACTION_RESET_DEFAULT_TIME_BAR= 204;
	public static final int ACTION_REFRESH_TIME_BAR= 205;
	public static final int ACTION_COLOSE_WAIT_DIALOG= 206;
	
	public static final int ACTION_SEARCH_CHANNEL_DAY= 207;
	public static final int ACTION_SEARCH_DAY_DONE= 208;
	public static final int ACTION_REFRESH_PLAYBACKTIME_BARS= 209;
	public static final int ACTION_RESET_PROGRESSDRAG= 210;
	
	public static final int ACTION_REFRESH_TIME_BAR_BY_TIME= 211;
	public static final int ACTION_SWAP_DATEINFO= 212;
	public static final int ACTION_TIME_BAR_STOP_SCROLL= 213;
	public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST= 214;
	
	public static final int ACTION_INVALIDATE_TIME_BAR_BY_POS= 215;
	public static final int ACTION_SET_PLAYBACK_SEL_VIEW= 216;
	public static final int ACTION_SEARCH_DEVICE_DAYS_IN_MONTH= 217;
	public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_DONE= 218;
	public static final int ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE= 219;
	public static final int ACTION_SEARCH_DAYS= 220;
	/**
	 * Although listed with the 201 to 220 time-bar codes, this one is 10008. That puts it next to
	 * the 10004 to 10007 values declared further down for button and menu refresh, rotation and
	 * the registration toast.
	 */
	public static final int ACTION_SHOW_PLAYTYPE_WINDOW= 10008;
	/************************************************************************/
	public static final int ACTION_CLICK_CHILD_ITEM= 222;
	public static final int ACTION_DELAY_SEARCH_TIME= 223;
	/***************通道选择***********/
	public static final int ACTION_OVER_SEL_CHANNEL= 224;
	public static final int ACTION_CLICK_GROUP_ITEM= 225;
	public static final int ACTION_CHANGE_INFORMATION_BAR_STATUS= 226;
	public static final int ACTION_STOP_SHANYUN_RELAYMODE_VIDEO= 227;
	public static final int ACTION_PLAYBACK_VIDEO_NO_SUBSTREAMTYPE= 228;
	
	/**********************签到修改密码********************/
	public static final int UPDATE_PASSWORD= 200;
	
	/**********************MENU菜单--->AddDevice 操作********************/
	public static final int DEVICE_ADD = 300;
	/**
	 * Not the same code as ACTION_UPDATE_PASSWD_SUCCESSFUL, which is 136. The 301 to 304 block
	 * covers password-update success, failure, processing and closing its dialog.
	 */
	public static final int ACTION_UPDATE_PASSWD_SUCCESS= 301;
	public static final int ACTION_UPDATE_PASSWD_FAIL= 302;
	public static final int ACTION_PROCESS_UPDATE_PASSWD= 303;
	public static final int ACTION_DISMISS_UPDATE_PASSWD_DIALOG= 304;
	
	/**********************LOCAL********************/
	public static final int SEL_DATE= 400;
	public static final int PICTURE= 0;
	public static final int ACTION_DELETE_FILES= 0;
	/**
	 * The local playback codes run 401 to 405, directly after SEL_DATE at 400.
	 */
	public static final int ACTION_LOCAL_PLAY_SUCCESS= 401;
	public static final int ACTION_LOCAL_PLAY_FAIL= 402;
	public static final int ACTION_LOCAL_PLAY_REFRESH_SEEKBAR= 403;
	public static final int ACTION_LOCAL_PLAY_END= 404;
	public static final int ACTION_TIMEBAR_TOUCHEVENT= 405;
	/*******************新添加设备 操作结果 状态***********/
	public static final int ADD_DEV_CON_SUCCESSFUL = 601;
	/**
	 * The add-device results run 601 to 613 with 608 unused. Connection outcomes come first at 601
	 * and 602, then duplicate name, login and wait-dialog codes, then login-again, save, missing
	 * product name, and the duplicate ID and IP checks at 612 and 613.
	 */
	public static final int ADD_DEV_CON_FAIL = 602;
	public static final int ADD_DEV_DUPLICATE_NAME = 603;
	public static final int ADD_DEV_LOGIN_SUCCESSFUL = 604;
	public static final int ADD_DEV_LOGIN_NORIGHT = 605;
	public static final int ADD_DEV_DISMISS_WAITDIALOG = 606;
	public static final int ADD_DEV_SHOW_WAITDIALOG = 607;
	
	public static final int DEV_LOGIN_AGAIN = 609;
	public static final int SAVE_DEVICE_ACTION= 610;
	public static final int ADD_DEV_NO_PRODUCT_NAME= 611;
	public static final int ADD_DEV_DUPLICATE_ID= 612;
	public static final int ADD_DEV_DUPLICATE_IP= 613;
	
	/**********************************界面跳转处理********************************/
	public static final int SHOW_CONF_COPY_LAYOUT= 911;
	
	/**********************MENU菜单--> 退出应用 操作********************************/
	public static final int DESTROY_INIT = 2000;
	/**
	 * Listed under the exit heading, yet this code is 801, one above RECORDLIST_VIEW_REFRESH at
	 * 800 and not in the 2000 block.
	 */
	public static final int GOBACK_TO_MAINMENU = 2002;
	public static final int DISMISS_BOTTOM_TOOLBAR= 801;
	
	/**********************LOG显示********************************/
	public static final int GOBACK_PROGRESS = 1001;
	
	
	/**********************播放预览********************************/
	public static final int SNAPSHOT_GRID_VIEW_REFRESH = 700;
	public static final int SNAPSHOT_PLAY_NEXT_IMAGE = 701;
	public static final int HELP_PAGE_LOAD_FINISH = 702;
	/**
	 * The settings-close, snapshot-finished, operation, go-to-local-play and download codes take
	 * 500 to 504, although they are declared among the 700s preview codes.
	 */
	public static final int ACTION_CLOSE_SETTING_LAYOUT = 500;
	public static final int ACTION_SNAPSHOT_ALL_FINISH = 501;
	public static final int ACTION_OPERATION_BTN = 502;

	public static final int ACTION_GOTO_LOCALPLAYVIEW = 503;
	public static final int ACTION_LOADDOWN_BTN = 504;
	/**********************回放记录********************************/
	public static final int RECORDLIST_VIEW_REFRESH = 800;
	
	/**********************退出登陆********************************/
	public static final int UPDATE_PASSWORD_LOGINED = 600;
	
	/********************关于对话框**************************/
	public static final int SHOW_ABOUT_VIEW = 904;
	/**
	 * The about, alarm and update-check codes share the 900 block: 901, 902, 904, 905 and 906,
	 * with 903 unused.
	 */
	public static final int PLAY_ALARM_DATA = 905;
	public static final int ALARM_PROMPTDIALOG_OK = 906;
	public static final int CHECK_UPDATE_VERSION = 901;
	public static final int CONNECT_UPDATE_SERVER_FAIL = 902;
	
	/**********************设置－>选择设备后的具体操作*****************************************/
	public static final int SHOW_CONF_SEL_DEV_LAYOUT = 907;	
	/**
	 * The settings layout codes run 907 to 924. They include SHOW_CONF_COPY_LAYOUT at 911, which
	 * is declared earlier under the screen-jump heading.
	 */
	public static final int SHOW_CONF_DEV_LAYOUT = 908;
	public static final int SHOW_CONF_INFO_LAYOUT = 909;
	public static final int SHOW_CONF_LIVE_LAYOUT = 910;
	public static final int SHOW_CONF_COPY_LAYOUT_RESULT= 912;
	public static final int SHOW_CONF_SUBSTREAM_LAYOUT = 913;
	public static final int SHOW_CONF_MAINSTREAM_LAYOUT = 914;
	public static final int SHOW_CONF_SCHEDULE_LAYOUT = 915;
	public static final int SHOW_CONF_NETWORK_LAYOUT = 916;
	public static final int SHOW_CONF_USER_LAYOUT = 917;
	public static final int SHOW_CONF_USER_EDIT_LAYOUT = 918;
	public static final int SHOW_CONF_NVRLIVE_LAYOUT = 919;
	public static final int SHOW_CONF_NVRSTREAM_LAYOUT = 920;
	public static final int SHOW_CONF_IPCSTREAM_LAYOUT = 921;
	public static final int SHOW_CONF_NVRSUBSTREAM_LAYOUT = 922;
	public static final int SHOW_CONF_IPCSUBSTREAM_LAYOUT = 923;
	public static final int SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT = 924;
	
	//通知栏广播
    public static final String ACTION_PROGRESS_TK_MSG = "com.google.android.c2dm.intent.RECEIVE"; // 推送广播
    /**
     * The first of these four is the platform's cloud-messaging receive action. The other three
     * are this program's own names. TK, BD and XG each have a matching PUSH_TYPE_ code below (0, 1
     * and 2), while LT has none.
     */
    public static final String ACTION_PROGRESS_LT_MSG = "com.raysharp.intent.action.PROGRESS_LT_MSG"; // 推送广播
    public static final String ACTION_PROGRESS_BD_MSG = "com.raysharp.intent.action.bd.RECEIVE"; // 推送广播：Baidu
    public static final String ACTION_PROGRESS_XG_MSG = "com.raysharp.intent.action.xg.RECEIVE"; // 推送广播：Xinge
    
	/**
	 * These two use the com.syvelix.clienthd prefix, while the other custom actions here use a
	 * different one. A receiver must match the full string, prefix included.
	 */
	public static final String ACTION_LOGIN_DATA_CHANGE_REFRESH_VIEW = "com.syvelix.clienthd.LOGIN_DATA_CHANGE";
	public static final String DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO = "com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO"; 

	/**
	 * The four alarm actions are separate strings, so a receiver that handles all alarm events
	 * must put each one in its filter.
	 */
	public static final String ACTION_PROGRESS_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO";
	public static final String ACTION_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PLAY_ALARM_VIDEO";
	public static final String ACTION_REFRESH_ALARM_MSG = "com.raysharp.intent.action.REFRESH_ALARM_MSG";
	public static final String ACTION_SHOW_ALARM_DIALOG = "com.raysharp.intent.action.SHOW_ALARM_DIALOG";
	/**用于设备推送*/
	public static final String ACTION_ENABLE_DEVICE_PUSH = "com.raysharp.intent.action.ENABLE_DEVICE_PUSH";
	/**
	 * Enabling and disabling push are two actions rather than one action with a flag, so a
	 * receiver must filter on both to see every change.
	 */
	public static final String ACTION_DISABLE_DEVICE_PUSH = "com.raysharp.intent.action.DISABLE_DEVICE_PUSH";
	/**
	 * The action text ends in REGISTER_GCM while the field name ends in ONBOOT. Receivers match
	 * the string value, not the field name.
	 */
	public static final String ACTION_REGISTER_GCM_ONBOOT = "com.raysharp.intent.action.REGISTER_GCM";
	
	/********************ADD MAC******************/
	public static final int SCAN_IP_REQ = 10001;
	/**
	 * The scan request codes are 10001 to 10003. COPY_CHANNELS and COPY_WEEK below use 10001 and
	 * 10002 as well, so a handler that can get both kinds must tell them apart by where the code
	 * came from.
	 */
	public static final int SCAN_DEVICE_ID_REQ = 10002;
	public static final int SCAN_PUSH_ID_REQ = 10003;

	/**
	 * Device types run 0 to 4 and MDVR is 6, with 5 unassigned. A range check of 0..4 therefore
	 * leaves MDVR out.
	 */
	public static final int DEV_TYPE_DVR = 0;
	public static final int DEV_TYPE_NVR = 1;
	public static final int DEV_TYPE_IPC1 = 2;
	public static final int DEV_TYPE_IPC2 = 3;
	public static final int DEV_TYPE_IPC3 = 4;
	public static final int DEV_TYPE_MDVR = 6;
	
	public static final int ACTION_REG_USER_SHOWTOAST = 10005;
	
	//回调请求
	public static final int ACTION_RETURN_REGISTER_RES= 1113;//注册错误返回
	public static final int ACTION_RETURN_LOGIN_RES= 1114; //登录错误返回
	public static final int ACTION_RETURN_FINDEMAIL_RES= 1115;//发送邮件
	public static final int ACTION_RETURN_RESETPASSWORD_RES= 1116;//修改密码返回
	public static final int ACTION_RETURN_QUERYDEV_RES= 1117;//查询设备信息返回
	public static final int ACTION_RETURN_ADDDEV_RES= 1118;//添加设备返回
	public static final int ACTION_RETURN_MODIFY_RES= 1119;//修改设备信息结果
	public static final int ACTION_RETURN_DELETE_RES= 1120;//删除设备信息
	
	//消息请求
	public static final int ACTION_NOTIFY_DATA= 1121;//消息请求
	public static final int ACTION_GET_ZEROCHANNELS_POSITION_STATUS= 1122;//获取0号通道开启位置
	public static final int ACTION_GET_CHANNELS_STATUS= 1110;//获取通道相关信息 
	
	/**
	 * The settings get and set codes fill 1101 to 1112, with 1109, 1111 and 1112 declared out of
	 * numeric order. The callback result codes above continue from 1113.
	 */
	public static final int ACTION_GET_CONF_INFO_DATA= 1101;//获取设备信息
	public static final int ACTION_GET_CONF_LIVE_DATA= 1102;//获取图像参数请求
	public static final int ACTION_GET_CONF_MAINSTREAM_DATA= 1103;//获取主码流请求
	public static final int ACTION_GET_CONF_SUBSTREAM_DATA= 1104;//获取子码流请求
	public static final int ACTION_GET_CONF_NETWORK_DATA= 1105;//获取网络参数
	public static final int ACTION_SET_CONF_NETWORK_DATA= 1106;//设置网络参数
	public static final int ACTION_GET_CONF_SCHEDULE_DATA= 1107;//获取定时录像
	public static final int ACTION_GET_CONF_USER_DATA= 1108;//获取用户数据
	public static final int ACTION_GET_CONF_USER_EDIT_DATA= 1112;
	
	public static final int ACTION_SHOW_MSG_CONF_MAINSTREAM= 1109;//获取主码流数据
	public static final int ACTION_SAVE_CONF_DATA= 1111;//通用保存设置参数
	
	/**
	 * These take 10004, 10006 and 10007. The gaps are filled by ACTION_REG_USER_SHOWTOAST at 10005
	 * and ACTION_SHOW_PLAYTYPE_WINDOW at 10008.
	 */
	public static final int REFRASH_BUTTON_BACKGROUND = 10004;
	public static final int REFRASH_MENU_BACKGROUND = 10007;
	public static final int ROTATION_SCREEN = 10006;
	
	/**
	 * Declared in close, add, modify order, but numbered add 0, modify 1, close 2.
	 */
	public static final int SECURITY_CLOSE_PASSWORD = 2;
	public static final int SECURITY_ADD_PASSWORD = 0;
	public static final int SECURITY_MODIFY_PASSWORD = 1;
	
	public static final int COPY_CHANNELS = 10001;
	public static final int COPY_WEEK = 10002;
	
	/**
	 * Copy type 0 is channel and 1 is week. These are separate from the COPY_CHANNELS and
	 * COPY_WEEK codes 10001 and 10002 above.
	 */
	public static final int TYPE_OF_COPY_CHANNEL = 0;
	public static final int TYPE_OF_COPY_WEEK = 1;
	
	/********************设备推送******************/
	public static final int PUSH_TYPE_TK = 0;
	public static final int PUSH_TYPE_BD = 1;
	public static final int PUSH_TYPE_XG = 2;

	/***************************************************/
	public static final int LIVE_MODE = 0;
	/**
	 * LIVE_MODE is 0 and is a different thing from the LIVE_MODE_n constants below, where
	 * LIVE_MODE_1 is 1.
	 */
	public static final int	PLAYBACK_MODE = 1;
	
	/***************************************************/
	public static final int ON = 0;
	/**
	 * ON is 0 and OFF is 1. Code that treats nonzero as on would read these values backwards.
	 */
	public static final int	OFF = 1;
	
	/** 直播画面模式 */
	public static final int LIVE_MODE_1 = 1;
	/**
	 * Each LIVE_MODE_n value equals the number in its name, for example LIVE_MODE_16 is 16. The
	 * value can serve directly as a count without a lookup.
	 */
	public static final int LIVE_MODE_4 = 4;
	public static final int LIVE_MODE_6 = 6;
	public static final int LIVE_MODE_8 = 8;
	public static final int LIVE_MODE_9 = 9;
	public static final int LIVE_MODE_16 = 16;
	public static final int LIVE_MODE_32 = 32;
	public static final int LIVE_MODE_36 = 36;
	public static final int LIVE_MODE_48 = 48;
	public static final int LIVE_MODE_80 = 80;
	public static final int LIVE_MODE_108 = 108;
	
	/**********直播进行时播放模式 - 清晰，平衡，流畅***********/
	public static final int LIVE_PLAY_TYPE_CLEAR = 0;
	public static final int LIVE_PLAY_TYPE_BALANCE = 1;
	public static final int LIVE_PLAY_TYPE_FLUENT = 2;
	
	
	/**********直播视频原始比例 - 拉伸，原始，4:3，16:9***********/
	public static final int LIVE_VIDEOSCALE_STRETCH = 0;
	/**
	 * The scale codes run 0 to 3 in stretch, original, 4:3, 16:9 order, so 0 is the
	 * default-looking stretch.
	 */
	public static final int LIVE_VIDEOSCALE_ORIGIN = 1;
	public static final int LIVE_VIDEOSCALE_FOUR_THREE = 2;
	public static final int LIVE_VIDEOSCALE_SIXTEEN_NINE = 3;
	
	/***************************************************/
	public static final int USER_RIGHT_MANUAL_RECORD_INDEX = 24;
	/**
	 * These are eight consecutive indexes from 24 to 31. Anything indexed by them must hold at
	 * least 32 entries, since USER_RIGHT_PARAMETER_INDEX is 31.
	 */
	public static final int USER_RIGHT_SEQ_CONTROL_INDEX = 25;
	public static final int USER_RIGHT_CRUISE_MANAGE_INDEX = 26;
	public static final int USER_RIGHT_LOG_SEARCH_INDEX = 27;
	public static final int USER_RIGHT_MAINTAIN_INDEX = 28;
	public static final int USER_RIGHT_REMOTE_LOGIN_INDEX = 29;
	public static final int USER_RIGHT_DISK_MANAGE_INDEX = 30;
	public static final int USER_RIGHT_PARAMETER_INDEX = 31;
	
	/**********设备能力类型*************************************************/
	public static final int ABILITY_TYPE_MAINSTREAM = 0;
	public static final int ABILITY_TYPE_SUBSTREAM = 1;
	public static final int ABILITY_TYPE_SNAPSTREAM = 2;
	public static final int ABILITY_TYPE_OSD = 3;
	public static final int ABILITY_TYPE_COLOR = 4;
	public static final int ABILITY_TYPE_ZEROSTREAM = 4;
	public static final int ABILITY_TYPE_MOTIONSET = 5;
	public static final int ABILITY_TYPE_TIME = 5;
	public static final int ABILITY_TYPE_COVER = 6;
	public static final int ABILITY_TYPE_MOTIONAREA = 8;
	public static final int ABILITY_TYPE_IO = 9;
	public static final int ABILITY_TYPE_PTZ = 10;
	public static final int ABILITY_TYPE_IMAGE = 11;
	public static final int ABILITY_TYPE_TIIPC = 12;
	/**
	 * ABILITY_SIZE is 13, one past ABILITY_TYPE_TIIPC at 12, so a table of ABILITY_SIZE entries
	 * can be indexed by every type here. COLOR and ZEROSTREAM both use slot 4, MOTIONSET and TIME
	 * both use 5, and 7 has no name.
	 */
	public static final int ABILITY_SIZE = 13;
	
	/**********net message define ************************************************/
	public static final int NET_MSG_CONNECT_START = 0;
	/**
	 * The net message codes run 0 to 28 without gaps. Connection codes take 0 to 3, login and
	 * access checks 4 to 12, live preview 13 to 21, and recorded playback 22 to 28.
	 */
	public static final int NET_MSG_CONNECT_SUCCESS = 1;

	public static final int NET_MSG_CONNECT_FAIL = 2;
	public static final int NET_MSG_CONNECT_CLOSED = 3;
	public static final int NET_MSG_LOGIN_REQUEST = 4;
	public static final int NET_MSG_LOGIN_SUCCESS = 5;
	public static final int NET_MSG_LOGIN_USER_LOGINED = 6;
	public static final int NET_MSG_LOGIN_NO_USER_NAME = 7;
	public static final int NET_MSG_LOGIN_PASSWORD_ERROR = 8;
	public static final int NET_MSG_LOGIN_FAIL = 9;
	public static final int NET_MSG_LOGIN_NO_RIGHT = 10;
	public static final int NET_MSG_IP_FILTER = 11;
	public static final int NET_MSG_OVER_MAX_USER = 12;
	public static final int NET_MSG_PREVIEW_WAIT_LOGIN = 13;
	public static final int NET_MSG_PREVIEW_OPEN_STREAM = 14;
	public static final int NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS = 15;
	public static final int NET_MSG_PREVIEW_OPEN_STREAM_FAIL = 16;
	public static final int NET_MSG_PREVIEW_STREAM_CLOSED = 17;
	public static final int NET_MSG_PREVIEW_DEV_OFF_LIVE = 18;
	public static final int NET_MSG_PREVIEW_DEV_ON_LIVE = 19;
	public static final int NET_MSG_PREVIEW_CLOSE_VIDEO = 20;
	public static final int NET_MSG_PREVIEW_MAX_PREV_NUM_ERR = 21;
	public static final int NET_MSG_RECORD_PLAY_CLOSED = 22;
	public static final int NET_MSG_RECORD_PLAY_NO_DATA = 23;
	public static final int NET_MSG_RECORD_PLAY_WAIT_LOGIN = 24;
	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM = 25;
	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS = 26;
	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL = 27;
	public static final int NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK = 28;
	
	/**********myThread setMessage *****************************************/
	public static final int PROCESS_LOGIN_RESULT = 0;
	/**
	 * Process codes skip 3. Login is 0, live 1 and playback 2, then channel status, two-way talk
	 * and the zero-channel status, open and close codes take 4 to 8.
	 */
	public static final int PROCESS_LIVE_RESULT = 1;
	public static final int PROCESS_PLAYBACK_RESULT = 2;
	public static final int PROCESS_CHANNELS_STATUS= 4;
	public static final int PROCESS_DUALTALK_STATUS= 5;
	public static final int PROCESS_ZEROCHANNELS_STATUS= 6;
	public static final int PROCESS_ZEROCHANNELS_OPEN= 7;
	public static final int PROCESS_ZEROCHANNELS_COLSE= 8;
	
	/**
	 * Declared after every other group, but valued 170, inside the 160 to 197 range of the live
	 * and playback ACTION_ codes.
	 */
	public static final int ACTION_CHANGE_CALENDAR_PICKER = 170;
	
}
