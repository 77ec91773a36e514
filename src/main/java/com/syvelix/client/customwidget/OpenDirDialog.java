package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gc.materialdesign.views.Dialog;

import java.util.Map;

/**
 * Folder picker: like OpenFileDialog but lists folders only; OK calls back with the "path" of
 * the folder shown.
 */
public class OpenDirDialog {

	/** images: "/" root, ".." up, "." folder. */
	public static Dialog createDialog(int id, Context context, String title,
			final CallbackBundle callback, Map<String, Integer> images) {
		final OpenFileDialog.FileList list = new OpenFileDialog.FileList(context, images, null);
		Dialog dialog = new Dialog(context, title, null, context.getString(android.R.string.cancel),
				context.getString(android.R.string.ok));
		dialog.setView(list);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("path", list.getPath());
				callback.callback(bundle);
			}
		});
		return dialog;
	}
}
