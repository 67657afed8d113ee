package lk.cipher.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class GetStreamingUrl {
    private static String LOGTAG = "GetStreamingUrl";

    String Url = "";
    public LinkedList<String> Converted;
    ProgressDialog mDialog;
    /**
     * Set by Streaming.doInBackground; it stays null when the connection fails, and
     * getStreamingUrl then returns null.
     */
    public BufferedReader br;
    Activity mContext;
    Bitmap mIcon1=null;

    MediaPlayer mPlayerReferenced;

    public GetStreamingUrl(Activity con, String url, MediaPlayer mPlayer)

    {
        mContext = con;
        Url = url;
        mPlayerReferenced = mPlayer;
    }

    /**
     * I only handle real http types in playlist files.
     * Returns null when there is no reader or a read fails.
     */
    public  LinkedList<String> getStreamingUrl() {
        LinkedList<String> murls = new LinkedList<String>();
        String line; // line in playlist
        String murl; // extracted url
        // It returns on end of stream, when br is null, or with null when a read fails.
        while (true) {
            try {
                //while next line that is not null (end of file)
                while (br != null) {
                    if ((line = br.readLine()) == null) {
                        return murls;
                    }
                    //parse the line and possibly update murl
                    murl = parseLine(line);
                    //if there was an url found at given line, add it
                    if (murl != null && !murl.equals("")) {
                        murls.add(murl);
                    }
                }
                Log.i("buffered reader", "null");
                // Null here means no reader, which is different from an empty list, meaning the
                // playlist held no URLs.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * I only search for http-files.
     */
    private  String parseLine(String line) {
        if (line == null)
            return null;
        line = line.trim();
        return line.indexOf("http") >= 0 ? line.substring(line.indexOf("http")) : "";
    }

    // System implemented Async Task class is used to get Streaming Url assign to this channel in background.
    public class Streaming extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.ShowProgressDialog(mContext,"Start Streaming...");
        }
        @Override
        protected String doInBackground(Void... params) {

            String s = "Gone Out From Do In Backgorund";

            try {
                URL u = new URL(Url);
                URLConnection uc = u.openConnection();
                // A 20000 ms connect timeout. It does not limit how long reads can block.
                uc.setConnectTimeout(20000);
                br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
                System.out.println("in background: br is buffering =" +br.toString());

            } catch (MalformedURLException e) {
                Log.e("Malformed URL", e.toString());
            } catch (ConnectException e) {
                Log.e("ConnectException-", e.toString());
            } catch (IOException e) {
                Log.e("IO Error", e.toString());
            }


    // using logo URL, logo image will be retrieved from server.
            try {

                // Fetches the logo of the globally clicked channel, so that value must be set
                // before the task runs; a logo failure is logged and mIcon1 stays null.
                URL url_value = new URL(Tags.mRadioDataModelRadioItemClicked.getLogo_url());
                if (url_value != null) {
                    InputStream logo = url_value.openConnection().getInputStream();
                    mIcon1 = BitmapFactory.decodeStream(logo);
                    logo.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even if the playlist connection failed; in that case br is null and Converted
            // becomes null.
            Converted = getStreamingUrl();
            // The playlist has been read, so its reader and connection are closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return s;
        }

        @SuppressLint("NewApi")
        @Override

        protected void onPostExecute (String result) {

            super.onPostExecute(result);

            if (mPlayerReferenced == null){
                Log.i("mplayes is", "null");
            }else{
            mPlayerReferenced.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                // To ensure that remov all old data in Media player.
                mPlayerReferenced.reset();


                if (Converted != null && !Converted.isEmpty()) {
                    mDialog.dismiss();
                    // setting bitmap logo
                    Tags.mBitmapLogoBitmap=mIcon1;

                    // setting streaming url which is extracted from the playlist
                    mPlayerReferenced.setDataSource(Converted.get(0));
                    // prepare() blocks until ready, and the listener is attached afterwards, so
                    // start() relies on onPrepared being called after this.
                    mPlayerReferenced.prepare();
                    mPlayerReferenced.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        public void onPrepared(MediaPlayer mp) {
                            System.out.println("onPrepared() Media player is prepared.");
                            mPlayerReferenced.start();
                            // marking music as playing in Tags
                            Tags.SetMusicPlaying(true);

                            Utils.CallShowNotification(mContext);
                        }
                    });

                } else {
                    Log.e("Steaming urls", "is empty");
                    mPlayerReferenced.reset();

                    mDialog.setMessage(" channel streaming has some issues, please try again later");

                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            // Runs on a Timer thread, not the UI thread, five seconds after the
                            // failure message.
                            mDialog.dismiss();
                        }
                    }, 5000);

                }
            } catch (IllegalArgumentException e) {
                Log.e("Exception",e.getMessage());
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.e("Exception", e.getMessage());
               e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e("Exception", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Exception", e.getMessage());
                e.printStackTrace();
            }

        }
    }
    }
}
