/*
 * Shows a game's gift packs in a list, each with its title and remaining share as a progress bar
 * and a percentage label, and claims a pack when its button is tapped. getView stores the row
 * position in the button's tag. onClick reads that tag back and checks, in order, the network, the
 * stock, the login and the installed flag. Only when all of these pass does it send the claim
 * through UsersKit.userGetGift. The game ID and the installed flag are fixed at construction and
 * apply to every row.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.entiy.RespGitfInfoBean;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;

import java.util.List;

/**
 * 游戏详情页礼包适配器
 */
public class GameDetailsGiftAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;

	private List<String> giftinfoList;
	private List<RespGitfInfoBean> respGitfInfoBeans;
    private String gameID;
    /**
     * Set once in the constructor; nothing in this class changes it afterward.
     */
    private boolean isInstall = false;

	public GameDetailsGiftAdapter(Context context,String gameID,List<RespGitfInfoBean> respGitfInfoBeans,boolean isInstall) {
		super();
		this.mContext = context;
		this.gameID = gameID;
		this.respGitfInfoBeans = respGitfInfoBeans;
        this.isInstall = isInstall;
	}

	@Override
	public int getCount() {
		return respGitfInfoBeans==null?0:respGitfInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return respGitfInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gameinfo_gift_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.giftImageView = (ImageView) convertView.findViewById(R.id.gift_item_top_left_im);
			viewHolder.giftnameTextView = (TextView) convertView.findViewById(R.id.gift_item_content_left_tv);
			viewHolder.giftnumTextView = (TextView) convertView.findViewById(R.id.gift_item_content_right_tv);
			viewHolder.giftnumBar = (ProgressBar) convertView.findViewById(R.id.gift_item_content_bottom_pb);
			viewHolder.delButton = (Button) convertView.findViewById(R.id.user_del_order_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.giftnameTextView.setText(respGitfInfoBeans.get(position).getGameTitle());
		// The count is cast to int, which truncates: 42.7 sets progress 42 and the label "剩余42%"
		// (42% left).
		viewHolder.giftnumBar.setProgress((int)respGitfInfoBeans.get(position).getGiftNum());
		viewHolder.giftnumTextView.setText("剩余"+String.valueOf((int)respGitfInfoBeans.get(position).getGiftNum())+"%");
		// onClick reads this position back to find the tapped pack.
		viewHolder.delButton.setTag(position);
		viewHolder.delButton.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		private ImageView giftImageView;

		private TextView giftnameTextView;

		private TextView giftnumTextView;

		private ProgressBar giftnumBar;

		private LinearLayout bottomLayout;

		private Button delButton;
	}

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.user_del_order_btn){
            // The user ID is read from the "user_login_info" preferences on each tap, so a login
            // made after the row was bound is seen.
            final SharePreferenceUtil sUtil = new SharePreferenceUtil(mContext, "user_login_info");
            if (!NetWorkStateManager.isNetworkConnected(mContext)) {
                Toast.makeText(mContext, R.string.network_uncollection_message, Toast.LENGTH_SHORT).show();
            }else if(respGitfInfoBeans.get((Integer) view.getTag()).getGiftNum()==0){
                Toast.makeText(mContext, "抱歉！ 该礼包已经领取完了~", Toast.LENGTH_SHORT).show();
            }else if(StringUtil.isEmpty(sUtil.getUserID())){
                Intent homeIntent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(homeIntent);
                
            }else if(!isInstall){
                Toast.makeText(mContext, "你要安装了游戏之后才能领取领礼包哦~", Toast.LENGTH_SHORT).show();
            }else{
                // Sends the user ID, the pack's gift ID, the adapter's game ID, "1" and the
                // current time in whole seconds as a string.
                UsersKit.userGetGift(mContext, sUtil.getUserID() , respGitfInfoBeans.get((Integer) view.getTag()).getGiftID(), gameID, "1", ""+System.currentTimeMillis()/1000);
            }

        }
    }
}
