/*
 * Turns pan-tilt-zoom requests for one session and channel into calls to MobileAPI.ptzControl,
 * each passing a PTZcommand code. Movement and lens methods forward the caller's level and state
 * with point 0 and drop the call's result; presetPoint checks its input, picks the preset code and
 * returns the result.
 */
package com.syvelix.client.network;

import com.syvelix.client.MobileAPI;

public class PTZController {
	private MobileAPI mobileApi = null;
	
	public PTZController(SCDevice scDevice)
	{
		// Copies the reference from the static SCDevice.mobileApi field, so that field must be set
		// before construction; later reassignments of it are not seen here.
		mobileApi = SCDevice.mobileApi;
	}
	
	public void directionAutoScan(int session_id,int channel,int level,int state)
	{
		// Only presetPoint passes a non-zero point; level and state reach ptzControl unchanged,
		// with no range check.
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_AUTOSCAN.getValue(), 0, level, state);
	}
	public void directionUp(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_UP.getValue(), 0, level, state);
	}
	public void directionDown(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_DOWN.getValue(), 0, level, state);
	}
	public void directionLeft(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_LEFT.getValue(), 0, level, state);
	}
	public void directionRight(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_RIGHT.getValue(), 0, level, state);
	}
	public void directionLeftUp(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_UP_LEFT.getValue(), 0, level, state);
	}
	public void directionRightUp(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_UP_RIGHT.getValue(), 0, level, state);
	}
	public void directionLeftDown(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_DOWN_LEFT.getValue(), 0, level, state);
	}
	public void directionRightDown(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_DIR_DOWN_RIGHT.getValue(), 0, level, state);
	}
	public void cameraZoomin(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue(), 0, level, state);
	}	
	public void cameraZoomout(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_ZOOM_OUT.getValue(), 0, level, state);
	}
	public void cameraFocusFar(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_FOCUS_FAR.getValue(), 0, level, state);
	}
	public void cameraFocusNear(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_FOCUS_NEAR.getValue(), 0, level, state);
	}
	public void cameraIrisOpen(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_IRIS_OPEN.getValue(), 0, level, state);
	}
	public void cameraIrisClose(int session_id,int channel,int level,int state)
	{
		mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_CAM_IRIS_CLOSE.getValue(), 0, level, state);
	}
	public int presetPoint(int session_id,int channel,int opera,int point,int state)
	{
		// Stays -1 when the input is rejected or opera matches no case, and in those cases
		// ptzControl is never called.
		int result = -1;
		// point must be 1 to 255, so 0 or 256 return -1 at once; opera must be positive, and
		// values above 3 fall to default.
		if(opera > 0 && point > 0 && point < 256)
		{
			// Example: opera 2, point 5 sends PTZ_CMD_PRESET_GOTO (0x5D) for preset 5 at level
			// 100; opera 4 sends nothing and returns -1.
			switch(opera)
			{
			case 1: //set 
				// Preset calls fix level at 100 rather than taking it from the caller; state still
				// passes through.
				result = mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_PRESET_SET.getValue(), point, 100, state);
				break;
			case 2:		//goto
				result = mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_PRESET_GOTO.getValue(), point, 100, state);
				break;
			case 3: //clear
				result = mobileApi.ptzControl(session_id, channel, PTZcommand.PTZ_CMD_PRESET_CLEAR.getValue(), point, 100, state);
				break;
			default:
				break;
				
			}
		}
		return result;
	}
}
