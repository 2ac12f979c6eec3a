package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the splash fades in, then the home screen opens on the game tab and loads it from
 * the content server. Prints what the screen shows (run it alone: mvn -q test -Dtest=StartTest).
 */
public class StartTest extends AppTest {

	@Test
	public void splashOpensHomeWithTheGameTabLoaded() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFirstLauch", false));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		View screen = home.getWindow().getDecorView();
		waitFor(() -> screen.findViewById(R.id.game_select_loading_ly).getVisibility() == View.GONE
				&& visibleTexts(screen.findViewById(R.id.game_select_today_ly)).contains("月影忍者"));
		String texts = visibleTexts(screen);
		System.out.println("---- the screen shows ----\n" + texts + "-------------------------");
		assertEquals(0, ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
