/*
 * Shows each adapter item as a card in one row that scrolls sideways, with the row built by hand
 * in onLayout. A new adapter or a data change only sets mDataChanged and requests layout, and the
 * next onLayout rebuilds the children from the adapter, handing back the old child at the same
 * index for reuse. Every layout pass then measures the cards, places them left to right shifted by
 * mRowOffset, and recomputes mMaxScrollX. Touches go first to a GestureDetector: drags move
 * mRowOffset and request layout, while taps and long presses find the card under the finger by its
 * hit rectangle.
 */
package com.free.contactsdata;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Lays the adapter's item views out in one horizontal row and scrolls it sideways. A tap on a
 * card goes to the OnItemClickListener and a long press to the OnLongClickListener, each with
 * the card's own view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private OnLongClickListener mOnLongClickListener;
	/**
	 * Child index read by getSelectedView; setSelection only stores it and neither scrolls the row
	 * nor lays it out again.
	 */
	private int mSelectedPosition;
	/** Pixels the row is scrolled to the left, from 0 to mMaxScrollX. */
	private int mRowOffset;
	/**
	 * Largest allowed mRowOffset, which is the total card width minus the view width, or 0 when
	 * the cards fit; recomputed at the end of each layout.
	 */
	private int mMaxScrollX;
	/**
	 * Set by the observer and cleared by onLayout before it rebuilds, so several notifications
	 * before one layout cost a single rebuild.
	 */
	private boolean mDataChanged;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final GestureDetector mGestureDetector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Returning true makes dispatchTouchEvent report the down as handled, so
						// the rest of the gesture keeps coming to this view.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceX is the old x minus the new x, so a drag to the left is
						// positive and reveals later cards. Example: offset 100, max 300, distance
						// 250 gives min(300, 350) = 300.
						mRowOffset = Math.max(0, Math.min(mMaxScrollX, mRowOffset + (int) distanceX));
						requestLayout();
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// The child index is the adapter position because onLayout adds exactly
						// one child per item, in order.
						int position = getPositionAt(e);
						if (position >= 0 && getOnItemClickListener() != null) {
							performItemClick(getChildAt(position), position,
									mAdapter.getItemId(position));
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						int position = getPositionAt(e);
						if (position >= 0 && mOnLongClickListener != null) {
							mOnLongClickListener.onLongClick(getChildAt(position));
						}
					}
				});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Called even for null or the same adapter, so the children are rebuilt, or with null all
		// removed, on the next layout.
		mDataObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
	}

	/** Scrolls back to the first card. */
	public void resetPosition() {
		mRowOffset = 0;
		requestLayout();
	}

	/** Long presses reach the listener with the pressed card, not with this view. */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		mOnLongClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGestureDetector.onTouchEvent(ev);
		// The detector sees every event before the children do, and the event counts as handled if
		// either side took it.
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			mDataChanged = false;
			// The old children are kept so that getView can reuse the view at the same index;
			// indices beyond the old child count get null.
			ArrayList<View> oldViews = new ArrayList<View>();
			for (int i = 0; i < getChildCount(); i++) {
				oldViews.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// addViewInLayout needs layout params, so a view without any gets this group's
					// defaults.
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each card take its natural width, while the height is
			// capped at this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// Example: widths 120 and 150 with offset 50 place the first card at -50..70 and the
			// second at 70..220.
			child.layout(x - mRowOffset, 0, x - mRowOffset + child.getMeasuredWidth(),
					child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: cards totalling 600 in a 400-wide view give a maximum of 200; cards totalling
		// 300 give 0, so the row cannot scroll.
		mMaxScrollX = Math.max(0, x - (right - left));
		// Pulls back an offset that is now too large, for example after items were removed.
		mRowOffset = Math.min(mRowOffset, mMaxScrollX);
	}

	/** Returns the position of the card under the event, or -1. */
	private int getPositionAt(MotionEvent e) {
		// Hit rectangles are in this view's coordinates, the same as the event's x and y; the
		// first card containing the point wins.
		Rect hit = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(hit);
			if (hit.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
