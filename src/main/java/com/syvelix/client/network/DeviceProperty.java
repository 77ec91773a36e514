package com.syvelix.client.network;

/**
 * Unset string fields hold the text "NULL", not null, so test their contents rather than checking
 * for null.
 */
public class DeviceProperty {
	/** device id **/
	public short	id = 0;
	/** device type **/
	public int	    type = 0;
	/** version **/
	public String  version = "NULL";
	/** device name **/
	public String  name = "NULL";
	/** mac address **/
	public String  macAddress = "NULL";
	/**product name**/
	public String productName="NULL";
}
