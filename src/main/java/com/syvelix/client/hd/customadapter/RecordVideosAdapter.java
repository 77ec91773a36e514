package com.syvelix.client.hd.customadapter;

import android.app.Activity;
import android.os.Handler;

import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersGridView;
import com.syvelix.client.viewdata.MediaInfo;

import java.util.List;

/**
 * The tablet gallery's grid: the pictures and recordings of ImgVideoAdapter under their month
 * headers. A cell shows whether its item is selected, so edit mode only redraws the cells. The
 * grid sends the handler nothing.
 */
public class RecordVideosAdapter extends ImgVideoAdapter {

	public RecordVideosAdapter(Activity activity, List<MediaInfo> mediaInfoList,
			StickyGridHeadersGridView gridView, Handler handler) {
		super(activity, mediaInfoList, 0);
		setmGridView(gridView);
	}

	public void setEdit(boolean isEdit) {
		notifyDataSetChanged();
	}
}
