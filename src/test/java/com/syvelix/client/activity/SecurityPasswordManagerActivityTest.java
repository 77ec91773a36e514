/*
 * Drives the Security tab of the main screen from MainScreenTabs. Both the protection switch and
 * the change entry start SecurityPasswordModifyActivity for a result. answer runs that form as its
 * own activity, fills it in, saves it and hands its result back to the main screen. screenOffAndOn
 * stops the main screen while the shadow power manager reports the screen as off and then resumes
 * it, which is when the lock prompt appears. The test types a wrong and then the right password
 * into the prompt, and finally checks that no new prompt appears once protection is off.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Security tab: the password that the main screen's lock prompt asks for. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPasswordManagerActivityTest extends MainScreenTabs {

	/** Fills the form that the tab opened, saves it and returns to the main screen with its answer. */
	private void answer(int[] fields, String... texts) {
		Intent form = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		// The main screen is paused and stopped while the form is in front, as Android would do.
		main.pause().stop();
		ActivityController<SecurityPasswordModifyActivity> modify = Robolectric
				.buildActivity(SecurityPasswordModifyActivity.class, form).setup();
		// fields and texts pair up by index, so texts must hold at least as many entries as
		// fields.
		for (int i = 0; i < fields.length; i++) {
			((EditText) modify.get().findViewById(fields[i])).setText(texts[i]);
		}
		modify.get().findViewById(R.id.head_next).performClick();
		// The form is paused before the main screen restarts, and it is stopped and destroyed only
		// after the main screen has resumed, following the order of a real return.
		modify.pause();
		main.restart();
		// The main screen receives exactly the code and intent that the form set on saving.
		shadowOf(main.get()).receiveResult(form, shadowOf(modify.get()).getResultCode(),
				shadowOf(modify.get()).getResultIntent());
		main.resume();
		modify.stop().destroy();
	}

	/** Leaves the app with the screen turned off and comes back. */
	private void screenOffAndOn() {
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The screen is reported as off only while the main screen stops, then as on again before
		// it restarts.
		shadowOf(power).setIsInteractive(false);
		main.pause().stop();
		shadowOf(power).setIsInteractive(true);
		main.restart().resume();
	}

	@Test
	public void thePasswordIsSetChangedAndTurnedOffAndTheLockAsksForIt() {
		openTab(R.drawable.menu_security);
		Switch protection = (Switch) view(R.id.security_pwdprotection_switch);
		assertFalse(protection.isChecked());
		// The change entry cannot be tapped while protection is off.
		assertFalse(view(R.id.security_modifyentry_layout).isClickable());

		protection.performClick();
		answer(new int[] { R.id.modifypassword_password, R.id.modifypassword_confirm }, "1234", "1234");
		assertTrue(protection.isChecked());
		view(R.id.security_modifyentry_layout).performClick();
		answer(new int[] { R.id.modifypassword_oldpassword, R.id.modifypassword_newpassword,
				R.id.modifypassword_confirm }, "1234", "5678", "5678");

		screenOffAndOn();
		Dialog prompt = ShadowDialog.getLatestDialog();
		((TextView) prompt.findViewById(R.id.modifypassword_password)).setText("1234");
		// The old password 1234 is refused, so the prompt stays open; the new one, 5678, closes
		// it.
		prompt.findViewById(R.id.head_next).performClick();
		assertTrue(prompt.isShowing());
		((TextView) prompt.findViewById(R.id.modifypassword_password)).setText("5678");
		prompt.findViewById(R.id.head_next).performClick();
		assertFalse(prompt.isShowing());

		protection.performClick();
		// Turning protection off asks only for the current password.
		answer(new int[] { R.id.modifypassword_password }, "5678");
		assertFalse(protection.isChecked());
		screenOffAndOn();
		// The latest dialog is still the old, closed prompt, so coming back made no new one.
		assertEquals(prompt, ShadowDialog.getLatestDialog());
		assertFalse(prompt.isShowing());
	}
}
