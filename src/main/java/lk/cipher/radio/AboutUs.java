/*
 * Shows the about screen. The privacy policy line becomes a tappable link built from two string
 * resources, and the version label shows the installed package's version name.
 */
package lk.cipher.radio;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutUs extends AppCompatActivity{
	private TextView mTextViewCompanyName;
	private TextView mTextViewVersionName;
	private TextView mPrivacyPolicy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mTextViewCompanyName = (TextView) findViewById(R.id.aboutus_textview_name);
		mTextViewVersionName=(TextView) findViewById(R.id.aboutus_textview_versionname);
        mPrivacyPolicy = (TextView)findViewById(R.id.privacy_policy);

        // The anchor is built as HTML so that Html.fromHtml turns the text into a link span whose
        // target is the hyperlink resource.
        String hyperlink = "<a href='" + getResources().getText(R.string.privacy_policy_hyperlink) + "'>"+ getResources().getText(R.string.privacy_policy)+"</a>";
        mPrivacyPolicy.setText(Html.fromHtml(hyperlink));
        // Without LinkMovementMethod the link is drawn, but taps on it do nothing.
        mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

		PackageInfo pinfo;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = pinfo.versionName;
			mTextViewVersionName.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
