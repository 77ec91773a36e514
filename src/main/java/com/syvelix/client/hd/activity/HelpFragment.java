/*
 * Hosts the tablet Help tab in two panes. onCreateView inflates the layout and puts a
 * HelpLinearLayout into the list pane, wired to this fragment's main-thread handler; it also keeps
 * the content pane. Message 904 from the list replaces the content pane's views with an
 * AboutLinearLayout.
 */
package com.syvelix.client.hd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvelix.client.R;

/**
 * The tablet's Help tab: the help list (HelpLinearLayout) beside the page it opens
 * (AboutLinearLayout).
 */
public class HelpFragment extends Fragment {

	/** The list pane; MainFragmentActivity's list button shows and hides it. */
	FrameLayout mHelpListLayout;
	private FrameLayout mContentLayout;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The null check drops a 904 that arrives after onDestroyView has cleared the pane.
			if (msg.what == 904 && mContentLayout != null) {
				mContentLayout.removeAllViews();
				mContentLayout.addView(new AboutLinearLayout(getActivity()));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_fragment, container, false);
		mHelpListLayout = (FrameLayout) view.findViewById(R.id.setting_itemlist_layout);
		mHelpListLayout.addView(new HelpLinearLayout(getActivity(), mHandler));
		mContentLayout = (FrameLayout) view.findViewById(R.id.help_content_layout);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a late message does not add a page to a destroyed view.
		mContentLayout = null;
		super.onDestroyView();
	}
}
