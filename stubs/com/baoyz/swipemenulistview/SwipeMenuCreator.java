// Replacement for the outside library type com.baoyz.swipemenulistview.SwipeMenuCreator, which no
// registry here serves: only the members this app calls, written from its callers.
package com.baoyz.swipemenulistview;

/** Fills the menu that a row of a SwipeMenuListView shows when it is swiped. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
