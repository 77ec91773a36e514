/*
 * Lets the user add a new recorder or edit a stored one, logging in either by DDNS ID or by IP and
 * port, then writes it to the local database and logs in. The save button accepts at most one
 * press per 3 seconds. A press runs checkDataCorrect to read and validate the fields, then
 * saveDeviceInfo to write the dvr_usr and channelinfo rows, then loginDevice to log in on a worker
 * thread. Outcomes come back as Messages to ProcessHandler, which updates the status line.
 * mCurrDevice backs the form, and mOldEyeHomeDevice holds the last saved values.
 */
package com.syvelix.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.cloudservice.CloudServiceManager;
import com.syvelix.client.customwidget.AddDeviceEditText;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.CaptureActivity;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DeviceAddActivity extends AppBaseActivity {
    private static final String TAG = DeviceAddActivity.class.getSimpleName();
    /**
     * True when editing a stored device, and also set true by the first save of a new one. Later
     * saves then run an update by id instead of a second insert, and the duplicate checks compare
     * only the fields that changed.
     */
    private boolean isFromDevice = false;
    /**
     * Chooses DDNS-ID login (spinner position 0) over IP-and-port login (position 1). It decides
     * which fields are validated, which columns are written and which login branch runs.
     */
    private boolean isDDNSMode = false;
    /**
     * Set by every save and cleared by every onActivityResult. While it is true, a successful
     * login broadcasts the play request and closes this screen.
     */
    private boolean toLivePlayPage;
    private boolean isPasswordChanged;
    /**
     * While true, a successful login stays on this screen; a result other than OK or 200 clears
     * both password flags.
     */
    private boolean onPasswordChanging;
    private String mDeviceName = "";
    private Spinner mLoginModeSpinner = null;
    EyeHomeDevice mCurrDevice;
    private EyeHomeDevice mOldEyeHomeDevice;
    /**
     * Cloud index taken from the add reply in handleAddRes. It stays -1 until then and is written
     * as the last dvr_usr value and into mCurrDevice on insert.
     */
    private long mDeviceIndex = -1;
    private ImageButton mDdnsidOpenCameraBut;// 二维码按钮
    private ImageButton mIPOpenCameraBut;
    private ImageButton mPushIdOpenCameraBut;
    private String mDeviceDDNSID;
    /**
     * Falls back to the DDNS ID when left blank (see checkDataCorrect).
     */
    private String mDevicePushID;
    private String mDeviceIP = "";
    /**
     * Holds 0 when the port field was empty; checkDataCorrect parses the field text into it.
     */
    private int mDevicePort = 0;
    private String mUsrName = "";
    private String mUsrPassword = "";
    /**
     * Channel count written to dvr_usr and used to rebuild channelinfo. On edit it is copied from
     * mCurrDevice, and it is not read from the channel text field.
     */
    private int mChnum = 0;
    private DBhelper mDBhelper;
    private DevicesManager mDevManager;
    private SCDevice mSCDevice;
    private AddDeviceEditText mDeviceDDNSidText;
    private AddDeviceEditText mDevicePushIdText;
    private AddDeviceEditText mDeviceIPText;
    private AddDeviceEditText mDevicePortText;
    private AddDeviceEditText mUsrNameText;
    private AddDeviceEditText mUsrPasswordText;
    private AddDeviceEditText mChnumText;
    private AddDeviceEditText mDeviceNameText;
    private TextView mDevConnStatusText;// 设备连接状态
    private ProgressDialog mWaitDialog;
    private ArrayAdapter<String> mLoginModeSpinnerAdapter = null;
    private TableRow mLoginModeRow;// "ddns id"
    private TableRow mLoginAddressRow;// "ip"
    private TableRow mLoginPortRow;// "port"
    private TableRow mLoginPushIDRow;
    private TableRow mLoginPushIdRow;
    /**
     * Cleared in onStop and rebuilt in onResume through initManagers. Every sender checks it for
     * null, so messages raised while the screen is stopped are dropped.
     */
    private Handler mHandler = null;
    private CloudServiceManager mCloudServiceManager;// 云服务
    /**
     * Count read from the devices_count preferences. It numbers the suggested name: a stored 2
     * suggests the DVR prefix followed by 3.
     */
    private int mDevicesCount = 0; // 设备数量
    /**
     * Taken from the source extra. When true, the screen opens as an empty add form and returns
     * result code 300 after a successful login.
     */
    private boolean isFromChannelSet = false;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Database id of the device being edited or just inserted; progressLoginSuccessful uses it to
     * fetch the LoginRsp from SCDevice.
     */
    private int mCurrDvrId;
    /**
     * Snapshot of all devices taken in onResume; the ID and IP/port duplicate checks scan it
     * instead of querying the database.
     */
    private EyeHomeDevice[] mAllEyeHomeDevice;
    private static final int MODIGY_DEV_FAL = 0;

    /**
     * Fills the view with defaults first, because initDeviceInfo writes into those widgets. When
     * the extras name a device and the source flag is false, the screen switches to edit mode and
     * loads that device; otherwise a blank EyeHomeDevice backs the form. setHeadListener runs last
     * because the title depends on isFromDevice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deviceadd);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels; // 宽度（PX）
        mHeight = metric.heightPixels; // 高度（PX）
        initManagers();
        initView();
        Intent it = getIntent();
        Bundle bd = it.getExtras();
        // Baseline for the "did this field change" checks in saveDeviceInfo.
        // It stays empty until initDeviceInfo (only when the device has a LoginRsp) or a save
        // fills it.
        mOldEyeHomeDevice = new EyeHomeDevice();
        // With no extras at all, the screen stays in add mode.
        if (null != bd) {
            isFromChannelSet = bd.getBoolean("source", false);
            if (!isFromChannelSet) {
                isFromDevice = true;
                mDeviceName = bd.getString("devicename");
                initDeviceInfo(mDeviceName);
            }
        }
        if (!isFromDevice) {
            mCurrDevice = new EyeHomeDevice();
        }
        // Passes null as DevicesManager's play handler; the add handler was registered in
        // initManagers just before.
        mDevManager.setPlayHandler(null);
        setHeadListener();
    }

    // 第一次
    private void initManagers() {
        // Runs from onCreate and again from every onResume. Each member is created only while it
        // is null, but the add handler is registered every time. That matters because onStop nulls
        // mHandler, so a fresh ProcessHandler must be handed to DevicesManager again.
        if (mHandler == null) {
            mHandler = new ProcessHandler(this);
        }
        if (null == mDBhelper) {
            mDBhelper = DBhelper.getInstance(this);
        }
        if (null == mDevManager) {
            mDevManager = DevicesManager.getInstance(this);
        }
        mDevManager.setAddDevHandler(mHandler);
        // SCDevice.init runs only the first time, while this activity's mSCDevice is still null.
        if (null == mSCDevice) {
            mSCDevice = SCDevice.getInstance();
            mSCDevice.init();
        }
    }

    // 再次
    @Override
    protected void onResume() {
        // Restores the handler and refreshes the device snapshot used by the duplicate checks
        // before the base class resumes.
        application.addActivity(this);
        initBroadcastReceiver();
        initManagers();
        mAllEyeHomeDevice = mDevManager.getAllDevices();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Without a handler, worker threads and duplicate checks skip their messages until
        // onResume builds a new one.
        mHandler = null;
        super.onStop();
    }

    /**
     * A static handler holding only a weak reference, so queued messages do not keep a closed
     * activity reachable. Messages that arrive after the activity is collected are ignored.
     */
    static class ProcessHandler extends Handler {

        WeakReference<DeviceAddActivity> mWeakReference;

        public ProcessHandler(DeviceAddActivity deviceAddActivity) {
            mWeakReference = new WeakReference<DeviceAddActivity>(deviceAddActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DeviceAddActivity mDeviceAddActivity = mWeakReference.get();
            if (mDeviceAddActivity != null) {
                // The optional close flag decides whether codes 602 and 611 dismiss the wait
                // dialog; 605 and 606 dismiss it whenever it is showing.
                boolean isDismiss = msg.getData().getBoolean("close", false);
                // Every message first turns the status text red; only progressLoginSuccessful
                // turns it green.
                mDeviceAddActivity.mDevConnStatusText.setTextColor(mDeviceAddActivity.getResources().getColor(R.color.red));
                switch (msg.what) {
                // 添加设备
                    case 1118:
                        mDeviceAddActivity.handleAddRes(msg);
                        mDeviceAddActivity.waitDialog.dismiss();
                        break;
                    // 修改设备
                    case 1119:
                        mDeviceAddActivity.handleModifyRes(msg);
                        mDeviceAddActivity.waitDialog.dismiss();
                        break;
                    // A login result, with res in the data and the device id in arg2. A worker
                    // thread maps res to a follow-up message: 1 marks the device logged in and
                    // posts 604; 2 or 3 post 605; 4 posts 611; any other value posts 602 with the
                    // login-fail code.
                    case 601:
                        final int dvrId = msg.arg2;
                        final int res = msg.getData().getInt("res");
                        // The follow-ups are posted from a separate thread, so they are handled
                        // after this message returns. A null handler, as after onStop, drops them.
                        new Thread() {
                            public void run() {
                                if (res == 1) {
                                    EyeHomeDevice device = mDeviceAddActivity.mDevManager.getEyeHomeDeviceByDvrID(dvrId);
                                    if (device != null) {
                                        device.setLogined(true);
                                    }
                                    if (mDeviceAddActivity.mHandler != null) {
                                        Message message = mDeviceAddActivity.mHandler.obtainMessage();
                                        message.what = 604;
                                        message.arg2 = dvrId;
                                        mDeviceAddActivity.mHandler.sendMessage(message);
                                    }
                                } else if (res == 2 || res == 3) {
                                    if (mDeviceAddActivity.mHandler != null) {
                                        Message message = mDeviceAddActivity.mHandler.obtainMessage();
                                        message.what = 605;
                                        message.arg2 = dvrId;
                                        mDeviceAddActivity.mHandler.sendMessage(message);
                                    }
                                } else if (res == 4) {
                                    if (mDeviceAddActivity.mHandler != null) {
                                        Message message = mDeviceAddActivity.mHandler.obtainMessage();
                                        message.what = 611;
                                        message.arg2 = dvrId;
                                        mDeviceAddActivity.mHandler.sendMessage(message);
                                    }
                                } else {
                                    if (mDeviceAddActivity.mHandler != null) {
                                        Message message = mDeviceAddActivity.mHandler.obtainMessage();
                                        message.what = 602;
                                        message.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                                        message.arg2 = dvrId;
                                        mDeviceAddActivity.mHandler.sendMessage(message);
                                    }
                                }
                                super.run();
                            };
                        }.start();
                        break;
                    // Connection failure or progress for the device in arg2. A password error, an
                    // unknown user or too many users also log that device out. The text changes
                    // only when arg2 is this screen's device, and the stored device, when found,
                    // is marked not logged in with arg1 as its status.
                    case 602:
                        if (isDismiss && mDeviceAddActivity.mWaitDialog != null && mDeviceAddActivity.mWaitDialog.isShowing()) {
                            mDeviceAddActivity.mWaitDialog.dismiss();
                        }
                        EyeHomeDevice eyeHomeDevice = mDeviceAddActivity.mDevManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()) {
                            if (eyeHomeDevice != null) {
                                mDeviceAddActivity.mDevManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(),
                                        eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.msg_connect_passworderror);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()) {
                            if (eyeHomeDevice != null) {
                                mDeviceAddActivity.mDevManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(),
                                        eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.msg_connect_nousername);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgLoginFail.getValue()) {
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.connect_fail);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue()) {
                            if (eyeHomeDevice != null) {
                                mDeviceAddActivity.mDevManager.deviceLogout(eyeHomeDevice.getDvrId(), eyeHomeDevice.isUseDDNSid(), eyeHomeDevice.getP2pType(),
                                        eyeHomeDevice.getDdnsid(), false);
                            }
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.msg_device_user_count);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgConnectStart.getValue()) {
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.msg_connect_start);
                            }
                        } else if (msg.arg1 == PlayInfo.NetMsgConnectFail.getValue()) {
                            if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                                mDeviceAddActivity.mDevConnStatusText.setText(R.string.connect_fail);
                            }
                        }
                        if (eyeHomeDevice != null) {
                            eyeHomeDevice.setLogined(false);
                            eyeHomeDevice.setConnectStatus(msg.arg1);
                        }
                        break;
                    // Logs the device out and sets its status to -1. For this screen's device, the
                    // status line shows the set-password message.
                    case 605:
                        if (mDeviceAddActivity.mWaitDialog != null && mDeviceAddActivity.mWaitDialog.isShowing()) {
                            mDeviceAddActivity.mWaitDialog.dismiss();
                        }
                        EyeHomeDevice mCurrentEyeHomeDevice = mDeviceAddActivity.mDevManager.getEyeHomeDeviceByDvrID(msg.arg2);
                        if (mCurrentEyeHomeDevice != null) {
                            mDeviceAddActivity.mDevManager.deviceLogout(mCurrentEyeHomeDevice.getDvrId(), mCurrentEyeHomeDevice.isUseDDNSid(),
                                    mCurrentEyeHomeDevice.getP2pType(), mCurrentEyeHomeDevice.getDdnsid(), false);
                        }
                        if (mCurrentEyeHomeDevice != null) {
                            mCurrentEyeHomeDevice.setLogined(false);
                            mCurrentEyeHomeDevice.setConnectStatus(-1);
                        }
                        if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                            mDeviceAddActivity.mDevConnStatusText.setText(R.string.msg_set_urmet_password);
                        }
                        break;
                    // Posted by the 601 branch after a successful login.
                    case 604:
                        mDeviceAddActivity.progressLoginSuccessful(msg.arg2);
                        break;
                    case 611:
                        if (isDismiss && mDeviceAddActivity.mWaitDialog != null && mDeviceAddActivity.mWaitDialog.isShowing()) {
                            mDeviceAddActivity.mWaitDialog.dismiss();
                        }
                        if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
                            mDeviceAddActivity.mDevConnStatusText.setText(R.string.invalid_login);
                        }
                        break;
                    // 603, 613 and 612 are posted by the name, IP/port and ID duplicate checks.
                    case 603:
                        mDeviceAddActivity.showToast(R.string.msg_device_name_exist);
                        break;
                    case 613:
                        mDeviceAddActivity.showToast(R.string.msg_dev_addr_exists);
                        break;
                    case 612:
                        mDeviceAddActivity.showToast(R.string.msg_device_id);
                        break;
                    case 606:
                        if (mDeviceAddActivity.mWaitDialog != null && mDeviceAddActivity.mWaitDialog.isShowing()) {
                            mDeviceAddActivity.mWaitDialog.dismiss();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each scan button opens CaptureActivity with request code 100 and a scan_id that picks the
     * target field: 10001 the IP, 10002 the DDNS ID, 10003 the push ID. onActivityResult reads the
     * id back from the returned intent.
     */
    View.OnClickListener openCameraButListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent(DeviceAddActivity.this, CaptureActivity.class);
            switch (v.getId()) {
                case R.id.ddns_id_opencamerabut:
                    it.putExtra("scan_id", 10002);
                    break;
                case R.id.ip_opencamerabut:
                    it.putExtra("scan_id", 10001);
                    break;
                case R.id.push_id_opencamerabut:
                    it.putExtra("scan_id", 10003);
                    break;
            }
            startActivityForResult(it, 100);
        }
    };

    /**
     * 得到扫描结果或修改密码结果的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries a scan result. 200 is the password screen's result, started by
        // UpdatePasswdClickListener. Any other code only resets the password flags.
        if (RESULT_OK == resultCode) {
            int scanId = data.getIntExtra("scan_id", 0);
            String textCode = data.getExtras().getString("decode_content");
            if (scanId == 10001) {
                // 将解析到的内容放到Ip中
                mDeviceIPText.setText(textCode);
            } else if (scanId == 10002) {
                // 将解析到的内容放到ddnsid中
                mDeviceDDNSidText.setText(textCode);
            } else if (scanId == 10003) {
                mDevicePushIdText.setText(textCode);
            }
        } else if (200 == resultCode) {
            // Stores the new password for the named device, puts it into the form and mCurrDevice,
            // then starts a login.
            Bundle bd = data.getExtras();
            String passwd = bd.getString("passwd");
            String deviceName = bd.getString("devicename");
            // The database gets the encoded value, escaped so the SQL literal stays closed, while
            // the field, mUsrPassword and mCurrDevice keep plain text.
            String escapePasswd = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(passwd));
            String escapeDeviceName = AppUtil.sqliteEscape(deviceName);
            mDBhelper.getSqlDB().execSQL(
                    "update dvr_usr set usrpwd='" + escapePasswd + "' where devicename='" + escapeDeviceName + "'");
            mUsrPasswordText.setText(passwd);
            mUsrPassword = passwd;
            mCurrDevice.setUsrPassword(passwd);
            isPasswordChanged = true;
            onPasswordChanging = false;
            loginDevice();
        } else {
            if (onPasswordChanging) {
                isPasswordChanged = false;
                onPasswordChanging = false;
            }
        }
        // Cleared after every result, including the 200 branch whose login is still running. That
        // login therefore keeps the screen open until the next save.
        toLivePlayPage = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setHeadListener() {
        // The right button gets no text resource, only the save icon.
        mHead = (HeadLayout) findViewById(R.id.deviceadd_head);
        int nextTxtResId = 0, centerTxtResId = 0;
        if (!isFromDevice) {
            centerTxtResId = R.string.title_config_new_devices;
        } else {
            centerTxtResId = R.string.title_edit_device;
        }
        mHead.setTitle(R.string.undo, centerTxtResId, nextTxtResId, R.drawable.titlebar_save);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses within 3000 ms of the last accepted one are ignored. With the last save
                // at 10000, a press at 13000 is dropped and one at 13001 runs. mBeforeClickTime
                // moves only on accepted presses.
                long maxClickTime = 3000;// 两次保存的最小间隔为3秒
                long curTimeInMillis = Calendar.getInstance().getTimeInMillis();
                if (curTimeInMillis - mBeforeClickTime > maxClickTime) {
                    doSaveDevice();
                    mBeforeClickTime = curTimeInMillis;
                }
            }
        });
    }

    /**
     * Nothing is saved when validation returns -1. The status line then shows the failure in red,
     * alongside any toast the check raised.
     */
    private void doSaveDevice() {
        if (checkDataCorrect() == -1) {
            mDevConnStatusText.setText(R.string.msg_connect_failed);
            mDevConnStatusText.setTextColor(getResources().getColor(R.color.red));
        } else {
            saveDevInLocalAndLogin();// 保存当前设备并登陆
        }

    }

    /**
     * The database write comes first so mCurrDevice has its id and fields before the login thread
     * reads it. toLivePlayPage makes the coming successful login open playback and close the
     * screen.
     */
    private void saveDevInLocalAndLogin() {
        saveDeviceInfo();
        toLivePlayPage = true;
        loginDevice();
    }

    // 保存设备到云服务器
    private void saveOneDevInCloudService() {
        // Builds a separate device from the m-fields, with the encoded password and, in IP mode,
        // the IP in the ddnsid slot. It is sent on a background task: modify when editing, add
        // otherwise.
        waitDialog.show();
        EyeHomeDevice dev = new EyeHomeDevice();
        dev.setDeviceName(mDeviceName);
        dev.setDeviceIP(mDeviceIP);
        dev.setDevicePort(mDevicePort);
        dev.setUsrName(mUsrName);
        String enPassword = AppUtil.encodeDevPwd(mUsrPassword);
        dev.setUsrPassword(enPassword);
        dev.setIndexid(mCurrDevice.getIndexid());
        if (isDDNSMode) {
            dev.setDdnsid(mDeviceDDNSID);
        } else {
            dev.setDdnsid(mDeviceIP);
        }

        if (isFromDevice) {
            new ModifyDevConnServerTask().execute(dev);
        } else {
            EyeHomeDevice[] eyeHomeDevices = new EyeHomeDevice[]{dev};
            // 完善添加设备
            new AddDevConnServerTask().execute(eyeHomeDevices);
        }
    } // end saveOneDevInCloudService

    /**
     * Runs the cloud add off the main thread. doInBackground returns null, so nothing meaningful
     * reaches onPostExecute.
     */
    private class AddDevConnServerTask extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            // The cast works because execute received an EyeHomeDevice[] directly, and Java passes
            // that array itself as the Object varargs array.
            mCloudServiceManager.addDev((EyeHomeDevice[]) params);
            return null;
        }
    }

    private class ModifyDevConnServerTask extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            mCloudServiceManager.ModifyDev((EyeHomeDevice) params[0]);
            return null;
        }
    }

    // 显示ddns
    private void showDDNS() {
        // Shows the DDNS row and hides the IP row. When an ID is already typed, resetPortText
        // decides the port row; otherwise the port row is shown.
        mLoginModeRow.setVisibility(View.VISIBLE);
        mLoginAddressRow.setVisibility(View.GONE);
        if (null != mDeviceDDNSidText && !"".equals(mDeviceDDNSidText.getText().toString().trim())) {
            resetPortText(mDeviceDDNSidText.getText().toString().trim());
        } else {
            mLoginPortRow.setVisibility(View.VISIBLE);
        }
    }

    // 显示Ip
    private void showDevIP() {
        // IP login always needs a port, so its row is shown.
        mLoginModeRow.setVisibility(View.GONE);
        mLoginAddressRow.setVisibility(View.VISIBLE);
        mLoginPortRow.setVisibility(View.VISIBLE);

    }

    private void initView() {
        // Fills the defaults: next suggested name, port 9000, user admin and empty password. It
        // also wires the listeners and builds the wait dialog. mCurrDevice is not yet assigned
        // when onCreate calls this.
        mDeviceNameText = (AddDeviceEditText) findViewById(R.id.dev_name_text);
        // A stored 4 makes the suggested name the DVR prefix followed by 5.
        SharedPreferences perSettings = getSharedPreferences("devices_count", 0);
        mDevicesCount = perSettings.getInt("count", 0);
        String devName = getString(R.string.dvr_def_name) + (mDevicesCount + 1);
        mDeviceNameText.setText(devName);
        mLoginModeSpinner = (Spinner) findViewById(R.id.dev_login_mode_spinner);
        mLoginModeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.loginModeArray));
        mLoginModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLoginModeSpinner.setAdapter(mLoginModeSpinnerAdapter);
        /**
         * 默认使用DDNS登陆
         **/
        mLoginModeSpinner.setSelection(0);
        mLoginModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Skipped while mCurrDevice is null. Switching modes refills the visible field
                // from the stored device when that value is not empty, and sets isDDNSMode.
                if (mCurrDevice != null) {
                    if (position == 0) {
                        if (!"".equals(mCurrDevice.getDdnsid())) {
                            mDeviceDDNSidText.setText(mCurrDevice.getDdnsid());
                        }
                        showDDNS();
                        isDDNSMode = true;
                    } else {
                        if (!"".equals(mCurrDevice.getDeviceIP())) {
                            mDeviceIPText.setText(mCurrDevice.getDeviceIP());
                        }
                        showDevIP();
                        isDDNSMode = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // "ddns id"
        mLoginModeRow = (TableRow) findViewById(R.id.login_ddns_id_row);
        // "push_id_row"
        mLoginPushIdRow = (TableRow) findViewById(R.id.login_push_id_row);
        mLoginPushIdRow.setVisibility(View.VISIBLE);
        // "ip"
        mLoginAddressRow = (TableRow) findViewById(R.id.dev_ip_text_row);
        // "port"
        mLoginPortRow = (TableRow) findViewById(R.id.dev_port_text_row);
        // "ddns id"
        mDeviceDDNSidText = (AddDeviceEditText) findViewById(R.id.dev_ddns_id_text);

        // Every edit of the DDNS ID is passed to resetPortText, which shows or hides the port row
        // and updates the device's p2p type.
        mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ddnsid = s.toString();
                resetPortText(ddnsid);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // "Push ID"
        mLoginPushIDRow = (TableRow) findViewById(R.id.login_push_id_row);
        // 创建文本
        mDevicePushIdText = (AddDeviceEditText) findViewById(R.id.dev_push_id_text);
        // 隐藏ID
        mLoginPushIDRow.setVisibility(View.GONE);
        mDeviceIPText = (AddDeviceEditText) findViewById(R.id.dev_ip_text);
        // 创建文本
        mDevicePortText = (AddDeviceEditText) findViewById(R.id.dev_port_text);
        // 9000 is the port for a new device; initDeviceInfo overwrites it when editing.
        mDevicePortText.setText("9000");
        mDevicePortText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!str.equals("")) {
                    if (Integer.parseInt(str) > 65535) {
                        showToast(R.string.label_client_port_placeholder);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mUsrNameText = (AddDeviceEditText) findViewById(R.id.dev_username_text);
        mUsrNameText.setText("admin");
        mUsrPasswordText = (AddDeviceEditText) findViewById(R.id.dev_passwd_text);
        mUsrPasswordText.setText("");
        mChnumText = (AddDeviceEditText) findViewById(R.id.dev_chnum_text);
        mDevConnStatusText = (TextView) findViewById(R.id.dev_connect_status_text);
        // Tapping the status line opens the password screen for the current device.
        mDevConnStatusText.setOnClickListener(new UpdatePasswdClickListener(this));
        mDdnsidOpenCameraBut = (ImageButton) findViewById(R.id.ddns_id_opencamerabut);
        mDdnsidOpenCameraBut.setOnClickListener(openCameraButListener);
        mPushIdOpenCameraBut = (ImageButton) findViewById(R.id.push_id_opencamerabut);
        mPushIdOpenCameraBut.setOnClickListener(openCameraButListener);
        mIPOpenCameraBut = (ImageButton) findViewById(R.id.ip_opencamerabut);
        mIPOpenCameraBut.setOnClickListener(openCameraButListener);

        // The user cannot dismiss or cancel the wait dialog; handler messages and
        // progressLoginSuccessful close it.
        mWaitDialog = new ProgressDialog(this);
        mWaitDialog.setMessage(getResources().getString(R.string.msg_wait_check_password));
        mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Resets the channel field, then logs in mCurrDevice on a new thread. If a previous login
     * thread is still running, the new thread sets its stop flag and polls once a second until it
     * ends. A failed start posts 602 with the login-fail code for this device.
     */
    private void loginDevice() {
        // 设定通道数为默认值
        mChnumText.setHint(R.string.label_channel_num_placeholder);
        mChnumText.setText("");
        mChnumText.setTextColor(this.getResources().getColor(R.color.mainbg));
        // 登录
        if (isDDNSMode && mCurrDevice.getP2pType() == 0) {
            new Thread() {
                public void run() {
                    while (mCurrDevice.isLoginThreadRunning()) {
                        mCurrDevice.setLoginThreadStop(true);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    mCurrDevice.setLoginThreadStop(false);
                    if (mDevManager.deviceLogin(mCurrDevice) == -1) {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 602;
                            msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                            msg.arg2 = mCurrDevice.getDvrId();
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }.start();
        } else {
            new Thread() {
                public void run() {
                    while (mCurrDevice.isLoginThreadRunning()) {
                        mCurrDevice.setLoginThreadStop(true);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (mDevManager.deviceLogin(mCurrDevice) < 0) {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 602;
                            msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
                            msg.arg2 = mCurrDevice.getDvrId();
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }.start();
        }
        // Set at once on the UI thread while the worker is still running.
        mDevConnStatusText.setText(R.string.msg_connect_start);
        mDevConnStatusText.setTextColor(getResources().getColor(R.color.red));
    }

    private void handleAddRes(Message msg) {
        // No result array means the add failed, and an index id of 0 means the device already
        // exists. Any other id is kept as mDeviceIndex, then the device is saved locally and
        // logged in.
        Bundle b = msg.getData();
        EyeHomeDevice[] addresult = (EyeHomeDevice[]) b.getSerializable("addresult");
        if (null == addresult) {
            showToast(R.string.adddev_adddev_failure);
        } else {
            long indexid = addresult[0].getIndexid();
            if (0 == indexid) {
                showToast(R.string.adddev_dev_exist);
            } else {
                mDeviceIndex = indexid;
                saveDevInLocalAndLogin();
                showToast(R.string.adddev_adddev_success);
            }
        }

    }

    private void handleModifyRes(Message msg) {
        // A result of 0 reports failure; any other value saves locally and logs in.
        Bundle b = msg.getData();
        long res = b.getLong("result");
        if (0 == res) {
            showToast(R.string.adddev_modifydev_failure);
        } else {
            saveDevInLocalAndLogin();
            showToast(R.string.adddev_modifydev_success);
        }
    }

    private void progressLoginSuccessful(int dvrId) {
        // Acts only when the logged-in id is this screen's device.
        if (mCurrDevice.getDvrId() == dvrId) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mDevConnStatusText.setText(R.string.msg_device_connect);
            mDevConnStatusText.setTextColor(getResources().getColor(R.color.green));
            // Fetches the login reply by mCurrDvrId when the device has none yet.
            if (mCurrDevice.getLoginRsp() == null) {
                LoginRsp loginRsp = mSCDevice.getLoginRsp(mCurrDvrId);
                mCurrDevice.setLoginRsp(loginRsp);
            }
            if (mCurrDevice.getLoginRsp() != null) {
                // When the zero-channel flag is 1 and isOpenOrCloseZeroChannel is false, one
                // channel is added: a reply of 8 stores 9. When that call is true, or the flag is
                // not 1, the reply count is stored as given.
                if (mCurrDevice.getLoginRsp().getZeroChFlag() == 1) {
                    if (mCurrDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
                        mCurrDevice.setChannelNum(mCurrDevice.getLoginRsp().getChannelNum());
                    } else {
                        mCurrDevice.setChannelNum(mCurrDevice.getLoginRsp().getChannelNum() + 1);
                    }
                } else {
                    mCurrDevice.setChannelNum(mCurrDevice.getLoginRsp().getChannelNum());
                }
            }
            // The field shows the reply's own count, not the adjusted value stored on the device.
            // When editing, the baseline takes the device's count, so the next save compares
            // against it.
            if (mCurrDevice.getChannelNum() > 0) {
                if (isFromDevice) {
                    mOldEyeHomeDevice.setChannelNum(mCurrDevice.getChannelNum());
                    mOldEyeHomeDevice.setDvrId(mCurrDvrId);
                    mOldEyeHomeDevice.setDeviceName(mCurrDevice.getDeviceName());
                    mOldEyeHomeDevice.setLogined(mCurrDevice.isLogined());
                }
                mChnumText.setText(String.valueOf(mCurrDevice.getLoginRsp().getChannelNum()));
                mChnumText.setTextColor(this.getResources().getColor(R.color.mainbg));
            }

            // After a save, and not during a password change, the login hands off to playback. A
            // local broadcast carries the name and channel count, a channel-settings launch gets
            // result 300, and the screen closes.
            if (!onPasswordChanging && toLivePlayPage) {
                Intent i = new Intent();
                i.setAction("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
                Bundle bundle = new Bundle();
                bundle.putString("name", mCurrDevice.getDeviceName());
                bundle.putInt("count", mCurrDevice.getChannelNum());
                i.putExtras(bundle);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                if (isFromChannelSet) {
                    setResult(300);
                }
                finish();
            }
        }
    }

    /**
     * 检查新输入的设备信息. 同一用户下的设备名称不能相同
     */
    private int checkDataCorrect() {
        // Returns 0 or -1. Every field is first copied trimmed into the m-fields, so later steps
        // read them even when validation fails. The checks run in order: duplicates, then the name
        // (empty or ERROR in any letter case is rejected), then the ID or IP and port for the
        // mode, then the user name.
        int res = 0;
        mDeviceName = mDeviceNameText.getText().toString().trim();
        mDeviceDDNSID = mDeviceDDNSidText.getText().toString().trim();
        mDeviceIP = mDeviceIPText.getText().toString().trim();
        String tempPort = mDevicePortText.getText().toString().trim();
        // An empty port reads as 0.
        mDevicePort = ("".equals(tempPort)) ? 0 : Integer.parseInt(tempPort);
        mDevicePushID = mDevicePushIdText.getText().toString().trim();
        mUsrName = mUsrNameText.getText().toString().trim();
        mUsrPassword = mUsrPasswordText.getText().toString().trim();
        if (checkIsDuplicate()) {
            res = -1;
        } else {
            if ("".equals(mDeviceName) || "ERROR".equalsIgnoreCase(mDeviceName)) {
                showToast(R.string.label_device_name_placeholder);
                res = -1;
            } else {
                if (isDDNSMode) {
                    // A DDNS ID must be non-empty and pass AppUtil.checkStrIsNumChar. P2p types 0
                    // and 2 need no port; every other type needs a non-empty one.
                    if (mDeviceDDNSID.length() == 0 || !AppUtil.checkStrIsNumChar(mDeviceDDNSID)) {
                        showToast(R.string.label_ddns_id_placeholder);
                        return -1;
                    } else {
                        if ((mCurrDevice.getP2pType() == 0) || (mCurrDevice.getP2pType() == 2)) {
                        } else {
                            if ("".equals(tempPort)) {
                                showToast(R.string.label_client_port_placeholder);
                                return -1;
                            }
                            mDevicePort = Integer.parseInt(tempPort);
                        }
                    }
                } else {
                    if (mDeviceIP.length() == 0) {
                        showToast(R.string.label_ip_address_placeholder);
                        return -1;
                    }
                    if ("".equals(tempPort)) {
                        showToast(R.string.label_client_port_placeholder);
                        return -1;
                    }
                    mDevicePort = Integer.parseInt(tempPort);
                }
                if (null == mDeviceDDNSID) {
                    mDeviceDDNSID = "";
                }
                // A blank push ID takes the DDNS ID field's value, which may be empty in IP mode.
                if (null == mDevicePushID || "".equals(mDevicePushID)) {
                    mDevicePushID = mDeviceDDNSID;
                }
                if ("".equals(mUsrName)) {
                    showToast(R.string.label_user_name_placeholder);
                    res = -1;
                } else if (mUsrPassword == null) {
                    showPasswdError();
                    res = -1;
                }
            }
        }
        return res;
    }

    /**
     * 如果是新添加设备根据设备名称/(ddnsid ip/port)判断设备是否重复 如果是从修改设备来的只判断修改过的项
     */
    private boolean checkIsDuplicate() {
        // A new device has its name checked and then, by mode, its ID or IP-and-port. When
        // editing, each value is checked only if it differs from mCurrDevice, so re-saving an
        // unchanged name does not match its own row. Each check that finds a match also posts its
        // toast message.
        if (!isFromDevice) {
            return (isDeviceNameDuplicate(mDeviceName) || (isDDNSMode ? isDevicIdDuplicate(mDeviceDDNSID) : isDevicIpPortDuplicate(mDeviceIP,
                    mDevicePort)));
        } else {
            return ((!mDeviceName.equals(mCurrDevice.getDeviceName()) && isDeviceNameDuplicate(mDeviceName)) || (isDDNSMode ? (!mDeviceDDNSID
                    .equals(mCurrDevice.getDdnsid()) && isDevicIdDuplicate(mDeviceDDNSID))
                    : ((!mDeviceIP.equals(mCurrDevice.getDeviceIP()) || mDevicePort != mCurrDevice.getDevicePort()) && isDevicIpPortDuplicate(
                            mDeviceIP, mDevicePort))));
        }
    }

    /**
     * 密码规则
     */
    private void showPasswdError() {
        // Builds the 3 to 16 character rule between two localized string halves.
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.limit_password_length_before));
        sb.append(3);
        sb.append("~");
        sb.append(16);
        sb.append(getString(R.string.limit_password_length_after));
        showToast(sb.toString());
    }

    /**
     * 检查设备名称是否重复.
     * 
     * @return 设备名称是否存在，存在返回true，否则返回false
     * 
     */
    private boolean isDeviceNameDuplicate(String devicename) {
        // Counts dvr_usr rows with the escaped name. A query that throws leaves cur null and
        // counts as no duplicate. A match posts 603 when the handler exists.
        boolean isDuplicate = false;
        devicename = AppUtil.sqliteEscape(devicename);
        String isNameExistStr = "select count(*) from dvr_usr where devicename='" + devicename + "'";
        Cursor cur = null;
        try {
            cur = mDBhelper.getSqlDB().rawQuery(isNameExistStr, null);
        } catch (Exception ex) {
        }
        if (cur != null && cur.getCount() >= 1) {
            cur.moveToFirst();
            if (cur.getInt(0) >= 1) {
                isDuplicate = true;
                cur.close();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(603);
                }
                return isDuplicate;
            }
        }
        if (null != cur) {
            cur.close();
        }
        return isDuplicate;
    }

    /**
     * 获取设备的ID
     */
    private int getDeviceDBid(String devicename) {
        // Returns the id of the first row with that name, or -1 when there is none.
        devicename = AppUtil.sqliteEscape(devicename);
        // 从数据库获取响应数据
        String selectDVRStr = "select id from dvr_usr where devicename='" + devicename + "'";
        Cursor cur = mDBhelper.getSqlDB().rawQuery(selectDVRStr, null);
        int dbID = -1;
        if (cur != null && cur.getCount() >= 1) {
            cur.moveToFirst();
            dbID = cur.getInt(0);
        }
        if (null != cur) {
            cur.close();
        }
        return dbID;
    }

    /**
     * Text is escaped by doubling quotes before it is joined into SQL; the password is encoded
     * first, then escaped. When editing, the row is updated by id. DDNS mode leaves deviceip
     * alone, while IP mode blanks ddnsid. When adding, values follow the dvr_usr column order, and
     * useddnsid is '1' or '0'.
     */
    private void saveDeviceInfo() {
        String escapeDeviceName = AppUtil.sqliteEscape(mDeviceName);
        String escapeUsrName = AppUtil.sqliteEscape(mUsrName);
        String escapeUsrPassword = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(mUsrPassword));
        // 转义单引号后再拼接到SQL中
        String escapeDeviceIP = mDeviceIP == null ? null : mDeviceIP.replace("'", "''");
        String escapePushID = mDevicePushID == null ? null : mDevicePushID.replace("'", "''");
        String escapeDDNSID = mDeviceDDNSID == null ? null : mDeviceDDNSID.replace("'", "''");
        if (isFromDevice) {
            // The channel count comes from the device, not from the channel text field.
            mChnum = mCurrDevice.getChannelNum();
            String updateDVRStr;
            if (isDDNSMode) {
                updateDVRStr = "update dvr_usr set devicename='" + escapeDeviceName + "',deviceport=" + mDevicePort + ",usrname='" + escapeUsrName
                        + "',usrpwd='" + escapeUsrPassword + "',chnum=" + mChnum + ",ddnsid='" + escapeDDNSID + "',pushid='"
                        + escapePushID + "',useddnsid=1 where id='" + mCurrDevice.getDvrId() + "'";
                mCurrDevice.setDdnsid(mDeviceDDNSID);
                mCurrDevice.setUseDDNSid(true);

            } else {
                updateDVRStr = "update dvr_usr set devicename='" + escapeDeviceName + "',deviceip='" + escapeDeviceIP + "',deviceport=" + mDevicePort
                        + ",usrname='" + escapeUsrName + "',usrpwd='" + escapeUsrPassword + "',chnum=" + mChnum
                        + (", ddnsid=''" + ",useddnsid=0 ,pushid='" + escapePushID + "' ") + "where id='" + mCurrDevice.getDvrId() + "'";
                mCurrDevice.setDeviceIP(mDeviceIP);
                mCurrDevice.setUseDDNSid(false);
            }
            mDBhelper.getSqlDB().execSQL(updateDVRStr);
            // 通道数的保存变化
            if (!mDeviceName.equals(mOldEyeHomeDevice.getDeviceName()) || mChnum != mOldEyeHomeDevice.getChannelNum()) {
                mDBhelper.getSqlDB().execSQL("delete from channelinfo where devicename='" + AppUtil.sqliteEscape(mOldEyeHomeDevice.getDeviceName())
                        + "';");
                for (int i = 1; i <= mChnum; i++) {
                    String insStr = "insert into channelinfo values(null,'" + escapeDeviceName + "', '" + i + "', '" + i + "', '','','','','','','');";
                    mDBhelper.getSqlDB().execSQL(insStr);
                }
            }
            // A changed IP or DDNS ID deletes the favorites stored under the old name. Otherwise
            // updateFavorite is given the current name and the old name.
            if (!(mCurrDevice.getDeviceIP().equals(mOldEyeHomeDevice.getDeviceIP()) && mCurrDevice.getDdnsid().equals(
                    mOldEyeHomeDevice.getDdnsid()))) {
                // 删除收藏夹数据
                mDBhelper.deleteAllFavorites(mOldEyeHomeDevice.getDeviceName());
            } else {
                mDBhelper.updateFavorite(mCurrDevice.getDeviceName(), mOldEyeHomeDevice.getDeviceName());
            }
            // 保存原设备对象
            isFromDevice = true;
            mCurrDevice.setPushId(mDevicePushID);
            mCurrDevice.setDeviceName(mDeviceName);
            mCurrDevice.setDevicePort(mDevicePort);
            mCurrDevice.setUsrName(mUsrName);
            mCurrDevice.setUsrPassword(mUsrPassword);
            mCurrDevice.setChannelNum(mChnum);
            // 更新保存对象
            mOldEyeHomeDevice.setDeviceName(mDeviceName);
            mOldEyeHomeDevice.setChannelNum(mChnum);
            mOldEyeHomeDevice.setDvrId(mCurrDvrId);
            mOldEyeHomeDevice.setPushId(mDevicePushID);
            mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
            mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
            mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
            mOldEyeHomeDevice.setUsrName(mCurrDevice.getUsrName());
            mOldEyeHomeDevice.setUsrPassword(mCurrDevice.getUsrPassword());
        } else {
            String saveDVRStr;
            if (isDDNSMode) {
                // Values in order: null id, name, IP (empty here), port, user, password, channel
                // count, DDNS ID, use-DDNS '1', push ID, two '0' columns, then the cloud index.
                saveDVRStr = "insert into dvr_usr values(null,'" + escapeDeviceName + "','','" + mDevicePort + "','" + escapeUsrName + "','"
                        + escapeUsrPassword + "','" + mChnum + "','" + escapeDDNSID + "','1','" + escapePushID + "','0','0','"
                        + mDeviceIndex + "');";

                mCurrDevice.setDdnsid(mDeviceDDNSID);
                mCurrDevice.setUseDDNSid(true);

            } else {
                saveDVRStr = "insert into dvr_usr values(null,'" + escapeDeviceName + "','" + escapeDeviceIP + "','" + mDevicePort + "','" + escapeUsrName + "','"
                        + escapeUsrPassword + "','" + mChnum + "','','0','" + escapePushID + "','0','0','" + mDeviceIndex
                        + "');";
                mCurrDevice.setDeviceIP(mDeviceIP);
                mCurrDevice.setUseDDNSid(false);

            }

            // If the insert throws, AppUtil.copyDatabase(this, true) runs and the insert is
            // retried once; a second failure propagates.
            try {
                mDBhelper.getSqlDB().execSQL(saveDVRStr);
            } catch (Exception e) {
                AppUtil.copyDatabase(this, true);
                mDBhelper.getSqlDB().execSQL(saveDVRStr);
            }
            // Clears any channelinfo rows already stored under this name before the channel rows
            // are inserted.
            mDBhelper.getSqlDB().execSQL("delete from channelinfo where devicename='" + escapeDeviceName + "';");
            for (int i = 1; i <= mChnum; i++) {
                String insStr = "insert into channelinfo values(null,'" + escapeDeviceName + "', '" + i + "', '" + i + "', '','','','','','','');";
                mDBhelper.getSqlDB().execSQL(insStr);
            }

            mCurrDevice.setPushId(mDevicePushID);
            mCurrDevice.setDeviceName(mDeviceName);
            mCurrDevice.setDevicePort(mDevicePort);
            mCurrDevice.setUsrName(mUsrName);
            mCurrDevice.setUsrPassword(mUsrPassword);
            mCurrDevice.setChannelNum(0);
            mCurrDevice.setIndexid(mDeviceIndex);
            // The new row's id is read back by name. The device keeps its previous id when the
            // lookup returns -1.
            mCurrDvrId = getDeviceDBid(mDeviceName);
            if (mCurrDvrId != -1) {
                mCurrDevice.setDvrId(mCurrDvrId);
            }
            // Hands the finished device to DevicesManager before the login starts.
            mDevManager.insertDevice(mCurrDevice);
            isFromDevice = true;
            // The stored count advances only when the saved name is the suggested DVR or NVR name.
            // With a count of 2, saving prefix+3 stores 3; a custom name leaves the count
            // unchanged.
            if (mDeviceName.equals(getString(R.string.dvr_def_name) + (mDevicesCount + 1))
                    || mDeviceName.equals(getString(R.string.nvr_def_name) + (mDevicesCount + 1))) {
                SharedPreferences sharedPreferences = getSharedPreferences("devices_count", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", mDevicesCount + 1);
                editor.commit();
            }
            mOldEyeHomeDevice.setDeviceName(mDeviceName);
            mOldEyeHomeDevice.setChannelNum(0);
            mOldEyeHomeDevice.setDvrId(mCurrDvrId);
            mOldEyeHomeDevice.setPushId(mDevicePushID);
            mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
            mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
            mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
            mOldEyeHomeDevice.setUsrName(mCurrDevice.getUsrName());
            mOldEyeHomeDevice.setUsrPassword(mCurrDevice.getUsrPassword());

        }
    }

    private void initDeviceInfo(String deviceName) {
        // Loads the named device from DevicesManager and fills the form. If the lookup returns
        // null, nothing is filled.
        if (isFromDevice) {
            mCurrDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
            if (mCurrDevice != null) {
                mCurrDvrId = mCurrDevice.getDvrId();
                mDeviceNameText.setText(mCurrDevice.getDeviceName());
                // DDNS devices select spinner item 0 and show their ID. Other devices select item
                // 1, show their IP, and put any push ID into the DDNS field.
                if (mCurrDevice.isUseDDNSid()) {
                    isDDNSMode = true;
                    mLoginModeSpinner.setSelection(0);
                    if (!"".equals(mCurrDevice.getDdnsid())) {
                        mDeviceDDNSidText.setText(mCurrDevice.getDdnsid());
                    }
                    showDDNS();
                } else {
                    isDDNSMode = false;
                    mLoginModeSpinner.setSelection(1);
                    if (null != mCurrDevice.getPushId() && !"".equals(mCurrDevice.getPushId())) {
                        mDeviceDDNSidText.setText(mCurrDevice.getPushId());
                    }
                    mDeviceIPText.setText(mCurrDevice.getDeviceIP());
                    showDevIP();
                }
                mDevicePushIdText.setText(mCurrDevice.getPushId());
                // Port 0 shows an empty field instead of 0.
                if (0 != mCurrDevice.getDevicePort()) {
                    mDevicePortText.setText(String.valueOf(mCurrDevice.getDevicePort()));
                } else {
                    mDevicePortText.setText("");
                }
                mUsrNameText.setText(mCurrDevice.getUsrName());
                mUsrPasswordText.setText(mCurrDevice.getUsrPassword());
                // The baseline and connection status are filled only when the device has a login
                // reply. Without one the baseline stays empty, so the first save sees the name as
                // changed and rebuilds channelinfo.
                if (mCurrDevice.getLoginRsp() != null) {
                    mChnumText.setText(String.valueOf(mCurrDevice.getLoginRsp().getChannelNum()));
                    mChnumText.setTextColor(this.getResources().getColor(R.color.mainbg));
                    mOldEyeHomeDevice.setDeviceName(deviceName);
                    mOldEyeHomeDevice.setChannelNum(mCurrDevice.getChannelNum());
                    mOldEyeHomeDevice.setDvrId(mCurrDevice.getDvrId());
                    mOldEyeHomeDevice.setPushId(mCurrDevice.getPushId());
                    mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
                    mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
                    mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
                    mOldEyeHomeDevice.setUsrName(mCurrDevice.getUsrName());
                    mOldEyeHomeDevice.setUsrPassword(mCurrDevice.getUsrPassword());
                    if (mCurrDevice.isLogined()) {
                        mDevConnStatusText.setText(R.string.msg_device_connect);
                        mDevConnStatusText.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        mDevConnStatusText.setText(R.string.msg_device_disconnect);
                        mDevConnStatusText.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels; // 宽度（PX）
        mHeight = metric.heightPixels; // 高度（PX）
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Time of the last accepted save press in milliseconds; the initial 0 lets the first press
     * through.
     */
    private long mBeforeClickTime = 0;

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onResume.
        application.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 检查用户名、密码、DDNS号是否相等
     */
    private boolean isLoginMsgSame() {
        // True when the name, user, password and port match the baseline and, by mode, the DDNS ID
        // or the IP does too.
        return isDDNSMode ? (mDeviceDDNSID.equals(mOldEyeHomeDevice.getDdnsid())
                && mUsrPassword.equals(mOldEyeHomeDevice.getUsrPassword()) && mDevicePort == mOldEyeHomeDevice.getDevicePort()
                && mUsrName.equals(mOldEyeHomeDevice.getUsrName()) && mDeviceName.equals(mOldEyeHomeDevice.getDeviceName())) : (mDeviceIP
                .equals(mOldEyeHomeDevice.getDeviceIP()) && mUsrPassword.equals(mOldEyeHomeDevice.getUsrPassword())
                && mDevicePort == mOldEyeHomeDevice.getDevicePort() && mUsrName.equals(mOldEyeHomeDevice.getUsrName()) && mDeviceName
                    .equals(mOldEyeHomeDevice.getDeviceName()));
    }

    /**
     * 检查设备id是否重复
     * 
     * @param deviceDDNSID 设备id
     * @return 设备id是否存在，存在返回true，否则返回false
     * 
     */
    private boolean isDevicIdDuplicate(String deviceDDNSID) {
        // Compares against every device in the onResume snapshot. An empty ID never matches, and a
        // match posts 612.
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (!"".equals(deviceDDNSID)) {
                    if (dev.getDdnsid().equals(deviceDDNSID)) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(612);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查设备IP和端口是否重复
     * 
     * @param deviceIP 设备IP
     * @param devicePort 设备port
     * @return IP和端口是否存在，存在返回true，否则返回false
     * 
     */
    private boolean isDevicIpPortDuplicate(String deviceIP, int devicePort) {
        // A device matches only when both IP and port are equal, so the same IP on 9000 and on
        // 9001 is allowed. An empty IP never matches, and a match posts 613.
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (!"".equals(deviceIP)) {
                    if (dev.getDeviceIP().equals(deviceIP) && (devicePort == dev.getDevicePort())) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(613);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void resetPortText(String ddnsid) {
        // IDs shorter than 2 characters show the port row. Longer IDs go to
        // AppUtil.checkDDNSIDType: types 0 and 2 hide the row and clear the port, other types show
        // it. When the row reappears on a new device the port resets to 9000, while edits keep the
        // typed value. Only IDs of 2 or more characters set the p2p type, which checkDataCorrect
        // and loginDevice read.
        if (ddnsid.equals("") || ddnsid.length() < 2) {
            if (mLoginPortRow.getVisibility() == View.GONE) {
                if (!isFromDevice) {
                    mDevicePortText.setText("9000");
                }
                mLoginPortRow.setVisibility(View.VISIBLE);
            }
        } else {
            int type = AppUtil.checkDDNSIDType(ddnsid);
            if (type == 0 || type == 2) {
                if (mLoginPortRow.getVisibility() == View.VISIBLE) {
                    mDevicePortText.setText("");
                    mLoginPortRow.setVisibility(View.GONE);
                }
            } else {
                if (mLoginPortRow.getVisibility() == View.GONE) {
                    if (!isFromDevice) { // 非编辑状态下执行
                        mDevicePortText.setText("9000");
                    }
                    mLoginPortRow.setVisibility(View.VISIBLE);
                }
            }
            mCurrDevice.setP2pType(type);
        }
    }
}
