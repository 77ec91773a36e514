/*
 * Checks that StickyGridHeadersGridView, fed by ImgVideoAdapter over a list sorted with
 * YMComparator, starts each month group on a fresh row under its own full-width header. It also
 * checks that item clicks report positions that index the sorted list rather than grid cells. The
 * grid is attached to an activity and the main looper is idled so layout runs; the test then
 * compares child bounds.
 */
package com.syvelix.client.customwidget.stickygridheaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.hd.customadapter.ImgVideoAdapter;
import com.syvelix.client.viewdata.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickyGridHeadersGridViewTest {

	/**
	 * The month string doubles as the item's time, and the section number groups items of the same
	 * month.
	 */
	private static MediaInfo media(String name, String month, int section) {
		MediaInfo info = new MediaInfo("dev", 0, 1, name, name + ".jpg", "", "0", month);
		info.setSection(section);
		return info;
	}

	/**
	 * The gallery's month groups: each starts a new row under its own full-width header, and a tap
	 * on a picture gives its index in the gallery list (GalleryFragment reads mGridList by it).
	 */
	@Test
	public void monthGroupsStartRowsUnderHeadersAndTapsGiveListIndexes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		list.add(media("a", "2024-04", 1));
		list.add(media("b", "2024-05", 0));
		list.add(media("c", "2024-05", 0));
		list.add(media("d", "2024-04", 1));
		list.add(media("e", "2024-05", 0));
		Collections.sort(list, new YMComparator());

		StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
		// With two columns, the three-item group gets header, filler, three items and a filler pad
		// (6 cells). The two-item group adds header, filler and two items (4 cells), giving the 10
		// counted below.
		grid.setNumColumns(2);
		grid.setColumnWidth(100);
		ImgVideoAdapter adapter = new ImgVideoAdapter(activity, list, 0);
		adapter.setmGridView(grid);
		grid.setAdapter(adapter);
		final List<Integer> tapped = new ArrayList<Integer>();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tapped.add(position);
			}
		});
		activity.setContentView(grid);
		shadowOf(Looper.getMainLooper()).idle();

		// Cells: May header, -, b, c, e, -, April header, -, a, d
		assertEquals(10, grid.getCount());
		View mayHeader = grid.getChildAt(0);
		View aprilHeader = grid.getChildAt(6);
		assertEquals("2024-05", ((TextView) mayHeader.findViewById(R.id.header)).getText().toString());
		assertEquals("2024-04", ((TextView) aprilHeader.findViewById(R.id.header)).getText().toString());
		// A header spans the grid's whole inner width, not one column.
		assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), mayHeader.getWidth());
		View firstApril = grid.getChildAt(8);
		// The first item after the second header sits in the left column, like the first item of
		// the first group.
		assertEquals(grid.getChildAt(2).getLeft(), firstApril.getLeft());
		assertTrue(firstApril.getTop() >= aprilHeader.getBottom());
		assertTrue(aprilHeader.getTop() >= grid.getChildAt(4).getBottom());

		// The listener receives a list index, not a cell: cell 8 must map to the index of a in the
		// sorted list and cell 4 to the index of e.
		grid.performItemClick(firstApril, 8, grid.getItemIdAtPosition(8));
		grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
		assertEquals("a.jpg", list.get(tapped.get(0)).getImageName());
		assertEquals("e.jpg", list.get(tapped.get(1)).getImageName());
	}
}
