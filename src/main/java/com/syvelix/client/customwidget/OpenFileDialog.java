/*
 * Builds a file-choosing dialog around FileList, a ListView showing one directory at a time.
 * FileList starts in external storage and rebuilds its rows and adapter on every open. A tap
 * either opens the tapped folder or passes the file path to onFileChosen. createDialog overrides
 * onFileChosen to call back with a "path" bundle and dismiss the dialog. Folders are always
 * listed; files are listed only when suffixes are given and one of them matches.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * File picker: a dialog listing the storage directory; tapping a folder ("/" = root, ".." = up)
 * opens it, tapping a file calls back with its "path". Only files whose names end in one of the
 * suffixes (";"-separated, e.g. ".txt;") are listed.
 */
public class OpenFileDialog {

	/**
	 * images gives the row icons: "/" root, ".." up, "." folder, an extension (e.g. "txt") its
	 * files, "" other files.
	 */
	public static Dialog createDialog(int id, Context context, String title,
			final CallbackBundle callback, String suffix, Map<String, Integer> images) {
		// Only a cancel button, since choosing happens by tapping a file row.
		final Dialog dialog = new Dialog(context, title, null,
				context.getString(android.R.string.cancel), null);
		dialog.setView(new FileList(context, images, suffix) {
			@Override
			void onFileChosen(String path) {
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				callback.callback(bundle);
				// Dismissed after the callback has run.
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** The list of one directory; suffix null lists folders only (OpenDirDialog). */
	static class FileList extends ListView implements AdapterView.OnItemClickListener {
		private final Map<String, Integer> mImages;
		private final String[] mSuffixes;
		private final List<String> mNames = new ArrayList<String>();
		private String mPath;

		FileList(Context context, Map<String, Integer> images, String suffix) {
			super(context);
			mImages = images;
			// Example: ".txt;.LOG" gives {".txt", ".log"}. Lower-casing here and in matches makes
			// the test ignore case, and split drops trailing empty pieces.
			mSuffixes = suffix == null ? null : suffix.toLowerCase().split(";");
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (320 * context.getResources().getDisplayMetrics().density)));
			setOnItemClickListener(this);
			// Runs in the constructor, so the list already shows the storage directory when the
			// dialog opens.
			open(Environment.getExternalStorageDirectory().getPath());
		}

		String getPath() {
			return mPath;
		}

		/**
		 * Does nothing by default; with suffix null no file rows exist, so only folder taps
		 * arrive.
		 */
		void onFileChosen(String path) {
		}

		private void open(String path) {
			mPath = path;
			mNames.clear();
			// The "/" row always comes first; ".." is left out at the root.
			mNames.add("/");
			if (!"/".equals(path)) {
				mNames.add("..");
			}
			// listFiles gives null for an unreadable path, leaving only the navigation rows.
			File[] files = new File(path).listFiles();
			List<String> dirs = new ArrayList<String>();
			List<String> plain = new ArrayList<String>();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						dirs.add(file.getName());
					} else if (mSuffixes != null && matches(file.getName())) {
						plain.add(file.getName());
					}
				}
			}
			// Folders come first, then files, each sorted ignoring case: "b", "A" becomes "A",
			// "b".
			String[] sorted = dirs.toArray(new String[0]);
			Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
			mNames.addAll(Arrays.asList(sorted));
			sorted = plain.toArray(new String[0]);
			Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
			mNames.addAll(Arrays.asList(sorted));
			setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
					mNames) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setCompoundDrawablesWithIntrinsicBounds(icon(getItem(position)), 0, 0, 0);
					view.setCompoundDrawablePadding(view.getPaddingLeft());
					return view;
				}
			});
		}

		private boolean matches(String name) {
			String lower = name.toLowerCase();
			for (String suffix : mSuffixes) {
				if (suffix.length() > 0 && lower.endsWith(suffix)) {
					return true;
				}
			}
			return false;
		}

		private int icon(String name) {
			String key;
			// "Clip.MP4" looks up "mp4", and a name without a dot or with an unmapped extension
			// falls back to "". An absent key gives 0, meaning no icon.
			if ("/".equals(name) || "..".equals(name)) {
				key = name;
			} else if (new File(mPath, name).isDirectory()) {
				key = ".";
			} else {
				int dot = name.lastIndexOf('.');
				key = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
				if (!mImages.containsKey(key)) {
					key = "";
				}
			}
			Integer resId = mImages.get(key);
			return resId == null ? 0 : resId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String name = mNames.get(position);
			File target;
			if ("/".equals(name)) {
				target = new File("/");
			} else if ("..".equals(name)) {
				// getParent is null at the root, so ".." stays at "/".
				String up = new File(mPath).getParent();
				target = new File(up == null ? "/" : up);
			} else {
				target = new File(mPath, name);
			}
			if (target.isDirectory()) {
				open(target.getPath());
			} else {
				onFileChosen(target.getPath());
			}
		}
	}
}
