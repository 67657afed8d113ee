/*
 * Runs the app against the channel server started by HostedApp and checks the All Channels list:
 * its rows in server order, what is shown when offline or when the server is down, and which row
 * logos load.
 */
package lk.cipher.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lk.cipher.utils.DataBaseHelper;

public class ChannelListTest extends HostedApp {
	@Test
	public void allChannelsShowsTheServersChannelsInOrder() {
		startApp();
		// The channel list arrives from a background request, so the test steps the looper until
		// three rows are laid out.
		idleUntil(() -> list(1).getChildCount() == 3);
		openTab(1);
		// texts gives each row's title and then its description, so three channels make six
		// strings.
		assertEquals("[City FM, News and talk, Hill Country Radio, Folk and classics, Ocean Beats, Dance all night]",
				texts(list(1)).toString());
	}

	@Test
	public void offlineShowsTheNetworkErrorAndSendsNoRequest() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Set before startApp so that the app's first connectivity check already sees no network.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		startApp();
		assertEquals(activity.getString(R.string.network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		idle();
		// No adapter after idling means the list was never filled.
		assertNull(list(1).getAdapter());
	}

	@Test
	public void serverDownShowsAToastAndClosesTheProgressDialog() {
		// The server is stopped before the app starts, so the channel request cannot connect.
		server.stop();
		startApp();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Can not connect to the server due to network problem, Please try after some time.",
				ShadowToast.getTextOfLatestToast());
		// Any progress dialog opened for the request must be closed by now.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void rowLogosComeFromTheServerAndAFailedLogoKeepsThePlaceholder() {
		// A favourite whose logo URL is expected to fail to load.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).insertChannle("Lost FM", "http://127.0.0.1:8765/lost.pls",
				"No logo", "http://127.0.0.1:8765/missing.png");
		startApp();
		ImageView channelLogo = (ImageView) list(1).findViewById(R.id.listitem_radiochannel_imageview_logo);
		// findViewById returns the first matching view, so this waits until the first channel
		// row's logo shows a bitmap with this centre colour.
		idleUntil(() -> list(1).getChildCount() == 3 && centerPixel(channelLogo) == 0xFFF9A825);
		ImageView favoriteLogo = (ImageView) list(0).findViewById(R.id.listitem_favoritechannel_imageview_logo);
		// The favourite's logo could not be loaded, so its row keeps the placeholder that was set
		// before loading.
		assertEquals(0xFF4FC3F7, centerPixel(favoriteLogo));
	}
}
