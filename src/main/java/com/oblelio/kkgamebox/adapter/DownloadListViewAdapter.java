/*
 * Binds a list of DownloadInfo records to rows that show icon, title, version, size, progress and
 * an action button whose label and icon follow the download state, and handles taps on rows and
 * their buttons. getView fills a recycled ViewHolder and, when the record has a live HttpHandler,
 * attaches a DownloadRequestCallBack with a weak reference to that holder, so download events
 * redraw the row through ViewHolder.update. Which row has its ll_02 action panel open is kept in
 * KKGameBox fields as a game id plus a list Type ordinal, so it survives row recycling and stays
 * separate across list types. Every button goes through one listener that reads the holder back
 * from the view's tag and calls the shared DownloadManager to stop, resume, remove or install.
 */
package com.oblelio.kkgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.download.DownloadInfo;
import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.FileUtils;
import com.oblelio.kkgamebox.view.CustomDialog;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ListView Adapter
 * 
 */
public class DownloadListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
	private Context context;
	/**
	 * Source records, held by reference; a null list counts as empty in getCount.
	 */
	private List<DownloadInfo> diaryList;
	private ListView mListView;
	/**
	 * Identifies which list this adapter serves; its ordinal is stored alongside the expanded game
	 * id.
	 */
	private Type mType;
	/**
	 * Holder of the row most recently bound; each getView call overwrites it.
	 */
	private ViewHolder viewHolder;
	private DownloadInfo mDownloadInfo; 
	/**
	 * Receives an empty message 0 after a task is removed by cancel or delete.
	 */
	private Handler mDownloadHnadler;

	public DownloadListViewAdapter(Context context, List<DownloadInfo> diaryList,Type type,ListView listview,Handler handler) {
		this.context = context;
		this.diaryList = diaryList;
		mType =type;
		mListView = listview;
		mDownloadHnadler = handler;
		
	}

	@Override
	public int getCount() {
		return diaryList == null ? 0 : diaryList.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		// Relies on the position lying within getCount; there is no null or range check here.
		return diaryList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates and looks up child views only for a new row; the holder stored as the tag lets
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.downloading_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.img_Icon = (ImageView) convertView.findViewById(R.id.d_i_icon);
			viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.d_i_title);
			viewHolder.tv_Type = (TextView) convertView.findViewById(R.id.d_i_type);
			viewHolder.tv_Version = (TextView) convertView.findViewById(R.id.d_i_version);
			viewHolder.tv_Size = (TextView) convertView.findViewById(R.id.d_i_size);
			viewHolder.tv_pbpercent_text = (TextView) convertView.findViewById(R.id.pbpercent_text);
			viewHolder.pb_percent = (ProgressBar) convertView.findViewById(R.id.pbpercent);
			viewHolder.tv_mpercent = (TextView) convertView.findViewById(R.id.mpercent);
			viewHolder.tv_bt_text = (TextView) convertView.findViewById(R.id.d_i_bt_text);  
			
			viewHolder.ll_02 = (LinearLayout) convertView.findViewById(R.id.ll_02);
			viewHolder.down_cancel = (LinearLayout) convertView.findViewById(R.id.down_cancel);
			viewHolder.down_detail = (LinearLayout) convertView.findViewById(R.id.down_detail);
			viewHolder.down_open = (LinearLayout) convertView.findViewById(R.id.down_open);
			viewHolder.down_manager = (LinearLayout) convertView.findViewById(R.id.down_manager);
			viewHolder.down_delete = (LinearLayout) convertView.findViewById(R.id.down_delete);

			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The holder's apkInfo is rebound on every call, because a recycled holder may still point
		// at the record of another position.
		mDownloadInfo = diaryList.get(position);
		viewHolder.apkInfo = mDownloadInfo;
		// Each clickable child carries the holder as its tag, so the shared listener can recover
		// the row and its record from the clicked view alone.
		viewHolder.tv_bt_text.setTag(viewHolder);
		viewHolder.down_cancel.setTag(viewHolder);
		viewHolder.down_detail.setTag(viewHolder);
		viewHolder.down_open.setTag(viewHolder);
		viewHolder.down_manager.setTag(viewHolder);
		viewHolder.down_delete.setTag(viewHolder);
		viewHolder.tv_bt_text.setOnClickListener(listener);
		viewHolder.down_cancel.setOnClickListener(listener);
		viewHolder.down_detail.setOnClickListener(listener);
		viewHolder.down_open.setOnClickListener(listener);
		viewHolder.down_manager.setOnClickListener(listener);
		viewHolder.down_delete.setOnClickListener(listener);
		
		// 显示图片
		IPlatImageManager.from(context).displayImage(viewHolder.img_Icon,mDownloadInfo.icon,R.drawable.kk_loading_bg_2,false);
		
		viewHolder.tv_Title.setText(mDownloadInfo.name);
		viewHolder.tv_Version.setText("版本:" + mDownloadInfo.versionName);
		viewHolder.tv_Size.setText(FileUtils.getFileSize(mDownloadInfo.fileSize));
		
		// The panel starts collapsed and opens only when both game id and list type match; for
		// example, game 7 expanded in the downloading list (ordinal 0) stays collapsed in the
		// downloaded list (ordinal 1).
		viewHolder.ll_02.setVisibility(View.GONE);
		if (KKGameBox.getInstance().showDownloadItemGameId == mDownloadInfo.gameId 
				&& KKGameBox.getInstance().showDownloadItemType == mType.ordinal()) {
			viewHolder.ll_02.setVisibility(View.VISIBLE);
		}
		// Visibilities are reset to defaults before update, since updateStatusBtn's SUCCESS branch
		// may have changed them for the record this view showed before.
		viewHolder.down_manager.setVisibility(View.GONE);
		
		viewHolder.down_open.setVisibility(View.GONE);
		viewHolder.down_cancel.setVisibility(View.VISIBLE);  
		viewHolder.down_detail.setVisibility(View.VISIBLE);
		viewHolder.down_delete.setVisibility(View.GONE);
		
		viewHolder.update();  
		
		// Only records with an active handler get a live callback; finished or never-started
		// records are drawn once from their stored fields.
		HttpHandler<File> handler = mDownloadInfo.handler;
        if (handler != null) {
        	RequestCallBack<File> calBack = handler.getRequestCallBack();
            if (calBack instanceof DownloadManager.ManagerCallBack) {
            	DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calBack;
                // Replaces the manager callback's base callback, so progress events for this
                // record redraw through DownloadRequestCallBack.
                managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
            }

            // A weak reference keeps the callback from holding the row; if the holder is rebound,
            // update redraws it from its current apkInfo.
            calBack.setUserTag(new WeakReference<ViewHolder>(viewHolder));
        }
		
		return convertView;
	}
	
	/**
	 * Ignores the event arguments; every event just redraws the row from the holder in its user
	 * tag.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

        private void refreshListItem() {
            // A callback created without a user tag has no row to refresh.
            if (userTag == null) {
                return;
            }
            WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
            // The holder may already have been collected along with its row.
            ViewHolder holder = tag.get();
            if (holder != null) {
                holder.update();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        	
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            // Runs the base cancellation handling before redrawing.
            super.onCancelled();
            refreshListItem();
        }
    }

	/**
	 * ListView Item
	 * 
	 */
	class ViewHolder {
		public ImageView img_Icon; 
		public TextView tv_Title; 
		public TextView tv_Type; 
		public TextView tv_Version; 
		public TextView tv_Size;
		public TextView tv_mpercent; 
		public TextView tv_pbpercent_text;
		public ProgressBar pb_percent; 
		public TextView tv_bt_text; 

		public LinearLayout ll_02; 
		public LinearLayout down_cancel; 
		public LinearLayout down_detail; 
		public LinearLayout down_open; 
		public LinearLayout down_manager; 
		public LinearLayout down_delete; 
		/**
		 * Record currently bound to this holder, read by update and by the click listener.
		 */
		public DownloadInfo apkInfo;
		
		
		public void update() {
			// Progress bar works in bytes, so complete and fileSize are cast to int.
			pb_percent.setMax((int) apkInfo.fileSize);
			pb_percent.setProgress((int)apkInfo.complete);
 
			// Shows transferred and total size, each formatted by FileUtils.paresAppSize.
			tv_pbpercent_text.setText(FileUtils.paresAppSize(apkInfo.complete) +"/"+ FileUtils.paresAppSize(apkInfo.fileSize));
			// size is unknown (0) before the download has started
			long  percent = apkInfo.fileSize > 0 ? (apkInfo.complete * 100L) /apkInfo.fileSize : 0;
			// For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25,
			// shown as "25%"; multiplying first keeps integer precision.
			tv_mpercent.setText(percent+"%"); 
			
			updateStatusBtn(apkInfo.httpState);
		}

		public void updateStatusBtn(HttpHandler.State status) { 
			// STARTED and LOADING both count as running and offer pause.
			if (HttpHandler.State.LOADING == status || status == HttpHandler.State.STARTED) {
				tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_pause), null, null, null);
				tv_bt_text.setText("暂停");
			} else if (HttpHandler.State.CANCELLED == status) {
				tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_continue), null, null, null);
				tv_bt_text.setText("继续");
			} else if (HttpHandler.State.SUCCESS == status) {
				tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_install), null, null, null);
				tv_bt_text.setText("安装");
				down_cancel.setVisibility(View.GONE);
				down_delete.setVisibility(View.VISIBLE);
				boolean isInstall = ApkInfoUtil.hasInstallApk(context, apkInfo.packageName);
				if (isInstall) {
					// For this app's own package the installed and downloaded version codes are
					// parsed as ints; for example, installed 12 and downloaded 13 shows update,
					// while 13 and 13 shows open.
					if (apkInfo.packageName.equals(context.getPackageName())) {
						int currentVersion = Integer.parseInt(ApkInfoUtil.getApkVerionCode(context, apkInfo.packageName));
						int newVersion = Integer.parseInt(apkInfo.versionCode);
						if (currentVersion < newVersion) {
							tv_bt_text.setText("更新");
							tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_open), null, null, null);
							down_open.setVisibility(View.GONE);
							down_manager.setVisibility(View.VISIBLE);
							down_detail.setVisibility(View.GONE); 
						} else {
							tv_bt_text.setText("打开");
							tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_open), null, null, null);
							down_open.setVisibility(View.GONE);
							down_manager.setVisibility(View.VISIBLE);
							down_detail.setVisibility(View.GONE); 
						}
					} else {
						tv_bt_text.setText("打开");
						tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_open), null, null, null);
						down_open.setVisibility(View.VISIBLE);
						down_manager.setVisibility(View.VISIBLE);
						down_detail.setVisibility(View.VISIBLE); 
					} 
				}
				
			} else if (HttpHandler.State.WAITING == status) {
				tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_wait), null, null, null);
				tv_bt_text.setText("等待");
			} else if (HttpHandler.State.FAILURE == status) {
				tv_bt_text.setCompoundDrawables(getDrawable(R.drawable.hall_list_wait), null, null, null);
				tv_bt_text.setText("重试");
			}
		}
		 
	}
	
	/**
	 * Toggles the tapped row's panel and records or clears the global marker; another row's open
	 * panel stays visible until that row is bound again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadInfo apkInfo = getItem(position);
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		if (viewHolder.ll_02.getVisibility()==View.GONE) {
			viewHolder.ll_02.setVisibility(View.VISIBLE);
			KKGameBox.getInstance().showDownloadItemGameId = apkInfo.gameId;
			KKGameBox.getInstance().showDownloadItemType = mType.ordinal();
		}else {
			viewHolder.ll_02.setVisibility(View.GONE);
			// Clearing sets only the game id to -1; the stored type stays, and no game id then
			// matches.
			KKGameBox.getInstance().showDownloadItemGameId = -1;
		}
	} 
	
	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to its
	 * minimum size here.
	 */
	public static Drawable getDrawable(int resource) {
			Drawable drawable = KKGameBox.getInstance().getResources().getDrawable(resource);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			return drawable;
	}
	
	/**
	 * Ordinals are stored in KKGameBox.showDownloadItemType, so reordering these constants changes
	 * which stored value matches each list.
	 */
	public enum Type { 
		downloading, downloaded, update
	}
	
	
	/**
	 * One listener serves every row and chooses the action by the clicked view's id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			ViewHolder viewHolder = (ViewHolder)v.getTag();
			final DownloadInfo downloadInfo = viewHolder.apkInfo;
			 
			if (v.getId() == R.id.d_i_bt_text) {
				
				 try {
                    // Storage is checked before any main-button action; without it the method
                    // shows a toast and returns.
                    if (!FileUtils.checkSaveLocationExists()) {
                        Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
                        return ;
                    }
					 if (downloadInfo != null) {
		                    HttpHandler.State state = downloadInfo.httpState;
		                    
							// Running or queued tasks are stopped; a DbException from the manager
							// is only logged.
							switch (state) {
							case WAITING:
							case STARTED:
							case LOADING:
								try {
									KKGameBox.getInstance().downloadManager.stopDownload(downloadInfo);
								} catch (DbException ex) {
									LogUtils.e(ex.getMessage(), ex);
								}
								break;
							// Cancelled or failed tasks resume with a fresh callback bound to this
							// holder, and the row is redrawn at once instead of waiting for the
							// first event.
							case CANCELLED:
							case FAILURE:
								try {
									DownloadRequestCallBack downloadRequestCallBack = new DownloadRequestCallBack(); 
									downloadRequestCallBack.setUserTag(new WeakReference<ViewHolder>(viewHolder));
									KKGameBox.getInstance().downloadManager.resumeDownload(downloadInfo, downloadRequestCallBack);
									viewHolder.update();
								} catch (DbException ex) {
									LogUtils.e(ex.getMessage(), ex);
								}
								break;
							// Chooses the same way updateStatusBtn labels the button: install a
							// newer copy of this app, run an installed app, otherwise install the
							// file.
							case SUCCESS:
								boolean isInstall = ApkInfoUtil.hasInstallApk(context, downloadInfo.packageName);
								if (isInstall) {
									if (downloadInfo.packageName.equals(context.getPackageName())) {
										int currentVersion = Integer.parseInt(ApkInfoUtil.getApkVerionCode(context, downloadInfo.packageName));
										int newVersion = Integer.parseInt(downloadInfo.versionCode);
										if (currentVersion < newVersion) {
											ApkInfoUtil.installApp(context, downloadInfo.localfile);
										} else {
											ApkInfoUtil.runApp(downloadInfo.packageName);
										}
									} else {
										ApkInfoUtil.runApp(downloadInfo.packageName);
									} 
								} else {
									try {
										ApkInfoUtil.installApp(context, downloadInfo.localfile);
									} catch (Exception e){
										// When installation throws, UpdateDbTask runs on the
										// record; afterwards a non-null result is resumed as a
										// download and the list is refreshed.
										new DownloadManager.UpdateDbTask() {

								            @Override
								            protected void onPostExecute(DownloadInfo result) {
								                super.onPostExecute(result);
								                if(result!=null){
									                try {
									                    DownloadRequestCallBack downloadRequestCallBack = new DownloadRequestCallBack();
									                	KKGameBox.getInstance().downloadManager.resumeDownload(result, downloadRequestCallBack);
									                } catch (Exception ex) {}
								                }
													notifyDataSetChanged();
								            }
		    							}.execute(downloadInfo);
										// The failure toast appears immediately, before the
										// background task finishes.
										Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
									}
								}
								break;
							default:
								break;
							}
					 }
				 }catch(Exception e){}
			}else if (v.getId() == R.id.down_cancel) {
				// Cancelling asks for confirmation; on agree the task is removed, its notification
				// cleared, the list and handler notified, and only then the partial file deleted.
				CustomDialog customDialog = new CustomDialog(context);
				customDialog.setTitele("温馨提示"); 
				customDialog.setMessage("确定要取消该任务吗？");
				customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() { 
					@Override
					public void cancle() { 
					}
					
					@Override
					public void agreen() {
						try {
							DownloadManager downloadManager = KKGameBox.getInstance().downloadManager;
							downloadManager.removeDownload(downloadInfo);
							downloadManager.cancelNotification(downloadInfo.gameId);
							notifyDataSetChanged();
							mDownloadHnadler.sendEmptyMessage(0);
							File file = new File(downloadInfo.localfile); 
							if(file.exists()){ 
								file.delete();
							}
						 }catch(Exception e){}
					}
				});
				customDialog.show(); 
			} else if (v.getId() == R.id.down_detail) {
				// Copies record fields into a GameBean, but only id and title are passed on to the
				// details screen.
				GameBean gameBean = new GameBean();
				gameBean.id = downloadInfo.gameId;
				gameBean.apkLink = downloadInfo.downloadUrl;
				gameBean.title = downloadInfo.name;
				gameBean.icon = downloadInfo.icon;
				gameBean.versionCode = downloadInfo.versionCode;
				gameBean.gameType = downloadInfo.gameType;
				gameBean.packageName = downloadInfo.packageName;
				gameBean.versionCode = downloadInfo.versionCode;
				gameBean.versionName = downloadInfo.versionName;
				// No details screen opens for this app's own package.
				if (!downloadInfo.packageName.equals(context.getPackageName())) {
					Intent intent = new Intent(context, GameDetailsActivity.class);
					intent.putExtra("gameID", String.valueOf(gameBean.id));
					intent.putExtra("gameTitle", gameBean.title);
					context.startActivity(intent); 
				}  
			} else if (v.getId() == R.id.down_open) {
				ApkInfoUtil.runApp(downloadInfo.packageName); 
			} else if (v.getId() == R.id.down_delete) {   
				// Delete confirms like cancel, but removes the local file before removing the
				// task.
				CustomDialog customDialog = new CustomDialog(context);
				customDialog.setTitele("温馨提示"); 
				customDialog.setMessage("确定要删除该任务吗？");
				customDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() { 
					@Override
					public void cancle() { 
					}
					
					@Override
					public void agreen() {
						try {
							File file = new File(downloadInfo.localfile); 
							if(file.exists()){ 
								file.delete();
							}
							DownloadManager downloadManager = KKGameBox.getInstance().downloadManager;
							downloadManager.removeDownload(downloadInfo); 
							downloadManager.cancelNotification(downloadInfo.gameId);
							notifyDataSetChanged(); 
							mDownloadHnadler.sendEmptyMessage(0);
						 }catch(Exception e){}
					}
				});
				customDialog.show();  
			}else if (v.getId() == R.id.down_manager) {
				try{
					// Opens the system's details screen for the installed package; any exception
					// is discarded.
					ApkInfoUtil.showInstalledAppDetails(context, downloadInfo.packageName);
				}catch(Exception e){}
			}  
		}
	};
 
}
