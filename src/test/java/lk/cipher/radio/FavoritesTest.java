/*
 * Checks favourites through the app and through the same DataBaseHelper the app writes to.
 * storedTitles reads the title column of every stored row in id order. pressFavorite taps the info
 * panel's favourite button and returns the message of the alert it shows.
 */
package lk.cipher.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lk.cipher.utils.DataBaseHelper;

public class FavoritesTest extends HostedApp {
	private final DataBaseHelper database = new DataBaseHelper(RuntimeEnvironment.getApplication());

	private String storedTitles() {
		StringBuilder titles = new StringBuilder();
		Cursor cursor = database.display();
		// The cursor starts before the first row, so an empty table gives an empty string.
		while (cursor.moveToNext()) {
			titles.append(cursor.getString(1)).append(';');
		}
		cursor.close();
		return titles.toString();
	}

	private String pressFavorite() {
		activity.findViewById(R.id.radioinfo_imageview_favorite).performClick();
		idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void favoriteButtonStoresTheShownChannelOnce() {
		startApp();
		// Row 0 of All Channels is City FM, and the tap opens its info panel.
		tap(list(1), 0);
		assertEquals("Channel is added to your favorite list", pressFavorite());
		assertEquals("City FM;", storedTitles());
		// A second press on the same channel is refused and stores no second row.
		assertEquals("City FM is already added in Favorites.", pressFavorite());
		assertEquals("City FM;", storedTitles());
	}

	@Test
	public void favoritesTabShowsNoneThenReloadsWhenSelected() {
		startApp();
		// With no favourites stored, the empty-state layout is on the screen.
		assertTrue(shown(tab(0).findViewById(R.id.fragchannel_layout_nofavchannels)));
		openTab(1);
		tap(list(1), 1);
		pressFavorite();
		// Closing the panel brings the tabs back, and selecting the Favorites tab makes it reload
		// from the database.
		activity.findViewById(R.id.radioinfo_imageview_close).performClick();
		openTab(0);
		assertFalse(shown(tab(0).findViewById(R.id.fragchannel_layout_nofavchannels)));
		// These are the title and description of the single favourite added, which is row 1 of All
		// Channels.
		assertEquals("[Hill Country Radio, Folk and classics]", texts(list(0)).toString());
	}

	@Test
	public void removeButtonDeletesTheFavoriteFromTheDatabaseAndTheList() {
		database.insertChannle("City FM", "http://127.0.0.1:8765/cityfm.pls", "News and talk", "http://127.0.0.1:8765/logo1.png");
		// A favourite may have no logo URL.
		database.insertChannle("Ocean Beats", "http://127.0.0.1:8765/oceanbeats.pls", "Dance all night", null);
		startApp();
		idleUntil(() -> list(0).getChildCount() == 2);
		// Removes the first row, City FM, which is first in id order.
		list(0).getChildAt(0).findViewById(R.id.listitem_favoritechannel_imageview_removefavorite).performClick();
		idle();
		assertEquals("Ocean Beats;", storedTitles());
		assertEquals("[Ocean Beats, Dance all night]", texts(list(0)).toString());
	}
}
