/*
 * Runs OpenFileDialog against a folder on Robolectric's external storage. Clicking a folder row
 * lists its contents. Clicking a file that matches the .txt; filter hands its path to the callback
 * under path and closes the dialog. The helpers find the dialog's ListView by a depth-first search
 * of the decor view and read the rows as adapter items.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gc.materialdesign.views.Dialog;
import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenFileDialogTest {

	/**
	 * Depth-first; returns the first ListView met, or null when the tree has none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void click(ListView list, String name) {
		// Rows are matched with equals against the plain name, so a missing name gives position
		// -1.
		int position = rows(list).indexOf(name);
		list.performItemClick(null, position, position);
	}

	/** Import (help screen): open a folder, pick the .txt export in it. */
	@Test
	public void pickingATxtFileInASubfolderCallsBackWithItsPath() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "backup");
		dir.mkdirs();
		File txt = new File(dir, "devices.txt");
		txt.createNewFile();
		// A non-matching file, used to show the filter at work.
		new File(dir, "photo.jpg").createNewFile();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Integer> images = new HashMap<String, Integer>();
		// Maps the txt extension to the icon shown for those rows.
		images.put("txt", R.drawable.filedialog_txtfile);
		final List<String> picked = new ArrayList<String>();

		Dialog dialog = OpenFileDialog.createDialog(0, activity, "Open", new CallbackBundle() {
			@Override
			public void callback(Bundle args) {
				picked.add(args.getString("path"));
			}
		}, ".txt;", images);
		dialog.show();
		ListView list = findList(dialog.getWindow().getDecorView());
		click(list, "backup");
		// Inside backup the list holds /, .. and devices.txt only; photo.jpg is filtered out.
		assertEquals(Arrays.<Object>asList("/", "..", "devices.txt"), rows(list));
		// Opening a folder keeps the dialog open; only picking a file closes it.
		assertTrue(dialog.isShowing());
		click(list, "devices.txt");

		assertEquals(Arrays.asList(txt.getPath()), picked);
		assertFalse(dialog.isShowing());
	}
}
