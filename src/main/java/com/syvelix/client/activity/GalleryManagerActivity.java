/*
 * Shows the locally stored recordings and pictures as one list row per device, and opens a grid
 * screen for the device that is tapped. On each resume it loads videos and then pictures from the
 * database helper and folds them into one group per device name, with separate image and video
 * counts. The results go into mLocalDataList, which is cleared and refilled in place. The adapter
 * and the click listener both read that list directly, so a row position is also an index into it.
 */
package com.syvelix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.viewdata.GalleryGroupInfo;
import com.syvelix.client.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryManagerActivity extends AppBaseFragment{

	private static final String TAG=GalleryManagerActivity.class.getSimpleName();
	private View mParentView;
	private ResideMenu mResideMenu;
	private DevicesManager mDevManager;
	private DBhelper mDBhelper;
	
	/**
	 * One entry per device, ordered by the first time its name appears: videos are scanned before
	 * pictures, so devices that have videos come first.
	 */
	private List<GalleryGroupInfo> mLocalDataList=new ArrayList<GalleryGroupInfo>();
	private VideoInfoAdapter mVideoInfoAdapter=null;
	private ListView mListView=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that onActivityCreated and setHeadListener can look up child views; the
		// framework calls onActivityCreated after this returns.
		mParentView=inflater.inflate(R.layout.recordmanager, container,false);
		return mParentView;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeadListener();
		mListView=(ListView)mParentView.findViewById(R.id.recordmainlistview);
		// arg2 is the row position; it indexes mLocalDataList because getCount and getView map
		// rows to that list one to one.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The grid screen receives only the device name, under the key "devicename".
				bundle.putString("devicename", mLocalDataList.get(arg2).getDeviceName());
				intent.setClass(getActivity(),GalleryGridActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	/***
	 * 设置头部相关的监听事件
	 */
	private void setHeadListener(){
		mHead=(HeadLayout)mParentView.findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.title_menu_localplay_and_image, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The reside menu is fetched lazily from the host, which must be a MainActivity or
				// the cast throws ClassCastException.
				if(mResideMenu==null){
					MainActivity mActivity=(MainActivity)getActivity();
					mResideMenu=mActivity.getResideMenu();
				}
				mResideMenu.openMenu(R.drawable.menu_gallery);
			}
		});
	}

	@Override
	public void onResume() {
		// The managers must exist before getRecordsAndImagesData calls mDBhelper.
		initManagers();
		getRecordsAndImagesData(); 
		// The adapter is created and attached only once; later resumes just notify it of the
		// reloaded list.
		if(mVideoInfoAdapter==null){
			mVideoInfoAdapter=new VideoInfoAdapter(getActivity());
			mListView.setAdapter(mVideoInfoAdapter);
		}
		mVideoInfoAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/***
	 * 获取本地录像和图片数据并按设备分组
	 */
	private void  getRecordsAndImagesData(){
		// Cleared first so that repeated resumes do not add the same groups twice.
		mLocalDataList.clear();
		List<GalleryGroupInfo> dataList=new ArrayList<GalleryGroupInfo>();
		// Example: a video from camA, then a picture from camB and a picture from camA give [camA:
		// 1 image, 1 video] and [camB: 1 image].
		progressMediaInfoData(dataList,mDBhelper.loadLocalVideoData()); 	
		progressMediaInfoData(dataList,mDBhelper.loadPictureData());    //把图片添加到dataList
		if(dataList!=null&&dataList.size()>0){
			mLocalDataList.addAll(dataList);
		}
	}
	
	/***
	 * 初始化设备设备管理类及数据库操作类
	 */
	private void initManagers(){
		if(mDevManager==null){
			mDevManager=DevicesManager.getInstance(getActivity());
		}
		
		if(mDBhelper==null){
			mDBhelper=DBhelper.getInstance(getActivity());
		}
	}
	
	/****
	 * 处理媒体(本地记录和图片)数据
	 * @param listGroups 本地记录或图片的组列表
	 * @param mediaInfoList 本地记录或图片的List列表
	 */
	private void progressMediaInfoData(List<GalleryGroupInfo> listGroups,List<MediaInfo> mediaInfoList){
		// A null or empty media list leaves listGroups unchanged.
		if(mediaInfoList!=null&&mediaInfoList.size()>0){
			GalleryGroupInfo listGroup=null;
			for(MediaInfo mediaInfo:mediaInfoList){
				// Each item does a linear search of the groups, so the work grows with items times
				// devices.
				listGroup=checkListGroupExist(listGroups,mediaInfo.getDeviceName());
				if(listGroup==null){
					listGroup=new GalleryGroupInfo(mediaInfo.getDeviceName());
					listGroups.add(listGroup);
				}
				listGroup.getMediaInfoList().add(mediaInfo);
				// Any media type other than 0 is counted as a video.
				if(mediaInfo.getMediaType()==0){  //0是图片
					listGroup.setImagesNum(listGroup.getImagesNum()+1);
				}else{
					listGroup.setVideosNum(listGroup.getVideosNum()+1);
				}
			}
		}
	}
	
	/***
	 * 检查此记录所在设备的分组是否已存在
	 * @param listgroups
	 * @param deviceName
	 * @return 已存在的分组, 不存在时为null
	 */
	private GalleryGroupInfo checkListGroupExist(List<GalleryGroupInfo> listgroups,String deviceName){
		GalleryGroupInfo listGroup=null;
		Iterator<GalleryGroupInfo> iterator=listgroups.iterator();
		while(iterator.hasNext()){
			GalleryGroupInfo info=iterator.next();
			// Device names must match exactly, including case, and the first matching group is
			// returned.
			if(deviceName.equals(info.getDeviceName())){
				listGroup=info;
				break;
			}
		}
		return listGroup;
	}

	@Override
	public void onDestroy() {
		// Dropped so that the menu is fetched again from the host the next time it is needed.
		mResideMenu=null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds no data of its own; it reads the outer mLocalDataList.
	 */
	class VideoInfoAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		VideoInfoAdapter(Context ctx){
			mInflater=LayoutInflater.from(ctx);
		}

	
		@Override
		public int getCount() {
			int count=0;
			if(mLocalDataList!=null){
				count=mLocalDataList.size();
			}
			return count;
		}

	
		@Override
		public Object getItem(int position) {
			// Returns the position, not the group; the row code reads mLocalDataList itself.
			return position;
		}

	
		@Override
		public long getItemId(int position) {
			return position;
		}

	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Reused rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.gallery_info, null);
				holder=new ViewHolder();
				holder.deviceText=(TextView)convertView.findViewById(R.id.record_info_name_text);
				holder.infoCountText=(TextView)convertView.findViewById(R.id.record_info_counts_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			GalleryGroupInfo groupInfo=mLocalDataList.get(position);
			holder.deviceText.setText(groupInfo.getDeviceName());
			holder.infoCountText.setText(getMediaCountText(groupInfo));
			
			return convertView;
		}
		
		/***
		 * 满足数量国际化设置
		 * @param groupInfo
		 */
		private String getMediaCountText(GalleryGroupInfo groupInfo){
			// Example: 3 images and 2 videos produce "3 " + images text + " & 2" + videos text.
			StringBuffer text=new StringBuffer();
			text.append(groupInfo.getImagesNum());
			text.append(" ");
			text.append(getString(R.string.images));
			text.append(" & ");
			text.append(groupInfo.getVideosNum());
			text.append(getString(R.string.videos));
			return text.toString();
		}
		
		
		class ViewHolder{
			TextView deviceText;
			TextView infoCountText;
		}
		
	}
}
