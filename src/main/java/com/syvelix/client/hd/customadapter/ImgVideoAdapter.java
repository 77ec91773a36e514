/*
 * Backs a sticky-header grid of media thumbnails: each MediaInfo becomes a square cell whose
 * picture comes from NativeImageLoader, and cells are grouped under headers by their section
 * value, with the item's time as the header text. The owning grid must be handed in with
 * setmGridView before any cell is built, because cell sizing and the asynchronous thumbnail
 * callback both read it. The selection background and the video flag are read from each MediaInfo
 * on every bind.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.stickygridheaders.MyImageView;
import com.syvelix.client.customwidget.stickygridheaders.NativeImageLoader;
import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersGridView;
import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.viewdata.MediaInfo;

import java.util.List;

public class ImgVideoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private static final String TAG = ImgVideoAdapter.class.getSimpleName();
	private List<MediaInfo> mMediaInfoList;
	private Context mContext;
	/**
	 * Chooses the placeholder drawables in the constructor: 0 uses image_defaultimg, any other
	 * value uses recordfile.
	 */
	private int mType = 0;
	private StickyGridHeadersGridView mGridView;
	private LayoutInflater mInflater;
	/**
	 * Holder of the cell most recently bound; getView overwrites it on every call, so it only
	 * means something within that call.
	 */
	private ViewHolder mViewHolder;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; 
	/**
	 * Size passed to NativeImageLoader; nothing here changes it from (0, 0).
	 */
	private Point mPoint=new Point(0, 0);
	public ImgVideoAdapter(Context context, List<MediaInfo> mediaInfoList,
			int type) {
		
		mContext = context;
		mMediaInfoList = mediaInfoList;
	
		mType = type;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		mInflater = LayoutInflater.from(mContext);
		if(mType==0){
		builder.showImageOnLoading(R.drawable.image_defaultimg);
		builder.showImageForEmptyUri(R.drawable.image_defaultimg);
		builder.showImageOnFail(R.drawable.image_defaultimg);
	}else{
		builder.showImageOnLoading(R.drawable.recordfile);
		builder.showImageForEmptyUri(R.drawable.recordfile);
		builder.showImageOnFail(R.drawable.recordfile);
		
	}

		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.considerExifParams(true);
		builder.displayer(new FadeInBitmapDisplayer(300));

		options = builder.build();
		
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return mMediaInfoList != null ? mMediaInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMediaInfoList != null ?mMediaInfoList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null != convertView ){
			mViewHolder  = (ViewHolder) convertView.getTag();
		}else{
			
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.picture_item_info, null);
			mViewHolder.mItemImg = (MyImageView) convertView.findViewById(R.id.picture_item_img);
			mViewHolder.mVideofileBtn =(ImageView)convertView.findViewById(R.id.file_flag);
			// The image is a square whose side equals the grid's column width, so mGridView must
			// already be set here; the 10 px padding on each side is taken out of that square.
			mViewHolder.mItemImg.setLayoutParams(new RelativeLayout.LayoutParams(mGridView.getColumnWidth(),mGridView.getColumnWidth()));
			mViewHolder.mItemImg.setAdjustViewBounds(false);
			mViewHolder.mItemImg.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewHolder.mItemImg.setPadding(10, 10, 10, 10);
			convertView.setTag(mViewHolder);
		}
		
		

		
		MediaInfo mediaInfo =(MediaInfo) getItem(position);
		// recycled views must refresh the video flag for the current item
		if(mediaInfo.getMediaType()==0 ){
			mViewHolder.mVideofileBtn.setVisibility(View.GONE);
		}else{
			mViewHolder.mVideofileBtn.setVisibility(View.VISIBLE);
		}
		// The full path doubles as the image view's tag, which the loader callback below uses to
		// find the cell again.
		String path = ApplicationAttr.getSnapshotImageDir()+mediaInfo.getImageName();
		mViewHolder.mItemImg.setTag(path);
	
		// A non-null return is shown at once; on null the cell gets gallery_defaultimage for now
		// and the callback fills it in later.
		Bitmap bmp = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
			
			@Override
			public void onImageLoader(Bitmap bmp, String path) {
				    // The cell is looked up by path rather than held by reference: if it was
				    // recycled for another item its tag has changed, no view matches, and the late
				    // bitmap is dropped instead of landing on the wrong item.
				    ImageView mImageView=(ImageView) mGridView.findViewWithTag(path);
					if (bmp != null&&mImageView !=null) {
						mImageView.setImageBitmap(bmp);
					}
			}
		});
		
		if(bmp!=null){
			mViewHolder.mItemImg.setImageBitmap(bmp);
		}else{
			mViewHolder.mItemImg.setImageResource(R.drawable.gallery_defaultimage);
		}
		
        // Selected items get sel_picture_color and all others are reset to white, which a recycled
        // cell needs.
        if(mediaInfo.isSelect()){

			convertView.setBackgroundResource(R.color.sel_picture_color);
		}else{

			convertView.setBackgroundResource(R.color.white);
		
		}
		
			

		return convertView;
	}
	public class ViewHolder{
	
	 public MyImageView mItemImg;
	 public ImageView mVideofileBtn;
	
	}
	  /**
	   * Empties the memory and disk caches of the shared Universal Image Loader instance; the
	   * NativeImageLoader used by getView is not touched here.
	   */
	  public void clearCache() {
	        imageLoader.clearMemoryCache();
	        imageLoader.clearDiscCache();
	    }
	public void setmGridView(StickyGridHeadersGridView mGridView) {
		this.mGridView = mGridView;
	}
	@Override
	public long getHeaderId(int position) {
		
		// Consecutive items with equal section values share one sticky header.
		return mMediaInfoList.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.sticky_grid_header,
					parent, false);
			mHeaderHolder.mTextView = (TextView) convertView
					.findViewById(R.id.header);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The header text is the time of the item at the given position; on an empty list a
		// recycled header keeps its old text.
		if(mMediaInfoList.size()!=0){
		    mHeaderHolder.mTextView.setText(mMediaInfoList.get(position).getTime());
		   }
		
		return convertView;
	}

	class HeaderViewHolder {
		TextView mTextView;
	}
	
	

}
