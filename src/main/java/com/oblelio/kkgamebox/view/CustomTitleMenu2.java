/*
 * Shows a small drop-down popup with two rows, game details and share, and passes a tap on either
 * row to a listener that the caller sets. The constructor inflates the layout and routes clicks on
 * both rows to this popup's onClick. showPopupWindow then opens the popup under an anchor view or
 * closes it.
 */
package com.oblelio.kkgamebox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.utils.DensityUtil;

public class CustomTitleMenu2 extends PopupWindow implements View.OnClickListener{
    // 定义上下文
    private Context mContext;
    // 定义自定义布局view
    private View typeheadView;
    
    private LinearLayout gamedetaislLayout, shareLayout;

	private CustomTitleMenuListener customTitleMenuListener;

    public CustomTitleMenu2(Activity context) {
        LayoutInflater typeInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeheadView = typeInflater.inflate(R.layout.layout_pushmessage_menu2, null);
        mContext = context;
        // 配置自定义view
        setContentView(typeheadView);
        // 配置view大小随着子view大小而变化
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 配置view点击可以获取焦点
        setFocusable(true);
        // 配置点击外部区域可关闭
        setOutsideTouchable(true);
        update();
        // 配置view background
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // The background is a transparent ColorDrawable, so only the inflated layout's own look
        // shows.
        setBackgroundDrawable(dw);
        // 配置view添加动画
        setAnimationStyle(R.style.AnimationPreview);
        // 配置每项按钮监听
        gamedetaislLayout = (LinearLayout) typeheadView.findViewById(R.id.message_clear_menu1);
        shareLayout = (LinearLayout) typeheadView.findViewById(R.id.message_clear_menu2);
        gamedetaislLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    // 显示popupMenu
    public void showPopupWindow(View parent) {
        // If the popup is already open, this call closes it instead, so one tap on the anchor
        // toggles the menu.
        if (!this.isShowing()) {
        	// The vertical offset is whatever DensityUtil.px2dip returns for -50 with this
        	// context.
        	showAsDropDown(parent, 0, DensityUtil.px2dip(mContext, -50));
        } else {
            this.dismiss();
        }
    }
    
    public void setCustomTitleMenuListener(CustomTitleMenuListener cListener){
    	this.customTitleMenuListener = cListener;
    }

    @Override
    public void onClick(View view) {
        // If no listener is set, a tap does nothing and the popup stays open. Each row dismisses
        // the popup only after its callback returns.
        if(view.getId() == R.id.message_clear_menu1 && null != customTitleMenuListener) {
        	customTitleMenuListener.gameDetails();
        	dismiss();
        }
        if(view.getId() == R.id.message_clear_menu2 && null != customTitleMenuListener) {
        	customTitleMenuListener.share();
        	dismiss();
        }
    }
    
    public interface CustomTitleMenuListener{
    	void gameDetails();
    	void share();
    }
}
