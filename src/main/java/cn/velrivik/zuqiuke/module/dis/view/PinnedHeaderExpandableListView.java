/*
 * Draws a group header pinned over the top of a two-level expandable list and lets a tap on that
 * header expand or collapse its group. On every layout and scroll the first visible flat position
 * is turned into a group/child pair, the adapter's HeaderAdapter callbacks choose whether the
 * header is hidden, fully shown or being pushed up by the next group, and configureHeaderView
 * places and fills the header view to match. dispatchDraw paints the header over the list rows
 * only while it was last found visible. Each group's open/closed status lives in the adapter, so
 * the adapter given to setAdapter must implement HeaderAdapter.
 */
package cn.velrivik.zuqiuke.module.dis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 固定表头的两级树形ListView
 * 
 */
public class PinnedHeaderExpandableListView extends ExpandableListView
		implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	// 表头完全不透明时的alpha值
	private static final int MAX_ALPHA = 255;

	/**
	 * Where the last ACTION_DOWN landed; ACTION_UP compares against it to tell a tap on the header
	 * from a drag.
	 */
	private float mDownX;
	private float mDownY;

	/**
	 * Header state seen at the last layout; -1 matches no PINNED_HEADER_* value, so the first
	 * layout with both adapter and header always places the header.
	 */
	private int mOldState = -1;

	/**
	 * 适配器接口，需要在回调方法中设置组的打开闭合状态
	 */
	public interface HeaderAdapter {
		// 表头状态：隐藏、可见、被下一组推上去
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;
		
		/**
		 * Must return one of the PINNED_HEADER_* values; firstVisibleChildPos is -1 when the top
		 * row is a group row, as getPackedPositionChild reports.
		 */
		int getHeaderState(int firstVisibleGroupPos, int firstVisibleChildPos);

		/**
		 * alpha runs from 0 to MAX_ALPHA and shrinks as the header is pushed up.
		 */
		void configureHeader(View header, int firstVisibleGroupPos,
				int firstVisibleChildPos, int alpha);

		void setGroupClickStatus(int groupPos, int status);

		int getGroupClickStatus(int groupPos);

	}

	/**
	 * This interface is to define what actions to take when the list is
	 * scrolled to certain point.
	 * 
	 */
	public interface OnExpandListViewScrollListener {
		void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);

	}

	/**
	 * Values stored per group through HeaderAdapter.setGroupClickStatus; the adapter, not the
	 * list, keeps this state.
	 */
	public static final int GROUP_STATUS_CLOSE = 0;
	public static final int GROUP_STATUS_EXTAND = 1;

	private HeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;


	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	/**
	 * Optional; receives scroll callbacks after the header has been updated, because the list
	 * registers itself as its own single OnScrollListener.
	 */
	private OnExpandListViewScrollListener listener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		registerListener();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListener();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		registerListener();
	}

	public void setOnExpandListViewScrollListener(
			OnExpandListViewScrollListener arg) {
		this.listener = arg;
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}

		// Triggers onMeasure and onLayout so the new header gets its size and position.
		requestLayout();
	}

	/**
	 * Setting another OnScrollListener or OnGroupClickListener later replaces these, which stops
	 * header updates and the adapter's status tracking.
	 */
	private void registerListener() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	/**
	 * Toggles the group whose row is first visible, deciding from the adapter's stored status,
	 * then setSelectedGroup brings that group's row to the top.
	 */
	private void headerViewClick() {
		long expandablePos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPos = getPackedPositionGroup(expandablePos);
		if (mAdapter.getGroupClickStatus(groupPos) == GROUP_STATUS_EXTAND) {
			collapseGroup(groupPos);
			mAdapter.setGroupClickStatus(groupPos, GROUP_STATUS_CLOSE);
		} else {
			expandGroup(groupPos);
			mAdapter.setGroupClickStatus(groupPos, GROUP_STATUS_EXTAND);
		}
		setSelectedGroup(groupPos);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHeaderViewVisible) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				// Consumes a down inside the header's rectangle, measured from the list's
				// top-left, so rows under the header don't start a press; with a 720x96 header, a
				// down at (100,50) is consumed.
				if (mDownX <= mHeaderViewWidth
						&& mDownY <= mHeaderViewHeight)
					return true;
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				float offsetX = Math.abs(x - mDownX);
				float offsetY = Math.abs(y - mDownY);
				// A tap counts only if the up is also inside the header and moved no more than the
				// header's size; down at (100,50), up at (110,60) gives offsets 10 and 10, so the
				// group toggles.
				if (x <= mHeaderViewWidth && y <= mHeaderViewHeight
						&& offsetX <= mHeaderViewWidth
						&& offsetY <= mHeaderViewHeight) {
					if (mHeaderView != null) {
						headerViewClick();
					}
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Expands groups 0 to count-1 without touching the adapter's click statuses, which
	 * onGroupClick and headerViewClick read to choose the next toggle.
	 */
	public void initGroupsIsExpand(int count) {
		for (int i = 0; i < count; i++) {
			expandGroup(i);
		}
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException if the adapter doesn't implement HeaderAdapter; a null adapter
		// leaves mAdapter null, which the layout and header code check.
		mAdapter = ((HeaderAdapter) adapter);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true stops the default toggle, so expansion follows only the stored status; a
		// group with any other status is consumed without change.
		if (mAdapter.getGroupClickStatus(groupPosition) == GROUP_STATUS_CLOSE) {
			mAdapter.setGroupClickStatus(groupPosition, GROUP_STATUS_EXTAND);
			parent.expandGroup(groupPosition);
		} else if (mAdapter.getGroupClickStatus(groupPosition) == GROUP_STATUS_EXTAND) {
			mAdapter.setGroupClickStatus(groupPosition, GROUP_STATUS_CLOSE);
			parent.collapseGroup(groupPosition);
		}

		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量现部的view
		if (mHeaderView != null) {
			// These measured sizes bound the header for the touch hit test and for every header
			// layout call.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 设置现部要显示组的位置
		long flatPos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(flatPos);
		int childPosition = getPackedPositionChild(flatPos);
		// Without an adapter the state equals mOldState, so the header layout below is skipped.
		int state = mAdapter != null ? mAdapter.getHeaderState(groupPosition, childPosition) : mOldState;
		if (mHeaderView != null && mAdapter != null && state != mOldState) {
			mOldState = state;
			// Resets the header to the top only when the state changes; configureHeaderView then
			// applies any push-up offset.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		}
		// 根据位置更新现部要显示的内容
		configureHeaderView(groupPosition, childPosition);
	}

	public void configureHeaderView(int groupPosition, int childPosition) {
		// With no header, adapter or groups, mHeaderViewVisible keeps its previous value.
		if (mHeaderView == null
				|| mAdapter == null
				|| ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			return;
		}

		int state = mAdapter.getHeaderState(groupPosition, childPosition);

		switch (state) {
		case HeaderAdapter.PINNED_HEADER_GONE: {
			mHeaderViewVisible = false;
			break;
		}

		case HeaderAdapter.PINNED_HEADER_VISIBLE: {
			mAdapter.configureHeader(mHeaderView, groupPosition, childPosition,
					MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		}

		case HeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			// The first visible row's bottom is where the next group starts; with headerHeight 100
			// and bottom 40, y = -60 and alpha = 255*40/100 = 102, so the header sits at -60..40
			// and its bottom meets that row.
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			if (bottom < headerHeight) {
				y = (bottom - headerHeight);
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configureHeader(mHeaderView, groupPosition, childPosition,
					alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight
						+ y);
			}
			mHeaderViewVisible = true;
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is not a child view; drawing it after the children paints it over the
			// rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = getPackedPositionGroup(flatPos);
		int childPosition = getPackedPositionChild(flatPos);
		configureHeaderView(groupPosition, childPosition);
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only forwards; scroll state changes don't touch the header.
		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}
}
