/*
 * Plays channels through the hosted app and checks the ShadowMediaPlayer state, the info panel,
 * the now-playing bar and the notification. Playback shares one static player in Tags, so player()
 * reads its shadow, and playFirstChannel waits until that player is started and notification 1 is
 * posted. Pause, resume and close are driven from the info panel, the bar, the notification
 * buttons and phone call states. The last tests cover playlists that cannot be read, an activity
 * recreated as after a screen turn, and back navigation with and without a playing stream.
 */
package lk.cipher.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import lk.cipher.utils.DataBaseHelper;
import lk.cipher.utils.Tags;

public class PlaybackTest extends HostedApp {
	/**
	 * The centre pixel expected of the notification's play/pause image while a stream plays.
	 */
	private static final int PAUSE_COLOR = 0xFFEF6C00;

	private ShadowMediaPlayer player() {
		return shadowOf(Tags.mPlayerPlayMusic);
	}

	private void playFirstChannel() {
		startApp();
		tap(list(1), 0);
		// Both conditions must hold: the player is running and the notification is posted.
		idleUntil(() -> player().getState() == State.STARTED && notification() != null);
	}

	private View notification() {
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
		// bigContentView holds RemoteViews, and apply inflates them into new views with no parent.
		// Each call therefore gives a fresh copy, so state after a click needs a new call. The
		// method returns null when nothing is posted under id 1.
		return notification == null ? null : notification.bigContentView.apply(activity.getApplicationContext(), null);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingAChannelPlaysItsStreamAndShowsItsInfoAndNotification() {
		playFirstChannel();
		// The channel URL points at a .pls playlist, and the player gets the stream URL read from
		// it.
		assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/cityfm.mp3"), player().getDataSource());
		assertTrue(Tags.isMusicPlaying("test"));
		// android.R.id.content limits the search to the activity's own content.
		assertEquals("City FM", text(activity.findViewById(android.R.id.content), R.id.radioinfo_textview_title));
		assertEquals("News and talk", text(activity.findViewById(android.R.id.content), R.id.radioinfo_textview_description));
		assertTrue(shown(R.id.radioinfo_imageview_pause));
		// The logo loads on a background thread, so the test waits for its pixel.
		idleUntil(() -> centerPixel((ImageView) activity.findViewById(R.id.radioinfo_imageview_logo)) == 0xFFF9A825);
		View notification = notification();
		assertEquals("City FM", text(notification, R.id.notify_textview_title));
		assertEquals(PAUSE_COLOR, centerPixel((ImageView) notification.findViewById(R.id.notify_imageview_play_pause)));
	}

	private void clickInNotification(int id) {
		notification().findViewById(id).performClick();
		idle();
	}

	@Test
	public void notificationButtonsPauseResumeAndClose() {
		playFirstChannel();
		// The same button pauses and then resumes, and the play and pause images swap with it.
		clickInNotification(R.id.notify_imageview_play_pause);
		assertEquals(State.PAUSED, player().getState());
		assertEquals(View.VISIBLE, activity.mImageViewPlay.getVisibility());
		assertTrue(shown(R.id.radioinfo_imageview_play));

		clickInNotification(R.id.notify_imageview_play_pause);
		assertEquals(State.STARTED, player().getState());
		assertEquals(View.VISIBLE, activity.mImageViewPause.getVisibility());
		assertTrue(shown(R.id.radioinfo_imageview_pause));

		// Closing pauses the player rather than stopping it, and it removes the notification.
		clickInNotification(R.id.notify_imageview_closenotification);
		assertEquals(State.PAUSED, player().getState());
		assertNull(notification());
		assertEquals(View.VISIBLE, activity.mImageViewPlay.getVisibility());
		assertTrue(shown(R.id.radioinfo_imageview_play));
	}

	@Test
	public void tappingAFavoritePlaysTheFirstUrlOfItsPlaylist() {
		// For an .m3u playlist, the first URL it lists becomes the data source.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).insertChannle("Hill Country Radio",
				"http://127.0.0.1:8765/hillcountry.m3u", "Folk and classics", "http://127.0.0.1:8765/logo2.png");
		startApp();
		tap(list(0), 0);
		idleUntil(() -> player().getState() == State.STARTED);
		assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/hillcountry.mp3"), player().getDataSource());
		assertEquals("Hill Country Radio", text(activity.findViewById(android.R.id.content), R.id.radioinfo_textview_title));
	}

	@Test
	public void tappingThePlayingChannelAgainStartsNoNewStream() {
		playFirstChannel();
		// Counted before the second tap, to show that tapping the playing channel opens no new
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(list(1), 0);
		assertEquals("Already playing.", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(State.STARTED, player().getState());
	}

	/** A playlist whose connection drops while it is read, as when the network goes down. */
	private static String droppingPlaylist() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of one is enough for the single
		// request.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket listening = server; Socket socket = server.accept()) {
				// One read of up to 4096 bytes takes in the request before the answer is sent.
				socket.getInputStream().read(new byte[4096]);
				// The headers promise 1000 bytes, but only the playlist's first line follows, so
				// the reader waits for the rest.
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n[playlist]\n".getBytes());
				Thread.sleep(500);
				// After half a second, a linger time of 0 makes the closing socket send a reset
				// instead of a normal end of stream, so the read in progress fails with an error.
				socket.setSoLinger(true, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// The path ends in .pls, like the channel server's playlists.
		return "http://127.0.0.1:" + server.getLocalPort() + "/dropped.pls";
	}

	@Test
	public void aPlaylistThatCannotBeReadReportsIssuesAndPlaysNothing() throws IOException {
		DataBaseHelper favorites = new DataBaseHelper(RuntimeEnvironment.getApplication());
		favorites.insertChannle("Lost FM", "http://127.0.0.1:8765/lost.pls", "Gone", "http://127.0.0.1:8765/logo2.png");
		// Row 0 asks the channel server for lost.pls, and row 1 reads the dropping playlist.
		favorites.insertChannle("Dropped FM", droppingPlaylist(), "Cut off", "http://127.0.0.1:8765/logo2.png");
		startApp();
		// Each row is tapped in turn, and each must end with the same issue message and nothing
		// given to the player.
		for (int row = 0; row < 2; row++) {
			tap(list(0), row);
			// This is the progress dialog opened by the tap; its message is later replaced by the
			// issue text.
			ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
			idleUntil(() -> shadowOf(shown).getMessage() != null && shadowOf(shown).getMessage().toString().contains("issues"));
			// The message is compared exactly, leading space included.
			assertEquals(" channel streaming has some issues, please try again later", shadowOf(shown).getMessage().toString());
			assertEquals(State.IDLE, player().getState());
		}
		ProgressDialog last = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The last dialog must close on its own after the issue is shown.
		idleUntil(() -> !last.isShowing());
	}

	@Test
	public void infoPanelPausesResumesAndClosesToTheNowPlayingBar() {
		playFirstChannel();
		// Pausing from the panel also removes the notification.
		activity.findViewById(R.id.radioinfo_imageview_pause).performClick();
		idle();
		assertEquals(State.PAUSED, player().getState());
		assertNull(notification());
		assertTrue(shown(R.id.radioinfo_imageview_play));

		activity.findViewById(R.id.radioinfo_imageview_play).performClick();
		idle();
		assertEquals(State.STARTED, player().getState());
		assertTrue(shown(R.id.radioinfo_imageview_pause));

		// Closing the panel returns to the tabs, with the now-playing bar showing the channel
		// title.
		activity.findViewById(R.id.radioinfo_imageview_close).performClick();
		idle();
		assertTrue(activity.mTabViewpagerFragment.getView().isShown());
		assertTrue(shown(R.id.main_layout_songplay));
		assertEquals("City FM", activity.mTextViewTitle.getText().toString());
	}

	@Test
	public void nowPlayingBarPausesAndResumes() {
		playFirstChannel();
		// The bar is only visible once the info panel is closed.
		activity.findViewById(R.id.radioinfo_imageview_close).performClick();
		idle();
		assertTrue(shown(R.id.main_imageview_pause));
		activity.mImageViewPause.performClick();
		idle();
		assertEquals(State.PAUSED, player().getState());
		assertTrue(shown(R.id.main_imageview_play));

		activity.mImageViewPlay.performClick();
		idle();
		assertEquals(State.STARTED, player().getState());
		assertTrue(shown(R.id.main_imageview_pause));
	}

	@Test
	public void callsPauseAndTheEndOfACallResumes() {
		playFirstChannel();
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Ringing pauses playback, the end of the call resumes it, and an answered call pauses it
		// again.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		idle();
		assertEquals(State.PAUSED, player().getState());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle();
		assertEquals(State.STARTED, player().getState());
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		idle();
		assertEquals(State.PAUSED, player().getState());
	}

	@Test
	public void afterTheScreenTurnsNothingPlaysUntilATapAndACallStillPausesAndResumes() {
		playFirstChannel();
		// recreate makes a new activity, as a screen turn does. The EMULATE setting from startApp
		// is then applied again to the player Tags holds after recreation.
		controller.recreate();
		activity = controller.get();
		shadowOf(Tags.mPlayerPlayMusic).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		idle();
		// After recreation nothing plays and no notification is left.
		assertFalse(Tags.isMusicPlaying("test"));
		assertNull(notification());

		tap(list(1), 0);
		idleUntil(() -> notification() != null);
		assertEquals(State.STARTED, player().getState());
		// A call must still pause and resume the playback started after recreation.
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		idle();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle();
		assertEquals(State.STARTED, player().getState());
	}

	@Test
	public void backLeavesTheInfoPanelThenClosesTheAppKeepingThePlayingStream() {
		playFirstChannel();
		// The first back press leaves the info panel for the tabs.
		activity.onBackPressed();
		idle();
		assertTrue(activity.mTabViewpagerFragment.getView().isShown());
		assertTrue(shown(R.id.main_layout_songplay));

		tap(list(1), 0);
		assertTrue(activity.mRadioInfoFragment.getView().isShown());
		assertFalse(activity.mTabViewpagerFragment.getView().isShown());
		// Back leaves the panel again, and a second back press finishes the activity.
		activity.onBackPressed();
		idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Destroying the activity must leave the stream playing.
		controller.pause().stop().destroy();
		idle();
		assertEquals(State.STARTED, player().getState());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}

	@Test
	public void backFromTheTabsWithNothingPlayingStopsTheServiceAndThePlayer() {
		playFirstChannel();
		// Paused without idling, so nothing plays when back is pressed.
		activity.findViewById(R.id.radioinfo_imageview_pause).performClick();
		activity.onBackPressed();
		idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// No idle follows destroy, so runServices has not yet taken the stop request off the
		// queue, and the assertion below can still see it.
		controller.pause().stop().destroy();
		assertEquals(State.PAUSED, player().getState());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}
}
