package lk.cipher.radio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import lk.cipher.imageloader.ImageLoader;
import lk.cipher.tabsfragment.RadioInfoFragment;
import lk.cipher.utils.Tags;
import lk.cipher.utils.Utils;

/**
 * Main screen that hosts the channel tabs and the radio info fragment in one container, and drives
 * the shared play and pause controls.
 */
@SuppressLint({ "NewApi", "CommitTransaction" })
public class MainActivity extends AppCompatActivity
{
	ImageView mImageViewIcon, mImageViewAboutUs;
	TextView mTextViewHeading;
	ImageView mImageViewPlay, mImageViewPause;
	TextView mTextViewTitle, mTextViewDescription;
	// Set in onCreate so other classes can reach this screen through getInstance; it stays null
	// until the first onCreate runs.
	static MainActivity mActivity;
	// The call listener that the latest screen registered; a new screen unregisters it for its own.
	static PhoneStateListener mPhoneStateListener;
	AudioManager manager;
	public  ImageLoader mImageLoader;    //need to initiated globally
	private boolean isDestroy=true;
	/*
	 * Tab Codes
	 */
	public TabViewpagerFragment mTabViewpagerFragment;
	public RadioInfoFragment mRadioInfoFragment;
	FragmentManager fm;
	public FragmentTransaction  ft;
	public static MainActivity getInstance()
	{
		return mActivity;
	}
	public LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());

		mActivity = this;
		setContentView(R.layout.activity_main);
		mImageViewIcon = (ImageView)findViewById(R.id.navigation_icon);
		mTextViewHeading = (TextView)findViewById(R.id.navigation_textview_heading);
		mImageViewAboutUs = (ImageView)findViewById(R.id.navigation_imageview_aboutus);
		mImageViewAboutUs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this, AboutUs.class);
				startActivity(mIntent);
			}
		});
		mImageViewPlay= (ImageView)findViewById(R.id.main_imageview_play);
		mImageViewPause= (ImageView)findViewById(R.id.main_imageview_pause);
		mTextViewTitle=(TextView)findViewById(R.id.main_title);
		mTextViewDescription = (TextView)findViewById(R.id.main_description);
		mLayout = (LinearLayout)findViewById(R.id.main_layout_songplay);
		mImageLoader = new ImageLoader(getApplicationContext());

		/**
		 * check the radio music is in Stop state
		 * if yes, create new */
		manager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// A stream that is already active keeps the existing player and shows the now-playing bar;
		// otherwise a fresh player is created and the bar is hidden.
		if (manager.isMusicActive())
		{
			System.out.println("Media player is already playing");
			HideLayoutSongPlaying(false);
		}
		else
		{
			System.out.println("Media player is Initialized");
			Tags.mPlayerPlayMusic = new MediaPlayer();
			HideLayoutSongPlaying(true);
		}

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().hide();
		}

		/**
		 * Initialising fragments,transactions and adding TabViewpagerFragment and RadioInfoFragment to main activity
		 */
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		mTabViewpagerFragment = new TabViewpagerFragment();
		mRadioInfoFragment = new RadioInfoFragment();

		ft.add(R.id.container, mTabViewpagerFragment, "TabViewpagerFragment");
		// Both fragments are added to the same container, so showFragment must hide one for the
		// other to be seen.
		ft.add(R.id.container, mRadioInfoFragment,"RadioInfoFragment"); // RadioInfoFragment is added to the container and stays hidden until shown.
		ft.commit();

		// This call opens a second transaction after the add commit; both run asynchronously, in
		// the order they were committed.
		showFragment(mTabViewpagerFragment);

		mImageViewPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PauseMusic();
			}
		});

		mImageViewPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startMusic();
			}
		});

		// Pauses on ringing or off-hook and resumes on idle, so playback also restarts when a call
		// ends. State 3 is treated as a pause as well. The idle state that registration delivers at
		// once ends no call, so it starts nothing.
		PhoneStateListener phoneStateListener = new PhoneStateListener()
		{
			int mLastState = TelephonyManager.CALL_STATE_IDLE;

			@Override
			public void onCallStateChanged(int state, String incomingNumber)
			{
				if (state == TelephonyManager.CALL_STATE_RINGING)
				{
					//Incoming call: Pause music
					Log.i("call state", "ringing, stop playing music");
					PauseMusic();
				} else if (state == TelephonyManager.CALL_STATE_IDLE && mLastState != TelephonyManager.CALL_STATE_IDLE)
				{
					//Not in call: Play music
					Log.i("call state", "phone idle can plae music");
					startMusic();
				} else if (state == 3)
				{
					PauseMusic();
				}else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					//A call is dialing, active or on hold
					Log.i("call state", "dialing, stop playing music");
					PauseMusic();
				}
				mLastState = state;
				// Registration is skipped when no telephony service is present, so no call
				// handling happens on such devices.
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null)
		{
			if (mPhoneStateListener != null)
			{
				mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			mPhoneStateListener = phoneStateListener;
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}
	// Refreshes the labels, controls and notification; the running notification service, which this
	// restarts, starts the player. The notification is shown even when there is no player.
	private void startMusic() {
		if(Tags.mPlayerPlayMusic!=null)
		{
			System.out.println("Music Played from MainActivity");

			if(Tags.mRadioDataModelRadioItemClicked!=null)
			{
				mTextViewTitle.setText(Tags.mRadioDataModelRadioItemClicked.getTitle());
				mTextViewDescription.setText(Tags.mRadioDataModelRadioItemClicked.getDesc());
			}
			mImageViewPause.setVisibility(View.VISIBLE);
			mImageViewPlay.setVisibility(View.GONE);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Music can not be played", Toast.LENGTH_SHORT).show();
		}
		Utils.CallShowNotification(this);
	}
	// Pauses through Tags and clears the notification, then shows the play button. With no player
	// it only shows a toast.
	private void PauseMusic() {
		if(Tags.mPlayerPlayMusic!=null)
		{
			Tags.CallPauseMusic("MainActivity");
			System.out.println("Music paused from MainActivity");
			Utils.ClearNotificaitons();
			if(Tags.mRadioDataModelRadioItemClicked!=null)
			{
				mTextViewTitle.setText(Tags.mRadioDataModelRadioItemClicked.getTitle());
				mTextViewDescription.setText(Tags.mRadioDataModelRadioItemClicked.getDesc());
			}
			mImageViewPause.setVisibility(View.GONE);
			mImageViewPlay.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Music can not be paused", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Hides the fragments in the main activity's container
	 * and shows the given one.
	 * @param fragment the Fragment to be shown.
	 */
	public void showFragment(Fragment fragment)
	{
		// Commit can throw IllegalStateException after the state has been saved; such failures are
		// logged and the visible fragment stays the same.
		try{
			ft = fm.beginTransaction();

			// we need to hide all the fragments in the parent activity first.
			ft.hide(mTabViewpagerFragment);
			ft.hide(mRadioInfoFragment);
			ft.show(fragment);

			ft.commit();
		}
		catch(IllegalStateException e){
			Log.e("Exception", "IllegalStateException occurred");
		}
		catch(Exception e)
		{
			Log.e("Exception", "general Exception occurred");
		}
	}


	// Passing true hides the now-playing bar; false shows it and fills it from the last clicked
	// channel, if there is one.
	public void HideLayoutSongPlaying (boolean isHide)
	{
		if(isHide)
		{
			mLayout.setVisibility(View.GONE);
		}else
		{
			mLayout.setVisibility(View.VISIBLE);
			if(Tags.mRadioDataModelRadioItemClicked!=null)
			{
				mTextViewTitle.setText(Tags.mRadioDataModelRadioItemClicked.getTitle());
				mTextViewDescription.setText(Tags.mRadioDataModelRadioItemClicked.getDesc());
			}
		}
	}
	/**
	 * Switches the play/pause controls in MainActivity to the play button.
	 */
	public void setplay()
	{
		Log.e("MainActivity.setplay()","PlayPause image is set to play in main activity");
		mImageViewPause.setVisibility(View.GONE);
		mImageViewPlay.setVisibility(View.VISIBLE);

	}
	/**
	 * Switches the play/pause controls in MainActivity to the pause button.
	 */
	public void setpause()
	{
		Log.e("MainActivity.setpause()", "PlayPause image is set to pause in main activity");
		mImageViewPause.setVisibility(View.VISIBLE);
		mImageViewPlay.setVisibility(View.GONE);
	}

	// Syncs the controls with whether any music is active. When nothing is playing, a stale
	// notification is also removed.
	@Override
	protected void onResume() {
		System.out.println("onResume call ");

		if(manager!=null && manager.isMusicActive())
		{
			System.out.println("Media player is already playing");
			mImageViewPause.setVisibility(View.VISIBLE);
			mImageViewPlay.setVisibility(View.GONE);
		}
		else
		{
			System.out.println("Media player is not playing");
			mImageViewPause.setVisibility(View.GONE);
			mImageViewPlay.setVisibility(View.VISIBLE);

			Utils.ClearNotificaitons();
			System.out.println("Notification is cleared.");
		}
		super.onResume();
	}


	// When the info fragment is visible, Back returns to the tabs through showFragment, as the
	// panel's Close does.
	@Override
	public void  onBackPressed()
	{
		if(mRadioInfoFragment!=null && mRadioInfoFragment.getView()!=null)
		{
			if(mRadioInfoFragment.getView().getVisibility() == View.VISIBLE)
			{
				showFragment(mTabViewpagerFragment);
				HideLayoutSongPlaying(false);

				if(Tags.isMusicPlaying("MainActivity.onBackPressed()"))
				{
					mImageViewPause.setVisibility(View.VISIBLE);
					mImageViewPlay.setVisibility(View.GONE);
				}
				else
				{
					mImageViewPause.setVisibility(View.GONE);
					mImageViewPlay.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				System.out.println("Radio App is Back pressed. ");
				if(Tags.isMusicPlaying("onBackPressed.Finish"))
				{
					// While music plays, isDestroy is set false so onDestroy keeps the player and
					// state alive after the activity closes.
					isDestroy = false;
					Tags.setFirstTimePlaying(false, "MainActivity.onBackpress");
					System.out.println( "isDestroy is set to " + isDestroy);
				}
				else
				{
					isDestroy = true;
					System.out.println("isDestroy is set to " + isDestroy);
					Tags.setFirstTimePlaying(true, "MainActivity.onBackpress");
				}

				super.onBackPressed();
				super.finish();
				// finishAffinity also closes the AboutUs screen and any other activity in this
				// task.
				super.finishAffinity();
			}

		}
	}
	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "onDestroy is called.");
		/**
		 * Destroy all instances involving initializing state
		 */
		if(isDestroy)
		{
			Utils.DestroyAll(getApplicationContext());//destroy
			System.out.println("App has been destroyed successfully.");
		}else
		{

			System.out.println("First Time : " + Tags.isFirstTimePlaying("onDestroy from else"));
			System.out.println("Is Music play: " + Tags.isMusicPlaying("onDestroy from else"));
		}
		super.onDestroy();
	}
}
