/*
 * onMeasure and onLayout use the same wrap rule: onMeasure adds up row widths and heights to size
 * the layout, and onLayout places each child at the running x and y. A row ends when the next
 * child plus the spacing would pass the content width. GONE children take no space.
 */
package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblelio.kkgamebox.utils.PixValue;

/**
 * 标签布局: lays its children out left to right at their own size and starts a new row when the
 * next child no longer fits the width. Children added without LayoutParams are wrap_content.
 */
public class PredicateLayout extends ViewGroup {

	// 标签之间的横向、纵向间距
	private int horizontalSpacing = PixValue.dip.valueOf(5);
	/**
	 * Both spacings go only between items, never before the first item of a row or above the first
	 * row.
	 */
	private int verticalSpacing = PixValue.dip.valueOf(5);

	public PredicateLayout(Context context) {
		super(context);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PredicateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width limit everything goes on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0; // 当前行已用宽度
		int lineHeight = 0; // 当前行高度
		int usedWidth = 0; // 最宽一行
		int totalHeight = 0; // 之前各行的高度和
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// measureChild takes this layout's padding off the parent specs, so under an AT_MOST
			// or EXACTLY width a wrap_content child is limited to the content width.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A child that starts a row never wraps, so a child wider than the row gets a row to
			// itself. Example: with 200 px of content width, 10 px spacing and widths 120 and 90,
			// 120 + 10 + 90 = 220 exceeds 200, so the second child begins row two.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		// The last row's height is added here, since the loop only adds the rows it closes.
		totalHeight += lineHeight;

		// resolveSize keeps the result within the parent's limit; with AT_MOST the layout can be
		// narrower than that limit, down to its widest row.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// x already includes the spacing after the previous child, so this is the same test as
			// in onMeasure; x > paddingLeft means the row is not empty.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				// 换行
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + horizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
