package com.syvelix.client.updateversion;

import android.app.AlertDialog;
import android.content.Context;

import com.syvelix.client.R;

import java.io.IOException;

/**
 * Update check of the help screen. No update server can be reached from this app: the version
 * file never downloads, so the screen only ever shows the "cannot connect" message.
 */
public class UpdateManager {

	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** Reads the version file at url; there is no server to read it from, so it always fails. */
	public void versionFileDownload(String url) throws Exception {
		throw new IOException("No update server: " + url);
	}

	/** Offers a newer version read from the version file; none was ever read. */
	public void checkUpdate() {
	}

	public void showUpdateDialog(int msgRes) {
		new AlertDialog.Builder(mContext).setTitle(R.string.label_update).setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
