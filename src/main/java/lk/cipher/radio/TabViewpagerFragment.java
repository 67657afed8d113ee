/*
 * Hosts the tab pager. It inflates the layout, gives the ViewPager a TabsPageAdapter built on the
 * child fragment manager, and links the tab strip to the pager. It also reloads favourites each
 * time the first tab is selected.
 */
package lk.cipher.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

public class TabViewpagerFragment extends Fragment
{
	private ViewPager viewPager;
	public TabsPageAdapter mTabsPageAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		final View mrootView = inflater.inflate(R.layout.tab_viewpager_fragment, container, false);

		viewPager = (ViewPager) mrootView.findViewById(R.id.tab_viewpager_fragment_pager);

		final PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip)mrootView. findViewById(R.id.tab_viewpager_fragment_indicator);

		// The child fragment manager is used because the page fragments are nested inside this
		// fragment, not added to the activity.
		mTabsPageAdapter =new TabsPageAdapter(getChildFragmentManager());
		viewPager.setAdapter(mTabsPageAdapter);
		// Attach the view pager to the tab strip
		tabsStrip.setViewPager(viewPager);
		// The page listener is set on the strip because it handles page changes itself.
		tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position)
			{
				// The adapter is read back from the pager. The cast holds because onCreateView
				// installed a TabsPageAdapter.
				TabsPageAdapter mAdapter =  (TabsPageAdapter) viewPager.getAdapter();

				System.out.println("Page selected " + position);
				switch (position)
				{
				// Position 0 is the favourites page in TabsPageAdapter's order. Each time it is
				// selected, call_GetFavroite_RadioChannels runs on that fragment, and position 1
				// does nothing.
				case 0:
					mAdapter.mFavoriteFragment.call_GetFavroite_RadioChannels();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return mrootView;
	}
}
