package lk.cipher.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import channelserver.ChannelServer;
import lk.cipher.utils.SLRadioPlayService;
import lk.cipher.utils.Tags;

/**
 * Runs the app under Robolectric with the stand-in channel server, and does the host's part that a
 * device does on its own: it knows the stream media, runs the started service and reports it as
 * running until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp {
	protected ChannelServer server;
	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;
	private ServiceController<SLRadioPlayService> service;
	private int startId;

	@Before
	public void startHost() throws Exception {
		// Files are served from stubs/data relative to the working directory; the port is freed in
		// stopHost so the next test can bind it.
		server = new ChannelServer(Paths.get("stubs/data"), ChannelServer.PORT);
		// Every stream reports a 600000 ms (10 minute) length and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The app keeps its playback state in static fields, which outlive one test.
		Tags.mRadioDataModelRadioItemClicked = null;
		Tags.mBitmapLogoBitmap = null;
		Tags.SetMusicPlaying(false);
		Tags.setFirstTimePlaying(true, "test");
		// HideNotification is given a manager for this call only, then the static is set back to
		// null.
		SLRadioPlayService.manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		SLRadioPlayService.HideNotification();
		SLRadioPlayService.manager = null;
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The player then reacts to a call in a wrong state as a device does, not as the shadow
		// does by default.
		shadowOf(Tags.mPlayerPlayMusic).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		idle();
		return activity;
	}

	protected void idle() {
		// Ten steps move the main looper 100 ms and give worker threads real time too.
		for (int i = 0; i < 10; i++) {
			step();
		}
	}

	protected void idleUntil(BooleanSupplier done) {
		// A wall-clock limit of 10 s, so a condition that never holds fails the test rather than
		// hanging it.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			step();
		}
		idle();
	}

	private void step() {
		// Background work posts to the main looper, which only runs when advanced here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		runServices();
		try {
			// Real time for the image loader and server threads, which the looper idling does not
			// run.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Stops are handled before starts within one step.
		while (shadowOf(app).getNextStoppedService() != null) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// One service object serves every start until stopped, as on a device; each start gets
			// the next startId.
			if (service == null) {
				service = Robolectric.buildService(SLRadioPlayService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		if (service != null) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, SLRadioPlayService.class);
			running.add(info);
		}
		// Reported as running only while a service object exists, so the app's running check
		// matches.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
	}

	/** The page of the Favorites tab (index 0) or the All Channels tab (index 1). */
	protected View tab(int tab) {
		return activity.mTabViewpagerFragment.mTabsPageAdapter.getItem(tab).getView();
	}

	protected ListView list(int tab) {
		return (ListView) tab(tab).findViewById(R.id.fragchannel_listview);
	}

	/** Taps a tab of the tab strip (0 Favorites, 1 All Channels) and lets the pager settle. */
	protected void openTab(int tab) {
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.tab_viewpager_fragment_indicator);
		((ViewGroup) strip.getChildAt(0)).getChildAt(tab).performClick();
		idle();
		// A drawn frame between the idles lets the pager settle as after a device frame.
		frame();
		idle();
	}

	/** Draws the screen as a device does every frame, and returns the picture. */
	protected Bitmap frame() {
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view is not laid out yet (width or height 0).
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether the first view with this id is on the screen. */
	protected boolean shown(int id) {
		return shown(activity.findViewById(id));
	}

	protected static boolean shown(View view) {
		// isShown only checks visibility; the visible rect also excludes a pager page scrolled off
		// screen.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	protected static int centerPixel(ImageView view) {
		// Throws ClassCastException unless the view holds a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Taps a list row as a user does. */
	protected void tap(ListView list, int position) {
		idleUntil(() -> list.getChildCount() > position);
		// The row's position is also passed as its id.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	protected static List<String> texts(View view) {
		// Depth-first, and hidden views with all their children give nothing.
		if (!shown(view)) {
			return Collections.emptyList();
		}
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
