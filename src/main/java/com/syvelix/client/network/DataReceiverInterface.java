package com.syvelix.client.network;

/**
 * All three callbacks carry a ticket. Only update and viewUpdate also pass an id, and
 * zerochannelResUpdate delivers its payload as a byte array.
 */
public interface DataReceiverInterface {
	/**
	 * the first place message recover, it's jni callback
	 * @param ticket a markover that present detail message,should be used when upperLayer receiving data
	 * @param type data type
	 * @param respond respond code
	 * @param length data length
	 */
	public void update(int ticket,int type,int respond,int length,int msgLength,long id);
	/**
	 * the second place message recover,it's jni callback continuous
	 * @param type recoverer type
	 */
	public void viewUpdate(int ticket,int type,long id);
	/**
	 * the third place message recover,it's jni callback continuous
	 * @param type recoverer type
	 */
	public void zerochannelResUpdate(int ticket,int type,byte[] resMode);
}
