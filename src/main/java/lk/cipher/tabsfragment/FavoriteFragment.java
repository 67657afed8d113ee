/*
 * Shows the favorite channels stored in the local database as a list tab and starts playback when
 * a row is tapped. onCreateView binds the views, creates the database helper and status object,
 * installs the click listener, and then calls call_GetFavroite_RadioChannels. That method reads
 * every row from the helper's display cursor into RadioDataModel objects and shows them through a
 * new favorite-mode adapter. The adapter calls the same method again after a removal, so it
 * depends on the views and helper that onCreateView sets. The playing channel and the player are
 * shared with other tabs through static fields on Tags.
 */
package lk.cipher.tabsfragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import lk.cipher.radio.MainActivity;
import lk.cipher.radio.R;
import lk.cipher.radio.adapter.FragmentChannelListAdapter;
import lk.cipher.radio.datamodel.RadioDataModel;
import lk.cipher.utils.DataBaseHelper;
import lk.cipher.utils.DatabaseStatus;
import lk.cipher.utils.GetStreamingUrl;
import lk.cipher.utils.Tags;

public class FavoriteFragment extends Fragment {

	private static final String ARG_PAGE = "ARG_PAGE";
	private LinearLayout mLayoutShowChannels, mLayoutNoChannels;
	public ListView mListViewFavoriteChannels;

	ArrayList<RadioDataModel> mArrayListRadioDataModels;
	FragmentChannelListAdapter mChannelListAdapter;
	MainActivity mainActivity;
	Cursor mCursor;
	DataBaseHelper mDataBaseHelper;
	DatabaseStatus mDatabaseStatus;

	public static FavoriteFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		FavoriteFragment fragment = new FavoriteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Receives the stream URL of the last channel tapped that was not already playing.
	 */
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Create View", "FavoriteFragment is created.");

		View mView = inflater.inflate(R.layout.listview_fragment, container,
				false);
		mListViewFavoriteChannels = (ListView) mView
				.findViewById(R.id.fragchannel_listview);
		mLayoutShowChannels = (LinearLayout) mView
				.findViewById(R.id.fragchannel_layout_showchannels);
		mLayoutNoChannels = (LinearLayout) mView
				.findViewById(R.id.fragchannel_layout_nofavchannels);
		// The cast requires MainActivity as host; it is used to switch to the radio info fragment.
		mainActivity = (MainActivity) getActivity();
		mDataBaseHelper = new DataBaseHelper(getActivity());
		mDatabaseStatus = getDatabaseStatus(mDataBaseHelper, mCursor);

		mListViewFavoriteChannels
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// Without a player object in Tags nothing starts, and only a log line and
						// a toast are produced.
						if (Tags.mPlayerPlayMusic != null) {
							// A tap on the channel whose title matches the current one, ignoring
							// case, while music plays only shows a toast; any other tap makes the
							// tapped channel current and starts resolving its stream.
							if (Tags.mRadioDataModelRadioItemClicked != null
									&& Tags.mRadioDataModelRadioItemClicked
											.getTitle()
											.equalsIgnoreCase(
													mArrayListRadioDataModels.get(
															position)
															.getTitle())
									&& Tags.isMusicPlaying("FavoriteChanel.setOnItemClickListener")) {
								Toast.makeText(getActivity(),
										"Already playing", Toast.LENGTH_SHORT)
										.show();
							} else {
								Tags.mRadioDataModelRadioItemClicked = mArrayListRadioDataModels
										.get(position);
								url = mArrayListRadioDataModels.get(position)
										.getUrl();
								GetStreamingUrl mGetStreamingUrl = new GetStreamingUrl(
										getActivity(),
										mArrayListRadioDataModels
												.get(position).getUrl(),
										Tags.mPlayerPlayMusic);
								// Streaming is an inner class of GetStreamingUrl, so it is created
								// through that instance before being executed.
								mGetStreamingUrl.new Streaming().execute();
							}
							// Runs after either branch, so the info screen opens even when the
							// tapped channel was already playing.
							mainActivity
									.showFragment(mainActivity.mRadioInfoFragment);
							mainActivity.HideLayoutSongPlaying(true);
							mainActivity.mRadioInfoFragment
									.SetDataFields(mArrayListRadioDataModels
											.get(position));

						} else {
							Log.e("In Favorite Fragment", "Music can not be played."
									+ Tags.mPlayerPlayMusic);
							Toast.makeText(
									getActivity(),
									"Music can not be played, Media Player is not initialized.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		call_GetFavroite_RadioChannels();
		return mView;
	}

	private DatabaseStatus getDatabaseStatus(DataBaseHelper mDataBaseHelper,
			Cursor mCursor) {
		return new DatabaseStatus(mDataBaseHelper, mCursor);
	}

	public void call_GetFavroite_RadioChannels() {
		// A new list on each call, so an earlier adapter keeps the list it was given.
		mArrayListRadioDataModels = new ArrayList<RadioDataModel>();

		if (mDatabaseStatus == null) {
			mDatabaseStatus = getDatabaseStatus(mDataBaseHelper, mCursor);
		}
		mDatabaseStatus.openDatabase();
		if (mDatabaseStatus != null) {
			mCursor = mDataBaseHelper.display();
			// Only a non-null cursor with at least one row fills the list; a null or empty cursor
			// shows the no-favorites layout instead.
			if (mCursor != null && !(mCursor.getCount() <= 0)) {
				mLayoutShowChannels.setVisibility(View.VISIBLE);
				mLayoutNoChannels.setVisibility(View.GONE);
				mCursor.moveToFirst();
				// columns: id, title, url, desc, logo_url
				for (int i = 1; i <= mCursor.getCount(); i++) {
					RadioDataModel mDataModel = new RadioDataModel();
					mDataModel.setId(mCursor.getInt(0));
					mDataModel.setTitle(mCursor.getString(1));
					mDataModel.setUrl(mCursor.getString(2));
					mDataModel.setDesc(mCursor.getString(3));
					mDataModel.setLogo_url(mCursor.getString(4));
					mArrayListRadioDataModels.add(mDataModel);
					mCursor.moveToNext();
				}
				// The cursor is closed and cleared once every row is copied, because the models
				// now hold the values.
				mCursor.close();
				mCursor = null;
				// A new adapter replaces any earlier one, which is how a removal made in the
				// adapter becomes visible.
				mChannelListAdapter = new FragmentChannelListAdapter(
						getActivity(), mArrayListRadioDataModels,
						"FavoriteChannel");
				mListViewFavoriteChannels.setAdapter(mChannelListAdapter);
				System.out.println("Size of Favorite Channel :"
						+ mArrayListRadioDataModels.size());
			} else {
				if (mCursor != null) {
					mCursor.close();
				}
				mLayoutShowChannels.setVisibility(View.GONE);
				mLayoutNoChannels.setVisibility(View.VISIBLE);
			}
		} else {
			Log.e("DatabaseStatus", "null");
		}
	}
}
