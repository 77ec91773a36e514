/*
 * Opens SecurityPasswordModifyActivity directly with an action and the current password as extras,
 * types into its fields, presses head_next and reads what it returned. save drains the main looper
 * after the click and returns the newpassword extra only when the form is finishing, so null means
 * the form refused the input and stayed open. Each opened screen is kept in screens and torn down
 * after the test.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syvelix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app password form as the Security tab opens it: action 0 sets, 1 changes, 2 turns off the
 * password given as pwd; the new one comes back as newpassword.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPasswordModifyActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every form that open creates is recorded here, so tearDown can pause, stop and destroy it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		// stopped, so they take no alarm broadcasts in later tests
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * setup runs create, start and resume, so the fields can be typed into at once.
	 */
	private SecurityPasswordModifyActivity open(int action, String pwd) {
		Intent intent = new Intent(context, SecurityPasswordModifyActivity.class).putExtra("action", action)
				.putExtra("pwd", pwd);
		ActivityController<SecurityPasswordModifyActivity> screen = Robolectric
				.buildActivity(SecurityPasswordModifyActivity.class, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private static void type(SecurityPasswordModifyActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Saves; the new password returned, or null when the form stays open. */
	private static String save(SecurityPasswordModifyActivity form) {
		// The looper is drained so that any work the click posts has run before the result is
		// read.
		form.findViewById(R.id.head_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(form).getResultIntent();
		// The result intent is read only when the form is finishing; otherwise null is returned
		// without touching it.
		return form.isFinishing() ? result.getStringExtra("newpassword") : null;
	}

	@Test
	public void thePasswordIsSetChangedAndTurnedOff() {
		// Action 0 sets a password, so the current one is passed as empty.
		SecurityPasswordModifyActivity set = open(0, "");
		type(set, R.id.modifypassword_password, "1234");
		type(set, R.id.modifypassword_confirm, "1234");
		assertEquals("1234", save(set));
		// The returned intent repeats the action it was opened with.
		assertEquals(0, shadowOf(set).getResultIntent().getIntExtra("action", -1));

		SecurityPasswordModifyActivity change = open(1, "1234");
		type(change, R.id.modifypassword_oldpassword, "1234");
		type(change, R.id.modifypassword_newpassword, "5678");
		type(change, R.id.modifypassword_confirm, "5678");
		assertEquals("5678", save(change));

		SecurityPasswordModifyActivity off = open(2, "5678");
		type(off, R.id.modifypassword_password, "5678");
		// Turning the password off returns an empty string as the new password.
		assertEquals("", save(off));
	}

	@Test
	public void aShortMismatchedOrWrongPasswordKeepsTheFormOpen() {
		SecurityPasswordModifyActivity set = open(0, "");
		// A two-digit password is refused with user_password_not_match even though it equals its
		// confirmation.
		type(set, R.id.modifypassword_password, "12");
		type(set, R.id.modifypassword_confirm, "12");
		assertEquals(null, save(set));
		assertEquals(context.getString(R.string.user_password_not_match), ShadowToast.getTextOfLatestToast());
		type(set, R.id.modifypassword_password, "1234");
		// Two four-digit entries that differ are refused with security_modifypwd_pwdnotmatch.
		type(set, R.id.modifypassword_confirm, "1235");
		assertEquals(null, save(set));
		assertEquals(context.getString(R.string.security_modifypwd_pwdnotmatch), ShadowToast.getTextOfLatestToast());

		SecurityPasswordModifyActivity change = open(1, "1234");
		// A wrong old password is refused with security_modifypwd_pwderror, and the form does not
		// finish.
		type(change, R.id.modifypassword_oldpassword, "9999");
		type(change, R.id.modifypassword_newpassword, "5678");
		type(change, R.id.modifypassword_confirm, "5678");
		assertEquals(null, save(change));
		assertEquals(context.getString(R.string.security_modifypwd_pwderror), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}
}
