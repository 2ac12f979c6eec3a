/*
 * A ListView that asks a listener for more data when it is scrolled to the bottom. Its footer
 * shows a progress bar while loading and an image once there is no more data. onScroll records how
 * far the list reaches, and onScrollStateChanged checks that record when scrolling stops. The
 * caller must call loadComplete after each load and noMoreLoad when the data runs out.
 */
package com.oblelio.kkgamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.oblelio.kkgamebox.R;

public class PullLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    //定义接口
    private ListViewLoadMoreListener iLoadListener;

    //是否加载完成的标志(防止滑动时，底部局部化刷新)
    boolean isLoading;
    /**
     * Cached from the last onScroll call so that the idle check in onScrollStateChanged can
     * compare the two values.
     */
    int totalItemCount;
    int lastVisibleItem;
    /**
     * Nothing in this class sets it back to false once noMoreLoad has run.
     */
    public boolean noMore = false;

    private View footView;
    private ImageView imageView;
    private ProgressBar progressBar;

    public PullLoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * 初始化底部视图
     */
    private void initView(Context context) {
        //实例化底部布局
        footView = LayoutInflater.from(context).inflate(R.layout.layout_listview_foot,null);
        progressBar = (ProgressBar) footView.findViewById(R.id.list_item_bottom_pb);
        imageView = (ImageView) footView.findViewById(R.id.list_item_bottom_im);
        setOnScrollListener(this);
        //加载底部视图
        addFooterView(footView);
        //隐藏视图
        footView.setVisibility(View.GONE);
    }

    /**
     * 监听滚动状态
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // This is one past the index of the last visible row. For example, a first visible row of
        // 15 with 5 visible rows gives 20, which equals a total of 20 when the last row is on
        // screen.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * 监听滑动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //是否滚动到底部
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            // isLoading blocks further triggers until loadComplete resets it. It is set even when
            // noMore is true, in which case onLoad is skipped.
            if (!isLoading) {
                isLoading = true;
                footView.setVisibility(View.VISIBLE);
                
                //加载更多
                if (iLoadListener != null && !noMore) {
                    iLoadListener.onLoad();
                }
            }
        }
    }

    /**
     * 数据加载完毕,刷新
     */
    public void loadComplete() {
        isLoading = false;
        // After noMoreLoad the footer stays visible with its image.
        if (!noMore)
            footView.setVisibility(View.GONE);
    }

    /**
     * 没有更多数据
     */

    public void noMoreLoad() {
        noMore = true;
        footView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置接口实例
     *
     * @param loadListener
     */
    public void setLoadMoewListener(ListViewLoadMoreListener loadListener) {
        iLoadListener = loadListener;
    }

    /**
     * 加载更多数据的回调接口
     */

    public interface ListViewLoadMoreListener {
        public void onLoad();
    }
}
