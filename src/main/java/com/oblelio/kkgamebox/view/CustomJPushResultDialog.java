/*
 * Shows an image loaded from the URL passed to the constructor, with a clear button and a download
 * button. The clear button only closes the dialog. The download button closes it and calls the
 * registered listener's download. All views are bound and the image request starts in the
 * constructor, so the listener only has to be set before the user taps download.
 */
package com.oblelio.kkgamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

public class CustomJPushResultDialog extends Dialog implements View.OnClickListener{

    private View view;
    private Button clearButton;
    private ImageView contentImageView;
    private TextView downloadTextView;
    private LinearLayout contentLayout;
    private CustomJPushResultDialogListener customJPushResultDialogListener;

    public CustomJPushResultDialog(Context context,String imgUrl) {
        super(context, R.style.custom_dialog);
        view = LayoutInflater.from(context).inflate(R.layout.layout_jpush_download_dialog,null);
        setContentView(view);
        setCancelable(true);//可以使用回退按钮关闭
        setCanceledOnTouchOutside(false);//不能用空白处退出

        clearButton = (Button) view.findViewById(R.id.jpush_download_clear_btn);
        contentImageView = (ImageView) view.findViewById(R.id.jpush_download_content_im);
        downloadTextView = (TextView) view.findViewById(R.id.jpush_download_btn);
        contentLayout = (LinearLayout) view.findViewById(R.id.jpush_download_ly);
        IPlatImageManager.from(context).displayImage(contentImageView,imgUrl,R.drawable.kk_loading_bg_3,true);
        // The layout must have a background drawable. Its alpha is set to 116 out of 255, which
        // leaves it partly see-through.
        contentLayout.getBackground().setAlpha(116);

        clearButton.setOnClickListener(this);
        downloadTextView.setOnClickListener(this);
    }


    /**
     * 事件监听函数
     */
    public void setCustomJPushResultDialogListener(CustomJPushResultDialogListener cDialogListener){
        customJPushResultDialogListener = cDialogListener;
    }

    @Override
    public void onClick(View view) {
        // The clear button closes the dialog whether or not a listener is set.
        if(view.getId() == R.id.jpush_download_clear_btn)
            dismiss();
        // Without a listener the download tap does nothing and the dialog stays open.
        if(view.getId() == R.id.jpush_download_btn && customJPushResultDialogListener != null){
            dismiss();
            customJPushResultDialogListener.download();
        }

    }

    /**
     * 接口函数
     */
    public interface CustomJPushResultDialogListener{
        public void download();
    }
}
