/*
 * Drives an endlessly looping ad banner in a ViewPager, with a row of indicator dots and timed
 * auto-advance. The pager holds imgLength+2 ImageViews: page 0 repeats the last ad and the final
 * page repeats the first. setCurrentItem jumps from either copy to its real twin, so swiping or
 * auto-advance appears to wrap around. The views and dots are built in an AsyncTask callback that
 * runs after the constructor returns. Each page's image loads when the pager instantiates it, and
 * the first such load selects page 1 and starts the timer. A Timer bumps pageIndex every three
 * seconds and posts to a Handler, so the pager is moved on that Handler's thread; dragging pauses
 * the timer and returning to idle restarts it.
 */
package com.oblelio.kkgamebox.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Package com.oblelio.kkgamebox.adapter
 * @ClassName: GameSelectFocusADAdapter
 * @Description: 游戏精选最新界面广告
 * 
 */
public class GameSelectFocusADAdapter extends PagerAdapter {
    /**
     * This is the pager the adapter drives directly: it receives the page change listener and
     * every position jump.
     */
    private ViewPager adViewPager;
    private Context mContext;

    /**
     * Number of real ads. Page positions run from 0 to imgLength+1.
     */
    private int imgLength = 0;
    /**
     * 循环任务是否运行
     */
    private boolean isTaskRun;
    /**
     * 循环任务调度
     */
    private TimerTask mTask;
    /**
     * 新闻模块集合，存放图片和标题等数据
     */
    private List<Map<String, String>> respHomeInfoBean;
    /**
     * 图片集合
     */
    private List<ImageView> mImageViewList = null;
    /**
     * 图片url集合
     */
    private String[] imgStrings;
    /**
     * 点布局容器
     */
    private LinearLayout customSpaceLayout;
    /**
     * 点集合
     */
    private List<View> mViewList;
    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * 跳转信息类型
     */
    private String onClickType;
    /**
     * 控制首次进入循环播放
     */
    private boolean loopPlayState = false;
    /**
     * 当前viewpager的位置
     */
    private int pageIndex = 1;

    /**
     * The Handler runs on the thread that created the adapter, normally the main thread, so timer
     * ticks reach the ViewPager there. Every message, whatever its what value, triggers
     * setCurrentItem.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void dispatchMessage(Message msg) {
            setCurrentItem();
        }
    };

    /**
     * A null ad list builds nothing and leaves getCount at 0. loadData only queues DownLoad, whose
     * onPostExecute later reads imgLength and mViewList. Both are set before the constructor
     * returns, which lets the main thread run that callback safely afterwards.
     */
    public GameSelectFocusADAdapter(ViewPager adViewPager, Context mContext,
            LinearLayout customSpaceLayout,
            List<Map<String, String>> respHomeInfoBean, String onClickType) {
        super();
        this.adViewPager = adViewPager;
        this.mContext = mContext;
        this.respHomeInfoBean = respHomeInfoBean;
        this.customSpaceLayout = customSpaceLayout;
        this.onClickType = onClickType;
        if (this.respHomeInfoBean != null) {
            // Clears dots left in the container by an earlier adapter before new ones are added.
            customSpaceLayout.removeAllViews();
            mImageViewList = new ArrayList<ImageView>();
            // 创建图片和点视图
            loadData();
            // 获取新闻的数量
            imgLength = respHomeInfoBean.size();
            // 初始化图片url的集合
            initImageView();
            // 加点
            mViewList = new ArrayList<View>();
            // 设置ViewPager滑动监听
            adViewPager.setOnPageChangeListener(new MyPageChangeListener());
        }
    }

    @Override
    public int getCount() {
        // Returns imgLength + 2 once DownLoad has built the views, and 0 before that or without
        // ads.
        return mImageViewList == null ? 0 : mImageViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each instantiation starts a DownLoad with the page index, and the image for that page is
        // set when the task finishes.
        ImageView temp = mImageViewList.get(position);
        // 触发DownLoad的Excute方法加载图片
        new DownLoad(temp).execute(position);
        ((ViewPager) container).addView(temp);
        return temp;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * 图片url初始化，首尾各多一张用于循环
     */
    private void initImageView() {
        imgStrings = new String[imgLength + 2];
        for (int i = 0; i < imgStrings.length; i++) {
            if (i == 0) {
                // For three ads A, B and C, imgStrings becomes [C, A, B, C, A], and index i from 1
                // to imgLength maps to ad i-1. An empty ad list makes imgLength-1 negative, so
                // this get throws IndexOutOfBoundsException.
                imgStrings[0] = respHomeInfoBean.get(imgLength - 1).get("img");
            } else if (i == imgLength + 1) {
                imgStrings[imgLength + 1] = respHomeInfoBean.get(0).get("img");
            } else {
                imgStrings[i] = respHomeInfoBean.get(i - 1).get("img");
            }
        }
    }

    /**
     * The argument -1 makes doInBackground return null, which onPostExecute takes as the signal to
     * build views instead of loading an image.
     */
    private void loadData() {
        // 触发DownLoad创建图片和点视图
        new DownLoad(null).execute(-1);
    }

    /**
     * ViewPager跳转到当前的并
     */
    private void setCurrentItem() {
        // 如果当前的position在最后给他移动会第一张
        if (pageIndex == 0) {
            // With three ads, pageIndex 0 (the copy of C) becomes 3 and pageIndex 4 (the copy of
            // A) becomes 1. Any other index passes through unchanged.
            pageIndex = imgLength;
        } else if (pageIndex == imgLength + 1) {
            pageIndex = 1;
        }
        // The move is always made without animation, both for the wrap jump between identical
        // pages and for ordinary timer ticks.
        adViewPager.setCurrentItem(pageIndex, false);
    }

    /**
     * Each call creates a new Timer, because a cancelled Timer cannot schedule again. The first
     * tick comes after 3000 ms and then every 3000 ms. Each tick increments pageIndex on the timer
     * thread, and the handler message applies it to the pager.
     */
    public void loopTask() {
        isTaskRun = true;

        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                pageIndex = pageIndex + 1;
                handler.sendEmptyMessage(0);
            }
        };
        mTimer.schedule(mTask, 3000, 3000);
    }

    public void stopTask() {
        // Cleared so that the next idle scroll state restarts the loop. Cancelling the Timer also
        // discards its scheduled task.
        isTaskRun = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 
     * @Package com.oblelio.kkgamebox.adapter
     * @ClassName: MyPageChangeListener
     * @Description: ViewPager改变监听
     * 
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently shown as focused. It is updated only for real pages 1 to
         * imgLength.
         */
        private int historyPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // An idle state after a swipe moves a copy page to its twin and restarts the timer. A
            // drag while the timer runs stops it, so auto-advance does not fight the user's
            // finger.
            if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
                setCurrentItem();
                loopTask();
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
                stopTask();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // pageIndex follows both user and programmatic changes, so the next timer tick
            // continues from here. Copy pages focus their twin's dot: the last page lights dot 1
            // and page 0 lights dot imgLength. With three ads, for example, page 4 lights dot 1.
            pageIndex = position;
            if (pageIndex == imgLength + 1) {
                mViewList.get(historyPosition).setBackgroundResource(
                        R.drawable.home_ad_dot_normal);
                mViewList.get(1).setBackgroundResource(
                        R.drawable.home_ad_dot_focused);
            } else if (pageIndex == 0) {
                mViewList.get(historyPosition).setBackgroundResource(
                        R.drawable.home_ad_dot_normal);
                mViewList.get(imgLength).setBackgroundResource(
                        R.drawable.home_ad_dot_focused);
            } else {
                mViewList.get(historyPosition).setBackgroundResource(
                        R.drawable.home_ad_dot_normal);
                mViewList.get(position).setBackgroundResource(
                        R.drawable.home_ad_dot_focused);
                historyPosition = position;
            }
        }

    }

    /**
     * 
     * @Package com.oblelio.kkgamebox.adapter
     * @ClassName: DownLoad
     * @Description: 网络加载图标
     * 
     */
    private final class DownLoad extends AsyncTask<Integer, Void, Integer> {
        /**
         * The target page view, which is null for the -1 build run.
         */
        private ImageView mImageView;

        public DownLoad(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // No I/O happens here. The page index is echoed back, or null for -1, and all view
            // work happens in onPostExecute on the main thread.
            try {
                if (params[0] != -1) {
                    return params[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // 设置bitmap的结果
            if (result == null) {
                // 先导入加个点和侦听再导入图片
                for (int i = 0; i < imgLength + 2; i++) {
                    // Without a context, no pages or dots are created.
                    if (mContext != null) {
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Each page gets a ClickListener holding its page index, which the
                        // listener maps back to ad index i-1.
                        imageView.setOnClickListener(new ClickListener(i));
                        mImageViewList.add(imageView);

                        ImageView view = new ImageView(
                                GameSelectFocusADAdapter.this.mContext);
                        // Each dot is 14 by 14 with 6 px side margins, since these LayoutParams
                        // take pixels, not dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                14, 14);
                        params.setMargins(6, 0, 6, 0);
                        view.setLayoutParams(params);
                        view.setBackgroundResource(R.drawable.home_ad_dot_normal);

                        // The two copy pages also get dots so that dot indexes match page indexes,
                        // but those two dots are hidden.
                        if (i == 0 || i == imgLength + 1) {
                            view.setVisibility(View.GONE);
                        }
                        customSpaceLayout.addView(view);
                        mViewList.add(view);
                    }
                }
                // Makes the pager pick up the new page count and instantiate pages, which starts
                // the per-page DownLoad runs.
                notifyDataSetChanged();
                // 此处意思为第一次登陆的时候加载完所有的图片后，触发循环进程
            } else {
                // Loads imgStrings[result] into this page's view, showing kk_loading_bg_1 until it
                // is ready.
                IPlatImageManager
                        .from(mContext)
                        .displayImage(mImageView, imgStrings[result],
                                R.drawable.kk_loading_bg_1, true);
                // Only the first page load, guarded by loopPlayState, selects page 1 (the first
                // real ad) and starts the timer. Later loads only set images.
                if (loopPlayState == false) {
                    adViewPager.setCurrentItem(1);
                    loopTask();
                    loopPlayState = true;
                }
            }
        }
    }

    /**
     * 
     * @Package com.oblelio.kkgamebox.adapter
     * @ClassName: ClickListener
     * @Description: 广告内容跳转
     * 
     */
    private final class ClickListener implements View.OnClickListener {
        /**
         * The page index, which is one more than the ad index.
         */
        private int mPosition;

        public ClickListener(int Position) {
            mPosition = Position;
        }

        @Override
        public void onClick(View v) {
            // With onClickType "select", an ad of type "0" opens GameDetailsActivity with its "id"
            // value as gameID. Any other type, and every ad under any other click type, opens
            // NewsInfoWebViewActivity with its "url" value as GoUrl. onClickType must be non-null,
            // since equals is called on it.
            if (v instanceof ImageView) {
                if (onClickType.equals("select")) {
                    if (respHomeInfoBean
                            .get(mPosition - 1).get("type").equals("0")) {
                        Intent intent = new Intent(mContext,
                                GameDetailsActivity.class);
                        intent.putExtra("gameID",
                                respHomeInfoBean.get(mPosition - 1).get("id"));
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                NewsInfoWebViewActivity.class);
                        intent.putExtra("GoUrl",
                                respHomeInfoBean.get(mPosition - 1).get("url"));
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext,
                            NewsInfoWebViewActivity.class);
                    intent.putExtra("GoUrl",
                            respHomeInfoBean.get(mPosition - 1).get("url"));
                    mContext.startActivity(intent);

                }
            }
        }
    }
}
