/*
 * Holds static playback state shared across the app: the clicked station, the MediaPlayer, its
 * logo bitmap and flags read by Utils. Play and pause set the music flag before touching the
 * player, so the flag changes even when no player is set.
 */
package lk.cipher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import lk.cipher.radio.datamodel.RadioDataModel;

public class Tags
{
	

	public static RadioDataModel mRadioDataModelRadioItemClicked=null;
	/**
	 * Read by Utils to decide how to start the service; it is private, so only the methods below
	 * change it.
	 */
	private static boolean isMusicPlay=false;
	public static MediaPlayer mPlayerPlayMusic=null;
	public static Bitmap  mBitmapLogoBitmap=null;
	public static boolean isServiceStart = false;
	 /**
	  * Starts true; CallShowNotification sets it back to true before it starts or restarts the
	  * service.
	  */
	 private static boolean isFirstTime=true;
	
	 /**
	  * Set by Utils.CallShowNotification to the context it was given, just before each
	  * startService call.
	  */
	 public static Context mContextMainActivity=null;
	 
	 
	 
	 public static void CallPauseMusic(String from)
	 {
		 isMusicPlay=false;
		 if (mPlayerPlayMusic != null) 
		 {
			 mPlayerPlayMusic.pause();
			 Log.v("CallPauseMusic","Music is paused from ................."+from);
		 }
		 
	 }
	 
	 public static void CallStartMusic(String msg)
	 {
		 isMusicPlay=true;
		 if (mPlayerPlayMusic != null) 
		 {
			 mPlayerPlayMusic.start();
			 Log.v("CallStartMusic","Music is played from  "+msg);
		 }
		
		 
	 }
	 
   /**
    * The caller argument is ignored; only the stored flag is returned.
    */
   public static boolean isMusicPlaying(String caller)
   {
	   return isMusicPlay;
   }
   
   public static void SetMusicPlaying(boolean playing)
   {
	   isMusicPlay=playing;
	   Log.e("SetMusicPlaying", "isMusicPlaying value is set "+isMusicPlay);
   }
  
   public static boolean isFirstTimePlaying(String caller)
   {
	   return isFirstTime;
   }
   
   public static void setFirstTimePlaying(boolean value,String caller)
   {
	   isFirstTime=value;
	   Log.e("isFirstTimePlaying", "value of isFirstTime is set to----"+isFirstTime+" from..........."+caller);
   }
   
   

}
