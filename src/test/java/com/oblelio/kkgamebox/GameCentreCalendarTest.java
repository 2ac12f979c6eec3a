/*
 * Drives the game-centre calendar, a day's event list and an event page under Robolectric, against
 * the test server's calendar data. shifted() moves each expected date by the distance from the
 * anchor day to today before it is looked up. day() turns a date into a grid cell. When another
 * month is shown, it first switches month through pickMonth(), which opens the title menu, taps an
 * entry and waits out the loading dialog. assertMonth() then checks the padding and header of the
 * month now shown. The retry test swaps a static URL for a dead one and restores it in a finally
 * block.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.oblelio.kkgamebox.adapter.GameCalenderGridAdapter;
import com.oblelio.kkgamebox.entiy.RespGameCalendarBean;
import com.oblelio.kkgamebox.ui.activity.GameActListActivity;
import com.oblelio.kkgamebox.ui.activity.GameActListDateilsActivity;
import com.oblelio.kkgamebox.ui.activity.GameCalendarActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity calendar and a day's events with an event page. */
@Config(qualifiers = "h2000dp")
public class GameCentreCalendarTest extends AppTest {

	/** A day of the stand-in's data (written for 2026-12-17, its "anchor"), moved as the stand-in moves it to today. */
	static LocalDate shifted(int y, int m, int d) {
		// Adds the day count from the anchor to today, which is negative when today is earlier.
		// For example, when today is three days past the anchor, every expected day lands three
		// days later too, and month ends carry over through plusDays.
		return LocalDate.of(y, m, d).plusDays(ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 17), LocalDate.now()));
	}

	/** The cell of the day (1-based) in a grid that starts with the month's blank cells. */
	static View day(GridView grid, YearMonth month, int day) {
		// Weeks start on Sunday: getValue() runs from 1 (Monday) to 7 (Sunday), so % 7 gives 0
		// blanks for a Sunday start and 3 for a Wednesday start. Day 24 of a month starting on a
		// Tuesday is child 2 + 24 - 1 = 25. getChildAt only sees laid-out children, so the cell
		// must be on screen; the h2000dp qualifier gives the grid its height.
		return grid.getChildAt(month.atDay(1).getDayOfWeek().getValue() % 7 + day - 1)
				.findViewById(R.id.game_calendar_content_ly);
	}

	/** The cell of the date, after picking its month from the menu when another month is shown. */
	static View day(GameCalendarActivity cal, LocalDate date) {
		YearMonth month = YearMonth.from(date);
		// The header shows YearMonth.toString(), as assertMonth checks, so comparing with it tells
		// whether the date's month is already shown.
		if (!month.toString().equals(((TextView) cal.findViewById(R.id.game_calendar_header_tv)).getText().toString())) {
			// The menu position is the number of months from the current one. pickMonth asserts
			// the menu has three entries, so only dates from this month to two months ahead can be
			// reached.
			pickMonth(cal, (int) ChronoUnit.MONTHS.between(YearMonth.now(), month));
			assertMonth(cal, month);
		}
		return day(cal.findViewById(R.id.game_calendar_content_gv1), month, date.getDayOfMonth());
	}

	static void assertMonth(GameCalendarActivity cal, YearMonth month) {
		GridView grid = cal.findViewById(R.id.game_calendar_content_gv1);
		// Blanks before day 1 are counted as in day(GridView, ...). The adapter holds them plus
		// one cell per day, so a 31-day month starting on a Saturday needs 6 + 31 = 37 cells.
		int blanks = month.atDay(1).getDayOfWeek().getValue() % 7;
		assertEquals(blanks + month.lengthOfMonth(), grid.getAdapter().getCount());
		// A blank cell shows no visible text, while the first day cell's text starts with "1" and
		// a line break.
		assertEquals("", visibleTexts(grid.getChildAt(0)));
		assertTrue(visibleTexts(grid.getChildAt(blanks)).startsWith("1\n"));
		assertEquals(month.toString(), ((TextView) cal.findViewById(R.id.game_calendar_header_tv)).getText().toString());
	}

	@Test
	public void calendarPadsTheMonthMarksEventDaysAndSwitchesMonth() {
		// GameCentreTest sets this in its @Before. This class extends AppTest instead, so it sets
		// the value itself before the home screen is built.
		KKGameBox.UpdataType = 1;
		HomeActivity home = LaunchTest.home(new Intent());
		// Opens the calendar from the game tab's entry, then waits for the loading layout to go
		// before the grid is read.
		Intent intent = GameCentreTest.tapEntry(home, R.id.game_viewpage_calendar_ly, GameCalendarActivity.class);
		GameCalendarActivity cal = GameCentreTest.open(GameCalendarActivity.class, intent, R.id.game_calendar_loading_ly);
		assertMonth(cal, YearMonth.now());
		// The busy day has events, the free day has none, and the eve day carries a label line
		// under its number.
		LocalDate eve = shifted(2026, 12, 24), busy = shifted(2026, 12, 20), free = shifted(2026, 12, 21);
		assertEquals(eve.getDayOfMonth() + "\n平安夜\n", visibleTexts(day(cal, eve)));
		// Event days and plain days are told apart by the drawable each cell's background was made
		// from.
		assertEquals(R.drawable.btn_game_calender_bg, GameCentreTest.backgroundOf(day(cal, busy)));
		assertEquals(R.drawable.item_select_background, GameCentreTest.backgroundOf(day(cal, free)));
		// A day without events starts nothing and only shows a toast.
		day(cal, free).performClick();
		assertEquals("暂无活动", ShadowToast.getTextOfLatestToast());
		// The expected day suffix is getDayOfMonth() without padding. For the fifth, the extra
		// ends in "-5", while LocalDate.toString() would end in "-05".
		GameCentreTest.assertOpens(GameActListActivity.class, "ActDay", YearMonth.from(busy) + "-" + busy.getDayOfMonth(),
				GameCentreTest.tap(cal, day(cal, busy)));
		// This date may fall in a later month; day() then switches month through the menu first,
		// so the marks of a picked month are checked too.
		assertEquals(R.drawable.btn_game_calender_bg, GameCentreTest.backgroundOf(day(cal, shifted(2027, 1, 14))));

		// Position 2 is two months ahead. The served data has no events there, so the screen shows
		// the month-empty toast and its nothing layout.
		pickMonth(cal, 2);
		assertEquals("本月暂无活动", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cal.findViewById(R.id.game_calendar_nothing_ly).getVisibility());
	}

	@Test
	public void cellShowsInfoWithoutASpace() {
		// A bare activity is enough as the adapter's context; no calendar screen or network is
		// involved.
		Activity cal = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		RespGameCalendarBean cell = new RespGameCalendarBean();
		cell.setCalendarData("5");
		cell.setCalendarInfo("初五");
		cell.setCanledarType("0");
		// getView with no recycled view and no parent inflates a new cell for the single item.
		View v = new GameCalenderGridAdapter(cal, Collections.singletonList(cell)).getView(0, null, null);
		// The info line holds the set info text exactly, with nothing added around it.
		assertEquals("初五", ((TextView) v.findViewById(R.id.game_calendar_info_tv)).getText().toString());
	}

	@Test
	public void retryAfterAFailedMonthPickLoadsThatMonth() {
		// Opened straight from an empty intent, without the home screen. The first month loads
		// from the live URL before the URL is swapped.
		GameCalendarActivity cal = GameCentreTest.open(GameCalendarActivity.class, new Intent(), R.id.game_calendar_loading_ly);
		View error = cal.findViewById(R.id.game_calendar_net_ly);
		String url = com.oblelio.kkgamebox.net.KkGameBoxNetConstant.GAME_CALENDLIST_URL;
		// dead() points the calendar URL at a port where nothing listens, so only the month pick
		// fails.
		com.oblelio.kkgamebox.net.KkGameBoxNetConstant.GAME_CALENDLIST_URL = GameCentreRulesTest.dead(url);
		try {
			pickMonth(cal, 1);
			GameCentreRulesTest.failed(error);
		} finally {
			// Restoring in finally keeps a failed assertion from leaving the static URL dead for
			// later tests. The restore must also come before the retry below, which has to reach
			// the server.
			com.oblelio.kkgamebox.net.KkGameBoxNetConstant.GAME_CALENDLIST_URL = url;
		}
		error.findViewById(R.id.net_rstar_btn).performClick();
		// The wait ends once the loading layout is gone.
		waitFor(() -> cal.findViewById(R.id.game_calendar_loading_ly).getVisibility() == View.GONE);
		// The retry loads the month that failed, one month ahead, not the month shown before the
		// pick.
		assertMonth(cal, YearMonth.now().plusMonths(1));
	}

	static void pickMonth(GameCalendarActivity cal, int position) {
		// The title bar's right button opens the month menu as a popup window, which is read back
		// from the application shadow.
		cal.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView months = menu.getContentView().findViewById(R.id.custom_titlemenu_lv);
		assertEquals(3, months.getAdapter().getCount());
		// The row view is passed as null, and the position and id are the same number.
		months.performItemClick(null, position, position);
		// The pick shows a dialog while the month loads. The helper returns once that dialog is no
		// longer showing, whether the load worked or failed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dayListsItsEventsAndARunningOneOpensItsPage() {
		// The date extra here is LocalDate.toString(), zero-padded, and the screen still finds the
		// day's two events.
		Intent intent = new Intent(LaunchTest.app(), GameActListActivity.class).putExtra("ActDay", shifted(2026, 12, 20).toString());
		GameActListActivity day = GameCentreTest.open(GameActListActivity.class, intent, R.id.game_actlist_loading_ly);
		ListView rows = day.findViewById(R.id.game_actlist_content_list);
		assertEquals(2, rows.getAdapter().getCount());
		String first = visibleTexts(GameCentreTest.row(rows, 0)), second = visibleTexts(GameCentreTest.row(rows, 1));
		// The first event has not started yet; the second shows its title and summary on adjacent
		// lines.
		assertTrue(first, first.contains("圣诞狂欢：登录送限定时装") && first.contains("即将开始"));
		assertTrue(second, second.contains("谋略三国跨服国战赛季\n每周六晚八点开战，赛季奖励丰厚"));
		GameCentreTest.row(rows, 0).findViewById(R.id.game_actlist_item_ly).performClick();
		// Tapping an event that has not started opens nothing.
		assertNull(shadowOf(day).getNextStartedActivity());
		Intent page = GameCentreTest.tap(day, GameCentreTest.row(rows, 1).findViewById(R.id.game_actlist_item_ly));
		// The event page URL is the news info base followed by the event's id.
		GameCentreTest.assertOpens(GameActListDateilsActivity.class, "InfoUrl", KKGameBoxConstant.NEWSINFO_URL + "13", page);
		assertEquals("com.example.game.threekingdoms", page.getStringExtra("PackageName"));

		// The event page is built from the intent the tap produced, so it gets the same extras.
		GameActListDateilsActivity event = org.robolectric.Robolectric.buildActivity(GameActListDateilsActivity.class, page)
				.setup().get();
		WebView web = event.findViewById(R.id.game_actlist_webview);
		// The web view loads the InfoUrl extra as given.
		assertEquals(KKGameBoxConstant.NEWSINFO_URL + "13", shadowOf(web).getLastLoadedUrl());
		event.findViewById(R.id.game_actlist_bottom_btn).performClick();
		// This event's game is not installed, so the bottom button asks first; agreeing opens that
		// game's details.
		GameCentreGiftTest.dialog("你还没有安装该游戏哦~").findViewById(R.id.custom_dialog_agreen_btn).performClick();
		GameCentreTest.assertOpens(GameDetailsActivity.class, "gameID", "6", shadowOf(event).getNextStartedActivity());

		// The day after the busy one has no events, so the nothing layout is shown instead of
		// rows.
		Intent none = new Intent(LaunchTest.app(), GameActListActivity.class).putExtra("ActDay", shifted(2026, 12, 21).toString());
		GameActListActivity empty = GameCentreTest.open(GameActListActivity.class, none, R.id.game_actlist_loading_ly);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.game_actlist_nothing_ly).getVisibility());
	}
}
