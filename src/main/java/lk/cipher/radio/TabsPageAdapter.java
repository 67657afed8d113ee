/*
 * Supplies two fixed pages, favourites at position 0 and all channels at position 1. Both
 * fragments are created once in the constructor and returned on every getItem call. The titles are
 * indexed in the same order.
 */
package lk.cipher.radio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lk.cipher.tabsfragment.FavoriteFragment;
import lk.cipher.tabsfragment.RadioChannelFragment;

public class TabsPageAdapter extends FragmentPagerAdapter
{
	/**
	 * PAGE_COUNT must match the length of tabTitles and the cases in getItem, or titles and pages
	 * fall out of step.
	 */
	final int PAGE_COUNT = 2;
	private final String tabTitles[] = new String[] { "Favorites", "All Channels"};

	final FavoriteFragment mFavoriteFragment;
	final RadioChannelFragment mRadioChannelFragment;

	@Override
	public Fragment getItem(int position)
	{
		// Any position other than 0 or 1 returns null. The pager only asks for positions below
		// getCount.
		Fragment mFragment=null;
		switch (position)
		{
		case 0:
			mFragment= mFavoriteFragment;
			break;
		case 1:
			mFragment= mRadioChannelFragment;
			break;
		default:
			break;
		}


		return mFragment;
	}

	public TabsPageAdapter(FragmentManager mFragmentManager)
	{
		super(mFragmentManager);
		mRadioChannelFragment = new RadioChannelFragment();
		mFavoriteFragment= new FavoriteFragment();
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	/**
	 * tabTitles is indexed directly, so a position outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Generate title based on item position
		return tabTitles[position];
	}

}
