/*
 * Checks the first screen and the About screen.
 */
package lk.cipher.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends HostedApp {
	@Test
	public void opensWithBothTabsAndTheNowPlayingBarHidden() {
		startApp();
		View strip = activity.findViewById(R.id.tab_viewpager_fragment_indicator);
		// The tab strip shows its two titles in this order.
		assertEquals("[Favorites, All Channels]", texts(strip).toString());
		// The now-playing bar stays GONE while nothing plays.
		assertEquals(View.GONE, activity.findViewById(R.id.main_layout_songplay).getVisibility());
	}

	@Test
	public void aboutButtonShowsTheVersionAndThePrivacyLink() {
		startApp();
		activity.findViewById(R.id.navigation_imageview_aboutus).performClick();
		// Robolectric records the started activity instead of launching it, so the test builds
		// AboutUs from the recorded intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, intent).setup().get();

		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutus_textview_versionname)).getText().toString());
		TextView policy = (TextView) about.findViewById(R.id.privacy_policy);
		// The policy text must carry a URLSpan whose target is the hyperlink string, while its
		// visible text contains the policy label.
		URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
		assertEquals(about.getString(R.string.privacy_policy_hyperlink), links[0].getURL());
		assertTrue(policy.getText().toString().contains(about.getString(R.string.privacy_policy)));
	}
}
