/*
 * Shows a drop-down popup list built from an array of strings and reports the position of the
 * tapped row to a CustomTitleMenuListener. Only the String[] constructor inflates the content and
 * fills the list. The other three constructors just keep the context and leave the list unset.
 * showPopupWindow toggles the popup under an anchor view, and tapping a row calls the listener and
 * then closes the popup.
 */
package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题弹出列表菜单
 */
public class CustomTitleListMenu extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private View contentView;
    private ListView menuListView;
    private CustomTitleMenuListener customTitleMenuListener;

    public CustomTitleListMenu(Context context){
        super(context);
        mContext = context;
    }

    public CustomTitleListMenu(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    public CustomTitleListMenu(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The context is not passed to the superclass here. It is kept in mContext for inflation, for
     * the adapter and for the offset in showPopupWindow.
     */
    public CustomTitleListMenu(Context context, String[] menuInfos) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_customtitle_menu,null);
        // mContext must be assigned before setListViewAdapter, which hands it to the
        // SimpleAdapter.
        mContext = context;
        menuListView = (ListView) contentView.findViewById(R.id.custom_titlemenu_lv);
        setListViewAdapter(menuInfos,menuListView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent color. On older platform versions a PopupWindow needs a background
        // to react to outside touches and the back key.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * 设置适配器和事件
     * @param titleStrings
     * @param contentListView
     */
    private void setListViewAdapter(String[] titleStrings,ListView contentListView){
        //先初始化数组
        List<Map<String,Object>> listems = new ArrayList<Map<String, Object>>();
        // Each string becomes a one-entry map under "title", which the adapter binds to
        // custom_menu_tv. For {"Refresh","Clear"}, rows 0 and 1 show those labels. An empty array
        // gives an empty list.
        for(int i = 0;i < titleStrings.length;i ++){
            Map<String,Object> listem = new HashMap<String, Object>();
            listem.put("title",titleStrings[i]);
            listems.add(listem);
        }
        SimpleAdapter simplead = new SimpleAdapter(mContext,listems,R.layout.list_item_custom_menu_layout,new String[]{"title"},new int[]{R.id.custom_menu_tv});
        contentListView.setAdapter(simplead);
        contentListView.setOnItemClickListener(this);
    }

    /**
     * 显示弹出框
     *
     * @param view
     */
    public void showPopupWindow(View view) {
        // Calling this while the popup is shown closes it, so one tap on the anchor opens it and
        // the next tap closes it.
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

    /**
     * 子条目事件监听函数
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, a row tap neither reports nor dismisses, and the popup stays open.
        if(customTitleMenuListener != null){
            // position is the row index in the menuInfos array, since no header views are added to
            // the list.
            customTitleMenuListener.onItemclick(position);
            this.dismiss();
        }
    }

    /**
     * 事件接口
     */
    public interface CustomTitleMenuListener{
        public void onItemclick(int position);
    }
}
