package lk.cipher.radio;

import android.graphics.Bitmap;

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
		idleUntil(() -> list(1).getChildCount() > 0);
		openTab(1);
		// Real time for logo downloads on the loader threads before the last idle.
		Thread.sleep(500);
		idle();
		System.out.println("Screen texts: " + texts(activity.getWindow().getDecorView()));
		Bitmap bitmap = frame();
		// Throws if the target directory does not exist; under Maven it does.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
