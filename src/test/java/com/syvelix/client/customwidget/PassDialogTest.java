/*
 * Checks PassDialog with key 1234. Its title bar hides the undo button and shows the next button.
 * A wrong entry keeps the dialog open and shows an error toast. " 1234 " closes it, so spaces
 * around the entry do not count against the key.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassDialogTest {

	@Test
	public void promptClosesOnlyOnTheRightPasswordFromTheTitleBarSaveButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PassDialog dialog = new PassDialog(activity);
		dialog.setPassKey("1234");
		dialog.show();
		HeadLayout head = (HeadLayout) dialog.findViewById(R.id.modifypassword_head);
		assertEquals(View.INVISIBLE, head.mUndoBtn.getVisibility());
		assertEquals(View.VISIBLE, head.mNextBtn.getVisibility());
		EditText password = (EditText) dialog.findViewById(R.id.modifypassword_password);

		password.setText("12");
		head.mNextBtn.performClick();
		// Runs pending main-looper work so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.security_modifypwd_pwderror),
				ShadowToast.getTextOfLatestToast());

		// Same digits with spaces around them, and the dialog closes.
		password.setText(" 1234 ");
		head.mNextBtn.performClick();
		assertFalse(dialog.isShowing());
	}
}
