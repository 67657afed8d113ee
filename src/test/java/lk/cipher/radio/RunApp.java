package lk.cipher.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, from its launcher activity, with the stand-in channel server
 * running; taps the All Channels tab, prints what the screen shows and writes target/screen.png.
 * Run it with: mvn test -Dtest=RunApp
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends HostedApp {
	@Test
	public void run() throws Exception {
		startApp();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_viewpager_fragment_indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		idleUntil(() -> list(1).getChildCount() > 0);
		Thread.sleep(500);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// A device draws every frame; the first draw here lets the pager finish its scroll.
		screen.draw(new Canvas(bitmap));
		idle();
		System.out.println("Screen texts: " + texts(screen));
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
