package lk.cipher.tabsfragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lk.cipher.imageloader.ImageLoader;
import lk.cipher.radio.MainActivity;
import lk.cipher.radio.R;
import lk.cipher.radio.datamodel.RadioDataModel;
import lk.cipher.utils.DataBaseHelper;
import lk.cipher.utils.DatabaseStatus;
import lk.cipher.utils.Tags;
import lk.cipher.utils.Utils;

/**
 * Detail panel for the clicked channel: shows its title, description and logo, toggles the play
 * and pause buttons, and stores the channel as a favorite.
 */
public class RadioInfoFragment extends Fragment implements View.OnClickListener{
    Cursor mCursor;
    // imageviews
    ImageView mImageViewClose;
    ImageView mImageViewPause;
    ImageView mImageViewPlay;
    ImageView mImageViewFavorite;
    /**
     * Set to true on every onCreateView, so it is true again whenever the view is rebuilt.
     */
    public  boolean isFirsttime = false;
    ImageView mImageViewLogo;

    TextView mTextViewTitle_Songplay;
    TextView mTextViewDescription_songplay;

    // Textviews
    TextView mTextViewTitle;
    TextView mTextViewDescription;

    ImageLoader mImageLoader;

    // RadioDataModel
    RadioDataModel mRadioDataModelClickedItem;
    MainActivity mainActivity;

    /**
     * For database purpose
     */
    DataBaseHelper mBaseHelper;
    DatabaseStatus mDatabaseStatus;

    //Constructor
    public RadioInfoFragment (){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("Create View","RadioInfoFragment is created.");
        // inflating layout
        View mView = inflater.inflate(R.layout.fragment_radio_info, container,false);
        // binding variables
        // imageviews button
        mImageViewClose = (ImageView) mView.findViewById(R.id.radioinfo_imageview_close);
        mImageViewPause = (ImageView) mView.findViewById(R.id.radioinfo_imageview_pause);
        mImageViewPlay = (ImageView) mView.findViewById(R.id.radioinfo_imageview_play);
        mTextViewTitle_Songplay = (TextView) mView.findViewById(R.id.radioinfo_title_up);
        mTextViewDescription_songplay = (TextView) mView.findViewById(R.id.radioinfo_description_up);

        // favorite button
        mImageViewFavorite = (ImageView) mView.findViewById(R.id.radioinfo_imageview_favorite);
        // logo
        mImageViewLogo = (ImageView) mView.findViewById(R.id.radioinfo_imageview_logo);
        // title and description
        mTextViewTitle = (TextView) mView.findViewById(R.id.radioinfo_textview_title);
        mTextViewDescription = (TextView) mView.findViewById(R.id.radioinfo_textview_description);
        // image loader
        mImageLoader = new ImageLoader(getActivity());

        mBaseHelper = new DataBaseHelper(getActivity());
        // The cursor passed here is still null on every call, since mCursor is only assigned later
        // in CheckChannelAvailabel; the constructor also creates and opens the database.
        mDatabaseStatus = new DatabaseStatus(mBaseHelper,mCursor);
        // Main Activity, used for its image loader and for switching layouts
        mainActivity = (MainActivity)getActivity();

        // Listener for click action
        mImageViewClose.setOnClickListener(this);
        mImageViewPause.setOnClickListener(this);
        mImageViewPlay.setOnClickListener(this);
        mImageViewFavorite.setOnClickListener(this);
        // setting boolean for playpause action
        isFirsttime=true;
        return mView;
    }

    /**
     * To check <channel> is already added in favorite list in local database.
     */
    protected boolean CheckChannelAvailabel() {
        // The cursor of an earlier check is closed and cleared first, so the field never keeps it
        // when display() returns nothing.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = null;
        mDatabaseStatus.openDatabase();
        // Getting saved channels from database
        mCursor = mBaseHelper.display();
        if (mCursor != null) {
            mCursor.moveToFirst();
            // Runs getCount() rows from the first one, so an empty cursor never reads a row and
            // the method returns false.
            for (int i = 1; i <= mCursor.getCount(); ++i) {
                // compare saved title with the clicked channel
                String title = mCursor.getString(1);
                System.out.println("Title is " + title);
                System.out.println("(mRadioDataModelClickedItem is "+mRadioDataModelClickedItem.getTitle());
                // Throws if a stored title is null or no item has been set through SetDataFields
                // yet.
                if (title.equalsIgnoreCase(mRadioDataModelClickedItem.getTitle())) {
                    return true;
                }
                mCursor.moveToNext();
            }
            // On a match the method returns before this line, so mCursor keeps the matching
            // cursor; it is closed and cleared only when nothing matched.
            mCursor.close();
            mCursor = null;
        }
        return false;
    }

    /**
     * Method to set clicked item info in fileds.
     * @param radioDataModel
     */
    public void SetDataFields(RadioDataModel radioDataModel){
        mRadioDataModelClickedItem = radioDataModel;
        if(mRadioDataModelClickedItem != null){
            mTextViewTitle_Songplay.setText("Status:");
            mTextViewDescription_songplay.setText("Music is playing...");
            mImageViewPause.setVisibility(View.VISIBLE);
            mImageViewPlay.setVisibility(View.GONE);
            mTextViewTitle.setText(mRadioDataModelClickedItem.getTitle());
            mTextViewDescription.setText(mRadioDataModelClickedItem.getDesc());

            //call image loader
            Log.e("Logoimage", "Image is set from image loader");
           // Uses the activity's image loader, not mImageLoader, so the activity must be attached
           // and must have its loader set up.
           mainActivity.mImageLoader.DisplayImage(mRadioDataModelClickedItem.getLogo_url(), mImageViewLogo);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.radioinfo_imageview_close:
                // the same way back to the tabs as Back: the bar, its buttons set from the player
                mainActivity.onBackPressed();
                break;
            case R.id.radioinfo_imageview_pause:
                if(Tags.mPlayerPlayMusic!=null) {
                    Tags.CallPauseMusic("RadioInfoFragment");
                    System.out.println("Music paused from RadioInfoFragment");
                    Utils.ClearNotificaitons();
                    setplay();
                }else{
                    Toast.makeText(getActivity(),"Music can not be paused",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.radioinfo_imageview_play:
                // Play switches the buttons and shows the notification here; the running
                // notification service, which this restarts, starts the player.
                if(Tags.mPlayerPlayMusic!=null) {

                    System.out.println("Music Played from RadioInfoFragment");
                    setpause();
                    Utils.CallShowNotification(getActivity());
                }
                else{
                    Toast.makeText(getActivity(),"Music can not be played",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.radioinfo_imageview_favorite:
                // on clicking favorite image, this will check either this channel is already in favorite or not.
                if(!CheckChannelAvailabel()) {
                    // if this channel is not in Favorite then it will be stored in database with title, URL, description and logo URL.
                    int insertid = (int) mBaseHelper.insertChannle(
                            mRadioDataModelClickedItem.getTitle(),
                            mRadioDataModelClickedItem.getUrl(),
                            mRadioDataModelClickedItem.getDesc(),
                            mRadioDataModelClickedItem.getLogo_url()
                    );
                    // Only a positive row id counts as success; any other result shows nothing.
                    if (insertid > 0) {
                        // on success showing alert message.
                        Utils.ShowAlertDialog(getActivity(), "Channel is added to your favorite list");
                        System.out.println("Channel is added to row " + insertid);
                    }
                }else {
                    Utils.ShowAlertDialog(getActivity(), mRadioDataModelClickedItem.getTitle() + " is already added in Favorites.");
                }
                break;
        }
    }

    /**
     * To set common play pause for all. to set from various places this will be used.
     */
    public void setplay(){
        Log.e("setplay","PlayPause image is set to play in Radioinfofragment");
        mImageViewPause.setVisibility(View.GONE);
        mImageViewPlay.setVisibility(View.VISIBLE);
        mTextViewTitle_Songplay.setText("Status:");
        mTextViewDescription_songplay.setText("Music is paused...");
    }

    /**
     * To set common pause button for all. to set from various places this will be used
     */
    public void setpause(){
        Log.e("setpause","PlayPause image is set to pause in Radioinfofragment");
        mImageViewPause.setVisibility(View.VISIBLE);
        mImageViewPlay.setVisibility(View.GONE);
        mTextViewTitle_Songplay.setText("Status:");
        mTextViewDescription_songplay.setText("Music is played...");
    }

    /**
     * on Fragment resume
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("call radio fragment");
        Log.e("Onresume Fragment","MusicPlayed: "+Tags.isMusicPlaying("RadioinfoFrag.onResume"));
        if(Tags.isMusicPlaying("RadioinfoFrag.onResume")){
            mImageViewPause.setVisibility(View.VISIBLE);
            mImageViewPlay.setVisibility(View.GONE);
        }else{
            mImageViewPause.setVisibility(View.GONE);
            mImageViewPlay.setVisibility(View.VISIBLE);
        }
    }
}
