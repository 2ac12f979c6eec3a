/*
 * Covers the gift centre list, the gift details screen and its claim flow against the test server.
 * logIn() registers a fresh account through the server's register page and pulls the user id out
 * of the reply. It writes that id to the user_login_info preferences, so a later claim runs as
 * that user. dialog() polls until the latest shown dialog has the expected text and hands it back
 * for a button tap. The claim test walks its checks in order: game missing, not logged in, a code,
 * an already-claimed reply, then an offline try.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.ui.activity.GiftDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift centre and a gift's details and code claim; gifts 1–4 are this class's. */
@Config(qualifiers = "h2000dp")
public class GameCentreGiftTest extends AppTest {

	/** Registers a new user on the register page the app shows, and logs it in as the login screen does. */
	static void logIn(String name) throws Exception {
		// The base web address comes from the kkgamebox.web system property. Callers pass a name
		// made unique with System.nanoTime(), so each run registers a new account.
		URL page = new URL(System.getProperty("kkgamebox.web") + "login/zhuce_n.php?type=1&mac=00&username=" + name
				+ "&password=pw9&password2=pw9");
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The greedy .* makes the match take the last quoted digit run inside the
		// registerSuccsee(...) call, which is stored as the user id.
		Matcher m = Pattern.compile("registerSuccsee\\(.*\"(\\d+)\"\\)").matcher(html);
		// The page text is the failure message, so a rejected registration shows what the server
		// returned.
		assertTrue(html, m.find());
		SharePreferenceUtil user = new SharePreferenceUtil(LaunchTest.app(), "user_login_info");
		user.setUserID(m.group(1));
		user.setUserName(name);
	}

	static Dialog dialog(String text) {
		// Checking isShowing and the visible text together skips older dialogs still recorded as
		// latest. The dialog returned is whichever is latest after the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void giftCentreListsGiftsAndOpensOnlyOpenOnesInStock() {
		KKGameBox.UpdataType = 1;
		HomeActivity home = LaunchTest.home(new Intent());
		Intent intent = GameCentreTest.tapEntry(home, R.id.game_viewpage_gift_ly, GameGiftActivity.class);
		GameGiftActivity gifts = GameCentreTest.open(GameGiftActivity.class, intent, R.id.game_gift_loading_ly);
		ListView rows = gifts.findViewById(R.id.game_gift_content_list);
		// Called for its wait: it returns once the first row is laid out, so the counts and texts
		// below read a filled list.
		GameCentreTest.row(rows, 0);
		// Footer views are left out, and eight gift rows remain.
		assertEquals(8, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		String t = visibleTexts(gifts.getWindow().getDecorView());
		assertTrue(t, t.contains("礼包中心") && t.contains("星落远征新手礼包"));
		assertTrue(visibleTexts(GameCentreTest.row(rows, 7)).contains("疾风赛车改装礼包"));
		// Row 1 is out of stock.
		assertTrue(visibleTexts(GameCentreTest.row(rows, 1)), visibleTexts(GameCentreTest.row(rows, 1)).contains("库存已空"));
		// Row 6 is in stock but not yet open: its text ends with the opening-time label and has no
		// claim label.
		assertTrue(visibleTexts(GameCentreTest.row(rows, 6)).contains("深海探险队新春礼包\n库存\n剩余3个"));
		String notYetOpen = visibleTexts(GameCentreTest.row(rows, 6));
		assertTrue(notYetOpen, notYetOpen.endsWith("开抢\n") && !notYetOpen.contains("领取"));

		// Neither an empty nor a not-yet-open gift starts a screen. Each answers with its own
		// toast, which is read right after the click.
		GameCentreTest.row(rows, 1).findViewById(R.id.game_gift_item_ly).performClick();
		assertEquals("抱歉！礼包已经领取完了！", ShadowToast.getTextOfLatestToast());
		GameCentreTest.row(rows, 6).findViewById(R.id.game_gift_item_ly).performClick();
		assertEquals("该礼包暂未开放", ShadowToast.getTextOfLatestToast());
		// Only the open, stocked gift at row 0 opens its details, with gift id 1.
		GameCentreTest.assertOpens(GiftDetailsActivity.class, "giftID", "1",
				GameCentreTest.tap(gifts, GameCentreTest.row(rows, 0).findViewById(R.id.game_gift_item_ly)));
	}

	@Test
	public void giftCentreAsksAgainForAPageThatFailed() throws Exception {
		GameCentreTest.failedNextPageComesAtTheNextEnd("GAMEGIFT_LIST_URL", GameGiftActivity.class, new Intent(),
				R.id.game_gift_loading_ly, R.id.game_gift_content_list);
	}

	@Test
	public void claimNeedsTheGameAndALoginThenShowsTheCodeToCopy() throws Exception {
		// Gift 4 is opened directly; its page shows the name, stock share, date span, audience and
		// usage text.
		Intent intent = new Intent(LaunchTest.app(), GiftDetailsActivity.class).putExtra("giftID", "4");
		GiftDetailsActivity gift = GameCentreTest.open(GiftDetailsActivity.class, intent, R.id.gift_details_loading_ly);
		String t = visibleTexts(gift.getWindow().getDecorView());
		assertTrue(t, t.contains("月影忍者首发礼包") && t.contains("3%") && t.contains("2026-12-15 至 2027-01-15")
				&& t.contains("新注册账号") && t.contains("主界面点击礼包图标，输入礼包码"));
		View claim = gift.findViewById(R.id.gift_top_right_btn);

		// With the game missing, the claim shows the install dialog, and agreeing opens that
		// game's details (id 7).
		claim.performClick();
		Dialog install = dialog("你要安装了游戏之后才能领取领礼包哦~");
		install.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		GameCentreTest.assertOpens(GameDetailsActivity.class, "gameID", "7", shadowOf(gift).getNextStartedActivity());

		// Installing the game lets the claim pass on to the login check; agreeing there starts the
		// login screen.
		GameCentreTest.install("com.example.game.moonninja");
		claim.performClick();
		dialog("礼包需要登录").findViewById(R.id.custom_dialog_agreen_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());

		// After logIn the claim reaches the server, and the success dialog shows the activation
		// code.
		logIn("t9gift" + System.nanoTime());
		claim.performClick();
		Dialog got = dialog("领取成功");
		// The code is read from the dialog text after the label and a space, up to the next
		// whitespace.
		Matcher code = Pattern.compile("激活码： (YYRZ-\\S+)").matcher(visibleTexts(got.getWindow().getDecorView()));
		assertTrue(code.find());
		// Agreeing copies the code to the clipboard and confirms with a toast.
		got.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		ClipboardManager clip = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code.group(1), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("领取成功已复制激活码", ShadowToast.getTextOfLatestToast());

		claim.performClick();
		// The same user claiming again gets the already-claimed toast, which follows a server
		// reply, hence the wait.
		waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
		// Offline, the claim is refused at once with the app's no-network message, so no wait is
		// needed.
		LaunchTest.offline();
		claim.performClick();
		assertEquals(gift.getString(R.string.network_uncollection_message), ShadowToast.getTextOfLatestToast());
	}
}
