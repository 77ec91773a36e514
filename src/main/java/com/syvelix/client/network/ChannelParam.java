/*
 * Holds one channel's settings as public fields; clone() copies them shallowly, so a copy shares
 * the original's channelName array.
 */
package com.syvelix.client.network;

public class ChannelParam implements Cloneable {
	public int		channelIndex = 0;
	public byte[]	channelName = new byte[20];
	public byte	    channelResolution = 0;
	public int		channelBitrate = 0;
	public byte	    channelfps = 0;
	public byte	    channelaudio = 0;
	
    @Override
    public ChannelParam clone() throws CloneNotSupportedException
    {
        return (ChannelParam)super.clone();
    }
}
