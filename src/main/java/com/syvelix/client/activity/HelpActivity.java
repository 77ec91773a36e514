/*
 * Shows the help menu as a list whose rows use string resource ids as their view ids. One shared
 * click listener switches on that id to open the about screen, show a file or folder picker for
 * importing or exporting the device list, open the contact screen, or check for updates. The
 * update check downloads a version file on a background thread and posts 901 on success or 902 on
 * any exception to a handler. The handler then calls UpdateManager on the main thread. The
 * dialogs, handler and update manager are created in onActivityCreated, and the listener relies on
 * them.
 */
package com.syvelix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.CallbackBundle;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.OpenDirDialog;
import com.syvelix.client.customwidget.OpenFileDialog;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.updateversion.UpdateManager;
import com.syvelix.client.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AppBaseFragment {

	private final static String TAG = HelpActivity.class.getSimpleName();
	/**
	 * Dialog ids passed to OpenFileDialog and OpenDirDialog when the pickers are built.
	 */
	private static int openFileDialogId = 0;
	private static int openDirDialogId = 1;
	private Dialog openFileDialog, openDirDialog;
	private ResideMenu resideMenu;
	private View parentView;
	private DBhelper mDBhelper;
	private Handler mHandler = null;
	private UpdateManager updateManager = null;

	/**
	 * v.getId() is the string resource id set on the row in getView, so a case can match only an
	 * entry that was added to listText.
	 */
	View.OnClickListener onItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.string.title_about:
				Intent intent = new Intent(getActivity(), HelpMenuActivity.class);
				startActivity(intent);
				break;
			case R.string.menu_impdata_title:
				openFileDialog.show();
				break;
			case R.string.menu_expdata_title:
				openDirDialog.show();
				break;
			case R.string.title_contact:
				Intent intent2 = new Intent(getActivity(), ContactActivity.class);
				startActivity(intent2);
				break;
			case R.string.label_update:
				checkUpdateVersion();
				break;
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.help, container, false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ProcessHandler holds this fragment only weakly.
		mHandler = new ProcessHandler(this);
		updateManager = new UpdateManager(getActivity());
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		ListView listView = (ListView) parentView.findViewById(R.id.helpmenulistview);
		MainMenuAdapter menuAdapter = new MainMenuAdapter(getActivity());
		listView.setAdapter(menuAdapter);
		mHead = (HeadLayout) parentView.findViewById(R.id.help_head);
		mHead.setTitle(R.string.undo, R.string.title_menu_help, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (resideMenu == null) {
					MainActivity mActivity = (MainActivity) getActivity();
					resideMenu = mActivity.getResideMenu();
				}
				resideMenu.openMenu(R.drawable.menu_about);
			}
		});
		initDialog();
	}

	private void initDialog() {
		// Maps the root, parent-folder and current-folder entries, and txt files, to their icons
		// in the file picker.
		Map<String, Integer> images = new HashMap<String, Integer>();
		images.put("/", R.drawable.filedialog_root);
		images.put("..", R.drawable.filedialog_folder_up);
		images.put(".", R.drawable.filedialog_folder);
		images.put("txt", R.drawable.filedialog_txtfile);
		images.put("", R.drawable.filedialog_root);
		openFileDialog = OpenFileDialog.createDialog(openFileDialogId, getActivity(),
				getString(R.string.open_file_text), new CallbackBundle() {
					@Override
					public void callback(Bundle bundle) {
						// The picker returns the chosen path under the key "path".
						String fileName = bundle.getString("path");
						importData(fileName);
					}
				}, ".txt;", images);

		Map<String, Integer> images2 = new HashMap<String, Integer>();
		images2.put("/", R.drawable.filedialog_root);
		images2.put("..", R.drawable.filedialog_folder_up);
		images2.put(".", R.drawable.filedialog_folder);
		openDirDialog = OpenDirDialog.createDialog(openDirDialogId, getActivity(), getString(R.string.sel_dir_text), new CallbackBundle() {
			@Override
			public void callback(Bundle bundle) {
				String filePath = bundle.getString("path");
				exportData(filePath);
			}
		}, images2);
	}

	private void importData(String fileName) {
		// A null result is treated as a failed import; otherwise the parsed devices are inserted
		// into the database.
		List<EyeHomeDevice> list = AppUtil.importData(fileName);
		if (list == null) {
			showToast(R.string.impdata_fail);
		} else {
			mDBhelper.insertEyeHomeDevices(list);
			showToast(R.string.impdata_successful);
		}
	}

	private void exportData(String filePath) {
		// Exports every device currently stored in the database to the chosen folder.
		List<EyeHomeDevice> list = mDBhelper.getDeviceList();
		int res = AppUtil.exportData(list, filePath);
		// 1: 成功, 0: 无访问权限, 其他: 失败
		if (res == 1) {
			showToast(R.string.expdata_successful);
		} else if (res == 0) {
			showToast(R.string.msg_no_right_to_access);
		} else {
			showToast(R.string.expdata_fail);
		}
	}

	private void checkUpdateVersion() {
		// The download runs off the main thread; its outcome reaches the UI only through the 901
		// and 902 messages.
		new Thread() {
			@Override
			public void run() {
				try {
					updateManager.versionFileDownload("http://172.18.6.28:8080/myapp/update_version.xml");
					mHandler.sendEmptyMessage(901);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(902);
				}

			}
		}.start();
	}

	/**
	 * Row labels stored as string resource ids; each id also becomes that row's view id, which the
	 * click listener switches on.
	 */
	private List<Integer> listText = new ArrayList<Integer>();

	class MainMenuAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MainMenuAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			// Cleared first so that building a new adapter does not append a second copy of the
			// entries.
			listText.clear();
			listText.add(R.string.title_about);
		}

		@Override
		public int getCount() {
			return listText.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				convertView = this.mInflater.inflate(R.layout.help_menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);

				// The listener is attached once, when a row is inflated; reused rows keep it, and
				// only their id changes below.
				convertView.setOnClickListener(onItemClickListener);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The id must be reset on every bind because a reused row may have shown another
			// entry.
			convertView.setId(listText.get(position));
			holder.menuIcon.setVisibility(View.GONE);
			holder.menuText.setText(listText.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Imports from the file path carried by the returned Uri.
			Uri uri = data.getData();
			importData(uri.getPath());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		resideMenu = null;
		super.onDestroy();
	}

	/**
	 * Static, and holds the fragment through a WeakReference, so queued messages do not keep a
	 * destroyed fragment alive; messages that arrive after the fragment is collected are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<HelpActivity> mWeakReference;

		public ProcessHandler(HelpActivity mHelpActivity) {
			mWeakReference = new WeakReference<HelpActivity>(mHelpActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			HelpActivity helpactivity = mWeakReference.get();
			if (helpactivity == null) {
				return;
			}
			switch (msg.what) {
			case 901:
				// 901 follows a completed download and runs the update check; 902 follows a failed
				// download and shows the update dialog with the connection message.
				helpactivity.updateManager.checkUpdate();
				break;
			case 902:
				helpactivity.updateManager.showUpdateDialog(R.string.soft_update_connect);
				break;
			default:
				break;
			}
		}
	}

}
