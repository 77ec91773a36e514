package com.syvelix.client.customwidget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that, given a StickyGridHeadersSimpleAdapter, starts each group of adjacent items with
 * the same header id on a new row, under a header row of the grid's full width. Item click
 * listeners get the adapter's own item positions.
 */
public class StickyGridHeadersGridView extends GridView {

	private static final int ITEM = 0;
	private static final int HEADER = 1;
	private static final int FILLER = 2;

	private HeadersAdapter mHeadersAdapter;
	private int mColumns = 1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(mHeadersAdapter);
		} else {
			mHeadersAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The rows depend on the number of columns, which GridView settles while measuring.
		int columns = getNumColumns();
		if (mHeadersAdapter != null && columns > 0 && columns != mColumns) {
			mColumns = columns;
			mHeadersAdapter.notifyDataSetChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = toItemPosition(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int item = toItemPosition(position);
				return item >= 0 && listener.onItemLongClick(parent, view, item, id);
			}
		});
	}

	/**
	 * The adapter's item at a grid cell, or -1 for a header or an empty cell.
	 */
	private int toItemPosition(int position) {
		if (mHeadersAdapter == null) {
			return position;
		}
		return mHeadersAdapter.mTypes.get(position) == ITEM ? mHeadersAdapter.mItems.get(position) : -1;
	}

	/**
	 * The grid's cells: the adapter's items, a header cell and empty cells for each header row,
	 * and empty cells to close a group's last row.
	 */
	private class HeadersAdapter extends BaseAdapter {
		private final StickyGridHeadersSimpleAdapter mDelegate;
		final List<Integer> mTypes = new ArrayList<Integer>();
		final List<Integer> mItems = new ArrayList<Integer>();
		// The cell made last, whose height the empty cells beside it take.
		private View mLastView;

		HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
			mDelegate = delegate;
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
			build();
		}

		private void add(int type, int item) {
			mTypes.add(type);
			mItems.add(item);
		}

		private void build() {
			mTypes.clear();
			mItems.clear();
			int count = mDelegate.getCount();
			for (int i = 0; i < count; i++) {
				if (i == 0 || mDelegate.getHeaderId(i) != mDelegate.getHeaderId(i - 1)) {
					while (mTypes.size() % mColumns != 0) {
						add(FILLER, i - 1);
					}
					add(HEADER, i);
					for (int c = 1; c < mColumns; c++) {
						add(FILLER, i);
					}
				}
				add(ITEM, i);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			build();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return mTypes.get(position) == ITEM ? mDelegate.getItem(mItems.get(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return mTypes.get(position) == ITEM ? mDelegate.getItemId(mItems.get(position)) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int type = mTypes.get(position);
			if (type == ITEM) {
				return mDelegate.getItemViewType(mItems.get(position));
			}
			return mDelegate.getViewTypeCount() + type - 1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mTypes.get(position) == ITEM && mDelegate.isEnabled(mItems.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = mTypes.get(position);
			int item = mItems.get(position);
			if (type == ITEM) {
				mLastView = mDelegate.getView(item, convertView, parent);
				return mLastView;
			}
			if (type == HEADER) {
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
						: new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = mDelegate.getHeaderView(item, old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				mLastView = cell;
				return cell;
			}
			FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView
					: new FillerCell(getContext());
			filler.mLeft = mLastView;
			return filler;
		}
	}

	/**
	 * Holds a header and spans the grid's width; the empty cells of its row lie under it.
	 */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = StickyGridHeadersGridView.this.getMeasuredWidth()
					- StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * An empty cell as high as the cell to its left, so that its row keeps that height.
	 */
	private static class FillerCell extends View {
		View mLeft;

		FillerCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mLeft != null ? mLeft.getMeasuredHeight() : 0);
		}
	}
}
