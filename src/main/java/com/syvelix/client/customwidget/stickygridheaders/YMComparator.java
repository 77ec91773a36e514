package com.syvelix.client.customwidget.stickygridheaders;

import com.syvelix.client.viewdata.MediaInfo;

import java.util.Comparator;

/**
 * Orders gallery items by their year-month key ("yyyy-MM"), newest month first.
 */
public class YMComparator implements Comparator<MediaInfo> {

	@Override
	public int compare(MediaInfo lhs, MediaInfo rhs) {
		return rhs.getTime().compareTo(lhs.getTime());
	}
}
