/*
 * A two-button confirmation dialog with a title and a message. The constructor inflates the layout
 * and wires both button areas to this class, and the setters fill in the texts. onClick dismisses
 * the dialog and then passes the press on to the registered CustomDialogListener. The back key
 * closes it but a touch outside does not, and a close by the back key calls no listener method.
 */
package com.oblelio.kkgamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private View view;//布局视图
    private TextView titleTextView;//标题
    private TextView messageTextView;//信息
    private LinearLayout cancleButton;//取消按钮
    private LinearLayout agreenButton;//同意按钮
    /**
     * Receives agreen or cancle. While it is null, button presses are ignored and the dialog stays
     * open.
     */
    private CustomDialogListener customDialogListener;

    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
        view = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog,null);
        setContentView(view);
        setCancelable(true);//可以使用回退按钮关闭
        setCanceledOnTouchOutside(false);//不能用空白处退出
        titleTextView = (TextView) view.findViewById(R.id.custom_dialog_title_tv);
        messageTextView = (TextView) view.findViewById(R.id.custom_dialog_message_tv);
        agreenButton = (LinearLayout) view.findViewById(R.id.custom_dialog_agreen_btn);
        cancleButton = (LinearLayout) view.findViewById(R.id.custom_dialog_canale_btn);
        // Both button areas share this one listener, and onClick tells them apart by view id.
        agreenButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
    }

    public void setTitele(String titleString){
        if(titleTextView != null){
            titleTextView.setText(titleString);
        }
    }

    public void setMessage(String messageString){
        if(messageTextView != null){
            messageTextView.setText(messageString);
        }
    }

    public void setLeftBtnInfo(String message){
        if(cancleButton != null){
            // The label TextView is looked up inside the button layout on each call rather than
            // kept in a field.
            TextView textView = (TextView) cancleButton.findViewById(R.id.custom_dialog_canale_tv);
            textView.setText(message);
        }
    }
    public void setRightBtnInfo(String message){
        if(agreenButton != null){
            TextView textView = (TextView) agreenButton.findViewById(R.id.custom_dialog_agreen_tv);
            textView.setText(message);
        }
    }

    /**
     * 设置
     */
    public void setCustomDialogListener(CustomDialogListener cListener){
        customDialogListener = cListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.custom_dialog_agreen_btn && customDialogListener != null){
            // Dismissing before the callback means the dialog is already closed when agreen runs.
            dismiss();
            customDialogListener.agreen();
        }
        if(id == R.id.custom_dialog_canale_btn && customDialogListener != null){
            dismiss();
            customDialogListener.cancle();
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
