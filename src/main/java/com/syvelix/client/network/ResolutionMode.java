package com.syvelix.client.network;

/**
 * resolution mode code
 */

public enum ResolutionMode {
	RSMode_D1(0),
	/**
	 * Only RSMode_D1 passes a value. The rest use the no-argument constructor, which numbers them
	 * on from it in order: RSMode_1080P is 6.
	 */
	RSMode_D1_960H,
	RSMode_CIF, 
	RSMode_CIF_DISABLE_FPS,
	RSMode_720P,
	RSMode_720P_960P, 
	RSMode_1080P,
	RSMode_720P_1080P, 
	RSMode_VI_AUTO_DETECT, 
	RSMode_1080P_720P_WX, 
	RSMode_720P_WX,
	RSMode_720P_AxB,
	RSMode_1080PCIF_720P_WX;
	
	int	value;

	public int getValue() {
		return value;
	}

	ResolutionMode(int cmd) {
		value = cmd;
	}

	private ResolutionMode() {
		value = ordinal();
	}
}
