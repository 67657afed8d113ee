/*
 * Application subclass that logs its creation and clears the app's notifications through Utils
 * when onTerminate is called, before handing control back to the framework.
 */
package lk.cipher.radio;

import android.app.Application;
import android.app.NotificationManager;
import android.util.Log;

import lk.cipher.utils.Utils;

public class RadioApp extends Application
{
	public static NotificationManager mNotificationManagerKillNotification;
	private static RadioApp mKillNotification;
	@Override
	public void onCreate()
	{
		Log.e("KillNotification", "onCreate is called.");
		super.onCreate();
	}
	@Override
	public void onTerminate()
	{
		Log.e("KillNotification", "onTerminate is called.");
		Utils.ClearNotificaitons();
		super.onTerminate();
	}
}
