/*
 * Shows a grid of media tiles, one per bean, whose image height follows the screen width. getView
 * reuses recycled tiles through a ViewHolder kept as the view tag. It resizes the image, makes the
 * time and title backgrounds partly transparent, and registers the adapter itself as the play
 * button's click listener. onClick then opens a web view screen.
 */
package com.oblelio.kkgamebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGameInfoMediaBean;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;

import java.util.List;

public class GameInfoMediaGridAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity mActivity;

    /**
     * Held by reference; a null list counts as empty in getCount.
     */
    private List<RespGameInfoMediaBean> respGameInfoMediaBeans;

    public GameInfoMediaGridAdapter (Activity activity ,List<RespGameInfoMediaBean> respGameInfoMediaBeans){
        mActivity = activity;
        this.respGameInfoMediaBeans = respGameInfoMediaBeans;
    }

    @Override
    public int getCount() {
        return respGameInfoMediaBeans == null ? 0: respGameInfoMediaBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGameInfoMediaBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation happens only for a new tile; later binds reuse the cached child views from the
        // tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_gameinfo_media_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.gameinfo_media_time_tv);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.gameinfo_media_title_tv);
            viewHolder.mediaImageView = (ImageView) convertView.findViewById(R.id.gameinfo_media_im);
            viewHolder.palyImageView = (ImageView) convertView.findViewById(R.id.gameinfo_media_play_btn);
            viewHolder.itemLinearLayout = (RelativeLayout) convertView.findViewById(R.id.gameinfo_media_content_ly);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取屏幕的宽度
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        // Half the screen width is taken as one tile's width, and the image height is that times
        // 0.5577; on a 1080-pixel-wide screen this gives 540, then 301 after the int cast
        // truncates.
        int screenWidth = displaysMetrics.widthPixels / 2;
        int imageViewHeight = (int) (screenWidth * 0.5577);
        // New LayoutParams replace any set earlier, so each bind resizes the image again to the
        // full width and the computed height.
        viewHolder.mediaImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,imageViewHeight));
        // The position is stored again on every bind because recycled tiles move between
        // positions.
        viewHolder.palyImageView.setTag(position);
        viewHolder.palyImageView.setOnClickListener(this);
        // Drawable alpha runs from 0 to 255, so 150 leaves each background about 59% opaque.
        viewHolder.timeTextView.getBackground().setAlpha(150);
        viewHolder.titleTextView.getBackground().setAlpha(150);
        return convertView;
    }
    class ViewHolder{
          ImageView mediaImageView;
          TextView titleTextView;
          TextView timeTextView;
          ImageView palyImageView;
          RelativeLayout itemLinearLayout;
    }
    @Override
    public void onClick(View view) {
        // Only the play button id is handled; it starts the web view activity with a fixed address
        // under the "GoUrl" extra, the same for every tile.
        switch (view.getId()){
            case R.id.gameinfo_media_play_btn:
                Intent webviewIntent = new Intent(mActivity, NewsInfoWebViewActivity.class);
                webviewIntent.putExtra("GoUrl","http://v.longzhu.com/666498/v/263337?from=lolclient&vid=o0180ng8h23");
                mActivity.startActivity(webviewIntent);
                break;
        }
    }
}
