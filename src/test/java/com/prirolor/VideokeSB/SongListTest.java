/*
 * Drives Main's song list through its views: search by title or artist, the clear button, a pager
 * of 25 rows that wraps, a volume and favourites spinner that combines with search, and the
 * favourite star. It also checks that page, search and filter survive rotation, including rotation
 * while the load is still running, and that queries work under another default locale. Finally it
 * tests the data source directly, upgrading older database versions and creating and deleting
 * songs. It reuses launchMain and row from AppTest. search and select are the only ways these
 * tests change the list's query state.
 */
package com.prirolor.VideokeSB;

import static com.prirolor.VideokeSB.AppTest.launchMain;
import static com.prirolor.VideokeSB.AppTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

	static void search(Main main, String text) {
		main.etSearch.setText(text);
		// A search is started by the keyboard's Done action, not by the text change alone.
		main.etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static void select(Main main, int position) {
		main.spSelect.setSelection(position);
		// Idling lets the spinner's pending selection callback run before the test reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> titles(Main main) {
		List<String> titles = new ArrayList<String>();
		// lstSongs holds only the songs on the current page.
		for (Song s : main.lstSongs) titles.add(s.getTitle());
		return titles;
	}

	@Test
	public void searchMatchesTitleOrArtist() {
		Main main = launchMain();
		search(main, "ikaw");
		// "ikaw" matches titles without regard to case.
		assertEquals(List.of("Ikaw", "Ikaw At Ako", "Ikaw Lamang"), titles(main));
		search(main, "Eraserheads");
		// "Eraserheads" matches only the artist, so artist text is searched too.
		assertEquals(List.of("Huling El Bimbo", "With A Smile", "Pare Ko"), titles(main));
		assertEquals(3, main.lvSongs.getCount());
		// The pager is hidden when all results fit on one page.
		assertEquals(View.GONE, main.rlPager.getVisibility());
		assertEquals("Page 1", main.tvCurPage.getText().toString());

		// Text made only of spaces acts as no search and brings back the full first page and the
		// pager.
		search(main, "   ");
		assertEquals(25, main.lvSongs.getCount());
		assertEquals(View.VISIBLE, main.rlPager.getVisibility());
		assertEquals(" of 2", main.tvCount.getText().toString());

		// A search with no match leaves an empty list and a hidden pager.
		search(main, "zzz");
		assertEquals(0, main.lvSongs.getCount());
		assertEquals(View.GONE, main.rlPager.getVisibility());
	}

	@Test
	public void clearShowsAllSongsAgain() {
		Main main = launchMain();
		search(main, "Eraserheads");
		main.findViewById(R.id.butClear).performClick();
		assertEquals("", main.etSearch.getText().toString());
		assertEquals(25, main.lvSongs.getCount());
		assertEquals(" of 2", main.tvCount.getText().toString());
	}

	@Test
	public void pagerMovesAndWraps() {
		Main main = launchMain();
		View next = main.findViewById(R.id.butNext), prev = main.findViewById(R.id.butPrev);
		next.performClick();
		assertEquals("Page 2", main.tvCurPage.getText().toString());
		// Page 2 holds the remaining 32 − 25 = 7 songs.
		assertEquals(7, main.lvSongs.getCount());
		assertEquals("Hawak Kamay", main.lstSongs.get(0).getTitle());
		// Next on the last page wraps to page 1, and Prev on page 1 wraps to the last page.
		next.performClick();
		assertEquals("Page 1", main.tvCurPage.getText().toString());
		assertEquals("My Way", main.lstSongs.get(0).getTitle());
		prev.performClick();
		assertEquals("Page 2", main.tvCurPage.getText().toString());
		prev.performClick();
		assertEquals("Page 1", main.tvCurPage.getText().toString());
		assertEquals(" of 2", main.tvCount.getText().toString());
	}

	@Test
	public void filtersByVolumeAndCombineWithSearch() {
		Main main = launchMain();
		// Each spinner position picks a volume: here 10 songs, 13 for position 3 (volume "50",
		// including songs also in another volume) and 11 for position 4.
		select(main, 2);
		assertEquals(10, main.lvSongs.getCount());
		select(main, 3);
		assertEquals(13, main.lvSongs.getCount());
		assertTrue(titles(main).containsAll(List.of("Yesterday", "Hey, Soul Sister", "Pagdating Ng Panahon")));
		select(main, 4);
		assertEquals(11, main.lvSongs.getCount());
		assertEquals("Kailan", main.lstSongs.get(0).getTitle());

		search(main, "Sharon");
		assertEquals(0, main.lvSongs.getCount());
		// The search stays while the filter changes, so the two narrow the list together. Position
		// 0 then drops the volume limit and keeps only the search.
		select(main, 2);
		assertEquals(List.of("Ikaw", "Sana'y Wala Nang Wakas"), titles(main));
		select(main, 3);
		assertEquals(List.of("Sana'y Wala Nang Wakas"), titles(main));
		select(main, 0);
		assertEquals(2, main.lvSongs.getCount());
	}

	@Test
	public void starTogglesFavorite() {
		Main main = launchMain();
		// Row 4 is "Ikaw", the song the favourites filter later shows.
		ImageView star = (ImageView) row(main, 4).findViewById(R.id.ivFav);
		star.performClick();
		assertEquals(R.drawable.star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
		// The count is read with the data source opened and closed around the call, and it shows
		// that the star was saved to the database, not just drawn.
		main.dataSource.open();
		assertEquals(1, main.dataSource.getSongCount("", true, ""));
		main.dataSource.close();

		// Position 1 lists favourites only.
		select(main, 1);
		assertEquals(List.of("Ikaw"), titles(main));
		search(main, "Sharon");
		assertEquals(List.of("Ikaw"), titles(main));

		star = (ImageView) row(main, 0).findViewById(R.id.ivFav);
		assertEquals(R.drawable.star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.star_gray_full, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Clearing the search under the favourites filter gives an empty list once the only
		// favourite is unstarred.
		search(main, "");
		assertEquals(0, main.lvSongs.getCount());
		select(main, 0);
		// Back on all songs, row 4 reads 0, so unstarring was stored as well.
		assertEquals(0, main.lstSongs.get(4).getFavorite());
	}

	@Test
	public void rotationKeepsPageSearchAndFilter() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		search(controller.get(), "a");
		controller.get().findViewById(R.id.butNext).performClick();
		List<String> page2 = titles(controller.get());

		// Recreating the activity keeps the search text, the page number and that page's songs.
		Main main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a", main.etSearch.getText().toString());
		assertEquals("Page 2", main.tvCurPage.getText().toString());
		assertEquals(page2, titles(main));

		search(main, "Eraserheads");
		select(main, 3);
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, main.spSelect.getSelectedItemPosition());
		// Position 3 stores the volume filter as "50". All three Eraserheads songs are in that
		// volume, so the filtered list is the same.
		assertEquals("50", main.VolumeFilter);
		assertEquals(List.of("Huling El Bimbo", "With A Smile", "Pare Ko"), titles(main));
	}

	@Test
	public void rotationWhileLoadingHandsTaskToNewActivity() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// With the executor holding the work, the task is still pending when the activity is
		// recreated.
		Main.LoadDatabaseTask task = controller.get().task;

		Main main = controller.recreate().get();
		// The new activity gets the same task object and shows the loading dialog again.
		assertSame(task, main.task);
		assertTrue(main.pd.isShowing());
		// the loading dialog dismissed: clicks wait for the list
		main.pd.cancel();
		search(main, "ikaw");
		main.findViewById(R.id.butClear).performClick();
		main.findViewById(R.id.butNext).performClick();
		main.findViewById(R.id.butPrev).performClick();
		// Once the held load runs, the list shows the full first page.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.pd.isShowing());
		assertEquals(25, main.lvSongs.getCount());
		assertEquals("Page 1", main.tvCurPage.getText().toString());

		// rotated once the songs are read, before they are shown
		controller = Robolectric.buildActivity(Main.class).setup();
		// This runs the second activity's load before rotating, so its result arrives after
		// recreation and still fills the list.
		held.get(1).run();
		main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, main.lvSongs.getCount());
	}

	@Test
	public void queriesWorkWithLocalDigits() {
		Locale locale = Locale.getDefault();
		// An Arabic default locale may format numbers with other than ASCII digits. The test
		// checks the count, the volume filter and starring still work. The finally block restores
		// the old locale for later tests.
		Locale.setDefault(Locale.forLanguageTag("ar"));
		try {
			Main main = launchMain();
			assertEquals(25, main.lvSongs.getCount());
			select(main, 3);
			assertEquals(13, main.lvSongs.getCount());
			row(main, 0).findViewById(R.id.ivFav).performClick();
			main.dataSource.open();
			assertEquals(1, main.dataSource.getSongCount("", true, ""));
			main.dataSource.close();
		} finally {
			Locale.setDefault(locale);
		}
	}

	// An older database with song 10005 starred and a song the new list drops
	static void oldDatabase(int version) {
		Context context = RuntimeEnvironment.getApplication();
		// Deleting first makes openOrCreateDatabase build a new file instead of reopening a newer
		// one.
		context.deleteDatabase("SongBook");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SongBook"), null);
		db.execSQL("CREATE TABLE Songs(_id INTEGER PRIMARY KEY, title TEXT, number INT, artist TEXT, type TEXT, volume TEXT, favorite INT"
			+ (version == 1 ? ")" : ", versionincluded TEXT)"));
		db.execSQL("INSERT INTO Songs(title, number, artist, type, volume, favorite) VALUES ('Ikaw', 10005, 'Sharon Cuneta', 'RS', '42', 1), ('Old', 9999, 'Gone', 'TS', '42', 1)");
		// The stored version is what tells the data source's database to run its upgrade on open.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void upgradeReloadsSongsAndKeepsFavorites() {
		for (int version : new int[] { 1, 3 }) {
			oldDatabase(version);
			SongsDataSource dataSource = new SongsDataSource(RuntimeEnvironment.getApplication());
			dataSource.open();
			// After the upgrade the table holds the 32 listed songs, so song 9999 is gone.
			assertEquals(32, dataSource.getSongCount("", false, ""));
			List<Song> favs = dataSource.getSongPages(0, 25, "", true, "");
			assertEquals(1, favs.size());
			// Only song 10005 is still a favourite, so stars on songs that remain survive the
			// reload.
			assertEquals(10005, favs.get(0).getNumber());
			dataSource.close();
		}
	}

	@Test
	public void dataSourceCreatesListsAndDeletesSongs() {
		SongsDataSource dataSource = new SongsDataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		Song song = dataSource.createSong("Bagong Awit", 20001, "Bagong Banda", "EVO", "52");
		assertEquals("Bagong Awit", song.getTitle());
		assertEquals(20001, song.getNumber());
		List<Song> all = dataSource.getAllSongs();
		// The new song adds to the 32 loaded ones and comes last, at index 32.
		assertEquals(33, all.size());
		assertEquals(song.getId(), all.get(32).getId());
		// The count matches on both the title text and volume "52".
		assertEquals(1, dataSource.getSongCount("Bagong", false, "52"));

		dataSource.deleteSong(song);
		assertEquals(32, dataSource.getAllSongs().size());
		// After the delete, the count is back to 32 and the title no longer matches.
		assertEquals(0, dataSource.getSongCount("Bagong", false, ""));
		dataSource.close();
	}
}
