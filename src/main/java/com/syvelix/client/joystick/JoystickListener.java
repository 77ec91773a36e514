/*
 * Callbacks for joystick drag direction and offset, press, and release.
 */
package com.syvelix.client.joystick;

public interface JoystickListener {

	public void onDrag(float degrees, float offset);

	public void onUp();

	public void onDown();
}
