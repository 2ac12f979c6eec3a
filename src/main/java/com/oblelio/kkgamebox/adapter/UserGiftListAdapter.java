/*
 * Lists a user's gift packs. Each row shows the gift image, title and activation code, along with
 * a fixed label and a copy button. The copy button carries its row position in its tag. The
 * adapter's onClick uses that position to read the gift's code, puts it on the clipboard, and
 * toasts either the copied code or a not-found message.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGiftListBean;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.view.RoundImageView;

import java.util.List;

public class UserGiftListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<RespGiftListBean> respGiftListBeans;
	
	public UserGiftListAdapter(Context context,List<RespGiftListBean> respGiftListBeans){
		this.mContext = context;
		this.respGiftListBeans = respGiftListBeans;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view.
		return null ==respGiftListBeans?0:respGiftListBeans.size();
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
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the ViewHolder
		// from their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_game_gift_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.gameImageView = (RoundImageView)convertView.findViewById(R.id.game_gift_item_left_im);
			viewHolder.gifttimeTextView = (TextView)convertView.findViewById(R.id.game_gift_item_bottom_right_tv);
			viewHolder.gameinventoryTextView = (TextView)convertView.findViewById(R.id.game_gift_item_content_tv);
			viewHolder.giftTitleTextView = (TextView)convertView.findViewById(R.id.game_gift_item_top_tv);
			viewHolder.giftitemLayout = (LinearLayout)convertView.findViewById(R.id.game_gift_item_ly);
			viewHolder.giftlefTextView = (TextView)convertView.findViewById(R.id.game_gift_item_content_left_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// RoundImageView loads the gift image from the bean's value itself.
		viewHolder.gameImageView.displayImage(respGiftListBeans.get(position).getGiftImg());
		viewHolder.giftlefTextView.setText(mContext.getString(R.string.gift_list_code_message));
		viewHolder.gameinventoryTextView.setText(respGiftListBeans.get(position).getGiftCode());
		viewHolder.giftTitleTextView.setText(respGiftListBeans.get(position).getGiftTitle());
		// The bottom-right text view serves as the copy button. Its text and visibility are set on
		// every bind so recycled rows always show it.
		viewHolder.gifttimeTextView.setText("复制");
		viewHolder.gifttimeTextView.setVisibility(View.VISIBLE);
		// The position tag lets the shared onClick find this row's gift code.
		viewHolder.gifttimeTextView.setTag(position);
		viewHolder.gifttimeTextView.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout giftitemLayout;
		RoundImageView gameImageView;
		TextView giftTitleTextView;
		TextView giftnameTextView;
		TextView giftlefTextView;
		TextView gameinventoryTextView;
		TextView gifttimeTextView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.game_gift_item_bottom_right_tv:
			String giftcodeStr = respGiftListBeans.get((Integer)v.getTag()).getGiftCode();
			//复制到剪切板
		    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		    // The clipboard is written before the emptiness check, so even an empty code replaces
		    // what the clipboard held.
		    cmb.setText(giftcodeStr);
		    //提示复制结果
		    if(!StringUtil.isEmpty(giftcodeStr)){
		    	Toast.makeText(mContext, "成功已复制激活码："+giftcodeStr, Toast.LENGTH_SHORT).show();
		    }else{
		    	Toast.makeText(mContext, "不存在该礼包激活码!"+giftcodeStr, Toast.LENGTH_SHORT).show();
		    }

			break;
		default:
			break;
		}
	}

}
