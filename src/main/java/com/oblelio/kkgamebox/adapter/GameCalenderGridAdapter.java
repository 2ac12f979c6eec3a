/*
 * Lays out calendar days as square grid cells, and opens the activity list for a day when a
 * highlighted cell is tapped. getView sizes each cell to one seventh of the screen width after a
 * 20dp margin. It takes the cell text from the holiday name or from a word of the calendar info,
 * and styles the cell by calendar type. Each cell's tag is its position, which onClick uses to
 * find the bean. Type "1" cells get a highlighted background and white text, and a tap opens
 * GameActListActivity for the day built from GameCalendarActivity.currentData; other cells show a
 * "no activity" toast.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameCalendarBean;
import com.oblelio.kkgamebox.ui.activity.GameActListActivity;
import com.oblelio.kkgamebox.ui.activity.GameCalendarActivity;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.List;

/**
 * 游戏日历表格适配器
 */
public class GameCalenderGridAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * An Activity rather than a plain Context, because getView reads the screen width through its
     * window manager.
     */
    private Activity mContext;

    /**
     * Stored as passed; null gives zero cells, while getItem, getView and onClick index it
     * directly.
     */
    private List<RespGameCalendarBean> respGameCalendarBeans;
    
    public GameCalenderGridAdapter(Activity mContext, List<RespGameCalendarBean> respGameCalendarBeans) {
        super();
        this.mContext = mContext;
        this.respGameCalendarBeans = respGameCalendarBeans;
    }

    @Override
    public int getCount() {
        return respGameCalendarBeans==null?0:respGameCalendarBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameCalendarBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    

    @Override
    public void notifyDataSetChanged() {
        // Only calls BaseAdapter's version, so the adapter behaves as the inherited one does.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_game_calendar_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.game_calendar_data_tv);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.game_calendar_info_tv);
            viewHolder.dateLinearLayout = (LinearLayout) convertView.findViewById(R.id.game_calendar_content_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Screen metrics are read again on every bind, so each cell is sized from the width at the
        // time it is bound.
        DisplayMetrics dm = new DisplayMetrics(); 
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewHolder.dateLinearLayout.getLayoutParams(); //取日期格子当前的布局参数 
        // Example: if widthPixels is 1080 and dip2px(20) returns 60, (1080 - 60) / 7 = 145 px.
        // Integer division drops the remainder, so seven cells can fall up to 6 px short of the
        // usable width.
        linearParams.width = (dm.widthPixels-DensityUtil.dip2px(mContext, 20))/7;// 宽为屏幕宽度减去边距后的七分之一 
        linearParams.height = (dm.widthPixels-DensityUtil.dip2px(mContext, 20))/7;// 高与宽相同 

        viewHolder.dateLinearLayout.setLayoutParams(linearParams); //应用设置好的布局参数
        // Stays empty when the info is empty, so a cell with neither info nor holiday shows blank
        // text rather than the text of an earlier cell.
        String values = "";
        if(!StringUtil.isEmpty(respGameCalendarBeans.get(position).getCalendarInfo())){
            // This takes the text between the first and second space, or the whole info when it
            // has no such text.
            String[] infos = respGameCalendarBeans.get(position).getCalendarInfo().split(" ");
            values = infos.length > 1 ? infos[1] : respGameCalendarBeans.get(position).getCalendarInfo();
        }
        
        // Type "1" selects the highlighted style; any other type sets the default background and
        // color again, so a recycled cell never keeps the highlight.
        if ( respGameCalendarBeans.get(position).getCanledarType().equals("1")) {
            viewHolder.dateLinearLayout.setBackgroundResource(R.drawable.btn_game_calender_bg);
            viewHolder.dateTextView.setTextColor(Color.WHITE);
            viewHolder.infoTextView.setTextColor(Color.WHITE);
        } else {
            viewHolder.dateLinearLayout.setBackgroundResource(R.drawable.item_select_background);
            viewHolder.dateTextView.setTextColor(mContext.getResources().getColor(R.color.home_top_text));
            viewHolder.infoTextView.setTextColor(mContext.getResources().getColor(R.color.home_top_text));
        }
        // A non-empty holiday name takes precedence over the word taken from the info.
        if(!StringUtil.isEmpty(respGameCalendarBeans.get(position).getCalendHoliday())){
            viewHolder.infoTextView.setText(respGameCalendarBeans.get(position).getCalendHoliday());
        }else{
            viewHolder.infoTextView.setText(values);
        }
        viewHolder.dateTextView.setText(respGameCalendarBeans.get(position).getCalendarData());
        // Both the position tag and the listener are set on each bind; onClick needs both.
        viewHolder.dateLinearLayout.setTag(position);
        viewHolder.dateLinearLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        private TextView dateTextView;

        private TextView infoTextView;

        private LinearLayout dateLinearLayout;

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.game_calendar_content_ly){
            if(respGameCalendarBeans.get((Integer) view.getTag()).getCanledarType().equals("1")){
                Intent intent = new Intent(mContext, GameActListActivity.class);
                // "ActDay" is the static currentData, read at tap time, then a hyphen, then this
                // cell's date text.
                intent.putExtra("ActDay", GameCalendarActivity.currentData+"-"+respGameCalendarBeans.get((Integer) view.getTag()).getCalendarData());
                mContext.startActivity(intent);
            }else{
                // Shows "no activity right now" for cells of any type other than "1".
                Toast.makeText(mContext, "暂无活动", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
