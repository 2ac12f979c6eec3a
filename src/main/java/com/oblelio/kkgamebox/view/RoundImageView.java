/*
 * ImageView that clips its drawing to a circle centered in the padded content area. Its
 * displayImage helper hands the view and a URL to IPlatImageManager along with a placeholder
 * drawable.
 */
package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblelio.kkgamebox.R;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

/**
 * 圆形图片控件: an ImageView drawn inside the largest circle that fits its content area, which
 * loads its picture from a URL.
 */
public class RoundImageView extends ImageView {

	/**
	 * Kept as a field and reset on each draw, so no new Path is allocated per frame.
	 */
	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载网络图片，加载完成前显示默认图
	 */
	public void displayImage(String url) {
		IPlatImageManager.from(getContext()).displayImage(this, url, R.drawable.kk_loading_bg_2, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no content area there is nothing to clip, so the image is drawn as usual.
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 裁剪成圆形后再按ImageView的方式绘制
		clipPath.reset();
		// The radius is half the shorter side: a 100 x 60 content area gives a circle of radius 30
		// around its center.
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
