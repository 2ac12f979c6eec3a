/*
 * Shows a full-width dialog at the bottom of the screen with an image, a version, an update time
 * and a description, plus cancel and download buttons. showDialog must come first: it inflates the
 * view, binds every field, creates the dialog and shows it. setMessage then fills the views that
 * showDialog bound. Both buttons close the dialog and report to the CustomDialogListener, cancel
 * as cancle and download as agreen.
 */
package com.oblelio.kkgamebox.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

public class UpdataPoWinDialog implements View.OnClickListener{

    private Dialog dialog;
    private Activity mActivity;
    private View view;//布局视图
    private Button updataButton;
    private Button downloadButton;
    private ImageView gameImageView;
    private TextView timeTextView;
    private TextView contentTextView;
    private TextView versionTextView;

    /**
     * While this is null neither button reacts, and the dialog stays open until an outside tap or
     * the back key closes it.
     */
    private CustomDialogListener customDialogListener;

    /**
     * 显示Dialog
     *
     *
     */
    public void showDialog(Activity mActivity) {
        // Each call inflates a new view and creates a new Dialog, replacing the fields set by any
        // earlier call.
        this.mActivity = mActivity;
        view = this.mActivity.getLayoutInflater().inflate(
                R.layout.layout_updata_powin, null);
        gameImageView = (ImageView) view.findViewById(R.id.updata_powin_im);
        timeTextView = (TextView) view.findViewById(R.id.updata_powin_time_tv);
        contentTextView = (TextView) view.findViewById(R.id.updata_powin_content_tv);
        // The field named updataButton holds the cancel button, which onClick maps to cancle.
        updataButton = (Button) view.findViewById(R.id.updata_powin_cancel_btn);
        versionTextView = (TextView) view.findViewById(R.id.updata_powin_code_tv);
        downloadButton = (Button) view.findViewById(R.id.updata_powin_download_btn);
        updataButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 显示在屏幕底部
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        wl.x = 0;
        wl.y = displaysMetrics.heightPixels;
        // 设置宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setMessage(String imgUrl,String verison,String time,String content){
        // gameImageView and mActivity are only set in showDialog, so calling setMessage before it
        // fails on null fields.
        IPlatImageManager.from(mActivity).displayImage(gameImageView,imgUrl,R.drawable.kk_loading_bg_2,true);
        versionTextView.setText("升级版本：" + verison);
        // An empty time leaves the time view with its layout text. Otherwise the time is formatted
        // by AppTools.getGiftTime and prefixed with the label.
        if(!StringUtil.isEmpty(time)){
            timeTextView.setText("更新时间：" + AppTools.getGiftTime(time));
        }
        contentTextView.setText(content);
    }

    /**
     * 设置
     */
    public void setCustomDialogListener(CustomDialogListener cListener){
        customDialogListener = cListener;
    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before the callback, so the dialog is already closed when cancle or agreen
        // runs.
        if(view.getId() == R.id.updata_powin_cancel_btn && customDialogListener != null){
            dialog.dismiss();
            customDialogListener.cancle();
        }
        if(view.getId() == R.id.updata_powin_download_btn && customDialogListener != null){
            dialog.dismiss();
            customDialogListener.agreen();
        }


    }

    /**
     * 点击事件接口
     */
    public interface CustomDialogListener{
        public void agreen();
        public void cancle();
    }
}
