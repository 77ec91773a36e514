package com.syvelix.client.network;

/**
 * A device user's rights: whether preview, playback and PTZ are allowed at all, and for which
 * channels (bit i of the mask for channel i; the EX arrays hold channels from 32 on).
 */
public class UserRightParam {
	public int UserPreview;
	public int UserPlayBack;
	public int UserPtzControl;
	public long PreviewChannel;
	public long PlayBackChannel;
	public long PtzControlChannel;
	public long[] PreviewChannelEX = new long[1];
	public long[] PlayBackChannelEX = new long[1];
	public long[] PtzControlChannelEX = new long[1];
}
