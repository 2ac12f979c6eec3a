/*
 * Lists which packages from a fixed list are installed, and a tap opens a confirmation dialog that
 * launches the chosen package. getGameinfoForInstall rebuilds the list from scratch when the view
 * is created and again on every package add or remove broadcast. The receiver is registered in
 * onCreate and unregistered in onDestroy, while the list and its adapter are created with the
 * view.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.UserGameListViewAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class UserGameFragment extends KKGameBaseFragment{
    private View view;
    private ListView gameListView;
    private LinearLayout nothingLayout;
    private List<String> gameinfoList;
    private UserGameListViewAdapter userGameListViewAdapter;
    /**
     * Packages are checked in array order, so installed ones keep that order. For example, if only
     * the second and third are installed, the list holds those two at positions 0 and 1.
     */
    private String[] packageStrings={"com.jiayoo.kkuu.s3arpg","com.oblelio.dszykkuu","com.xxx.xxxx"};
   @Override
   public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");
    getActivity().registerReceiver(broadcastReceiver, filter);
   }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_user_game_layout, null);
        intiView();
        return view;
    }

    private void intiView() {
        gameListView= (ListView) view.findViewById(R.id.user_game_content_list);
        nothingLayout= (LinearLayout) view.findViewById(R.id.user_game_content_nothing_ly);
        gameinfoList=new ArrayList<String>();
        userGameListViewAdapter=new UserGameListViewAdapter(getActivity(), gameinfoList);
        gameListView.setAdapter(userGameListViewAdapter);
        gameListView.setOnItemClickListener(new GiftListItemOnClickListener());;
        getGameinfoForInstall();
    }

    /**
     * 获得用户安装的游戏
     */
    private void getGameinfoForInstall() {
        // Clearing first keeps repeated calls from the receiver from adding duplicate entries.
        gameinfoList.clear();
        for (int i = 0; i < packageStrings.length; i++) {
            if(ApkInfoUtil.hasInstallApk(getActivity(), packageStrings[i])){
                gameinfoList.add(packageStrings[i]);
            }
        }
        userGameListViewAdapter.notifyDataSetChanged();
        // With nothing installed, the empty layout replaces the list; otherwise the list is shown
        // again.
        if(gameinfoList.size()==0){
            nothingLayout.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.GONE);
        }else{
            nothingLayout.setVisibility(View.GONE);
            gameListView.setVisibility(View.VISIBLE);
        }
    }


    class GiftListItemOnClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                long arg3) {
            final CustomDialog customDialog=new CustomDialog(getActivity());
            customDialog.setTitele("开启游戏");
            customDialog.setMessage("是否确定打开游戏");
            customDialog.setLeftBtnInfo("知道了");
            customDialog.setRightBtnInfo("马上进入");
            customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
                @Override
                public void cancle() {
                }
                @Override
                public void agreen() {
                    // The captured position is read from gameinfoList when the user confirms, not
                    // when the dialog opens.
                    ApkInfoUtil.runApp(gameinfoList.get(position));
                }
            });
            customDialog.show();
        }
    };

    @Override
    public void onDestroy() {
    // Unregisters before calling super, on the same activity used in onCreate.
    getActivity().unregisterReceiver(broadcastReceiver);
     super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

       @Override
       public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions rebuild the whole list, since either one can change which packages are
        // installed.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            getGameinfoForInstall();
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            getGameinfoForInstall();
        }
       }
      };
}
