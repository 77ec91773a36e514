/*
 * Lists PTZ commands with the numeric codes passed to ptzControl; getValue returns that code, not
 * the ordinal.
 */
package com.syvelix.client.network;

public enum PTZcommand {
	PTZ_CMD_DIR_UP(0x1),
	PTZ_CMD_DIR_DOWN(0x2),
	PTZ_CMD_DIR_LEFT(0x3),
	PTZ_CMD_DIR_RIGHT(0x4),

	//Avtiv ball operation
	PTZ_CMD_DIR_UP_LEFT(0x5),			
	PTZ_CMD_DIR_UP_RIGHT(0x6),		
	PTZ_CMD_DIR_DOWN_LEFT(0x7),		
	PTZ_CMD_DIR_DOWN_RIGHT(0x8),		
	
	//camera operation
	PTZ_CMD_CAM_ZOOM_IN(0x0B), 
	PTZ_CMD_CAM_ZOOM_OUT(0x0C),
	PTZ_CMD_CAM_FOCUS_NEAR(0x0D),
	PTZ_CMD_CAM_FOCUS_FAR(0x0E),
	PTZ_CMD_CAM_IRIS_OPEN(0x0F),
	PTZ_CMD_CAM_IRIS_CLOSE(0x10),
	PTZ_CMD_AUTOSCAN(0x15),
	//On/off of Cruise function
	PTZ_CMD_CRUISE(0x33),  
	//Preset point operation 
	PTZ_CMD_PRESET_SET(0x5B),  
	PTZ_CMD_PRESET_GOTO(0x5D),  
	/**
	 * Declared after GOTO though its code is lower, so ordinal order does not follow code order.
	 */
	PTZ_CMD_PRESET_CLEAR(0x5C),  
	
	//open/close monitor
	PTZ_CMD_OPEN_SCREEN(0x61),     
	PTZ_CMD_CLOSE_SCREEN(0x62),
	//end marker
	PTZ_CMD_UNKNOWN;
	
	
	int value;

    public int getValue() {
        return value;
    }

    PTZcommand(int cmd) {
            value = cmd;
    }
	/**
	 * PTZ_CMD_UNKNOWN uses this constructor, so its value stays at the int default 0.
	 */
	private PTZcommand(){}
}
