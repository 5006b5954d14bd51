/*
 * Runs the app under Robolectric and checks the launch path and the rating prompt. The path goes
 * from the launcher's splash screen to Main, through the loading dialog, to the rows read from the
 * bundled song list. The rating prompt tests check its timing and what each of its three buttons
 * does. The helpers launchMain, row and text are also used by SongListTest. The rate tests depend
 * on the "apprater" preferences carrying over between launches within one test, and they edit
 * those preferences directly to move the count and first-launch date.
 */
package com.prirolor.VideokeSB;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	// Starts Main and lets its LoadDatabaseTask finish
	static Main launchMain() {
		// Making AsyncTask work run inline on the calling thread means the load finishes during
		// setup. Idling the main looper afterwards delivers any posted result to the list.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static View row(Main main, int position) {
		// Passing a null convertView makes the adapter build a fresh row view each time, so rows
		// read in one test never share a view.
		return main.lvSongs.getAdapter().getView(position, null, main.lvSongs);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensSplashThenSongList() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashDhong.class.getName(), launch.getComponent().getClassName());

		SplashDhong splash = Robolectric.buildActivity(SplashDhong.class, launch).setup().get();
		// Idling 2900 ms and then another 100 ms shows that the splash starts Main after more than
		// 2.9 s and by 3 s, not before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		List<Runnable> held = new ArrayList<Runnable>();
		// The executor only queues the load task here, so the loading dialog can be seen while it
		// is still showing.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		Dialog loading = ShadowProgressDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading...", shadowOf((android.app.ProgressDialog) loading).getMessage().toString());

		// Runs the queued load. The idle then lets its result reach the UI, which dismisses the
		// dialog.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		// 25 is one full page, not the whole list.
		assertEquals(25, main.lvSongs.getCount());
		for (int i = 0; i < main.lvSongs.getCount(); i++) {
			View v = row(main, i);
			System.out.println(text(v, R.id.tvSongNumber) + "  " + text(v, R.id.tvSongTitle) + " - " + text(v, R.id.tvSongArtist) + "  " + text(v, R.id.tvVolume));
		}
	}

	@Test
	public void rowShowsSongFromCsv() {
		Main main = launchMain();
		assertEquals("My Way", text(row(main, 0), R.id.tvSongTitle));
		assertEquals("Page 1", main.tvCurPage.getText().toString());
		// " of 2" follows from 32 songs at 25 per page: 32 / 25 rounds up to 2.
		assertEquals(" of 2", main.tvCount.getText().toString());

		// Row 6 is a song listed in two volumes, shown as "42,50", and it shows all five type
		// icons. Row 10 is in one volume and shows only EVO.
		View all = row(main, 6);
		assertEquals("Yesterday", text(all, R.id.tvSongTitle));
		assertEquals("10007", text(all, R.id.tvSongNumber));
		assertEquals("The Beatles", text(all, R.id.tvSongArtist));
		assertEquals("Vol. 42,50", text(all, R.id.tvVolume));
		for (int id : new int[] { R.id.ivEVO, R.id.ivTS, R.id.ivCS, R.id.ivRS, R.id.ivSP })
			assertEquals(View.VISIBLE, all.findViewById(id).getVisibility());
		// The gray star marks a song that is not a favourite.
		assertEquals(R.drawable.star_gray_full, shadowOf(((ImageView) all.findViewById(R.id.ivFav)).getDrawable()).getCreatedFromResId());

		View one = row(main, 10);
		assertEquals("Hey, Soul Sister", text(one, R.id.tvSongTitle));
		assertEquals("Vol. 50", text(one, R.id.tvVolume));
		assertEquals(View.VISIBLE, one.findViewById(R.id.ivEVO).getVisibility());
		for (int id : new int[] { R.id.ivTS, R.id.ivCS, R.id.ivRS, R.id.ivSP })
			assertEquals(View.GONE, one.findViewById(id).getVisibility());
		assertEquals("Moira Dela Torre, Jason Marvin", text(row(main, 19), R.id.tvSongArtist));
	}

	static SharedPreferences raterPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	// The rate prompt, if it is the last dialog shown
	static Dialog rateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be the loading dialog, so only a dialog holding the rate button
		// counts as the prompt.
		return dialog.findViewById(R.id.butRate) == null ? null : dialog;
	}

	// Makes the next launch the seventh, four days after the first
	static Dialog launchWhenDue() {
		// With 6 stored, the launch below becomes the seventh. The first launch is set 4 ×
		// 86,400,000 = 345,600,000 ms back, past the three-day limit.
		raterPrefs().edit().putLong("launch_count", 6)
			.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		launchMain();
		return rateDialog();
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDays() {
		launchMain();
		assertNull(rateDialog());
		// The first launch stores a count of 1 and the current time as the first-launch date.
		assertEquals(1, raterPrefs().getLong("launch_count", 0));

		// enough launches, too few days
		raterPrefs().edit().putLong("launch_count", 10).commit();
		launchMain();
		assertNull(rateDialog());

		// enough days, too few launches
		raterPrefs().edit().putLong("launch_count", 0)
			.putLong("date_firstlaunch", System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000).commit();
		// Ten days have passed, but the count starts again from 0 and becomes only 1.
		launchMain();
		assertNull(rateDialog());

		Dialog dialog = launchWhenDue();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ratetext), text(dialog.findViewById(android.R.id.content), R.id.tvRate));
	}

	@Test
	public void rateOpensStorePageAndStopsPrompt() {
		Dialog dialog = launchWhenDue();
		dialog.findViewById(R.id.butRate).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.prirolor.VideokeSB", store.getDataString());
		// Rate set the flag, so a launch that is otherwise due shows no prompt.
		assertNull(launchWhenDue());

		// with no app store on the device
		raterPrefs().edit().clear().commit();
		// This makes startActivity throw ActivityNotFoundException when nothing resolves the
		// intent, the way a device without a store would.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog = launchWhenDue();
		dialog.findViewById(R.id.butRate).performClick();
		assertFalse(dialog.isShowing());
		// The flag is set even when opening the store failed.
		assertNull(launchWhenDue());
	}

	@Test
	public void remindLaterClosesAndComesAgain() {
		Dialog dialog = launchWhenDue();
		dialog.findViewById(R.id.butRemind).performClick();
		assertFalse(dialog.isShowing());
		// Remind writes nothing, so the next due launch prompts again.
		assertTrue(launchWhenDue().isShowing());
	}

	@Test
	public void noThanksStopsPromptForGood() {
		Dialog dialog = launchWhenDue();
		dialog.findViewById(R.id.butNo).performClick();
		assertFalse(dialog.isShowing());
		assertNull(launchWhenDue());
	}
}
