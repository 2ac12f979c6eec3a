/*
 * Runs the game-box search screen. At start it loads a grid of hot words through GameCenterProxy.
 * Typing in the search box, tapping a hot word or pressing the keyboard's search action calls
 * searchInfo, which fills a game list and up to three news rows. The back key and back button step
 * from results or the no-result view to the hot-word grid before they leave the screen. News rows
 * open a web view for a result, and that result can re-run the last search. The loading, no-result
 * and network-error layouts are shared by both requests, and each callback decides which of them
 * stays visible.
 */
package com.oblelio.kkgamebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.adapter.GameListInfoAdapter;
import com.oblelio.kkgamebox.adapter.SearchWordGridAdapter;
import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.entiy.RespGameListBean;
import com.oblelio.kkgamebox.entiy.RespSearchInfoBean;
import com.oblelio.kkgamebox.net.proxy.GameCenterProxy;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.DensityUtil;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.vshoppint_iplat_iamgemanager.IPlatImageManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends KKGameBaseFragmnetActivity implements View.OnClickListener, SearchWordGridAdapter.SearchWordOnClickListener {
    private View view;

    private TextView topTitleTextView, centerTitleTextView, bottomTitleTextView;
    private TextView topDataTextView, centerDataTextView, bottomDataTextView;
    private TextView topLoveTextView, centerLoveTextView, bottomLoveTextView;
    private TextView topRecommendTextView, centerRecommendTextView, bottomRecomendTextView;
    private ListView contentInfoListView;
    private ScrollView contentInfoScrollView;
    private EditText searchEditText;
    private LinearLayout backLayout, contentWordLayout, gameItemLayout, newsItemLayout;
    private LinearLayout topItemLayout, centerItemLayout, bottomitemLayout, loadingLayout, nothingLayout;
    private LinearLayout neterrorLayout;
    private ImageView newsImageView;

    private GridView searchWordGridView;
    /**
     * Backing list of the hot-word grid adapter; it is refilled in place, so the adapter keeps the
     * same list object.
     */
    private List<String> respWordBeans;
    private SearchWordGridAdapter searchWordGridAdapter;
    private GameListInfoAdapter gameListInfoAdapter;
    /**
     * Backing list of the game result adapter; like respWordBeans it is cleared and refilled,
     * never replaced.
     */
    private List<RespGameListBean> respGameListBeans;
    /**
     * Holds the last successful search response; onClick reads its news entries by index 0 to 2
     * when a news row is tapped.
     */
    private RespSearchInfoBean searchInfoBean;
    /**
     * Kept in step with the edit box by afterTextChanged, and reused by the keyboard search action
     * and by onActivityResult to repeat the search.
     */
    private String searchContentString;
    /**
     * Set to true only when a search fails with GameCenterProxy.nothingCode; it tells exitSaarch
     * that the no-result view is showing, so back returns to the word grid instead of leaving.
     */
    private boolean isNothing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in the view field because every init method looks up its
        // widgets through it.
        view = View.inflate(this, R.layout.activity_search_layout, null);
        setContentView(view);
        mStackManager.getStackManager().pushActivity(this);
        // initView runs first because it assigns loadingLayout and nothingLayout, which the
        // hot-word callbacks started by initWordView use.
        initView();
        initWordView();
        initInfoView();
        intNetView();
    }

    private void initView() {
        LinearLayout tempLinearLayout = (LinearLayout) view.findViewById(R.id.header);
        backLayout = (LinearLayout) tempLinearLayout.findViewById(R.id.TOP_BACK_BUTTON);
        searchEditText = (EditText) tempLinearLayout.findViewById(R.id.TOP_TITLE_SEARCH_ACT);
        loadingLayout = (LinearLayout) view.findViewById(R.id.search_act_loading_ly);
        nothingLayout = (LinearLayout) view.findViewById(R.id.search_act_nothing_ly);
        backLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextChangedListener());
        searchEditText.setOnEditorActionListener(actionListener);
    }

    private void initWordView() {
        //gridview
        contentWordLayout = (LinearLayout) view.findViewById(R.id.search_word_ly);
        searchWordGridView = (GridView) view.findViewById(R.id.search_word_content_gv);
        respWordBeans = new ArrayList<String>();
        searchWordGridAdapter = new SearchWordGridAdapter(this, respWordBeans);
        searchWordGridAdapter.setSearchWordOnClickListener(this);
        searchWordGridView.setAdapter(searchWordGridAdapter);
        // The time argument is whole seconds, for example 1700000000123 ms / 1000 gives
        // "1700000000".
        getWordData(String.valueOf(System.currentTimeMillis() / 1000));
    }

    private void initInfoView() {
        //显示搜索结果
        contentInfoScrollView = (ScrollView) view.findViewById(R.id.search_info_sv);
        contentInfoListView = (ListView) view.findViewById(R.id.search_game_content_list);
        gameItemLayout = (LinearLayout) view.findViewById(R.id.search_game_head_ly);
        newsItemLayout = (LinearLayout) view.findViewById(R.id.search_news_more_ly);
        topItemLayout = (LinearLayout) view.findViewById(R.id.search_news_top_item_ly);
        centerItemLayout = (LinearLayout) view.findViewById(R.id.search_news_bottom_item_ly1);
        bottomitemLayout = (LinearLayout) view.findViewById(R.id.search_news_bottom_item_ly2);
        newsImageView = (ImageView) view.findViewById(R.id.search_news_top_item_im);
        topDataTextView = (TextView) view.findViewById(R.id.search_news_top_item_data_tv);
        topLoveTextView = (TextView) view.findViewById(R.id.search_news_top_item_love_tv);
        topRecommendTextView = (TextView) view.findViewById(R.id.search_news_top_item_comment_tv);
        topTitleTextView = (TextView) view.findViewById(R.id.search_news_top_item_title_tv);
        centerDataTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_data_tv);
        centerLoveTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_love_tv);
        centerRecommendTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_comments_tv);
        centerTitleTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_title_tv);
        bottomDataTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_data_tv2);
        bottomLoveTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_love_tv2);
        bottomRecomendTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_recomemnts_tv2);
        bottomTitleTextView = (TextView) view.findViewById(R.id.search_news_bottom_item_title_tv2);

        newsItemLayout.setOnClickListener(this);
        topItemLayout.setOnClickListener(this);
        centerItemLayout.setOnClickListener(this);
        bottomitemLayout.setOnClickListener(this);

        respGameListBeans = new ArrayList<>();
        gameListInfoAdapter = new GameListInfoAdapter(this, respGameListBeans);
        contentInfoListView.setAdapter(gameListInfoAdapter);
    }

    /**
     * Binds the retry button and, when there is no connection at start, swaps the loading view for
     * the network-error view.
     */
    private void intNetView() {
        neterrorLayout = (LinearLayout) view.findViewById(R.id.search_act_net_ly);
        Button rstartButton = (Button) neterrorLayout.findViewById(R.id.net_rstar_btn);
        rstartButton.setOnClickListener(this);
        if (!NetWorkStateManager.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.GONE);
            neterrorLayout.setVisibility(View.VISIBLE);
        }
    }

    //获取热词
    private void getWordData(String tiem) {
        // Success shows the words; failure shows the no-result view for nothingCode and the
        // network-error view for any other code, and then toasts the message.
        GameCenterProxy gameCenterProxy = new GameCenterProxy() {
            @Override
            public void OnSuccessHandler(List<?> data) {
                super.OnSuccessHandler(data);
                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);
                // Replaces the words already held, so a reload does not list them twice.
                respWordBeans.clear();
                respWordBeans.addAll((ArrayList<String>) data);
                searchWordGridAdapter.notifyDataSetChanged();
                // The list is cleared and refilled before this check, so an empty reply leaves an
                // empty grid with the no-result view on top.
                if (data.size() <= 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnFailureHandler(int code, String message) {
                super.OnFailureHandler(message);
                if (code == GameCenterProxy.nothingCode) {
                    loadingLayout.setVisibility(View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    neterrorLayout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
        // The same request is sent again from the retry button in onClick.
        gameCenterProxy.getSearchWordData(tiem);
    }

    //搜索输入框变化监听
    class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit that leaves non-empty text sends a new search. Clearing the box sends
            // nothing and does not bring the word grid back.
            searchContentString = s.toString();
            if (!StringUtil.isEmpty(searchContentString)) {
                contentWordLayout.setVisibility(View.GONE);
                // A hot-word tap goes through ableOnclick's setText and reaches this line, so it
                // searches the same way as typing.
                searchInfo(searchContentString, String.valueOf(System.currentTimeMillis() / 1000));
            }
        }

    }

    /**
     * Shows the loading view and sends one search for name. The success callback fills the game
     * list and up to three fixed news rows.
     */
    private void searchInfo(String name, String tiem) {
        loadingLayout.setVisibility(View.VISIBLE);
//隐藏新闻信息
        topItemLayout.setVisibility(View.GONE);
        centerItemLayout.setVisibility(View.GONE);
        bottomitemLayout.setVisibility(View.GONE);
        GameCenterProxy gameCenterProxy = new GameCenterProxy() {
            @Override
            public void OnSuccessHandler(Object data) {
                super.OnSuccessHandler(data);
                loadingLayout.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.GONE);
                neterrorLayout.setVisibility(View.GONE);
                // Clears the flag so that exitSaarch handles this result through the visible
                // scroll view and not through the no-result branch.
                isNothing = false;
                contentInfoScrollView.setVisibility(View.VISIBLE);
                searchInfoBean = (RespSearchInfoBean) data;
                respGameListBeans.clear();
                respGameListBeans.addAll(searchInfoBean.getSearchGameListBeans());
                gameListInfoAdapter.notifyDataSetChanged();

                // The game header is shown only when at least one game came back. The list itself
                // is already refilled above, so an empty reply leaves it empty.
                if (searchInfoBean.getSearchGameListBeans().size() != 0) {
                    gameItemLayout.setVisibility(View.VISIBLE);
                } else {
                    gameItemLayout.setVisibility(View.GONE);
                }

                // Only indexes 0, 1 and 2 are mapped to rows, and any further news items are
                // ignored. For example, two items show the top and center rows, while the bottom
                // row stays hidden from the start of searchInfo.
                if (searchInfoBean.getSearchNewsListBeans().size() > 0) {
                    for (int i = 0; i < searchInfoBean.getSearchNewsListBeans().size(); i++) {
                        if (i == 0) {
                            newsItemLayout.setVisibility(View.VISIBLE);
                            topItemLayout.setVisibility(View.VISIBLE);
                            // The image is requested at 90 by 67 dp, converted to pixels, with a
                            // loading drawable as placeholder; only the top row has an image.
                            IPlatImageManager.from(SearchActivity.this).displayImage(newsImageView, searchInfoBean.getSearchNewsListBeans().get(0).getNewsImg(), R.drawable.kk_loading_bg_3, DensityUtil.dip2px(SearchActivity.this, 90), DensityUtil.dip2px(SearchActivity.this, 67));
                            topDataTextView.setText(AppTools.getGiftTime(searchInfoBean.getSearchNewsListBeans().get(0).getInfoData()));
                            topLoveTextView.setText(searchInfoBean.getSearchNewsListBeans().get(0).getLoveNum());
                            topRecommendTextView.setText(searchInfoBean.getSearchNewsListBeans().get(0).getCommendNum());
                            topTitleTextView.setText(searchInfoBean.getSearchNewsListBeans().get(0).getNewsTitle());
                        }
                        if (i == 1) {
                            centerItemLayout.setVisibility(View.VISIBLE);
                            centerDataTextView.setText(AppTools.getGiftTime(searchInfoBean.getSearchNewsListBeans().get(1).getInfoData()));
                            centerLoveTextView.setText(searchInfoBean.getSearchNewsListBeans().get(1).getLoveNum());
                            centerRecommendTextView.setText(searchInfoBean.getSearchNewsListBeans().get(1).getCommendNum());
                            centerTitleTextView.setText(searchInfoBean.getSearchNewsListBeans().get(1).getNewsTitle());
                        }
                        if (i == 2) {
                            bottomitemLayout.setVisibility(View.VISIBLE);
                            bottomDataTextView.setText(AppTools.getGiftTime(searchInfoBean.getSearchNewsListBeans().get(2).getInfoData()));
                            bottomLoveTextView.setText(searchInfoBean.getSearchNewsListBeans().get(2).getLoveNum());
                            bottomRecomendTextView.setText(searchInfoBean.getSearchNewsListBeans().get(2).getCommendNum());
                            bottomTitleTextView.setText(searchInfoBean.getSearchNewsListBeans().get(2).getNewsTitle());
                        }
                    }
                } else {
                    // With no news the "more news" header is hidden as well. The row layouts are
                    // already hidden at the start of searchInfo.
                    newsItemLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void OnFailureHandler(int code, String message) {
                // On failure the whole result area is hidden. nothingCode sets isNothing so the
                // back key can leave the no-result view, and other codes show the network-error
                // view.
                super.OnFailureHandler(code, message);
                loadingLayout.setVisibility(View.GONE);
                contentInfoScrollView.setVisibility(View.GONE);
                if (code == GameCenterProxy.nothingCode) {
                    loadingLayout.setVisibility(View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                    isNothing = true;
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    neterrorLayout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
        gameCenterProxy.searchInfo(name, tiem);
    }


    @Override
    public void ableOnclick(String name) {
        searchEditText.setText(name);
    }

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search box is handled here. Any other view falls through and returns false.
            switch (v.getId()) {
                case R.id.TOP_TITLE_SEARCH_ACT:
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                            contentWordLayout.setVisibility(View.GONE);
                            // searchContentString is searched rather than the box text read just
                            // above; afterTextChanged keeps the two equal after every edit.
                            searchInfo(searchContentString, String.valueOf(System.currentTimeMillis() / 1000));
                        } else {
                            Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                    searchWordGridView.setFocusable(false);
                    break;
            }
            // Returning false leaves the editor action to the default handling as well, after the
            // search has been sent.
            return false;
        }
    };
    /**
     * Back handling in three steps: first from the result list to the word grid, then from the
     * no-result view to the word grid, and only otherwise leaving the screen.
     */
    private void exitSaarch() {
        // isShown is true only when the scroll view and all of its ancestors are visible, so a
        // failed search, which hides it, skips this branch.
        if (contentInfoScrollView.isShown()) {
            contentInfoScrollView.setVisibility(View.GONE);
            contentWordLayout.setVisibility(View.VISIBLE);
        } else if (isNothing) {
            // The flag is reset here so that the next back press leaves the screen instead of
            // repeating this branch.
            isNothing = false;
            nothingLayout.setVisibility(View.GONE);
            contentWordLayout.setVisibility(View.VISIBLE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-runs the last search only when the news web view opened with request code 600 returns
        // RESULT_OK with extras whose "webcallback" value is "1"; all other results are just
        // passed on to super.
        Bundle bundle = null;
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK && requestCode == 600 && data != null) {
                bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getString("webcallback").equals("1")) {
                        searchInfo(searchContentString, String.valueOf(System.currentTimeMillis() / 1000));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean temp;
        // Every back key press is consumed and sent through exitSaarch, which calls onBackPressed
        // itself once there is nothing left to step out of. Other keys keep their default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitSaarch();
            temp = true;
        } else {
            temp = super.onKeyDown(keyCode, event);
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_news_more_ly:
                // The "more news" header closes this screen and, when mainHost is set, switches
                // the main screen to tab 1.
                onBackPressed();
                if (KKGameBoxConstant.mainHost != null) {
                    KKGameBoxConstant.mainHost.setCurrentTab(1);
                }
                break;
            case R.id.search_news_top_item_ly:
                // Rows are tapped by position. A row is made visible only when the last successful
                // reply had news at that index, so each of these lookups stays within that reply's
                // list.
                Intent topItent = new Intent(SearchActivity.this, NewsInfoWebViewActivity.class);
                topItent.putExtra("NewsID", searchInfoBean.getSearchNewsListBeans().get(0).getNewsID());
                topItent.putExtra("CommentNum", searchInfoBean.getSearchNewsListBeans().get(0).getCommendNum());
                // Request code 600 is the one onActivityResult checks before it repeats the
                // search.
                startActivityForResult(topItent, 600);
                break;
            case R.id.search_news_bottom_item_ly1:
                Intent secondItent = new Intent(SearchActivity.this, NewsInfoWebViewActivity.class);
                secondItent.putExtra("NewsID", searchInfoBean.getSearchNewsListBeans().get(1).getNewsID());
                secondItent.putExtra("CommentNum", searchInfoBean.getSearchNewsListBeans().get(1).getCommendNum());
                startActivityForResult(secondItent, 600);
                break;
            case R.id.search_news_bottom_item_ly2:
                Intent third_itent = new Intent(SearchActivity.this, NewsInfoWebViewActivity.class);
                third_itent.putExtra("NewsID", searchInfoBean.getSearchNewsListBeans().get(2).getNewsID());
                third_itent.putExtra("CommentNum", searchInfoBean.getSearchNewsListBeans().get(2).getCommendNum());
                startActivityForResult(third_itent, 600);
                break;
            case R.id.TOP_BACK_BUTTON:
                exitSaarch();
                break;
            case R.id.net_rstar_btn:
                // The retry button reloads only the hot words, not the last search, and shows the
                // loading view until the word callbacks hide it again.
                if (v.getId() == R.id.net_rstar_btn) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    neterrorLayout.setVisibility(View.GONE);
                    getWordData(String.valueOf(System.currentTimeMillis() / 1000));
                }
                break;
        }
    }
}
