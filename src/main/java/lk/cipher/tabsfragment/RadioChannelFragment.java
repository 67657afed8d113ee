/*
 * Fetches the channel catalogue from a server URL kept in a string resource, shows it as a list
 * tab, and starts playback of a tapped channel. onCreateView binds the views and sends a POST
 * through a Volley queue kept by the fragment. The success listener parses the body with Gson as a
 * JSON array of RadioDataModel objects and installs a radio-mode adapter; the error listener shows
 * a toast instead. A progress dialog opens before each request and is dismissed by whichever
 * listener runs. Tap handling follows the favorites tab, sharing the playing channel and the
 * player through static fields on Tags.
 */
package lk.cipher.tabsfragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import lk.cipher.radio.MainActivity;
import lk.cipher.radio.R;
import lk.cipher.radio.adapter.FragmentChannelListAdapter;
import lk.cipher.radio.datamodel.RadioDataModel;
import lk.cipher.utils.GetStreamingUrl;
import lk.cipher.utils.Tags;
import lk.cipher.utils.Utils;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RadioChannelFragment extends Fragment {

	public static final String ARG_PAGE = "ARG_PAGE";
	LinearLayout mLayoutShowChannels, mLayoutNoChannels;
	ListView mListViewRadioChannels;
	ProgressDialog mProgressDialog;
	FragmentChannelListAdapter mChannelListAdapter;
	ArrayList<RadioDataModel> mArrayListRadioDataModels;
	MainActivity mainActivity;
	JSONObject json;
	String url = "";
	RequestQueue mRequestQueue;

	public static RadioChannelFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		RadioChannelFragment fragment = new RadioChannelFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Create View", "RadioChannelFragment is created.");
		View mView = inflater.inflate(R.layout.listview_fragment, container,
				false);
		mLayoutShowChannels = (LinearLayout) mView
				.findViewById(R.id.fragchannel_layout_showchannels);
		mLayoutNoChannels = (LinearLayout) mView
				.findViewById(R.id.fragchannel_layout_nochannels);
		mListViewRadioChannels = (ListView) mView
				.findViewById(R.id.fragchannel_listview);

		mainActivity = (MainActivity) getActivity();
		// Volley delivers its responses on the main thread, so neither listener can run before
		// this method has set the click listener and returned the view.
		call_GetRadioData_service(getString(R.string.url_radiodata));

		mListViewRadioChannels
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						if (Tags.mPlayerPlayMusic != null) {
							// Besides the favorites tab's test, this checks that the list exists
							// and is non-empty before comparing titles ignoring case.
							if (Tags.mRadioDataModelRadioItemClicked != null
									&& mArrayListRadioDataModels != null
									&& !mArrayListRadioDataModels.isEmpty()
									&& mArrayListRadioDataModels.get(position) != null
									&& Tags.mRadioDataModelRadioItemClicked
											.getTitle()
											.equalsIgnoreCase(
													mArrayListRadioDataModels
															.get(position)
															.getTitle())
									&& Tags.isMusicPlaying("Radiochannel.setOnItemClickListener")) {
								System.out.println("in if");
								System.out
										.println("Already play Title: "
												+ Tags.mRadioDataModelRadioItemClicked
														.getTitle());
								System.out
										.println("Already play Title: "
												+ mArrayListRadioDataModels
														.get(position)
														.getTitle());
								Toast.makeText(getActivity(),
										"Already playing.", Toast.LENGTH_LONG)
										.show();
							} else {
								System.out.println("in else");
								// Recorded before streaming starts, so a later tap on the same
								// title while music plays is recognized as already playing.
								Tags.mRadioDataModelRadioItemClicked = mArrayListRadioDataModels
										.get(position);
								url = mArrayListRadioDataModels.get(position)
										.getUrl();
								GetStreamingUrl mGetStreamingUrl = new GetStreamingUrl(
										getActivity(),
										mArrayListRadioDataModels
												.get(position).getUrl(),
										Tags.mPlayerPlayMusic);
								mGetStreamingUrl.new Streaming().execute();
							}
							// Runs after either branch, so the info screen always opens for a
							// tapped channel when a player exists.
							mainActivity
									.showFragment(mainActivity.mRadioInfoFragment);
							mainActivity.HideLayoutSongPlaying(true);
							mainActivity.mRadioInfoFragment
									.SetDataFields(mArrayListRadioDataModels
											.get(position));

						} else {
							Log.e("In RadioChannel",
									"Music can not be played."
											+ Tags.mPlayerPlayMusic);
							Toast.makeText(
									getActivity(),
									"Music can not be played, Media Player is not initialized.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		return mView;
	}

	public void call_GetRadioData_service(String url) {
		// With no connection no request is sent and no progress dialog opens; an alert with the
		// network error string appears instead.
		if (Utils.isInternetConnected(getActivity())) {
			try {
				System.out
						.println("call_GetRadioData_service().RadioData Url :"
								+ url);
				// One queue, with its threads, serves every fetch of this tab.
				if (mRequestQueue == null) {
					mRequestQueue = Volley.newRequestQueue(getActivity());
				}
				// Opened before queuing, so whichever listener runs can dismiss it through this
				// field.
				mProgressDialog = Utils.ShowProgressDialog(getActivity(),
						"Loading...");
				// StringRequest passes the response body as a raw string to the success listener,
				// and failures go to the error listener.
				StringRequest myReq = new StringRequest(Request.Method.POST, url,
						GetRadioData_ReqSuccessListener(),
						GetRadioData_ReqErrorListener());
				// 30 * 1000 gives a 30000 ms initial timeout, with Volley's default retry count
				// and backoff multiplier.
				myReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				mRequestQueue.add(myReq);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Utils.ShowAlertDialog(getActivity(),
					getResources().getString(R.string.network_error));
		}
	}

	private Response.Listener<String> GetRadioData_ReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Dismissed first, so the dialog closes whatever happens during parsing.
					mProgressDialog.dismiss();
					if (response != null) {
						mLayoutShowChannels.setVisibility(View.VISIBLE);
						mLayoutNoChannels.setVisibility(View.GONE);
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						// The response must be a top-level JSON array; any other shape throws and
						// shows the no-channels layout.
						JsonArray jArray = parser.parse(response)
								.getAsJsonArray();
						// A new list for each response, so the adapter shows only the channels
						// from this fetch, in array order.
						mArrayListRadioDataModels = new ArrayList<RadioDataModel>();
						for (JsonElement element : jArray) {
							// Gson fills RadioDataModel by matching its field names to the JSON
							// keys of each array element.
							RadioDataModel channel = gson.fromJson(element,
									RadioDataModel.class);
							mArrayListRadioDataModels.add(channel);
						}
						mChannelListAdapter = new FragmentChannelListAdapter(
								getActivity(), mArrayListRadioDataModels,
								"RadioChannel");
						mListViewRadioChannels
								.setAdapter(mChannelListAdapter);
					} else {
						System.out
								.println("in Success else: Response" + response);
						mLayoutShowChannels.setVisibility(View.GONE);
						mLayoutNoChannels.setVisibility(View.VISIBLE);
					}
				} catch (JsonSyntaxException e) {
					Log.e("Exception while parsing", e.toString());
					mLayoutShowChannels.setVisibility(View.GONE);
					mLayoutNoChannels.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					mLayoutShowChannels.setVisibility(View.GONE);
					mLayoutNoChannels.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Returns the same Response.ErrorListener type that is imported above, written with its full
	 * package name.
	 */
	private com.android.volley.Response.ErrorListener GetRadioData_ReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out
						.println("GetRadioData_ReqErrorListener: Gone in Failure");
				// Shown for any Volley failure, including a timeout once the retries set in the
				// retry policy are used up.
				Toast.makeText(
						getActivity(),
						"Can not connect to the server due to network problem, Please try after some time.",
						Toast.LENGTH_LONG).show();
				// Closes the dialog held by the field, which belongs to the most recent request.
				mProgressDialog.dismiss();
				error.printStackTrace();
				System.out
						.println("GetRadioData_ReqErrorListener: Gone out from Failure");
			}
		};
	}

}
