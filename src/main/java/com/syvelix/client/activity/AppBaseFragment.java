package com.syvelix.client.activity;

import android.support.v4.app.Fragment;

import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.HeadLayout;

/**
 * Base of the fragments MainActivity shows from its side menu.
 */
public class AppBaseFragment extends Fragment {

	protected HeadLayout mHead;

	protected void showToast(int resId) {
		// Handlers may still deliver after the fragment left its activity.
		if (getActivity() != null) {
			CustomToast.makeText(getActivity(), resId, 2000, 0).show();
		}
	}

	/**
	 * Called by MainActivity when the alarm list changed; a screen that shows the alarm count
	 * redraws it here.
	 */
	public void refreshAlarmIcon() {
	}
}
