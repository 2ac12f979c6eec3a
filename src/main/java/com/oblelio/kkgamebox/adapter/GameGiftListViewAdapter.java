/*
 * Lists gift packs with an image, title, stock count and either an opening-time or a state label,
 * and opens a gift's details when a gift that is open and in stock is tapped. Stock arrives as a
 * string and goes through conversionGiftNumber, which turns unparseable values into 0 so they
 * count as sold out. getView sets the time labels first, then the stock check overrides them, so a
 * sold-out gift always ends up showing "已结束" (ended). onClick applies the same stock and time
 * tests to the bean at the position stored in the row's tag.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.ui.activity.GiftDetailsActivity;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.view.RoundImageView;

import java.util.List;

/**
 * 游戏礼包适配器
 */
public class GameGiftListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    /**
     * Stored as passed; null gives zero rows, while the other methods index it directly.
     */
    private List<RespGiftListBean> respGiftListBeans;
    
    public GameGiftListViewAdapter(Context context, List<RespGiftListBean> respGiftListBeans) {
        super();
        this.mContext = context;

        this.respGiftListBeans = respGiftListBeans;

    }

    @Override
    public int getCount() {
        return respGiftListBeans==null?0:respGiftListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return respGiftListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_game_gift_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.gameImageView = (RoundImageView) convertView.findViewById(R.id.game_gift_item_left_im);
            viewHolder.gifttimeTextView = (TextView) convertView.findViewById(R.id.game_gift_item_bottom_right_tv);
            viewHolder.gameinventoryTextView = (TextView) convertView.findViewById(R.id.game_gift_item_content_tv);
            viewHolder.giftTitleTextView = (TextView) convertView.findViewById(R.id.game_gift_item_top_tv);
            viewHolder.giftnowTextView = (TextView) convertView.findViewById(R.id.game_gift_item_bottom_now_tv);
            viewHolder.giftstateTextView = (TextView) convertView.findViewById(R.id.game_gift_item_content_left_tv);
            viewHolder.giftitemLayout = (LinearLayout) convertView.findViewById(R.id.game_gift_item_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // RoundImageView loads the gift image itself from the address.
        viewHolder.gameImageView.displayImage(respGiftListBeans.get(position).getGiftImg());
        // The raw stock string is the format argument for the count message.
        viewHolder.gameinventoryTextView.setText(mContext.getString(R.string.gift_list_number_message,respGiftListBeans.get(position).getGiftNum()));
        viewHolder.giftTitleTextView.setText(respGiftListBeans.get(position).getGiftTitle());
        // onClick reads this position back to find the tapped gift.
        viewHolder.giftitemLayout.setTag(position);
        // The gift time is in seconds, and "0" skips this block. A gift out of stock shows "已结束"
        // below; one in stock keeps the time label until its opening time has passed.
        if(!respGiftListBeans.get(position).getGiftTime().equals("0")){
            viewHolder.gifttimeTextView.setText(AppTools.getGiftTime(respGiftListBeans.get(position).getGiftTime())+"开抢");
            // The test is strictly greater: with now at 1000 and a gift time of 1000, the time
            // label still shows.
            if(System.currentTimeMillis() / 1000>Long.valueOf(respGiftListBeans.get(position).getGiftTime())){
                viewHolder.giftnowTextView.setVisibility(View.VISIBLE);    
                viewHolder.gifttimeTextView.setVisibility(View.GONE);
            }else {
                viewHolder.gifttimeTextView.setVisibility(View.VISIBLE);
                viewHolder.giftnowTextView.setVisibility(View.GONE);
            }
        }
        // Example: a stock of "0", "-3" or "abc" gives 0 or less and takes the sold-out branch,
        // whatever the time block above set.
        if(conversionGiftNumber(respGiftListBeans.get(position).getGiftNum())<=0){
            viewHolder.gameinventoryTextView.setVisibility(View.GONE);
            viewHolder.giftstateTextView.setText("库存已空");
            viewHolder.gifttimeTextView.setVisibility(View.VISIBLE);
            viewHolder.gifttimeTextView.setText("已结束");
            viewHolder.giftnowTextView.setVisibility(View.GONE);
            // Both branches set the time label's color, so a recycled row never keeps the color of
            // its previous gift.
            viewHolder.gifttimeTextView.setTextColor(mContext.getResources().getColor(R.color.details_tv_bottom_color));
        }else{
            viewHolder.gameinventoryTextView.setVisibility(View.VISIBLE);
            viewHolder.giftstateTextView.setText("库存");
            // Long.valueOf throws on a non-numeric time; a time of "0" always counts as open, so
            // an in-stock gift with time "0" shows the "now" label.
            boolean open = System.currentTimeMillis() / 1000>Long.valueOf(respGiftListBeans.get(position).getGiftTime());
            viewHolder.gifttimeTextView.setVisibility(open?View.GONE:View.VISIBLE);
            viewHolder.giftnowTextView.setVisibility(open?View.VISIBLE:View.GONE);
            viewHolder.gifttimeTextView.setTextColor(mContext.getResources().getColor(R.color.home_top_text));
        }

        viewHolder.giftitemLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Parses the stock with a fallback: "12" gives 12, while null, "" or "abc" print a stack trace
     * and give 0, because catching Exception covers NumberFormatException.
     */
    private int conversionGiftNumber(String giftString) {
        int giftNumber = 0;
        try {
            giftNumber = Integer.parseInt(giftString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftNumber;
    }
    class ViewHolder {
        private RoundImageView gameImageView;

        private TextView  giftnameTextView;
        private TextView giftstateTextView;
        private TextView gifttimeTextView;
        private TextView gameinventoryTextView;
        private TextView giftnowTextView;
        private TextView giftTitleTextView;
        private LinearLayout giftitemLayout;

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.game_gift_item_ly){
            // A tap opens details only when the gift is in stock (above 0) and now is past its
            // time; otherwise it shows "not open yet" or "all claimed".
            if(conversionGiftNumber(respGiftListBeans.get((Integer) view.getTag()).getGiftNum())>0){
                if(System.currentTimeMillis() / 1000>Long.valueOf(respGiftListBeans.get((Integer) view.getTag()).getGiftTime())){
                    Intent intent = new Intent(mContext, GiftDetailsActivity.class);
                    // The details screen receives only the gift ID.
                    intent.putExtra("giftID", respGiftListBeans.get((Integer) view.getTag()).getGiftID());
                    mContext.startActivity(intent);
                }else {
                    Toast.makeText(mContext, "该礼包暂未开放", Toast.LENGTH_SHORT).show();
                }
                
            }else {
                Toast.makeText(mContext, "抱歉！礼包已经领取完了！", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
