/*
 * Lists six help topics, each shown as an icon and a label, and opens AboutActivity with a "page"
 * extra naming the topic that was tapped. listText and listImage are parallel lists filled in the
 * same order, so index i in each describes the same row. Each row's view id is set to its icon's
 * drawable id, and the shared click listener maps that id to the page key.
 */
package com.syvelix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuActivity extends AppBaseActivity {

	private static final String TAG = HelpMenuActivity.class.getSimpleName();

	private ListView helpMenuListView;
	private HelpMenuAdapter helpMenuAdapter = null;

	/**
	 * An id that matches no case leaves the bundle without a "page" entry, but AboutActivity is
	 * still started.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.drawable.helpmenu_sketch:
				bundle.putString("page", "overview");
				break;
			case R.drawable.helpmenu_device:
				bundle.putString("page", "devices");
				break;
			case R.drawable.helpmenu_alarm:
				bundle.putString("page", "alarm");
				break;
			case R.drawable.helpmenu_image:
				bundle.putString("page", "image");
				break;
			case R.drawable.helpmenu_live:
				bundle.putString("page", "liveview");
				break;
			case R.drawable.helpmenu_remote:
				bundle.putString("page", "playback");
				break;
			}
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(HelpMenuActivity.this, AboutActivity.class);
			startActivity(intent);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.menu);
		// initView assigns mHead, which setHeadListener then uses, so this order is required.
		initView();
		setHeadListener();
	}

	/***
	 * 设置头部相关的监听事件
	 */
	private void setHeadListener() {
		mHead.setTitle(R.string.home, R.string.title_about, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initView() {

		helpMenuListView = (ListView) this.findViewById(R.id.mainmenulistview);
		mHead = (HeadLayout) this.findViewById(R.id.title_head);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is built and attached on the first resume only.
		if (helpMenuAdapter == null) {
			helpMenuAdapter = new HelpMenuAdapter(this);
			helpMenuListView.setAdapter(helpMenuAdapter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Parallel lists: listText labels and listImage icons must keep the same order and length.
	 */
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();

	class HelpMenuAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public HelpMenuAdapter(Context ctx) {
			// Cleared first so that a new adapter does not append duplicate entries.
			listText.clear();
			listImage.clear();
			mInflater = LayoutInflater.from(ctx);

			listText.add(getString(R.string.help_summary));
			listText.add(getString(R.string.help_live));
			listText.add(getString(R.string.help_remote_playback));
			listText.add(getString(R.string.help_img_mgr));
			listText.add(getString(R.string.help_alarm_mgr));
			listText.add(getString(R.string.help_device_mgr));

			listImage.add(R.drawable.helpmenu_sketch);
			listImage.add(R.drawable.helpmenu_live);
			listImage.add(R.drawable.helpmenu_remote);
			listImage.add(R.drawable.helpmenu_image);
			listImage.add(R.drawable.helpmenu_alarm);
			listImage.add(R.drawable.helpmenu_device);

		}

		@Override
		public int getCount() {
			// The count comes from the icon list, so listText needs at least as many entries or
			// getView will fail.
			return listImage.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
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
				convertView = mInflater.inflate(R.layout.help_menu_item, null);
				holder = new ViewHolder();
				holder.menuItemIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuItemText = (TextView) convertView.findViewById(R.id.text);
				holder.menuItemNextIcon = (ImageView) convertView.findViewById(R.id.next_img);
				convertView.setTag(holder);
				// The listener is attached once per inflated row; reused rows only get their id
				// and content updated.
				convertView.setOnClickListener(onClickListener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 视图复用时也要更新id, 点击事件按id区分菜单项
			convertView.setId(listImage.get(position));
			// The icon is drawn as the view's background, not as its image source.
			holder.menuItemIcon.setBackgroundResource(listImage.get(position));
			holder.menuItemText.setText(listText.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView menuItemIcon;
			TextView menuItemText;
			ImageView menuItemNextIcon;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears both lists when the activity is destroyed; a new adapter refills them.
		listText.clear();
		listImage.clear();
	}
}
