/*
 * Adds to GroupInfo a picture count, a recording count and its own media list. Callers set the
 * counts, which are not derived from the list, and the list is returned itself so it is filled in
 * place.
 */
package com.syvelix.client.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A device in the gallery, with the counts of its pictures and recordings.
 */
public class GalleryGroupInfo extends GroupInfo {
	private int imagesNum;
	private int videosNum;
	private List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();

	public GalleryGroupInfo(String deviceName) {
		super(deviceName);
	}

	public int getImagesNum() {
		return imagesNum;
	}

	public void setImagesNum(int imagesNum) {
		this.imagesNum = imagesNum;
	}

	public int getVideosNum() {
		return videosNum;
	}

	public void setVideosNum(int videosNum) {
		this.videosNum = videosNum;
	}

	public List<MediaInfo> getMediaInfoList() {
		return mediaInfoList;
	}
}
