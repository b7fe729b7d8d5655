/*
 * Drives the joke screen through Robolectric by starting the launcher, tapping a category row and
 * building DetailJoke from the intent the launcher sent, so every test reaches the screen by the
 * path a tap takes. Tests then press views by id and read the shown joke, the latest toast and the
 * latest buy dialog. The allowance tests write JokesRemaining and LastValidTimeStamp straight into
 * an activity's own preferences, so they reach the limit or the 24-hour reset without tapping
 * through it.
 */
package com.synonia.myjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 9: the joke screen opened from the launcher as a person would use it. */
@RunWith(RobolectricTestRunner.class)
public class DetailJokeTest {
	/**
	 * The first, second, third and last jokes of the category at list position 0, matched word for
	 * word against the joke TextView.
	 */
	private static final String FIRST = "Animals joke one: a sample joke about animals.";
	private static final String SECOND = "Animals joke two: the cat sat on the keyboard and typed a better joke.";
	private static final String THIRD = "Animals joke three: the owl asked who, and nobody answered.";
	private static final String LAST = "Animals last joke: the snail finally reached the punchline.";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Set by the latest open call, so tests can reach that launcher's own preferences and banner.
	 */
	private myjokes launcher;

	/** Starts the launcher and taps list position n, as a person opens a category. */
	private DetailJoke open(int position) {
		launcher = Robolectric.buildActivity(myjokes.class).setup().get();
		// The tap makes the launcher start DetailJoke; the shadow records that intent instead of
		// starting it, so it is fetched and the activity is built from it by hand.
		shadowOf(launcher.getListView()).performItemClick(position);
		Intent sent = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(DetailJoke.class, sent).setup().get();
	}

	private static void click(Activity screen, int id) {
		// Fails the test when the view has no click listener, so a tap on a dead button cannot
		// pass silently.
		assertTrue(screen.findViewById(id).performClick());
	}

	private static String text(DetailJoke screen) {
		return ((TextView) screen.findViewById(R.id.TEXT_VIEW)).getText().toString();
	}

	private static AlertDialog buyDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		buyDialog().getButton(button).performClick();
		// Idling the main looper runs what the button posted, such as the dialog closing, before
		// the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Views jokes 10001 and 10000 in turn until the 31st view shows the buy dialog. */
	private static void spendAllowance(DetailJoke screen) {
		// From the first joke as view 1, views 2 to 30 alternate next and prev, so even views show
		// SECOND and odd views FIRST; view 30 leaves SECOND on screen.
		for (int view = 2; view <= 30; view++) {
			click(screen, view % 2 == 0 ? R.id.next : R.id.prev);
		}
		assertEquals(SECOND, text(screen));
		// The dialog may not have been made yet, so null counts as not shown.
		assertTrue(buyDialog() == null || !buyDialog().isShowing());
		click(screen, R.id.prev);
		assertTrue(buyDialog().isShowing());
		assertEquals(SECOND, text(screen));
	}

	@Test
	public void nextAndPrevWrapAtBothEndsOfTheRange() {
		DetailJoke screen = open(0);
		assertEquals(FIRST, text(screen));
		// Prev on the first joke wraps to the last, and next on the last wraps back to the first.
		click(screen, R.id.prev);
		assertEquals(LAST, text(screen));
		click(screen, R.id.next);
		assertEquals(FIRST, text(screen));
		click(screen, R.id.next);
		assertEquals(SECOND, text(screen));
	}

	@Test
	public void reopeningACategoryResumesAtTheLastShownJoke() {
		DetailJoke screen = open(0);
		click(screen, R.id.next);
		click(screen, R.id.categories);
		// A new launcher and screen open on SECOND, so the shown position outlives the activity
		// that was closed.
		assertEquals(SECOND, text(open(0)));
	}

	@Test
	public void favoriteAddsTheShownJokeOnce() {
		DetailJoke screen = open(0);
		assertEquals("Favorite", ((TextView) screen.findViewById(R.id.fav)).getText().toString());
		click(screen, R.id.fav);
		assertEquals("Joke added to favorites", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.fav);
		assertEquals("Joke already added to favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesPageInOrderWrapAndRemoveTheShownJoke() {
		DetailJoke screen = open(0);
		click(screen, R.id.fav);
		click(screen, R.id.next);
		click(screen, R.id.fav);
		click(screen, R.id.next);
		click(screen, R.id.fav);

		// Position 15 is the Favorites row; it holds the three jokes added above, in the order
		// they were added.
		DetailJoke favorites = open(15);
		assertEquals("Remove", ((TextView) favorites.findViewById(R.id.fav)).getText().toString());
		assertEquals(FIRST, text(favorites));
		click(favorites, R.id.prev);
		assertEquals(THIRD, text(favorites));
		click(favorites, R.id.next);
		assertEquals(FIRST, text(favorites));
		click(favorites, R.id.next);
		assertEquals(SECOND, text(favorites));

		// Removing SECOND leaves FIRST and THIRD, which next then alternates between.
		click(favorites, R.id.fav);
		assertEquals("Joke removed from favorites", ShadowToast.getTextOfLatestToast());
		click(favorites, R.id.fav);
		assertEquals("Joke already removed from favorites", ShadowToast.getTextOfLatestToast());
		click(favorites, R.id.next);
		assertEquals(THIRD, text(favorites));
		click(favorites, R.id.next);
		assertEquals(FIRST, text(favorites));
		click(favorites, R.id.next);
		assertEquals(THIRD, text(favorites));
	}

	@Test
	public void emptyFavoritesSayTheyAreEmpty() {
		DetailJoke favorites = open(15);
		assertEquals("No jokes in favorites.", text(favorites));
		click(favorites, R.id.next);
		click(favorites, R.id.prev);
		assertEquals("No jokes in favorites.", text(favorites));
		// With no joke shown, the button answers as it does for a joke already removed.
		click(favorites, R.id.fav);
		assertEquals("Joke already removed from favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void the31stJokeShowsTheBuyDialogWhoseButtonsBuyOrDismiss() {
		DetailJoke screen = open(0);
		spendAllowance(screen);
		press(AlertDialog.BUTTON_POSITIVE);
		// The positive button starts a market view intent for another package; the allowance stays
		// spent, as the next prev shows.
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.synonia.jokesapp", market.getDataString());

		click(screen, R.id.prev);
		assertTrue(buyDialog().isShowing());
		assertEquals(SECOND, text(screen));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(buyDialog().isShowing());
	}

	@Test
	public void tappingTheJokeBannerRestoresTheAllowanceButTheLaunchersDoesNot() {
		DetailJoke screen = open(0);
		spendAllowance(screen);
		press(AlertDialog.BUTTON_NEGATIVE);

		SharedPreferences launcherPrefs = launcher.getPreferences(Context.MODE_PRIVATE);
		// Emptying the launcher's allowance first shows that its banner tap refills it to 30,
		// while the joke screen's own allowance stays spent.
		launcherPrefs.edit().putInt("JokesRemaining", 0).commit();
		launcher.findViewById(R.id.banner_adview).performClick();
		assertEquals(30, launcherPrefs.getInt("JokesRemaining", -1));
		click(screen, R.id.prev);
		assertTrue(buyDialog().isShowing());
		press(AlertDialog.BUTTON_NEGATIVE);

		// Only the joke screen's own banner refills the allowance that the joke screen checks.
		click(screen, R.id.banner_adview1);
		click(screen, R.id.next);
		assertFalse(buyDialog().isShowing());
		assertEquals(FIRST, text(screen));
	}

	@Test
	public void eachActivitysAllowanceComesBackOnlyAfter24Hours() {
		DetailJoke screen = open(0);
		SharedPreferences prefs = screen.getPreferences(Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// A timestamp one minute short of a day old keeps the empty allowance.
		prefs.edit().putInt("JokesRemaining", 0).putLong("LastValidTimeStamp", now - DAY + 60000).commit();
		click(screen, R.id.next);
		assertTrue(buyDialog().isShowing());
		press(AlertDialog.BUTTON_NEGATIVE);

		// One minute past a day resets the count to 30; this view then uses one, leaving 29, and
		// stamps the current time.
		prefs.edit().putLong("LastValidTimeStamp", now - DAY - 60000).commit();
		click(screen, R.id.next);
		assertFalse(buyDialog().isShowing());
		assertEquals(29, prefs.getInt("JokesRemaining", -1));
		assertTrue(prefs.getLong("LastValidTimeStamp", 0) >= now);

		SharedPreferences launcherPrefs = launcher.getPreferences(Context.MODE_PRIVATE);
		// The launcher keeps its own count, untouched by views on the joke screen.
		assertEquals(30, launcherPrefs.getInt("JokesRemaining", -1));
		// The same timing rule for the launcher, checked when a new launcher is built: a recent
		// stamp leaves 0, one older than a day resets it to 30.
		launcherPrefs.edit().putInt("JokesRemaining", 0).putLong("LastValidTimeStamp", now - DAY + 60000).commit();
		Robolectric.buildActivity(myjokes.class).setup();
		assertEquals(0, launcherPrefs.getInt("JokesRemaining", -1));
		launcherPrefs.edit().putLong("LastValidTimeStamp", now - DAY - 60000).commit();
		Robolectric.buildActivity(myjokes.class).setup();
		assertEquals(30, launcherPrefs.getInt("JokesRemaining", -1));
	}

	@Test
	public void categoriesClosesTheJokeScreen() {
		DetailJoke screen = open(0);
		click(screen, R.id.categories);
		assertTrue(screen.isFinishing());
	}
}
