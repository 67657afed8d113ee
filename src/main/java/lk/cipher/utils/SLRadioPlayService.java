/*
 * Shows the playback notification and acts on taps of its play/pause and close buttons. Taps
 * arrive as intents through onStartCommand, and handleIntent reads their action. A play/pause tap
 * flips the static mIsPlaying flag, redraws the notification with the matching icon, and starts or
 * pauses music through Tags. It then copies the button state into MainActivity and its
 * RadioInfoFragment when they exist. The notification uses id 1, shared by showNotification and
 * HideNotification through the static manager, which is set only after a notification has been
 * posted. Static helpers let other classes check whether the service runs, stop it, or hide the
 * notification.
 */
package lk.cipher.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import lk.cipher.radio.MainActivity;
import lk.cipher.radio.R;

/**
 * Notification service is to show notification on status bar on every time when music is playing.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SLRadioPlayService extends Service {
	/**
	 * Used for both notification buttons; its action is overwritten between building the two
	 * pending intents.
	 */
	static Intent PlayPauseIntent;
	public static NotificationManager manager;
	/**
	 * Drives only the play/pause icon. It is flipped on each play/pause tap and reset to false by
	 * HideNotification, separately from the player state kept in Tags.
	 */
	private static boolean mIsPlaying = false;
	public static final String ACTION_NOTIFICATION_PLAY_PAUSE = "action_notification_play_pause";
	public static final String ACTION_NOTIFICATION_CLOSE = "action_notification_close";

    @Override
	public IBinder onBind(Intent intent) {
		Log.v("onBind", "Reach to onBind()");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("--------------Notification Service Start------------------");

        System.out.println("Firsttime="+Tags.isFirstTimePlaying("NotificationService.Onstart"));
		Log.v("onStartCommand", "Reach to onStartCommand()");
		// A null intent, or one without an action, does nothing.
		handleIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Method to receive Play or Stop action from Notification
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getAction() != null) {
           System.out.println("ACTION_NOTIFICATION: " + intent.getAction());

            if (intent.getAction().equalsIgnoreCase(ACTION_NOTIFICATION_PLAY_PAUSE)) {
                // change image from play to pause and pause to play,
                mIsPlaying = !mIsPlaying;
                // The icon follows the flipped flag. From false, the state after HideNotification,
                // one tap gives true and a pause icon. Whether music is paused or started below is
                // chosen from Tags instead.
                showNotification(mIsPlaying, intent);

                // A playing stream is paused, otherwise it is started.
                if (Tags.isMusicPlaying("NotificationService")) {
                    pauseFromNotification();
                }
				else {
                    playFromNotification();
                }
			} else if (intent.getAction().equalsIgnoreCase(
					ACTION_NOTIFICATION_CLOSE)) {
                // On close, a playing stream is first paused through pauseFromNotification, which
                // also resets the buttons in the activity and fragment. The player is then paused
                // through Tags whenever it exists, and the notification is removed in either
                // branch.
                if(Tags.isMusicPlaying("NotifiationService.CloseButton")){
                    pauseFromNotification();
                }
				Log.e("CloseNotification", "Close Notification is called");
                if (Tags.mPlayerPlayMusic != null) {
                     Tags.CallPauseMusic("NotificationService.CloseNotification");
                     HideNotification();
                } else {
                     HideNotification();
                }
            }
		}

	}

    /**
     * If user presses play button on Notification
     */
    private void playFromNotification(){
        System.out.println("in else Music isn't playing & it will be played from handleIntent and isfirsttime =" + Tags.isFirstTimePlaying(""));
        // Playback starts through Tags; the calls below only swap icons and do not touch the
        // player.
        Tags.CallStartMusic("NotificationService");
        // play pause image icon will be changed in main activity and radio info fragment.
        if(MainActivity.getInstance()!=null){
            // getInstance() can return null, so the icons are changed only when an activity
            // instance exists, and the fragment only when it is set.
            MainActivity mainActivity = MainActivity.getInstance();
            Log.e("In (handleIntent)" ,"PlayPause image changed to Pause in MainActivity");
            mainActivity.setpause();
            if(MainActivity.getInstance().mRadioInfoFragment!=null){
                MainActivity.getInstance().mRadioInfoFragment.setpause();
                Log.e("In (handleIntent)" ,"PlayPause image changed to Pause in RadioInfoFrag");
            }
        }
    }

    /**
     * If user pressess Stop button on Notification
     */
    private void pauseFromNotification(){
        System.out.println("in main if music is playing & it will be paused  from handleIntent and isfirsttime =" + Tags.isFirstTimePlaying(""));

        // While Tags still reports first-time playing, a pause request pauses nothing and only
        // clears that flag. From the next request on, music is paused and the play icons are
        // shown.
        if(!Tags.isFirstTimePlaying("")){

        Tags. CallPauseMusic("NotificationService");
        Log.v("in handleIntent", "Song is playing and isFirstTime=" + Tags.isFirstTimePlaying(""));

        if(MainActivity.getInstance()!=null){
            MainActivity mainActivity =  MainActivity.getInstance();
            Log.e("(handleIntent)" ,"PlayPause image changed to play in MainActivity");
            mainActivity.setplay();
            if(MainActivity.getInstance().mRadioInfoFragment!=null){
                Log.e("In (handleIntent)" ,"PlayPause image changed to play in RadioInfoFrag");
                MainActivity.getInstance().mRadioInfoFragment.setplay();
            }
        }
        }
        else{
            Tags.setFirstTimePlaying(false,"NotificationService.handleIntent");
            Log.v("in handleIntent", "in else song is playing and isFirstTime="+ Tags.isFirstTimePlaying("NotificationService.handleIntent in else of music is playing"));

        }

    }

    /**
     * At the time to show playing music, this will get called enevery time when music and channel is changed to show notification
     * @param isplaying - true/ fale for differenciating that music is playing or not.
     * @param intent is sent to receiver
     */
	private void showNotification(boolean isplaying, Intent intent) {

        try {
		// Title and description come from Tags.mRadioDataModelRadioItemClicked. If it is null, the
		// exception is caught below and logged, and no notification is posted.
		Notification notification = new NotificationCompat.Builder(getApplicationContext()) // this is context
				.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(Tags.mRadioDataModelRadioItemClicked.getTitle() + " - " + Tags.mRadioDataModelRadioItemClicked.getDesc())
                .setContentTitle(getString(R.string.app_name))
				.build();
        if(notification!=null){

            notification.tickerText = Tags.mRadioDataModelRadioItemClicked.getTitle() + " - " + Tags.mRadioDataModelRadioItemClicked.getDesc();
            // Assigning FLAG_NO_CLEAR replaces every flag the builder set, auto-cancel included,
            // so the notification stays until HideNotification cancels it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.priority= Notification.PRIORITY_MAX;

            if(Tags.mContextMainActivity!=null) {

                // Tapping the notification body reopens MainActivity with the intent it was
                // started with. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
                // pending intent.
                Intent ActivityIntent = ((MainActivity)Tags.mContextMainActivity).getIntent();
                notification.contentIntent = PendingIntent.getActivity(
                                        Tags.mContextMainActivity, 0, ActivityIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);



            }

			// On Jelly Bean and later the custom layout is the expanded view, otherwise the normal
			// content view; both come from getExpandedView.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				notification.bigContentView = getExpandedView(isplaying);
			} else {
				notification.contentView = getExpandedView(isplaying);
			}

			// Kept static so HideNotification can cancel from outside the service; id 1 here must
			// match the id it cancels.
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(1, notification);
        }else {

            Log.i("notifications","null");
            Toast.makeText(getApplicationContext(),"Ooo...ps. channel streaming has some issue, please try again later ",Toast.LENGTH_LONG).show();
        }
        }catch(Exception e){
            Log.e("Exception",e.toString());
        }
	}

    /**
     * To get Expanded View for notification.
     * @param isPlaying - true\/false value to change play and stop buttons on notification.
     */
	private RemoteViews getExpandedView(boolean isPlaying) {
		RemoteViews customView = new RemoteViews(getPackageName(),
				R.layout.notify);


        // Uses the logo bitmap stored in Tags when streaming started, else the launcher icon.
        if(Tags.mBitmapLogoBitmap!=null){
                customView.setImageViewBitmap(R.id.notify_imageview_logo,Tags.mBitmapLogoBitmap);
            Log.v("getExpandedView","Image is set by Bitmap");

        }else {
            Log.v("getExpandedView","Image is set by id");
            customView.setImageViewResource(R.id.notify_imageview_logo,R.drawable.ic_launcher);
        }

        if (isPlaying) {
            customView.setImageViewResource(R.id.notify_imageview_play_pause,R.drawable.pause_icon_125);
        } else {
            customView.setImageViewResource(R.id.notify_imageview_play_pause,R.drawable.play_icon_125);
        }


		customView.setTextViewText(R.id.notify_textview_title, Tags.mRadioDataModelRadioItemClicked.getTitle());
		customView.setTextViewText(R.id.notify_textview_description, Tags.mRadioDataModelRadioItemClicked.getDesc());
		customView.setImageViewResource(R.id.notify_imageview_closenotification, R.drawable.close_icon_48);


		PlayPauseIntent = new Intent(getApplicationContext(),
                SLRadioPlayService.class);
		PlayPauseIntent.setAction(ACTION_NOTIFICATION_PLAY_PAUSE);
		// Both buttons use request code 1 and the same service, so their pending intents stay
		// separate only because their actions differ. The close one passes flag 0, so an existing
		// matching pending intent is reused unchanged.
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 1,PlayPauseIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		customView.setOnClickPendingIntent(R.id.notify_imageview_play_pause,pendingIntent);

		PlayPauseIntent.setAction(ACTION_NOTIFICATION_CLOSE);
		pendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                PlayPauseIntent, 0);
        customView.setOnClickPendingIntent(R.id.notify_imageview_closenotification, pendingIntent);
		return customView;
	}

	/**
	 * Method to check Service is running or not.
     */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context mContext) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;
		// Integer.MAX_VALUE asks for every running service. Services are matched by full class
		// name, and the loop stops at the first match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				result = true;
                Log.i("isMyServiceRunning", "NotificationService is already running.");
                break;
			}
		}
        if(!result){
         Log.i("isMyServiceRunning","NotificationService is not running.");
        }
		return result;
	}

	/**
	 * To stop service and cancel notification which is freezed on status banner.
     */
	public static void StopServie(Class<?> serviceClass , Context mContext) {
		// Checks for this service class. The notification is hidden only when the service was
		// found running.
		if (isMyServiceRunning(SLRadioPlayService.class, mContext)) {
			Intent StopService = new Intent(mContext,SLRadioPlayService.class);
			 mContext.stopService(StopService);
             Log.i("StopServie","NotificationService has been stopped.");
			HideNotification();
		}
	}

	/**
	 * To hide notification, but not to stop service.
     */
	public static void HideNotification() {

        // manager stays null until showNotification has posted once in this process, so hiding
        // before that only logs.
        if( manager != null){

		manager.cancel(1);
        // Reset so the next play/pause tap flips the flag to true and shows the pause icon.
        mIsPlaying = false;
        System.out.println("Notificatoin cleared.");
        }else{
            Log.e("NotificationService","Notification can not be hide because Manager is not initialized. "+manager);
        }

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.e("onDestroy","Firsttime="+ Tags.isFirstTimePlaying("NotificationService.OnDestroy"));
        System.out.println("--------------Notification Service End------------------");

	}

    /**
     * This will call when user stop app from  appmanager or when found that user closed app from recent apps. using swiiped out.
     * @param rootIntent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the notification when the app's task is swiped away from recent apps; the player
        // is not touched here.
        HideNotification();
        Log.e("Task removed.", "called task removed");
        super.onTaskRemoved(rootIntent);
    }


}
