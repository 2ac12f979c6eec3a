/*
 * Scroll state is a pixel offset. Gestures move mNextX, and each onLayout clamps it to 0..mMaxX
 * and turns the change into dx = mCurrentX - mNextX. It then removes children pushed fully off
 * either edge, adds adapter views to fill the gaps and lays the row out again. mLeftViewIndex and
 * mRightViewIndex are the adapter positions just outside the attached range, so child i shows
 * position mLeftViewIndex + 1 + i. Removed views are queued by view type and handed back to the
 * adapter as convertView, and a fling keeps requesting layouts until the Scroller finishes.
 */
package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向列表: shows the adapter's views side by side, scrolled by dragging or flinging. Only the
 * visible items are attached; items leaving the screen are reused for the ones coming in. A tap
 * calls the OnItemClickListener with the adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mLeftViewIndex = -1; // 左边下一个要加入的位置
	private int mRightViewIndex = 0; // 右边下一个要加入的位置
	private int mCurrentX; // 当前滚动距离
	private int mNextX; // 目标滚动距离
	private int mMaxX = Integer.MAX_VALUE; // 最大滚动距离，到达最后一项前未知
	private int mDisplayOffset = 0; // 第一个子View左边在屏幕上的位置
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	// 按类型缓存的可复用View
	private List<LinkedList<View>> mRemovedViewQueues = new ArrayList<LinkedList<View>>();

	/**
	 * A change or invalidation only flags the data; the next onLayout resets scrolling to the
	 * start and rebuilds every child from the adapter.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter keeps its data changes from triggering layouts of this
		// view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// 不支持选中状态
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中状态
	}

	/**
	 * 回到起始位置，清空子View和缓存
	 */
	private void reset() {
		removeAllViewsInLayout();
		mRemovedViewQueues.clear();
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时按第一项的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& mAdapter != null && mAdapter.getCount() > 0) {
			// The first item's view is borrowed for measuring and then queued, so the first layout
			// can reuse it as convertView.
			View child = obtainView(0);
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			recycleView(0, child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// Under an AT_MOST spec, resolveSize caps the first item's padded height at the
			// parent's limit.
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// reset also empties the view queues, so views built for the old data are not offered as
		// convertView.
		if (mDataChanged) {
			mDataChanged = false;
			reset();
		}
		if (mAdapter == null) {
			return;
		}
		// During a fling the Scroller supplies the target position instead of the gestures.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// mMaxX stays Integer.MAX_VALUE until the last item has been laid out, so before that only
		// the left clamp applies.
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is negative when scrolling toward later items: going from mCurrentX 100 to mNextX 130
		// gives dx -30, and every child moves 30 px left.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// Each frame of a fling is one layout pass; posting the next request keeps the animation
		// going until the Scroller stops or hits a bound.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * 子View的右边界(位移前)
	 */
	private int getContentRight() {
		// Adds up the measured widths starting at mDisplayOffset, which gives the last child's
		// right edge before dx is applied.
		int edge = mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		return edge;
	}

	private void removeNonVisibleItems(int dx) {
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			int width = child.getMeasuredWidth();
			// The leftmost child stays if its right edge after the shift is still past 0.
			// Otherwise mDisplayOffset moves to the next child's left edge and mLeftViewIndex
			// becomes the removed child's position, for example from -1 to 0 when position 0
			// leaves.
			if (mDisplayOffset + width + dx > 0) {
				break;
			}
			mDisplayOffset += width;
			mLeftViewIndex++;
			removeViewInLayout(child);
			recycleView(mLeftViewIndex, child);
		}
		int rightEdge = getContentRight();
		while (getChildCount() > 0) {
			View child = getChildAt(getChildCount() - 1);
			int width = child.getMeasuredWidth();
			// The rightmost child stays if its left edge after the shift is still inside the view.
			// Otherwise mRightViewIndex steps back to the removed child's position.
			if (rightEdge - width + dx < getWidth()) {
				break;
			}
			rightEdge -= width;
			mRightViewIndex--;
			removeViewInLayout(child);
			recycleView(mRightViewIndex, child);
		}
	}

	private void fillList(int dx) {
		int count = mAdapter.getCount();
		// 右边补齐
		int edge = getContentRight();
		// Views are appended until the right edge after the shift reaches the view's width or
		// adapter positions run out.
		while (edge + dx < getWidth() && mRightViewIndex < count) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			mRightViewIndex++;
		}
		// An empty adapter pins the maximum to 0, so no scrolling happens.
		if (count == 0) {
			mMaxX = 0;
		}
		// 左边补齐
		edge = mDisplayOffset;
		// Views are prepended while the first child's left edge after the shift is still inside
		// the view. mDisplayOffset moves left by each added width, so the existing children keep
		// their place.
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			mDisplayOffset -= child.getMeasuredWidth();
			mLeftViewIndex--;
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		// dx is applied here only once, after removal and filling have already accounted for it.
		mDisplayOffset += dx;
		int childLeft = mDisplayOffset;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child whose content changed (for example an image that finished loading) is
			// measured again.
			if (child.isLayoutRequested()) {
				measureItem(child);
			}
			int width = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + width, childTop + child.getMeasuredHeight());
			childLeft += width;
		}
		// Example: mNextX 200, the last child's right edge at 1000 and a view width of 720 give
		// mMaxX 200 + 1000 - 720 = 480.
		if (mRightViewIndex == mAdapter.getCount()) {
			// 最后一项已显示，可以算出最大滚动距离
			mMaxX = Math.max(mNextX + childLeft - getWidth(), 0);
		}
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		// If no queue exists for the type, either because nothing has been recycled yet or because
		// the type is negative, the adapter gets null and creates a new view.
		if (type >= 0 && type < mRemovedViewQueues.size()) {
			convertView = mRemovedViewQueues.get(type).poll();
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycleView(int position, View child) {
		int type = mAdapter.getItemViewType(position);
		// Negative types are not recycled, and the list of queues grows on demand up to the
		// highest type seen.
		if (type < 0) {
			return;
		}
		while (mRemovedViewQueues.size() <= type) {
			mRemovedViewQueues.add(new LinkedList<View>());
		}
		mRemovedViewQueues.get(type).offer(child);
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		// preventRequestLayout is true, so adding a child here does not trigger another layout
		// during this pass.
		addViewInLayout(child, viewPos, params, true);
		measureItem(child);
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Height comes from this view's padded height. Width is bounded by this view's width
		// unless the item asks for an exact size, so WRAP_CONTENT and MATCH_PARENT widths both
		// become at most the view's width.
		int height = Math.max(getHeight() - getPaddingTop() - getPaddingBottom(), 0);
		int widthSpec;
		if (params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		}
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Items without their own params fill the height and take their content's width.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event, so dragging works over children as well.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching down stops a running fling; returning true lets the detector go on to
			// report scroll, fling and tap.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// 横向拖动时不让外层的滚动控件拦截
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			// distanceX is positive when the finger moves left, which advances toward later items.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a finger moving right scrolls back toward 0. The fling
			// range is 0..mMaxX, which is Integer.MAX_VALUE until the end is known.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// For example, with mLeftViewIndex 4 the third child (i = 2) is adapter
					// position 7.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
