/*
 * Provides static helpers for the activity and the play service: a network check, progress and
 * alert dialogs, and control of the play service and its notification. CallShowNotification reads
 * the music flag in Tags. Each start it makes records the given context in Tags and sends the
 * play-pause action. DestroyAll tears down in a fixed order: service, notification, then player.
 */
package lk.cipher.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.RemoteViews;

import lk.cipher.radio.R;

public class Utils 
{
	/**
	 * Holds only the most recent dialog; each ShowAlertDialog call replaces it.
	 */
	public static AlertDialog mAlertDialog;
	/**
	 * Must be set before PlayPauseNotify runs, which uses it without a null check.
	 */
	public static RemoteViews remoteViews;
	static Intent StartService;

	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * manager or its network list is null, or when none is connected; for example, Wi-Fi
	 * disconnected and mobile connected gives true.
	 */
	public static boolean isInternetConnected(Context mContext) 
	{

		ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ARE WE CONNECTED

		if (conMgr != null) 
		{

			NetworkInfo[] info = conMgr.getAllNetworkInfo();
			if (info != null) 
			{
				for (int i = 0; i < info.length; i++) 
				{

					if (info[i].getState() == NetworkInfo.State.CONNECTED) 
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows the dialog at once and returns it; since it can't be cancelled, the caller must
	 * dismiss it.
	 */
	public static ProgressDialog ShowProgressDialog(Activity context, String message)
	{

		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIndeterminate(true); // Progress dialog without a fixed progress value
		// Progress dialog message
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false); // Progress dialog cannot be cancelled
		mProgressDialog.show();
		return mProgressDialog;
	}

	public static void ShowAlertDialog(Activity activity, String message)
	{

		mAlertDialog = new AlertDialog.Builder(activity).create();
		mAlertDialog.setMessage(message);
		// The empty listener is enough, because an AlertDialog button dismisses the dialog after
		// its listener runs.
		mAlertDialog.setButton("OK",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		mAlertDialog.show();

	}

	public static void CallShowNotification(Context mContext)

	{
		// When music is playing, start the service if it isn't running, or else stop it and start
		// it again. When not playing, restart it only if it is already running, and otherwise
		// leave it stopped.
		if (Tags.isMusicPlaying("CallShowNotification")) 
		{
			Log.v("CallShowNotification", "CallShowNotification Service is called");

			System.out.println("... Music is playing");

			// Marks the next playback as a first play, because each branch below starts the service
			// from the app and the service must not take that start for a pause from the notification.
			Tags.setFirstTimePlaying(true,"Utils.CallShowNotification() from musicplaying");
			if (!SLRadioPlayService.isMyServiceRunning(SLRadioPlayService.class,mContext)) 
			{

				StartService = new Intent(mContext,	SLRadioPlayService.class);
				if (StartService != null) 
				{
					StartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Recorded in Tags before each start, so it always names the context of the
					// latest start.
					Tags.mContextMainActivity = mContext;
					StartService.setAction("action_notification_play_pause");
					mContext.startService(StartService);
					Log.e("Utils.CallShowNotifi","gone in if music playing and service is started.");

				} 
				else 
				{
					Log.e("StartService Intent", "null");
				}
			} 
			else if (SLRadioPlayService.isMyServiceRunning(SLRadioPlayService.class,mContext)) 
			{
				SLRadioPlayService.StopServie(SLRadioPlayService.class,mContext);
				StartService = new Intent(mContext,SLRadioPlayService.class);
				StartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Tags.mContextMainActivity = mContext;
				StartService.setAction("action_notification_play_pause");
				mContext.startService(StartService);

				Log.e("Utils.CallShow","Gone in else music is playing and service is stopped.");
			}
		} 
		else 
		{

			System.out.println("... Music is not playing");

				System.out.println("Gone in else music not playing from mainactivity/radioinfo frag and service is stoped");
				if (SLRadioPlayService.isMyServiceRunning(SLRadioPlayService.class,mContext))
				{
					SLRadioPlayService.StopServie(SLRadioPlayService.class,mContext);
					StartService = new Intent(mContext,SLRadioPlayService.class);
					StartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Tags.mContextMainActivity = mContext;
					StartService.setAction("action_notification_play_pause");
					mContext.startService(StartService);
				}
			
		}
	}

	public static void ClearNotificaitons() 
	{

		SLRadioPlayService.HideNotification();
	}

	private static void PlayPauseNotify(Context mContext)
	{

		Intent pauseintent = null;

		// Chooses the broadcast action for the notification's play-pause button from the current
		// music flag.
		if (Tags.isMusicPlaying("PlayPauseNotify")) 
		{
			Log.v("PlayPauseNotify", "ACTION_PLAY has been called.");
			pauseintent = new Intent("ACTION_PLAY");
		} 
		else 
		{
			Log.v("PlayPauseNotify", "ACTION_PAUSE has been called.");
			pauseintent = new Intent("ACTION_PAUSE");

		}

		PendingIntent pendingpauseIntent = PendingIntent.getBroadcast(mContext, 3, pauseintent, 0);
		remoteViews.setOnClickPendingIntent(R.id.notify_imageview_play_pause,pendingpauseIntent);
	}

	public static void DestroyAll(Context mContext)
	{

		// Stops the service, hides its notification, then pauses; the pause clears the music flag
		// even when no player is set.
		SLRadioPlayService.StopServie(SLRadioPlayService.class,mContext);
		ClearNotificaitons();
		Tags.CallPauseMusic("MainActivity.onDestroy");



	}

}
