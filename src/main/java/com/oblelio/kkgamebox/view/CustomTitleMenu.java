/*
 * A small drop-down popup with a single clear entry. showPopupWindow toggles it under an anchor
 * view, and tapping the entry calls the listener's clear and then closes the popup. Closing it any
 * other way calls no listener method.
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

/**
 * 模仿的标题显示弹出框
 */
public class CustomTitleMenu extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View typeheadView;
    private LinearLayout clearLayout;

    private CustomTitleMenuListener customTitleMenuListener;

    /**
     * Content comes from layout_pushmessage_menu. The transparent background lets outside
     * touches and the back key dismiss it.
     */
    public CustomTitleMenu(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeheadView = inflater.inflate(R.layout.layout_pushmessage_menu,null);
        mContext = context;
        setContentView(typeheadView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        // The clear entry is the only view in the popup wired to onClick.
        clearLayout = (LinearLayout) typeheadView.findViewById(R.id.message_clear_menu);
        clearLayout.setOnClickListener(this);
    }

    /**
     * 显示弹出框
     *
     * @param view
     */
    public void showPopupWindow(View view) {
        // Calling this while the popup is shown dismisses it instead of showing it again.
        if (!this.isShowing()) {
            // 以下拉方式显示popupWindow
            this.showAsDropDown(view, 0, DensityUtil.px2dip(mContext,-50));
        } else {
            this.dismiss();
        }
    }

    /**
     * 设置事件
     * @param cListener
     */
    public void setCustomTitleMenuListener(CustomTitleMenuListener cListener){
        customTitleMenuListener = cListener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap is ignored and the popup stays open. With a listener, clear
        // runs before dismiss.
        if(view.getId() == R.id.message_clear_menu && customTitleMenuListener != null) {
            customTitleMenuListener.clear();
            dismiss();
        }
    }

    /**
     * 事件接口
     */
    public interface CustomTitleMenuListener{
        public void clear();
    }
}
