package com.syvelix.client.hd.customadapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersGridView;
import com.syvelix.client.viewdata.MediaInfo;

import java.util.List;

/**
 * The tablet gallery's grid: the pictures and recordings of ImgVideoAdapter under their month
 * headers. Selected items are marked only in edit mode. The grid sends the handler nothing.
 */
public class RecordVideosAdapter extends ImgVideoAdapter {
	private boolean isEdit = false;

	public RecordVideosAdapter(Activity activity, List<MediaInfo> mediaInfoList,
			StickyGridHeadersGridView gridView, Handler handler) {
		super(activity, mediaInfoList, 0);
		setmGridView(gridView);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (!isEdit) {
			view.setBackgroundResource(R.color.white);
		}
		return view;
	}
}
