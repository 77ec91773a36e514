/*
 * Runs a settings screen made of a left-hand menu list and one content container that shows a
 * single panel at a time. Each menu row, header button or panel message calls a show method. The
 * show method clears the container, detaches and reuses (or first creates) a cached panel, hands
 * it a device name or a Bundle, and adds it. Panels, dialogs and DevicesManager report back
 * through ProcessHandler using integer message codes, and the handler records the last code in
 * mCurrLayoutIndex for back navigation. Device deletion goes from a swipe menu, to a confirm
 * dialog (code 143), to a push-disable service call, and then to a background thread that renames
 * stored media, deletes the device and logs out. initView and initDevice run in onActivityCreated
 * and must precede onResume, which depends on the menu adapter and handler they create.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;
import com.syvelix.client.cloudservice.CloudServiceManager;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.ProgressDialog;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.AlarmMsgAdapter;
import com.syvelix.client.hd.customadapter.DeviceDataAdapter;
import com.syvelix.client.hd.customadapter.FavoriteChannelExpandableAdapter;
import com.syvelix.client.hd.customadapter.SettingItemInfoAdapter;
import com.syvelix.client.hd.customwigdet.FavriteExpandableListView;
import com.syvelix.client.hd.customwigdet.PromptDialog;
import com.syvelix.client.hd.customwigdet.SettingHeadLayout;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.service.PushRegisterIntentService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.AlarmInfo;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.ConfUserData;
import com.syvelix.client.viewdata.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment whose widgets are looked up through getActivity().findViewById rather than through its
 * own inflated view, so they are found only once the activity's hierarchy contains the
 * setting_view layout.
 */
public class SettingFragment extends Fragment {

    private static final String TAG = SettingFragment.class.getSimpleName();

    FrameLayout mListLayout;
    private ListView mItemList;
    private LinearLayout mSettingContentLayout;
    /**
     * Swipe list of saved devices. showDevicesView reuses this instance and only builds a new one
     * when none exists.
     */
    private SwipeMenuListView mDevsListView;
    /**
     * Backs the device list. Deletion positions (delPos and the 143 message argument) index its
     * getmDevicesInfoList().
     */
    private DeviceDataAdapter mDeviceDataAdapter;

    private SettingHeadLayout mSettingHeadbar;
    /**
     * Built in onResume, not initView. delDevice and handler case 0 use it, so they need at least
     * one onResume to have run.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Non-cancelable dialog shown while a cloud delete runs. Handler case 1120 dismisses it.
     */
    private ProgressDialog mWaitDialog;

    /**
     * header list adapter
     */
    private SettingItemInfoAdapter mSettingItemInfoAdapter;

    /** 设置服务类型：报警推送 */
    private AlarmManagerLayout mAlarmManagerLayout;

    /** 设置服务类型 ：网络配置 */
    private ConfNetworkLayout mConfNetworkLayout;

    /** 设置服务类型 ：预览配置 */
    private ConfLiveLayout mConfLiveLayout;

    /** 设置服务类型 ：编码码流配置 */
    private ConfMainStreamLayout mConfMainStreamLayout;

    /** 设置服务类型 ：NVR子码流 */
    private ConfNVRStreamLayout mConfNVRStreamLayout;

    /** 设置服务类型 ：IPC子码流 */
    private ConfIPCStreamLayout mConfIPCStreamLayout;

    /** 设置服务类型 ：NVR预览配置 */
    private ConfNVRLiveLayout mConfNVRLiveLayout;

    /** 设置服务类型 ：编码辅码流 */
    private ConfSubStreamLayout mConfSubStreamLayout;

    /** 设置服务类型 ：录像配置 (按小时)*/
    private ConfScheduleLayout mConfScheduleLayout;

    /** 设置服务类型 ：录像配置  (按半小时)*/
    private ConfScheduleHalfHourLayout mConfScheduleHalfHourLayout;

    /** 设置服务类型 ：用户配置 */
    private ConfUserLayout mConfUserLayout;

    /** 设置服务类型 ：用户列表 */
    private ConfUserBrowseLayout mConfUserBrowseLayout;

    /** 设置服务类型 ：用户编辑 */
    private ConfUserEditLayout mConfUserEditLayout;

    /** 设置服务类型 ：复制配置  */
    private ConfCopyChannelLayout mConfCopyChannelLayout;

    /** 设置服务类型 ：设备列表 */
    private ConfSelDeviceLayout mConfSelDeviceLayout;

    /** 设置服务类型 ：设备参数信息 */
    private ConfInfoLayout mConfInfoLayout;

    /** 设置服务类型 ：功能参数 */
    private ConfigurationLayout mConfigurationLayout;

    /** 设置服务类型：android 本地功能 */
    private SecurityLayout mSecurityLayout;

    /** 帮助 */
    private LinearLayout mHelpLinearLayout;

    /** 关于 */
    private LinearLayout mAboutLinearLayout;

    /** 设置服务类型 ：添加、编辑设备 */
    private SettingDeviceLinearLayout mSettingDeviceLinearLayout;

    /**
     * Singleton obtained in initDevice. It holds mHandler as its add-device handler from
     * initDevice until onStop sets that to null.
     */
    private DevicesManager mDevicesManager;

    /**
     * arg1 of the last 917 message. A positive value selects the editable user panel. The back
     * button reuses it when leaving user edit.
     */
    private int mIsAdmin;

    private CloudServiceManager mCloudServiceManager;

    /**
     * Cleared together with the shared alarm list when all alarm messages are removed.
     */
    private List<AlarmInfo> selList = new ArrayList<AlarmInfo>();

    /**
     * 所属模块的索引
     */
    private int mCurrLayoutIndex;

    /**
     * Device whose configuration pages are open. The selector resets it to "".
     * showConfigurationLayout sets it, and the back button reopens pages for this name.
     */
    private String mCurrDevName;

    /**
     * stream_type taken from the last 920 to 923 message. It is replayed when returning from the
     * copy-channel screen.
     */
    private int mCurrStreamType;

    private SCDevice scDevice;

    /**
     * True after onResume has done its setup. onStop clears it, so the setup repeats on the next
     * resume after a stop.
     */
    private boolean isRegist = false;

    private DBhelper mDBhelper;

    /**
     * Created in initView and passed to panels, dialogs and DevicesManager so that they can drive
     * screen changes through message codes.
     */
    private ProcessHandler mHandler;
    /**
     * 最小滑动距离
     */
    private final int FLING_MIN_DISTANCE = 20;
    /**
     * 待删除设备在列表中的位置
     */
    private int delPos = -1;
    /**
     * Confirmation dialog for clearing every alarm message. It reports with code 502.
     */
    private PromptDialog mPromptDialog;
    /**
     * Created lazily by showAlarmMsgView, so changeState and refreshAlarmIcon check it for null.
     */
    private AlarmMsgAdapter mAlarmMsgAdapter;
    private SwipeMenuListView mAlarmListView;
    private ButtonIconText device_clear;
    private LinearLayout bt_clear_layout;
    /**
     * Time in milliseconds of the last accepted save press, used to allow at most one device save
     * per three seconds.
     */
    private long mBeforeClickTime = 0;

    private FavriteExpandableListView mFavoriteListView;
    private FavoriteChannelExpandableAdapter mChannelListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Looks up the activity-hosted widgets, wires the menu and header buttons, and builds the
     * device swipe list in code. It must run before initDevice, because initDevice registers
     * mHandler, which is created here.
     */
    private void initView() {
        mListLayout = (FrameLayout) getActivity().findViewById(
                R.id.setting_itemlist_layout);
        // The handler is created before the dialogs and listeners below so that every one of them
        // can receive it.
        mHandler = new ProcessHandler(this);
        mItemList = (ListView) getActivity()
                .findViewById(R.id.setting_itemlist);
        mSettingContentLayout = (LinearLayout) getActivity().findViewById(
                R.id.setting_items_content);

        mSettingHeadbar = (SettingHeadLayout) getActivity().findViewById(R.id.setting_head_bar);
        bt_clear_layout = (LinearLayout) getActivity().findViewById(R.id.bt_clear_layout);
        // The clear-all bar starts hidden. The device and favorites menu rows hide it again when
        // chosen.
        bt_clear_layout.setVisibility(View.GONE);
        mPromptDialog = new PromptDialog(getActivity());

        mSettingHeadbar.setHeadTitle(R.string.title_menu_device);

        mSettingItemInfoAdapter = new SettingItemInfoAdapter(getActivity());

        mItemList.setAdapter(mSettingItemInfoAdapter);
        mItemList.setOnItemClickListener(mItemListListener);

        mDeviceDataAdapter = new DeviceDataAdapter(getActivity());

        mDevsListView = new SwipeMenuListView(getActivity());
        // A freshly built list view has no LayoutParams until it is added to a parent, so normally
        // the first branch runs. Both branches make it fill its container.
        if (mDevsListView.getLayoutParams() == null) {
            mDevsListView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mDevsListView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
            mDevsListView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        }
        mDevsListView.setAdapter(mDeviceDataAdapter);
        mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);

        // Adds the one-item delete swipe menu to the list instance created just above.
        initSwipeMenuListView();


        // 标题栏按钮
        mSettingHeadbar.actionBtn.setOnClickListener(actionBtnOnClickListener);
        mSettingHeadbar.gobackDeviceBtn
                .setOnClickListener(gobackDeviceBtnOnClickListener);

        device_clear = (ButtonIconText) getActivity().findViewById(R.id.device_clear_btn);
        device_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code 502 given to the dialog is the handler case that clears all alarm
                // messages and broadcasts a refresh, so confirming leads there.
                if (v.getId() == R.id.device_clear_btn) {
                    mPromptDialog.setDialogInfo(R.string.del_alarm_title, R.string.push_clearall, R.string.confirm, R.string.bt_cancel, 502, false, mHandler);
                    mPromptDialog.show();
                }
            }
        });

        // Message resource 0 and both cancel flags off keep this dialog up until handler case 1120
        // dismisses it.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setMsgText(0);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);


    }


    /**
     * Shows the progress dialog and empties the alarm lists, refreshes the adapters, and then
     * posts message 0. Case 0 dismisses the dialog and refreshes again, so the dialog stays up
     * only until the handler processes that message. The message argument is not read.
     */
    private void progressDialogOperation(int message) {
        delDevice();
        refreshAlarmIcon();
        changeState();

        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Gives every device row a single swipe item, so item index 0 is always delete.
     */
    private void initSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem
                        .setBackground(R.color.del_btn_bg_color);
                // The delete button's width comes from the x40 dimension resource, in pixels.
                deleteItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.x40));
                deleteItem.setIcon(R.drawable.delete_device);
                menu.addMenuItem(deleteItem);
            }
        };
        mDevsListView.setMenuCreator(creator);
        mDevsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delPos is stored before the dialog opens because handleDeleteDevRes
                        // later reads the position from this field. Handler case 143 reads it from
                        // msg.arg1 instead.
                        delPos = position;
                        new PromptDialog(getActivity(), position, mHandler,
                                R.string.bt_delete,
                                R.string.msg_confirm_delete_devices, 143)
                                .show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 当前选中的菜单项
     */
    private int currIndex = R.drawable.setting_devicemanage;
    /**
     * Row views are matched by their view id against drawable ids, so the menu adapter must give
     * each row the id of its icon. currIndex is updated before the switch, even for ids that match
     * no case.
     */
    AdapterView.OnItemClickListener mItemListListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                long id) {
            currIndex = view.getId();
            switch (view.getId()) {
                case R.drawable.setting_devicemanage: {// 设备管理

                    // showDevicesView rebuilds the list content; the adapter call below only moves
                    // the highlight to the matching string tag.
                    showDevicesView();

                    bt_clear_layout.setVisibility(View.GONE);

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                }
                break;
                // Unlike the device and favorites rows, this branch leaves the clear-all bar's
                // visibility unchanged.
                case R.drawable.menu_alarm: {// 报警推送
                    showAlarmMsgView();

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_alarm);
                    mSettingItemInfoAdapter.notifyDataSetChanged();

                }
                break;
                case R.drawable.menu_settting: {// 设置服务
                    showConfSelDeviceLayout();

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_config_view);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                }
                break;

                case R.drawable.menu_security: {// 基本功能
                    showSecurityView();

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_security);
                    mSettingItemInfoAdapter.notifyDataSetChanged();

                }
                break;
                case R.drawable.setting_myfavorites: {//收藏夹
                    showFavoriteChannels();

                    bt_clear_layout.setVisibility(View.GONE);

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_favorites);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                }
                break;
                // The help row opens the about panel and marks the about tag as selected.
                case R.drawable.setting_help: {// 帮助
                    showAboutView();

                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                    mSettingItemInfoAdapter.notifyDataSetChanged();

                }
                break;

                default:
                    break;
            }
            // 列表点击事件中调用虚拟键盘的隐藏方法
            hideIME();
        }

    };
    /**
     * 设备列表 listview 监听
     */
    AdapterView.OnItemClickListener mDevsListViewItemClickListener = new AdapterView.OnItemClickListener() {

        // Opens the add/edit panel filled with the tapped device. The title title_edit_device
        // later makes the header buttons save or restore that device.
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                long id) {
            mSettingHeadbar.setHeadTitle(R.string.title_edit_device);

            mSettingContentLayout.removeAllViews();
            // removeAllViews on the old parent detaches the panel, so getParent() is null
            // afterward. The next test therefore creates a panel only when none exists, and the
            // cached panel is reused. Every show method below follows this idiom.
            if (mSettingDeviceLinearLayout != null

                    && mSettingDeviceLinearLayout.getParent() != null) {
                ((ViewGroup) mSettingDeviceLinearLayout.getParent())
                        .removeAllViews();
            }

            if (mSettingDeviceLinearLayout == null

                    || mSettingDeviceLinearLayout.getParent() != null) {
                mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(
                        getActivity());
            }
            mSettingDeviceLinearLayout.refreshDevices();
            // Registers the add-device handler while the panel is visible. Every other show method
            // calls setAddDevHandlerNull to undo this.
            mSettingDeviceLinearLayout.setAddDevHandler();
            mSettingDeviceLinearLayout
                    .initDeviceInfo((EyeHomeDevice) mDeviceDataAdapter
                            .getItem(pos));
            mSettingContentLayout.addView(mSettingDeviceLinearLayout);
        }
    };

    /**
     * Converts density-independent pixels to pixels.
     *
     * @param dp
     * @return The value of pixels for the device.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Build the device base info view.
     */
    private void showDeviceInfo() {
        mSettingHeadbar.setHeadTitle(R.string.title_config_new_devices);
        mSettingContentLayout.removeAllViews();
        if (mSettingDeviceLinearLayout != null

                && mSettingDeviceLinearLayout.getParent() != null) {
            ((ViewGroup) mSettingDeviceLinearLayout.getParent())
                    .removeAllViews();
        }

        if (mSettingDeviceLinearLayout == null

                || mSettingDeviceLinearLayout.getParent() != null) {
            mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(
                    getActivity());
        }
        mSettingDeviceLinearLayout.refreshDevices();
        mSettingDeviceLinearLayout.setAddDevHandler();
        mSettingDeviceLinearLayout.initDeviceInfo(null);
        mSettingContentLayout.addView(mSettingDeviceLinearLayout);
    }

    /**
     * Build the about view.
     */
    private void showAboutView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_about);

        mSettingContentLayout.removeAllViews();
        if (mAboutLinearLayout != null

                && mAboutLinearLayout.getParent() != null) {
            ((ViewGroup) mAboutLinearLayout.getParent()).removeAllViews();
        }

        if (mAboutLinearLayout == null

                || mAboutLinearLayout.getParent() != null) {
            mAboutLinearLayout = new AboutLinearLayout(getActivity());
        }

        mSettingContentLayout.addView(mAboutLinearLayout);

    }

    /**
     * Build the system help info view.
     */
    private void showHelpView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_menu_help);

        mSettingContentLayout.removeAllViews();
        if (mHelpLinearLayout != null

                && mHelpLinearLayout.getParent() != null) {
            ((ViewGroup) mHelpLinearLayout.getParent()).removeAllViews();
        }

        if (mHelpLinearLayout == null

                || mHelpLinearLayout.getParent() != null) {
            mHelpLinearLayout = new HelpLinearLayout(getActivity(), mHandler);
        }

        mSettingContentLayout.addView(mHelpLinearLayout);
    }

    /**
     * Hidden virtual keyboard
     */
    public void hideIME() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                IBinder mTokenBinder = view.getApplicationWindowToken();

                if (mTokenBinder != null) {
                    imm.hideSoftInputFromWindow(mTokenBinder, 2);
                }
            }
        }
    }

    /**
     * Build the device list view.
     */
    private void showDevicesView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_menu_device);

        mSettingContentLayout.removeAllViews();
        if (mDevsListView != null

                && mDevsListView.getParent() != null) {
            ((ViewGroup) mDevsListView.getParent()).removeAllViews();
        }

        if (mDevsListView == null
                || mDevsListView.getParent() != null) {
            mDevsListView = new SwipeMenuListView(getActivity());
            mDevsListView.setAdapter(mDeviceDataAdapter);
            mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);
        }

        mSettingContentLayout.addView(mDevsListView);
        // Refreshes after the list is attached, so a fresh device list is shown each time this
        // view opens.
        mDeviceDataAdapter.refreshList();
    }

    /**
     * Root of the inflated favorites layout. mFavoriteListView is a child of it and is looked up
     * only when this root is inflated.
     */
    private View mFavoriteListViewLayout;

    /**
     * Builds a new adapter on every call from the favorites stored in the database for all current
     * devices, so each visit shows fresh data.
     */
    private void showFavoriteChannels() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        List<GroupInfo> mListGroups = mDBhelper
                .loadAllChannelInFavorite(mDevicesManager.getAllDevices());
        mChannelListAdapter = new FavoriteChannelExpandableAdapter(
                getActivity(), mListGroups);

        mSettingContentLayout.removeAllViews();
        if (mFavoriteListViewLayout != null && mFavoriteListViewLayout.getParent() != null) {
            ((ViewGroup)mFavoriteListViewLayout.getParent()).removeAllViews();
        }

        if(mFavoriteListViewLayout == null || mFavoriteListViewLayout.getParent() != null) {
            // With a null root, the attach flag is ignored and the inflated layout is returned
            // unattached, ready to be added below.
            mFavoriteListViewLayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.favorite_channels, null, true);
            mFavoriteListView = (FavriteExpandableListView) mFavoriteListViewLayout.findViewById(R.id.favorite_channel_listview);
        }

        mFavoriteListView.setAdapter(mChannelListAdapter);
        mFavoriteListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Expands and returns true on every group click, so groups can be opened but never
            // collapsed by a tap.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mFavoriteListView.expandGroup(groupPosition);
                return true;
            }
        });

        mFavoriteListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Toggles one channel's favorite state. A checked box deletes the database row and
                // unchecks, otherwise the channel is saved and checked. The child's flag follows:
                // 1 when saved, 0 when removed.
                ChildInfo listChild = (ChildInfo) mChannelListAdapter.getChild(groupPosition, childPosition);
                CheckBox check = (CheckBox) v.findViewById(R.id.favorite_channel_check);
                int flag = 0;
                if(check.isChecked()) {
                    mDBhelper.deleteFavorite(listChild.getDeviceName(), listChild.getChannel());
                    check.setChecked(false);
                } else {
                    mDBhelper.saveFavorite(listChild.getDeviceName(), listChild.getChannel());
                    flag = 1;
                    check.setChecked(true);
                }
                listChild.setFavoriteFlag(flag);

                return false;
            }
        });

        mSettingHeadbar.setHeadTitle(R.string.title_favorites);
        mSettingContentLayout.addView(mFavoriteListViewLayout);
    }

    /**
     * Prepares the alarm swipe list with its adapter, full-size layout and delete menu, then
     * places a bold red 30sp centered notice from alarm_under_development into the container and
     * reloads the alarm adapter.
     */
    private void showAlarmMsgView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_menu_alarm);

        mSettingContentLayout.removeAllViews();

        if (mAlarmListView != null && mAlarmListView.getParent() != null) {
            ((ViewGroup) mAlarmListView.getParent()).removeAllViews();
        }
        // The adapter survives across visits, so the shared alarm data and its selection state
        // carry over.
        if (mAlarmMsgAdapter == null) {
            mAlarmMsgAdapter = new AlarmMsgAdapter(getActivity());
        }
        if (mAlarmListView == null
                || mAlarmListView.getParent() != null) {
            mAlarmListView = new SwipeMenuListView(getActivity());
            mAlarmListView.setAdapter(mAlarmMsgAdapter);
            mAlarmListView.setOnItemClickListener(mAlarmMsgListViewItemClickListener);
        }
        if (mAlarmListView.getLayoutParams() == null) {
            mAlarmListView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mAlarmListView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
            mAlarmListView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
        }

        // Runs on every visit and installs the swipe menu on whichever alarm list instance is
        // current.
        initAlarmSwipeMenuListView();


        TextView mTextview = new TextView(getActivity());
        mTextview.setText(R.string.alarm_under_development);
        mTextview.setTextColor(getActivity().getResources().getColor(R.color.red));
        mTextview.setTextSize(30);
        TextPaint tp = mTextview.getPaint();
        tp.setFakeBoldText(true);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mTextview.setLayoutParams(mLayoutParams);
        mTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        mSettingContentLayout.addView(mTextview);

        mAlarmMsgAdapter.refreshList();
    }


    /**
     * Gives every alarm row one delete swipe item whose confirmation and removal are delegated to
     * the adapter's showDelDialog.
     */
    private void initAlarmSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem
                        .setBackground(R.color.del_btn_bg_color);
                deleteItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.x40));
                deleteItem.setIcon(R.drawable.common_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mAlarmListView.setMenuCreator(creator);
        mAlarmListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        mAlarmMsgAdapter.showDelDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * del report
     *
     */
    private void delDevice() {
        mProgressDialog.show();
        PNotificationService.mAlarmInfoList.clear();
        selList.clear();
    }

    /**
     * Redraws the alarm list if its adapter has been created.
     */
    public void changeState() {
        if (mAlarmMsgAdapter != null)
            mAlarmMsgAdapter.notifyDataSetChanged();
    }

    /**
     * Build the "报警推送" management view.
     */
    private void showAlarmManagerView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.menu_alarm_title);

        mSettingContentLayout.removeAllViews();
        if (mAlarmManagerLayout != null

                && mAlarmManagerLayout.getParent() != null) {
            ((ViewGroup) mAlarmManagerLayout.getParent())
                    .removeAllViews();
        }

        if (mAlarmManagerLayout == null
                || mAlarmManagerLayout.getParent() != null) {
            mAlarmManagerLayout = new AlarmManagerLayout(getActivity());
        }

        mSettingContentLayout.addView(mAlarmManagerLayout);
        mAlarmManagerLayout.onResume();
    }

    /**
     * Build Function or settings view.
     */
    private void showSecurityView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_menu_security);

        mSettingContentLayout.removeAllViews();
        if (mSecurityLayout != null

                && mSecurityLayout.getParent() != null) {
            ((ViewGroup) mSecurityLayout.getParent()).removeAllViews();
        }

        if (mSecurityLayout == null

                || mSecurityLayout.getParent() != null) {
            mSecurityLayout = new SecurityLayout(getActivity());
        }

        mSecurityLayout.onResume();

        mSettingContentLayout.addView(mSecurityLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.setting_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView comes first because initDevice registers the handler that initView creates.
        initView();
        initDevice();
    }

    /**
     * Safe to call repeatedly. Managers are fetched only once, but the handler is registered again
     * on each call, which restores what onStop cleared.
     */
    private void initDevice() {
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(getActivity());
        }
        mDevicesManager
                .setAddDevHandler(mHandler);
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (scDevice == null) {
            scDevice = SCDevice.getInstance();
            // SCDevice.init runs once per fragment instance, because the singleton is cached after
            // the first call.
            scDevice.init();
        }
    }

    /**
     * Entry point for handing an id to the add/edit device panel. It does nothing when that panel
     * has never been built. The handler is re-registered first because other views may have
     * cleared it.
     */
    public void setDDNSID(String ddnsid) {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandler();

            mSettingDeviceLinearLayout.setDDNSID(ddnsid);
        }
    }

    @Override
    public void onResume() {
        // Repeats the setup only after onStop has cleared isRegist. A resume without a prior stop
        // just calls the superclass.
        if (isRegist) {
            super.onResume();
        } else {

            if (!isRegist)
                isRegist = true;

            // SettingDeviceLinearLayout.isOpenCamera is a static flag. When it is set, onStop left
            // the content in place, so the current panel is kept and the flag is reset here.
            // Otherwise the device list is rebuilt.
            if (!SettingDeviceLinearLayout.isOpenCamera) {
                showDevicesView();
            } else {
                SettingDeviceLinearLayout.isOpenCamera = false;
            }

            // The device row is highlighted in both cases, but currIndex is not changed here.
            mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
            mSettingItemInfoAdapter.notifyDataSetChanged();

            initDevice();
            // A new progress dialog is built on each setup pass for delDevice and handler case 0.
            mProgressDialog = new ProgressDialog(getActivity());

            super.onResume();
        }

    }

    @Override
    public void onStop() {
        // Clearing the flag makes the next onResume run its setup again.
        if (isRegist) {
            isRegist = false;
        }

        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        // The same static flag decides whether content survives the stop, which pairs with the
        // check in onResume.
        if (!SettingDeviceLinearLayout.isOpenCamera) {
            mSettingContentLayout.removeAllViews();
        }

        // Needs initDevice to have run. The manager stops sending to this fragment's handler until
        // initDevice registers it again.
        mDevicesManager.setAddDevHandler(null);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        mChannelListAdapter = null;
        super.onDestroy();
    }

    /**
     * External refresh hook. It updates only the view belonging to the current menu row, and only
     * when that view is on screen. The alarm branch needs a dvrId extra. The favorites branch
     * reloads groups from the database into the existing adapter.
     */
    public void progressReceive(Intent intent) {
        switch (currIndex) {
            case R.drawable.menu_alarm: {// 报警推送
                if (mAlarmManagerLayout != null &&

                        mAlarmManagerLayout.isShown()) {
                    if (intent != null && intent.getExtras() != null) {
                        mAlarmManagerLayout.refreshDevicesData(intent.getExtras().getInt("dvrId"));
                    }
                }
            }
            break;
            case R.drawable.menu_settting: {// 设置服务
                if (mConfSelDeviceLayout != null &&
                        mConfSelDeviceLayout
                        .isShown()) {
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    mConfSelDeviceLayout.changeState();
                }
            }
            break;
            case R.drawable.setting_devicemanage: {// 设备设置
                if (mDevsListView != null &&
                        mDevsListView.isShown()) {
                    mDeviceDataAdapter.notifyDataSetChanged();
                }
            }
            break;

            case R.drawable.setting_myfavorites: {// 设备收藏
                if (mFavoriteListView != null && mFavoriteListView.isShown()) {
                    List<GroupInfo> mListGroups = mDBhelper
                            .loadAllChannelInFavorite(mDevicesManager.getAllDevices());
                    mChannelListAdapter.setmListGroups(mListGroups);
                    mChannelListAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Forwards the intent to the alarm manager panel only while the alarm menu row is selected and
     * the panel exists.
     */
    public void progressReceiveInAlarmManagerLayout(Intent intent) {
        if (currIndex == R.drawable.menu_alarm && mAlarmManagerLayout != null) {
            mAlarmManagerLayout.progressReceive(intent);
        }

    }

    /**
     * Deletes the device at the given list position from local storage only, with no cloud call.
     */
    private void delDev(int pos) {
        delDevInLocalDb(pos);
    }

    /**
     * Runs the cloud delete off the main thread. execute passes the EyeHomeDevice[] itself as the
     * varargs array, so the cast back succeeds. It returns null; the outcome arrives separately
     * and handleDeleteDevRes reads it from a 1120 message.
     */
    private class DeleteDevConnServerTask extends
            AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            mCloudServiceManager
                    .deleteDev((EyeHomeDevice[]) params);
            return null;
        }

    }

    /**
     * 删除云端设备
     *
     */
    private void deleteDevInCloudSevice(EyeHomeDevice[] eyeHomeDevices) {

        // The wait dialog stays up until handler case 1120 dismisses it.
        mWaitDialog.show();
        new DeleteDevConnServerTask().execute(eyeHomeDevices);

    }

    /**
     * Reads the "delresult" device array. A null array shows failure. Otherwise the first entry's
     * index id must equal that of the device at delPos before the local copy is deleted. This
     * needs a valid delPos and a non-empty array.
     */
    private void handleDeleteDevRes(Message msg) {
        Bundle data = msg.getData();
        data.getString("user");

        EyeHomeDevice[] cloudEyeHomeDevices = (EyeHomeDevice[]) data.getSerializable("delresult");
        if (null == cloudEyeHomeDevices) {
            showToast(R.string.devmanager_deldev_failure);
        } else {
            EyeHomeDevice eyeHomeDevice = (EyeHomeDevice) mDeviceDataAdapter.getmDevicesInfoList().get(delPos);
            if (eyeHomeDevice.getIndexid() == cloudEyeHomeDevices[0].getIndexid()) {
                showToast(R.string.devmanager_deldev_success);
                delDevInLocalDb(delPos);
            } else {
                showToast(R.string.devmanager_deldev_failure);
            }
        }

    }

    /**
     * Removes one device from the list and from storage. If the device uses push with a real push
     * id (not null, "" or the text "null"), a disable request with its ids and del_flag=true goes
     * to PushRegisterIntentService first. Storage cleanup and logout then run on a new thread. The
     * list entry is removed right away, without waiting for that thread.
     */
    private void delDevInLocalDb(int pos) {
        final EyeHomeDevice deviceInfo = (EyeHomeDevice) mDeviceDataAdapter
                .getmDevicesInfoList().get(pos);

        if (deviceInfo.getPushId() != null && !deviceInfo.getPushId().equals("")
                && !deviceInfo.getPushId().equals("null") && deviceInfo.isUsedPush()) {
            Intent intent = new Intent(getActivity(), PushRegisterIntentService.class);
            intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
            Bundle data = new Bundle();
            data.putString("pushid", deviceInfo.getPushId());
            data.putInt("dvrId", deviceInfo.getDvrId());
            data.putInt("pushtype", deviceInfo.getLoginRsp().getPushType());
            data.putString("devicename", deviceInfo.getDeviceName());
            data.putBoolean("del_flag", true);
            intent.putExtras(data);
            getActivity().startService(intent);
            deviceInfo.setUsedPush(false);
        }
        new Thread() {

            @Override
            public void run() {
                delAndLogout(deviceInfo);
                super.run();
            }
        }.start();

        // Removal by object, not by index, so the captured device is removed even if the thread
        // above has started.
        mDeviceDataAdapter.getmDevicesInfoList().remove(deviceInfo);
        mDeviceDataAdapter.notifyDataSetChanged();
        // When the last device is gone, the count 0 is written to the devices_count preferences.
        if (mDeviceDataAdapter.getmDevicesInfoList().size() == 0) {
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("devices_count",
                            Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("count", 0);
            editor.commit();
        }

    }

    /**
     * Runs on a background thread. It increments the del_dvr_name_count counter and left-pads it
     * with zeros to eight digits. For a stored count of 6, the counter becomes 7 and the name is
     * dvr_def_name + "00000007". Stored pictures and videos are renamed from the device name to
     * this name before the device row is deleted, and then the device is logged out, its live
     * entries are dropped and it is removed from the manager.
     */
    private void delAndLogout(EyeHomeDevice deviceInfo) {
        if (mDBhelper != null) {
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("del_dvr_name_count",
                            Activity.MODE_PRIVATE);
            int count = sharedPreferences.getInt("count", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("count", count + 1);
            editor.commit();
            String countStr = String.valueOf(count + 1);
            // A char plus a String concatenates, so each pass prepends one "0" until the string
            // has eight characters. Counts with eight or more digits are left as they are.
            for (int i = countStr.length(); i < 8; i++)
                countStr = '0' + countStr;
            String devName = getActivity().getString(
                    R.string.dvr_def_name) + countStr;
            mDBhelper.updataPictureName(devName,
                    deviceInfo.getDeviceName());
            mDBhelper.updataVideoName(devName,
                    deviceInfo.getDeviceName());
            mDBhelper.delDevice(deviceInfo.getDeviceName());
        }

        mDevicesManager.deviceLogout(deviceInfo);
        deleteLiveStatus(deviceInfo.getDeviceName());
        mDevicesManager.deleteDevices(deviceInfo);

    }

    /**
     * Rewrites the semicolon-separated "datalist" entry in the "live" preferences, dropping every
     * entry that contains the name as a substring. For example, "camA-1;camB-2" with name "camA"
     * becomes "camB-2;". The result always ends with ";", or is "" when nothing remains. An empty
     * or missing entry is left unwritten.
     */
    private void deleteLiveStatus(String name) {
        SharedPreferences saveLiveContent = getActivity()
                .getSharedPreferences("live",
                        Activity.MODE_PRIVATE);
        String data = saveLiveContent.getString("datalist", "").trim();

        if (!data.equalsIgnoreCase("")) {
            String[] dataArray = data.split(";");
            int size = dataArray.length;
            StringBuffer newData = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (!dataArray[i].contains(name)) {
                    newData.append(dataArray[i]);
                    newData.append(";");
                }
            }
            SharedPreferences.Editor editor = saveLiveContent.edit();
            editor.putString("datalist", newData.toString());
            editor.commit();
        }
    }

    /**
     * Opens the device selector and resets mCurrDevName. The selector's onResume runs before it is
     * attached.
     */
    private void showConfSelDeviceLayout() {
        mCurrDevName = "";

        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_config_device);
        mSettingContentLayout.removeAllViews();

        if (mConfSelDeviceLayout != null

                && mConfSelDeviceLayout.getParent() != null) {
            ((ViewGroup) mConfSelDeviceLayout.getParent()).removeAllViews();
        }

        if (mConfSelDeviceLayout == null

                || mConfSelDeviceLayout.getParent() != null) {
            mConfSelDeviceLayout = new ConfSelDeviceLayout(getActivity(),
                    mHandler);
        }

        mConfSelDeviceLayout.onResume();
        mSettingContentLayout.addView(mConfSelDeviceLayout);
    }

    /**
     * Records devName for back navigation and stops the selector before replacing it. The
     * configuration panel receives the name in a Bundle under "devicename". Every configuration
     * sub-page returns here through the back button.
     */
    private void showConfigurationLayout(String devName) {
        mCurrDevName = devName;

        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        if (mConfSelDeviceLayout != null) {
            mConfSelDeviceLayout.onStop();
        }

        mSettingHeadbar.setHeadTitle(R.string.title_config_view);
        mSettingContentLayout.removeAllViews();

        if (mConfigurationLayout != null

                && mConfigurationLayout.getParent() != null) {
            ((ViewGroup) mConfigurationLayout.getParent()).removeAllViews();
        }

        if (mConfigurationLayout == null

                || mConfigurationLayout.getParent() != null) {
            mConfigurationLayout = new ConfigurationLayout(getActivity(),
                    mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);

        mConfigurationLayout.onResume(data);
        mSettingContentLayout.addView(mConfigurationLayout);
    }

    /**
     * Shows the system info page. Its title lable_system_info makes the back button return to the
     * configuration panel for devName.
     */
    private void showConfInfoLayout(String devName) {
        mCurrDevName = devName;

        mSettingHeadbar.setHeadTitle(R.string.lable_system_info);
        mSettingContentLayout.removeAllViews();

        if (mConfInfoLayout != null &&

                mConfInfoLayout.getParent() != null) {
            ((ViewGroup) mConfInfoLayout.getParent()).removeAllViews();
        }

        if (mConfInfoLayout == null

                || mConfInfoLayout.getParent() != null) {
            mConfInfoLayout = new ConfInfoLayout(getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);

        mConfInfoLayout.onResume(data);

        mSettingContentLayout.addView(mConfInfoLayout);
    }

    /**
     * ConfLiveLayout takes the device name directly, not in a Bundle. The copy screen's back
     * button with the preview flag returns here.
     */
    private void showConfLiveLayout(String devName) {
        mCurrDevName = devName;

        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
        mSettingContentLayout.removeAllViews();

        if (mConfLiveLayout != null &&

                mConfLiveLayout.getParent() != null) {
            ((ViewGroup) mConfLiveLayout.getParent()).removeAllViews();
        }

        if (mConfLiveLayout == null

                || mConfLiveLayout.getParent() != null) {
            mConfLiveLayout = new ConfLiveLayout(getActivity(), mHandler);
        }

        mConfLiveLayout.onResume(devName);

        mSettingContentLayout.addView(mConfLiveLayout);
    }

    /**
     * NVR variant of the preview page. It shares the lable_preview_set title, so the back button
     * treats both the same way.
     */
    private void showConfNVRLiveLayout(String devName) {
        mCurrDevName = devName;

        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
        mSettingContentLayout.removeAllViews();

        if (mConfNVRLiveLayout != null
                && mConfNVRLiveLayout.getParent() != null) {
            ((ViewGroup) mConfNVRLiveLayout.getParent()).removeAllViews();
        }

        if (mConfNVRLiveLayout == null
                || mConfNVRLiveLayout.getParent() != null) {
            mConfNVRLiveLayout = new ConfNVRLiveLayout(getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);
        mConfNVRLiveLayout.onResume(data);

        mSettingContentLayout.addView(mConfNVRLiveLayout);
    }

    /**
     * Opens the copy-channel screen with the origin type, channel number and flag from message
     * 911. The parameter selList shadows the field of the same name and is handed to the panel;
     * the field is not touched. The flag is later read with getmFlag.
     */
    private void showConfCopyChannelLayout(int type, int channelNum, int flag,
                                           ArrayList<Integer> selList) {
        mSettingHeadbar.setHeadTitle(R.string.menu_copy_title);
        mSettingContentLayout.removeAllViews();

        if (mConfCopyChannelLayout != null
                && mConfCopyChannelLayout.getParent() != null) {
            ((ViewGroup) mConfCopyChannelLayout.getParent()).removeAllViews();
        }
        if (mConfCopyChannelLayout == null
                || mConfCopyChannelLayout.getParent() != null) {
            mConfCopyChannelLayout = new ConfCopyChannelLayout(getActivity(),
                    mHandler);
        }
        mConfCopyChannelLayout.onResume(type, channelNum, flag, selList);
        mSettingContentLayout.addView(mConfCopyChannelLayout);
    }

    /**
     * Returns from the copy screen (message 912). The flag is the string id of the originating
     * page, and mCurrLayoutIndex (kept because 911 and 912 do not overwrite it) picks the
     * instance. Preview uses 910 or 919, sub stream 913 or 922, main stream 914 or 920, and
     * schedule 915 or 924. Other codes, or a null panel, leave the copy screen showing. The
     * existing panel gets setResult and is re-added, not rebuilt.
     */
    private void progressConfCopyChannelLayoutResult(int resultCode, int flag,
                                                     ArrayList<Integer> selList) {

        if (flag == R.string.lable_preview_set) {
            if (mCurrLayoutIndex == 910) {
                if (mConfLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
                    mSettingContentLayout.removeAllViews();

                    mConfLiveLayout.setResult(resultCode, selList);
                    if (mConfLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfLiveLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfLiveLayout);
                }
            } else if (mCurrLayoutIndex == 919) {
                if (mConfNVRLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
                    mSettingContentLayout.removeAllViews();

                    mConfNVRLiveLayout.setResult(resultCode, selList);
                    if (mConfNVRLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRLiveLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRLiveLayout);
                }
            }
        } else if (flag == R.string.lable_sub_stream) {
            if (mCurrLayoutIndex == 913) {
                if (mConfSubStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();

                    mConfSubStreamLayout.setResult(resultCode, selList);
                    if (mConfSubStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfSubStreamLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfSubStreamLayout);
                }
            } else if (mCurrLayoutIndex == 922) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();

                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRStreamLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            }
        } else if (flag == R.string.lable_main_stream) {
            if (mCurrLayoutIndex == 914) {
                if (mConfMainStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
                    mSettingContentLayout.removeAllViews();

                    mConfMainStreamLayout.setResult(resultCode, selList);
                    if (mConfMainStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfMainStreamLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfMainStreamLayout);
                }
            } else if (mCurrLayoutIndex == 920) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();

                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRStreamLayout.getParent())
                                .removeAllViews();
                    }

                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            }
        } else if (flag == R.string.lable_record_schedule) {
            if (mCurrLayoutIndex == 915) {
                if (mConfScheduleLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
                    mSettingContentLayout.removeAllViews();

                    mConfScheduleLayout.setResult(resultCode, selList);
                    if (mConfScheduleLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleLayout.getParent())
                                .removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfScheduleLayout);
                }
            } else if (mCurrLayoutIndex == 924) {
                if (mConfScheduleHalfHourLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
                    mSettingContentLayout.removeAllViews();

                    mConfScheduleHalfHourLayout.setResult(resultCode, selList);
                    if (mConfScheduleHalfHourLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleHalfHourLayout.getParent())
                                .removeAllViews();
                    }

                    mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
                }
            }
        }
    }

    /**
     * Does not update mCurrDevName, so back navigation uses the name set by
     * showConfigurationLayout. devName must match a device known to DevicesManager, because its
     * login response is put into the Bundle.
     */
    private void showConfSubStreamLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
        mSettingContentLayout.removeAllViews();

        if (mConfSubStreamLayout != null

                && mConfSubStreamLayout.getParent() != null) {
            ((ViewGroup) mConfSubStreamLayout.getParent()).removeAllViews();
        }

        if (mConfSubStreamLayout == null

                || mConfSubStreamLayout.getParent() != null) {
            mConfSubStreamLayout = new ConfSubStreamLayout(getActivity(),
                    mHandler);
        }

        // The Bundle carries the device name and its serializable login response under "LoginRsp".
        Bundle data = new Bundle();
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager
                .getEyeHomeDeviceByDevName(devName);

        data.putString("devicename", devName);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());

        mConfSubStreamLayout.onResume(data);

        mSettingContentLayout.addView(mConfSubStreamLayout);
    }

    /**
     * Handles both 920 and 922. The stream type is passed on in the Bundle under "stream_type" and
     * is also kept in mCurrStreamType for returns from the copy screen.
     */
    private void showConfNVRStreamLayout(String devName, int streamType) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
        mSettingContentLayout.removeAllViews();

        if (mConfNVRStreamLayout != null && mConfNVRStreamLayout.getParent() != null) {
            ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
        }

        if (mConfNVRStreamLayout == null || mConfNVRStreamLayout.getParent() != null) {
            mConfNVRStreamLayout = new ConfNVRStreamLayout(getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);
        data.putInt("stream_type", streamType);

        mConfNVRStreamLayout.onResume(data);

        mSettingContentLayout.addView(mConfNVRStreamLayout);
    }

    /**
     * Handles 921 and 923 with the same Bundle layout as the NVR stream page.
     */
    private void showConfIPCStreamLayout(String devName, int streamType) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
        mSettingContentLayout.removeAllViews();

        if (mConfIPCStreamLayout != null && mConfIPCStreamLayout.getParent() != null) {
            ((ViewGroup) mConfIPCStreamLayout.getParent()).removeAllViews();
        }

        if (mConfIPCStreamLayout == null || mConfIPCStreamLayout.getParent() != null) {
            mConfIPCStreamLayout = new ConfIPCStreamLayout(getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);
        data.putInt("stream_type", streamType);

        mConfIPCStreamLayout.onResume(data);

        mSettingContentLayout.addView(mConfIPCStreamLayout);
    }

    /**
     * Like the sub stream page, it needs a known device for its login response and leaves
     * mCurrDevName unchanged.
     */
    private void showConfMainStreamLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
        mSettingContentLayout.removeAllViews();

        if (mConfMainStreamLayout != null

                && mConfMainStreamLayout.getParent() != null) {
            ((ViewGroup) mConfMainStreamLayout.getParent()).removeAllViews();
        }

        if (mConfMainStreamLayout == null

                || mConfMainStreamLayout.getParent() != null) {
            mConfMainStreamLayout = new ConfMainStreamLayout(getActivity(),
                    mHandler);
        }

        Bundle data = new Bundle();
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager
                .getEyeHomeDeviceByDevName(devName);

        data.putString("devicename", devName);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());

        mConfMainStreamLayout.onResume(data);

        mSettingContentLayout.addView(mConfMainStreamLayout);
    }

    /**
     * Hourly schedule page, code 915. It shares the lable_record_schedule title with the half-hour
     * page.
     */
    private void showConfScheduleLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
        mSettingContentLayout.removeAllViews();

        if (mConfScheduleLayout != null

                && mConfScheduleLayout.getParent() != null) {
            ((ViewGroup) mConfScheduleLayout.getParent()).removeAllViews();
        }

        if (mConfScheduleLayout == null

                || mConfScheduleLayout.getParent() != null) {
            mConfScheduleLayout = new ConfScheduleLayout(getActivity(),
                    mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);

        mConfScheduleLayout.onResume(data);

        mSettingContentLayout.addView(mConfScheduleLayout);
    }

    /**
     * Half-hour schedule page, code 924. The copy screen's back button tells the two schedule
     * pages apart by mCurrLayoutIndex.
     */
    private void showConfScheduleHalfHourLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
        mSettingContentLayout.removeAllViews();

        if (mConfScheduleHalfHourLayout != null

                && mConfScheduleHalfHourLayout.getParent() != null) {
            ((ViewGroup) mConfScheduleHalfHourLayout.getParent())
                    .removeAllViews();
        }

        if (mConfScheduleHalfHourLayout == null

                || mConfScheduleHalfHourLayout.getParent() != null) {
            mConfScheduleHalfHourLayout = new ConfScheduleHalfHourLayout(
                    getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);

        mConfScheduleHalfHourLayout.onResume(data);

        mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
    }

    /**
     * Network page. Its lable_network title is among those the back button maps to the
     * configuration panel.
     */
    private void showConfNetworkLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_network);
        mSettingContentLayout.removeAllViews();

        if (mConfNetworkLayout != null

                && mConfNetworkLayout.getParent() != null) {
            ((ViewGroup) mConfNetworkLayout.getParent()).removeAllViews();
        }

        if (mConfNetworkLayout == null

                || mConfNetworkLayout.getParent() != null) {
            mConfNetworkLayout = new ConfNetworkLayout(getActivity(), mHandler);
        }

        Bundle data = new Bundle();
        data.putString("devicename", devName);

        mConfNetworkLayout.onResume(data);

        mSettingContentLayout.addView(mConfNetworkLayout);
    }

    /**
     * Editable user list, shown when message 917 carried a positive arg1.
     */
    private void showConfUserLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);
        mSettingContentLayout.removeAllViews();

        if (mConfUserLayout != null

                && mConfUserLayout.getParent() != null) {
            ((ViewGroup) mConfUserLayout.getParent()).removeAllViews();
        }

        if (mConfUserLayout == null

                || mConfUserLayout.getParent() != null) {
            mConfUserLayout = new ConfUserLayout(getActivity(), mHandler);
        }

        mConfUserLayout.onResume(devName);

        mSettingContentLayout.addView(mConfUserLayout);
    }

    /**
     * Read-only user list, shown when message 917 carried an arg1 of zero or less.
     */
    private void showConfUserBrowseLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);
        mSettingContentLayout.removeAllViews();

        if (mConfUserBrowseLayout != null

                && mConfUserBrowseLayout.getParent() != null) {
            ((ViewGroup) mConfUserBrowseLayout.getParent()).removeAllViews();
        }

        if (mConfUserBrowseLayout == null

                || mConfUserBrowseLayout.getParent() != null) {
            mConfUserBrowseLayout = new ConfUserBrowseLayout(getActivity(),
                    mHandler);
        }

        mConfUserBrowseLayout.onResume(devName);

        mSettingContentLayout.addView(mConfUserBrowseLayout);

    }

    /**
     * Needs "position" to index the "user_list" array in the Bundle. The chosen user's name bytes
     * are converted with AppUtil.byteToUTF8Str for the header, and the whole Bundle is forwarded
     * to the edit panel.
     */
    private void showConfUserEditLayout(Bundle data) {
        int mCurrPosition = data.getInt("position");

        @SuppressWarnings("unchecked")
        ArrayList<ConfUserData> mConfUserDatas = (ArrayList<ConfUserData>) data
                .getSerializable("user_list");

        ConfUserData mConfUserData = mConfUserDatas
                .get(mCurrPosition);

        String userName = AppUtil.byteToUTF8Str(mConfUserData.getUserName());

        mSettingHeadbar.setHeadTitle(R.string.conf_menu_user_edit, userName);
        mSettingContentLayout.removeAllViews();

        if (mConfUserEditLayout != null

                && mConfUserEditLayout.getParent() != null) {
            ((ViewGroup) mConfUserEditLayout.getParent()).removeAllViews();
        }

        if (mConfUserEditLayout == null

                || mConfUserEditLayout.getParent() != null) {
            mConfUserEditLayout = new ConfUserEditLayout(getActivity(),
                    mHandler);
        }

        mConfUserEditLayout.onResume(data);
        mSettingContentLayout.addView(mConfUserEditLayout);
    }

    /**
     * Passes the same string as both arguments of changePassword. Nothing happens if the edit
     * panel has not been built.
     */
    private void changePasswordInConfUserEditLayout(String passwd) {
        if (mConfUserEditLayout != null) {
            mConfUserEditLayout.changePassword(passwd, passwd);
        }
    }

    /**
     * refresh alarm status icon
     */
    public void refreshAlarmIcon() {

        if (mSettingItemInfoAdapter != null)
            mSettingItemInfoAdapter.notifyDataSetChanged();
        if (currIndex == R.drawable.menu_alarm)
            if (mAlarmMsgAdapter != null)
                mAlarmMsgAdapter.notifyDataSetChanged();
    }

    /**
     * 处理各设置页面发来的切换消息
     */
    class ProcessHandler extends Handler {
        WeakReference<SettingFragment> mWeakReference;

        public ProcessHandler(SettingFragment settingFragment) {
            mWeakReference = new WeakReference<SettingFragment>(settingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment settingFragment = mWeakReference.get();
            Bundle data = null;
            String devName = null;

            if (settingFragment != null) {
                // Every message that reaches a live fragment, except the copy-screen codes 911 and
                // 912, overwrites mCurrLayoutIndex with its own code, including 0, 143, 502, 1110
                // and 1120. The copy-channel return path and
                // the back button read it later to pick which layout to reopen: 913 sub stream,
                // 914 main stream, 915 hourly schedule, 920/922 NVR stream, 921/923 IPC stream,
                // 924 half-hour schedule.
                if (msg.what != 911 && msg.what != 912) {
                    mCurrLayoutIndex = msg.what;
                }

                switch (msg.what) {
                    // Ends the clear-all sequence started by progressDialogOperation by closing
                    // the progress dialog and refreshing.
                    case 0:
                        if (settingFragment.mProgressDialog.isShowing()) {
                            settingFragment.mProgressDialog.dismiss();
                        }
                        settingFragment.refreshAlarmIcon();
                        break;

                    case 904:
                        // 关于
                        settingFragment.showAboutView();

                        mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                        mSettingItemInfoAdapter.notifyDataSetChanged();
                        break;

                    case 907:
                        // 设置服务，带设备名时继续进入功能参数
                        settingFragment.showConfSelDeviceLayout();
                        // fall through
                    case 908:
                        // 功能参数
                        data = msg.getData();
                        // When 907 arrives with no devicename, only the selector is shown.
                        devName = data.getString("devicename");

                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfigurationLayout(devName);
                        }
                        break;

                    case 909:
                        // 系统配置信息
                        data = msg.getData();
                        devName = data.getString("devicename");

                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfInfoLayout(devName);
                        }

                        break;

                    case 910:
                        // 预览配置
                        data = msg.getData();
                        devName = data.getString("devicename");

                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfLiveLayout(devName);
                        }

                        break;
                    case 911:
                        // 复制配置-对通道进行复制
                        data = msg.getData();
                        // The origin page's string id arrives in the "flag" extra. Type, channel
                        // number and selection list come from arg1, arg2 and obj.
                        int flag = data.getInt("flag");

                        settingFragment.showConfCopyChannelLayout(msg.arg1,
                                msg.arg2, flag, (ArrayList<Integer>) msg.obj);
                        break;

                    case 912:
                        // 复制配置-从服务侧返回
                        settingFragment.progressConfCopyChannelLayoutResult(
                                msg.arg1, msg.arg2, (ArrayList<Integer>) msg.obj);
                        break;

                    case 913:
                        // 辅码流配置
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfSubStreamLayout(devName);
                        }
                        break;

                    case 914:
                        // 编码码流配置
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfMainStreamLayout(devName);
                        }
                        break;

                    case 915:
                        // 录像配置
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfScheduleLayout(devName);
                        }
                        break;

                    case 916:
                        // 网络配置
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfNetworkLayout(devName);
                        }
                        break;

                    case 917:
                        // Opens the user pages, choosing the editable or read-only list from arg1.
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {

                            // Stored so that the back button from user edit returns to the same
                            // kind of list.
                            mIsAdmin = msg.arg1;
                            if (mIsAdmin > 0) {
                                settingFragment.showConfUserLayout(devName);
                            } else {
                                settingFragment.showConfUserBrowseLayout(devName);
                            }
                        }
                        break;

                    case 918:
                        // 用户编辑
                        data = msg.getData();
                        if (data != null) {
                            settingFragment.showConfUserEditLayout(data);
                        }
                        break;

                    // Applies a non-empty "passwd" extra to the user edit panel.
                    case 136:
                        data = msg.getData();
                        String passwd = data.getString("passwd");
                        if (passwd != null && !passwd.equals("")) {
                            settingFragment.changePasswordInConfUserEditLayout(passwd);
                        }
                        break;

                    case 919:
                        // NVR预览配置
                        data = msg.getData();
                        devName = data.getString("devicename");

                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfNVRLiveLayout(devName);
                        }
                        break;

                    case 920:
                    case 922:

                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfNVRStreamLayout(devName, mCurrStreamType);
                        }
                        break;

                    case 921:
                    case 923:

                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfIPCStreamLayout(devName, mCurrStreamType);
                        }
                        break;

                    case 924:
                        // 录像配置 (按半小时)
                        data = msg.getData();
                        devName = data.getString("devicename");
                        if (devName != null && !devName.equals("")) {
                            settingFragment.showConfScheduleHalfHourLayout(devName);
                        }
                        break;
                    // If arg1 equals the device status report value, one channel's status is
                    // requested, otherwise all channels'. arg2 is passed on in both cases.
                    case 1110:
                        if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {
                            settingFragment.mDevicesManager.getOneChannelStatus(msg.arg2);
                        } else {
                            settingFragment.mDevicesManager.getChanneslStatus(msg.arg2);
                        }
                        break;

                    // Sent by the delete confirmation dialog. arg1 holds the list position.
                    case 143:// 控制确认删除对话框

                        settingFragment.delDev(msg.arg1);
                        break;
                    case 1120:

                        // Checks the cloud delete result, then closes the wait dialog shown by
                        // deleteDevInCloudSevice.
                        settingFragment.handleDeleteDevRes(msg);
                        settingFragment.mWaitDialog.dismiss();
                        break;
                    // Clears all alarm messages, then sends a refresh broadcast through
                    // LocalBroadcastManager, which reaches only receivers in this process.
                    case 502:
                        settingFragment.progressDialogOperation(msg.arg1);
                        Intent intent = new Intent();
                        intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
                        LocalBroadcastManager.getInstance(settingFragment.getActivity()).sendBroadcast(intent);
                        break;
                }
            }
        }
    }

    /**
     * Acts on the current header title. On the device list it opens the new-device form, on the
     * new or edit form it saves, on the copy screen it runs the copy, and any other title opens
     * the alarm manager.
     */
    View.OnClickListener actionBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (mSettingHeadbar.getHeadTitleId()) {
                case R.string.title_config_new_devices:
                case R.string.title_edit_device:
                case R.string.title_menu_device: {
                    if (mSettingHeadbar.getHeadTitleId() == R.string.title_menu_device) {
                        showDeviceInfo();
                    } else if (mSettingHeadbar.getHeadTitleId() == R.string.title_config_new_devices
                            || mSettingHeadbar.getHeadTitleId() == R.string.title_edit_device) {
                        if (mSettingDeviceLinearLayout != null) {
                            // For example, with a save accepted at 10000 ms, a press at 12000 ms
                            // (2000 ms later) is ignored and one at 13500 ms is accepted. Only
                            // accepted presses move mBeforeClickTime.
                            long curTime = Calendar.getInstance().getTimeInMillis();
                            if ((curTime - mBeforeClickTime) > 3000) {
                                //在3s内只能多按一次保存
                                mSettingDeviceLinearLayout.saveDeviceDBInfo();
                                mBeforeClickTime = curTime;
                            }
                        }
                    }
                }
                break;

                case R.string.menu_copy_title: {
                    if (mConfCopyChannelLayout != null) {
                        mConfCopyChannelLayout.doCopyAction();
                    }
                }
                break;

                // Every unmatched title leads to the alarm manager, after hiding the clear-all
                // bar.
                default: {
                    bt_clear_layout.setVisibility(View.GONE);
                    showAlarmManagerView();
                }
                break;
            }

            // 列表点击事件中调用虚拟键盘的隐藏方法
            hideIME();
        }
    };

    /**
     * Maps the header title to its parent screen. The new/edit form restores the old device data
     * and returns to the list. Configuration sub-pages return to the configuration panel for
     * mCurrDevName. The copy screen returns to its origin by flag and mCurrLayoutIndex. User edit
     * returns to the list chosen by mIsAdmin.
     */
    View.OnClickListener gobackDeviceBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (mSettingHeadbar.getHeadTitleId()) {
                case R.string.title_config_new_devices:
                case R.string.title_edit_device: {
                    if (mSettingDeviceLinearLayout != null) {
                        mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                    }

                    showDevicesView();
                }
                break;

                case R.string.favorite_channel_video:
                    showFavoriteChannels();
                    break;

                case R.string.title_config_view: {
                    showConfSelDeviceLayout();
                }
                break;

                case R.string.lable_system_info:
                case R.string.lable_preview_set:
                case R.string.lable_sub_stream:
                case R.string.lable_main_stream:
                case R.string.lable_record_schedule:
                case R.string.lable_network:
                case R.string.lable_users: {
                    showConfigurationLayout(mCurrDevName);
                }
                break;

                case R.string.menu_copy_title: {
                    if (mConfCopyChannelLayout != null) {
                        // With the preview flag, ConfLiveLayout is always reopened, whatever
                        // mCurrLayoutIndex holds. The stream and schedule flags check the index,
                        // so an unmatched index leaves the copy screen showing.
                        if (mConfCopyChannelLayout.getmFlag() == R.string.lable_preview_set) {
                            showConfLiveLayout(mCurrDevName);
                        } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_sub_stream) {
                            if(mCurrLayoutIndex == 913) {
                                showConfSubStreamLayout(mCurrDevName);
                            }
                            else if(mCurrLayoutIndex == 922) {
                                showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                            }
                            else if (mCurrLayoutIndex == 923) {
                                showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                            }
                        } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_main_stream) {
                            if(mCurrLayoutIndex == 914) {
                                showConfMainStreamLayout(mCurrDevName);
                            }
                            else if(mCurrLayoutIndex == 920) {
                                showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                            }
                            else if (mCurrLayoutIndex == 921) {
                                showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                            }

                        } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_record_schedule) {
                            if(mCurrLayoutIndex == 915) {
                                showConfScheduleLayout(mCurrDevName);
                            }
                            else if (mCurrLayoutIndex == 924) {
                                showConfScheduleHalfHourLayout(mCurrDevName);
                            }

                        }
                    }
                }
                break;

                case R.string.conf_menu_user_edit: {
                    if (mIsAdmin > 0) {
                        showConfUserLayout(mCurrDevName);
                    } else {
                        showConfUserBrowseLayout(mCurrDevName);
                    }
                }
                break;

                case R.string.menu_alarm_title: {
                    showAlarmMsgView();
                }
                break;

                default:
                    break;
            }

            // 列表点击事件中调用虚拟键盘的隐藏方法
            hideIME();
        }
    };

    /**
     * Toast msg
     *
     * @param msgId
     */
    protected void showToast(int msgId) {
        CustomToast.makeText(getActivity(), msgId, 2000,
                0).show();
    }

    /**
     * 报警消息列表点击事件
     */
    AdapterView.OnItemClickListener mAlarmMsgListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                long id) {
            Intent intent = new Intent(getActivity(), PNotificationService.class);
            Bundle data = new Bundle();
            AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList.get(pos);
            alarmInfo.setSelect(true);
            data.putString("devicename", alarmInfo.getDeviceName());
            data.putString("channel", alarmInfo.getChannel());
            data.putLong("play_time", alarmInfo.getPlayTime());
            data.putString("title_str", alarmInfo.getAlarmTypeMsg());
            data.putString("msg_str", alarmInfo.getMsg());
            data.putBoolean("select", alarmInfo.isSelect());
            data.putInt("pushType", alarmInfo.getPushType());
            intent.putExtras(data);
            intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
            getActivity().startService(intent);
        }
    };

}
