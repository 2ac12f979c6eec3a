/*
 * Runs the search screen through one session. A hot word fills the box and finds a game and a news
 * item. A search with no hits hides the old results and shows the nothing layout, and the back key
 * returns to the hot words without closing the screen. An empty search is refused. Searches start
 * from setText alone, with no editor action.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search: hot words, a hit with games and news, nothing found after a hit, an empty search. */
@Config(qualifiers = "h2000dp")
public class GameCentreSearchTest extends AppTest {

	@Test
	public void hotWordSearchesGamesAndNewsAndNothingFoundIsSaid() {
		KKGameBox.UpdataType = 1;
		HomeActivity home = LaunchTest.home(new Intent());
		Intent intent = GameCentreTest.tap(home, home.findViewById(R.id.game_select_search_btn));
		SearchActivity search = GameCentreTest.open(SearchActivity.class, intent, R.id.search_act_loading_ly);
		GridView words = search.findViewById(R.id.search_word_content_gv);
		// Six hot words load, and the first four are read in grid order.
		assertEquals(6, words.getAdapter().getCount());
		assertTrue(visibleTexts(words), visibleTexts(words).startsWith("三国\n忍者\n消消乐\n赛车"));

		// Tapping a hot word copies it into the search box and runs the search.
		words.getChildAt(0).findViewById(R.id.search_word_item_ly).performClick();
		EditText box = search.findViewById(R.id.TOP_TITLE_SEARCH_ACT);
		assertEquals("三国", box.getText().toString());
		View results = search.findViewById(R.id.search_info_sv);
		waitFor(() -> results.isShown());
		ListView games = search.findViewById(R.id.search_game_content_list);
		assertEquals(1, games.getAdapter().getCount());
		String t = visibleTexts(results);
		assertTrue(t, t.contains("谋略三国") && t.contains("谋略三国跨服国战赛季") && t.contains("《谋略三国》元宝礼包限量领取"));
		// Only one news result comes back, so the second news slot stays hidden.
		assertEquals(View.GONE, search.findViewById(R.id.search_news_bottom_item_ly2).getVisibility());
		GameCentreTest.assertOpens(NewsInfoWebViewActivity.class, "NewsID", "13",
				GameCentreTest.tap(search, search.findViewById(R.id.search_news_top_item_ly)));

		// Nothing found right after a hit: the old results go, one back press shows the hot words.
		box.setText("zzz");
		// The nothing-found toast comes after the reply, hence the wait.
		waitFor(() -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_act_nothing_ly).getVisibility());
		assertFalse(results.isShown());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(words.isShown());

		// A new hit followed by one back press returns to the hot words while the screen stays
		// open.
		box.setText("忍者");
		waitFor(() -> results.isShown());
		search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(words.isShown() && !results.isShown() && !search.isFinishing());

		// An empty box with the search action is refused with a toast.
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		// The more-news link closes search and switches the main tab host to the news tab.
		search.findViewById(R.id.search_news_more_ly).performClick();
		assertTrue(search.isFinishing());
		assertEquals("news", KKGameBoxConstant.mainHost.getCurrentTabTag());
	}
}
