/*
 * Adapts a list of RadioDataModel entries into list rows for one of two screens, chosen by the
 * mode string given at construction. "FavoriteChannel" rows use the favorite layout with a remove
 * button, and "RadioChannel" rows use the channel layout with an info icon. getView reuses row
 * views through a ViewHolder kept as the view tag, fills in title and description, and passes the
 * logo URL to the activity's image loader. In favorite mode the remove button deletes the channel
 * through DataBaseHelper, drops it from the shared list and makes the favorites tab reload from
 * the database.
 */
package lk.cipher.radio.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lk.cipher.radio.MainActivity;
import lk.cipher.radio.R;
import lk.cipher.radio.datamodel.RadioDataModel;
import lk.cipher.tabsfragment.FavoriteFragment;
import lk.cipher.utils.DataBaseHelper;
import lk.cipher.utils.DatabaseStatus;

public class FragmentChannelListAdapter extends BaseAdapter {
	Activity mActivity;
	/**
	 * Holds the caller's own list object, not a copy, so removals made here also change the
	 * fragment's list.
	 */
	ArrayList<RadioDataModel> mRadioDataModels;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder mViewHolder;
	String FromActivity;
	DataBaseHelper mDataBaseHelper;
	DatabaseStatus mDatabaseStatus;
	Cursor mCursor;
	MainActivity mainActivity;

	public FragmentChannelListAdapter(Activity mActivity,
			ArrayList<RadioDataModel> mArrayList, String FromActivity) {
		this.mActivity = mActivity;
		this.mRadioDataModels = mArrayList;
		this.FromActivity = FromActivity;
		// The cast requires MainActivity as host, whose image loader and tab pager the adapter
		// uses.
		mainActivity = (MainActivity) mActivity;

		mDataBaseHelper = new DataBaseHelper(mActivity);
		mDatabaseStatus = new DatabaseStatus(mDataBaseHelper, mCursor);
	}

	@Override
	public int getCount() {
		return mRadioDataModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mRadioDataModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so every later id shifts down when an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a row is inflated for the mode
		// and its child views are cached in a new holder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Mode strings are compared ignoring case, both here and when deciding whether to
			// attach the remove listener.
			if (FromActivity.equalsIgnoreCase("FavoriteChannel")) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.fragment_favorite_channel, null);
				mViewHolder.mImageLogo = (ImageView) convertView
						.findViewById(R.id.listitem_favoritechannel_imageview_logo);
				mViewHolder.mTextViewTitle = (TextView) convertView
						.findViewById(R.id.listitem_favoritechannel_textview_title);
				mViewHolder.mTextViewDescription = (TextView) convertView
						.findViewById(R.id.listitem_favoritechannel_textview_description);
				mViewHolder.mImageViewRemoveFavorite = (ImageView) convertView
						.findViewById(R.id.listitem_favoritechannel_imageview_removefavorite);
			} else if (FromActivity.equalsIgnoreCase("RadioChannel")) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.fragment_radio_channel, null);
				mViewHolder.mImageLogo = (ImageView) convertView
						.findViewById(R.id.listitem_radiochannel_imageview_logo);
				mViewHolder.mTextViewTitle = (TextView) convertView
						.findViewById(R.id.listitem_radiochannel_textview_title);
				mViewHolder.mTextViewDescription = (TextView) convertView
						.findViewById(R.id.listitem_radiochannel_textview_description);
				mViewHolder.mImageInfo = (ImageView) convertView
						.findViewById(R.id.listitem_radiochannel_imageview_info);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Bound on every call, for fresh and recycled rows alike, so a reused row never keeps
		// another channel's text.
		mViewHolder.mTextViewTitle.setText(mRadioDataModels.get(position)
				.getTitle());
		mViewHolder.mTextViewDescription.setText(mRadioDataModels
				.get(position).getDesc());

		mainActivity.mImageLoader.DisplayImage(mRadioDataModels.get(position)
				.getLogo_url(), mViewHolder.mImageLogo);
		if (FromActivity.equalsIgnoreCase("FavoriteChannel")) {

			// The listener is reattached on each bind and captures the position of this call.
			mViewHolder.mImageViewRemoveFavorite
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							mDatabaseStatus.openDatabase();
							int delid = 0;
							System.out.println("Position :" + position);
							if (mRadioDataModels.get(position) != null) {
								System.out
										.println("Id of RAdio:"
												+ mRadioDataModels.get(position)
														.getId());
								// Only a positive RemoveFavorite result counts as a removal and
								// takes the item out of the list.
								delid = mDataBaseHelper
										.RemoveFavorite(mRadioDataModels.get(
												position).getId());
							}
							if (delid > 0) {
								System.out.println("Record removed" + delid);
								// Removing by index shifts later items down, e.g. removing
								// position 1 of three moves the old position 2 to 1.
								mRadioDataModels.remove(position);
								FragmentChannelListAdapter.this
										.notifyDataSetChanged();
								// the favorites tab sits at index 0 of the pager
								FavoriteFragment mFavoriteFragment = (FavoriteFragment) mainActivity.mTabViewpagerFragment.mTabsPageAdapter
										.getItem(0);
								// Rebuilds the favorites list from the database and sets a new
								// adapter on that tab's list view.
								mFavoriteFragment
										.call_GetFavroite_RadioChannels();
							} else
								System.out.println("Not removed.");
						}
					});

		}
		return convertView;
	}

	/**
	 * Trims the text and returns it from its first "http" to the end, an empty string when "http"
	 * is absent, and null for null input.
	 */
	private String parseLine(String text) {
		if (text == null) {
			return null;
		}
		String newtext = "";
		int startindex = 0;
		text = text.trim();

		startindex = text.indexOf("http");

		if (startindex >= 0) {
			newtext = text.substring(text.indexOf("http"));
		} else {
			newtext = "";
		}
		return newtext;
	}

	/**
	 * Caches a row's child views; mImageInfo is set only in radio mode and
	 * mImageViewRemoveFavorite only in favorite mode.
	 */
	public class ViewHolder {
		ImageView mImageInfo;
		TextView mTextViewTitle, mTextViewDescription;
		ImageView mImageLogo;
		ImageView mImageViewRemoveFavorite;
	}
}
