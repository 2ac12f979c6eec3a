/*
 * Builds a full-width dialog at the bottom of the screen. It shows an image, a title, version and
 * size text, and open and uninstall buttons that act on a package name. showDialog must run first:
 * it inflates the view and creates the dialog. setDialogMessage then fills that view, stores the
 * package name and wires the buttons. onClick closes the dialog and either launches the app
 * through ApkInfoUtil.runApp or asks the system to uninstall it, and both actions are skipped
 * while the package name is empty.
 */
package com.oblelio.kkgamebox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

public class DownManagerPoWinDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mActivity;
    private View view;
    private Button openButton;
    private Button uninstallButton;
    private ImageView gameImageView;
    private TextView titleTextView;
    private TextView versionTextView;
    private TextView sizeTextView;

    //包名
    private String packagename = "";

    /**
     * 显示Dialog
     *
     *
     */
    public void showDialog(Activity mActivity) {
        this.mActivity = mActivity;
        // Each call inflates a fresh view and creates a new Dialog, replacing the references from
        // any earlier call.
        view = this.mActivity.getLayoutInflater().inflate(
                R.layout.layout_down_manager_powin, null);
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

    public void setDialogMessage(Bitmap gameBitmap,String titleString,
                                 String versionString,String sizeString,String packagename){
        // Before showDialog there is no view, so this call does nothing and the buttons stay
        // unwired.
        if(view != null){
            gameImageView = (ImageView) view.findViewById(R.id.down_manager_powin_im);
            titleTextView = (TextView) view.findViewById(R.id.down_manager_powin_title_tv);
            versionTextView = (TextView) view.findViewById(R.id.down_manager_powin_verison_tv);
            sizeTextView = (TextView) view.findViewById(R.id.down_manager_powin_size_tv);
            openButton = (Button) view.findViewById(R.id.down_manager_powin_open_btn);
            uninstallButton = (Button) view.findViewById(R.id.down_manager_powin_uninstall_btn);

            this.packagename = packagename;

            gameImageView.setImageBitmap(gameBitmap);
            titleTextView.setText(titleString);
            versionTextView.setText(versionString);
            sizeTextView.setText(sizeString);
            openButton.setOnClickListener(this);
            uninstallButton.setOnClickListener(this);

        }
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.down_manager_powin_open_btn){
            // The dialog closes first, so it is gone before the app is launched.
            dialog.dismiss();
            if(!StringUtil.isEmpty(packagename)){
                ApkInfoUtil.runApp(packagename);
            }
        }
        if(view.getId() == R.id.down_manager_powin_uninstall_btn){
            dialog.dismiss();
            if(!StringUtil.isEmpty(packagename)){

                // The data URI is "package:" followed by the name, e.g. "package:com.example.app".
                // ACTION_DELETE uses it to pick the app to remove, and the system asks the user to
                // confirm.
                Intent deleteIntent = new Intent();
                Uri uri= Uri.parse("package:"+packagename);

                deleteIntent.setAction(Intent.ACTION_DELETE);
                deleteIntent.setData(uri);
                mActivity.startActivity(deleteIntent);
            }
        }
    }
}
