/*
 * Starts the app the way the home screen does, checks the launcher, then follows one category tap
 * into the joke screen. It confirms the list contents and the banner, that no SQLite object was
 * left unclosed while the launcher loaded, and that the tapped position reaches DetailJoke as an
 * extra that picks its jokes.
 */
package com.synonia.myjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** Jobs 1 and 2: the launcher lists the categories, and a tapped one shows its first joke. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherListsCategoriesAndTappedCategoryShowsItsFirstJoke() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.synonia.myjokes");
		assertEquals(myjokes.class.getName(), launch.getComponent().getClassName());
		myjokes launcher = Robolectric.buildActivity(myjokes.class, launch).setup().get();

		ListAdapter categories = launcher.getListAdapter();
		// 46 rows, with Favorites at position 15, the row DetailJokeTest opens for favorites.
		assertEquals(46, categories.getCount());
		assertEquals("Favorites", categories.getItem(15));
		View row = categories.getView(2, null, launcher.getListView());
		assertEquals("Lawyers", ((TextView) row.findViewById(R.id.label)).getText().toString());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.banner_adview).getVisibility());
		// ShadowCloseGuard holds reports of resources released without being closed; any entry
		// naming SQLite means a cursor or database was left open.
		for (Throwable unreleased : ShadowCloseGuard.getErrors()) {
			assertFalse(unreleased.getMessage(), unreleased.getMessage().contains("SQLite"));
		}

		shadowOf(launcher.getListView()).performItemClick(2);
		Intent sent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DetailJoke.class.getName(), sent.getComponent().getClassName());
		// The row position travels as a string extra, here "2" for Lawyers.
		assertEquals("2", sent.getStringExtra("category"));

		DetailJoke detail = Robolectric.buildActivity(DetailJoke.class, sent).setup().get();
		assertEquals("Lawyers joke one: a sample joke about lawyers.",
				((TextView) detail.findViewById(R.id.TEXT_VIEW)).getText().toString());
	}
}
