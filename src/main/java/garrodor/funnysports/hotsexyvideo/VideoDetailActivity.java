/*
 * Shows one video in an embedded YouTube player with its statistics, description, a paged comment
 * list and a paged list of related clips, and lets the user like, dislike, comment on or share it.
 * onCreate reads the video from the launching intent, sets up ads and views, then starts three
 * independent HTTP loads. Comment and related-clip responses are parsed on worker threads and
 * handed item by item to handlerUI, which appends them to listComment or listRelateClips on the
 * main thread. Like, dislike and comment first need a Google account: the action and its text are
 * parked in fields, an account picker may run, and onActivityResult resumes the same action
 * through a GetNameInForeground task. Player fullscreen changes and configuration changes both end
 * in doLayout, which sizes the player against the rest of the screen.
 */
package garrodor.funnysports.hotsexyvideo;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavia.Adapters.AdapterComment;
import com.taltavia.Adapters.AdapterHomeListClips;
import com.taltavia.CustomView.ExpandedListView;
import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Objects.ItemClip;
import com.taltavia.Objects.ItemComment;
import com.taltavia.Objects.ItemGooglePlusUser;
import com.taltavia.Utils.UtilsMethod;
import com.taltavia.youtube.AbstractGetNameTask;
import com.taltavia.youtube.GetNameInForeground;
import com.taltavia.youtube.YouTubeFailureRecoveryActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class VideoDetailActivity extends YouTubeFailureRecoveryActivity
		implements CompoundButton.OnCheckedChangeListener,
		YouTubePlayer.OnFullscreenListener, OnClickListener {

	public static String TYPE_KEY = "type_key";
	// Chooses where related clips come from: the YouTube related feed when true, the paged clip
	// service when false. It also decides whether the related id is the video id itself or a
	// separate "relate_id" extra. It is read from the "is_youtube" extra and defaults to true.
	public boolean isYoutube = true;

	// Sensor portrait lets the device turn between both portrait directions; before Gingerbread
	// only fixed portrait is available, so the plain constant is used there.
	private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	// OAuth scope string passed to every GetNameInForeground task built by getTask.
	private static final String SCOPE = "oauth2:https://gdata.youtube.com";

	// Bundle key on each handler message; true marks the last item of a fetched page, which tells
	// handlerUI to swap the footer spinner back to the load-more text.
	public static final String DATA_KEY_IS_LAST = "is_last";

	private LinearLayout baseLayout;
	private YouTubePlayerView playerView;
	private YouTubePlayer player;
	// Everything below the player; doLayout hides it in fullscreen and places it beside or under
	// the player otherwise.
	private View otherViews;

	public enum Type {
		FOREGROUND, BACKGROUND, BACKGROUND_WITH_SYNC
	}

	// Set by onFullscreen and cleared by onConfigurationChanged on portrait; doLayout and the
	// playback listeners read it to decide what is shown.
	private boolean fullscreen;

	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	AdapterComment adapterComment;
	AdapterHomeListClips adapterRelateClips;
	RelativeLayout layoutActionBar;
	LinearLayout layoutComment, layoutVideoInfo;
	TextView txtLikeCount, txtDislikeCount, txtCommentCount, txtShareCount,
			txtVideoName, txtViews, txtDescription, txtDescriptionSeemore,
			txtRelateClipsLoadmore, txtCommentLoadMore;
	ProgressBar prgInfo, prgRelativeVideos, prgComments,
			prgRelateClipsLoadmore, prgCommentLoadMore;
	EditText edtComment;
	Button btnHome, btnSearch, btnLike, btnComment, btnDislike, btnShare,
			btnCancel, btnDelete, btnSend;
	ExpandedListView lvRelativeVideos;
	ExpandedListView lvComments;
	View headerComments, headerRelateClips, footerComments, footerRelateClips;
	Handler handlerUI;
	// Account name chosen in the picker. It stays null until the first RESULT_OK from
	// REQUEST_CODE_PICK_ACCOUNT, and while it is null getUsername opens the picker instead of
	// running the task.
	private String mEmail = null;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	TextView txtHeaderCommentCount, txtHeaderRelateClips;

	StartAppAd startAppAd = new StartAppAd(this);
	private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);

	// Shows the AdMob interstitial only if it has already finished loading; interstitial is
	// created by useAdmobFull, so that must have run first.
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	// Requests three native StartApp ads with 150x150 images downloaded automatically, and shows
	// them from the receive callback, once they exist.
	public void showStartAppNative() {
		NativeAdPreferences nativePrefs = new NativeAdPreferences()
				.setAdsNumber(3).setAutoBitmapDownload(true)
				.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);

		AdEventListener adListener = new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				// show them only after native ads were loaded
				startAppNativeAd.show();

				ArrayList<NativeAdDetails> ads = startAppNativeAd
						.getNativeAds();
				for (NativeAdDetails nativeAdDetail : ads) {
				}

			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		};
		startAppNativeAd.loadAd(nativePrefs, adListener);
	}

	AdView adView;

	// Builds an AdMob banner in code and pins it to the bottom centre of layout_container, so it
	// must run after setContentView. The request marks the emulator as a test device.
	public void loadBannerAdmob() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(UtilsMethod.getAdmobConfig(getBaseContext())
				.getAdId());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(params);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_container);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		adView.loadAd(adRequest);
	}

	// Loads a StartApp full-screen ad and shows it as soon as it arrives; a failed load shows
	// nothing. The bundle argument is not read.
	public void useStartAppFull(Bundle savedInstanceState) {

		startAppAd.loadAd(new AdEventListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				startAppAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0) {
			}
		});
	}

	private InterstitialAd interstitial;

	// Creates the AdMob interstitial with the configured interstitial unit id and shows it from
	// onAdLoaded, so the ad appears as soon as it loads.
	public void useAdmobFull() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(UtilsMethod.getAdmobConfig(getBaseContext())
				.getAdIdInterstitial());
		showAd = true;
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	// Picks at most one full-screen ad format, and only when UtilsMethod.checkShowFullAdDetail
	// allows it. An AdMob interstitial wins; without it a StartApp interstitial is used, and
	// without that a StartApp native ad if enabled.
	public void checkFullAd(Bundle savedInstanceState) {
		new AdRequest.Builder().addTestDevice(
				UtilsMethod.getDeviceID(getBaseContext())).build();
		if (UtilsMethod.checkShowFullAdDetail(getBaseContext())) {
			if (UtilsMethod.getAdmobConfig(getBaseContext()).getAdInterstitial()) {
				useAdmobFull();
			} else {
				if (UtilsMethod.getStartAppConfig(getBaseContext())
						.getAdInterstitial()) {
					useStartAppFull(savedInstanceState);
				} else {
					if (UtilsMethod.getStartAppConfig(getBaseContext())
							.getAdNative()) {
						showStartAppNative();
					}
				}
			}
		}
	}

	Banner adViewStartAppBanner;

	// Places at most one banner. AdMob is used whenever its config says it is in use, even with
	// its banner turned off; the StartApp banner is only considered when AdMob is not in use. The
	// two banners go into different containers, layout_container and layout_root.
	public void initAdview() {
		ItemAdmob admob = UtilsMethod.getAdmobConfig(getBaseContext());
		if (admob.getAdUse()) {
			if (admob.getAdBanner())
				loadBannerAdmob();
		} else {
			ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(getBaseContext());
			if (startApp.getAdUse()) {
				if (startApp.getAdBanner()) {
					adViewStartAppBanner = new Banner(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					adViewStartAppBanner.setLayoutParams(params);

					RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_root);
					layout.addView(adViewStartAppBanner, params);
					adViewStartAppBanner.showBanner();

				}
			}
		}
	}

	// The StartApp ad object is told about resume and pause so it can follow the activity
	// lifecycle.
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	// These fields start empty rather than null, so the string operations below them work before
	// any data arrives.
	String videoId = "";
	String videoLink = "";
	String videoName = "";
	String videoDescription = "";
	String viewsCount = "";

	// Id sent to the clip service for related clips. For YouTube videos it equals videoId;
	// otherwise it comes from the intent and falls back to "1" when missing.
	public String relateId = "";

	// Set to true by useAdmobFull.
	boolean showAd = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView further down, or Android
		// refuses it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ItemAdStartApp startApp = UtilsMethod
				.getStartAppConfig(getBaseContext());
		// StartApp is initialised before checkFullAd because that may load a StartApp interstitial
		// or native ad straight away.
		StartAppAd.init(this, startApp.getAdDevId(), startApp.getAdId());

		checkFullAd(savedInstanceState);

		setContentView(R.layout.activity_video_detail);

		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().trackView("Watch Video");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

		// initAdview looks up layout containers, so it has to come after setContentView.
		initAdview();

		// The launching intent must carry extras; getExtras() is dereferenced directly for
		// video_id, video_name and video_link.
		videoId = getIntent().getExtras().getString("video_id");
		videoName = getIntent().getExtras().getString("video_name");
		videoLink = getIntent().getExtras().getString("video_link");

		isYoutube = getIntent().getExtras().getBoolean("is_youtube", true);
		
		if (isYoutube)
			relateId = videoId;
		else
			relateId = getIntent().getExtras().getString("relate_id");

		if (relateId == null) {
			relateId = "1";
		}

		// Reports one view of this video to the counting service as soon as the screen opens.
		sendCountToServer("view");
		baseLayout = (LinearLayout) findViewById(R.id.layout);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		otherViews = findViewById(R.id.other_views);

		String youtubeKey = getResources().getString(R.string.youtube_key);
		// Initialisation is asynchronous; the player itself arrives later in
		// onInitializationSuccess.
		playerView.initialize(youtubeKey, this);

		// Lays out the player for the current orientation before any player callback has run;
		// fullscreen is still false here.
		doLayout();

		layoutActionBar = (RelativeLayout) findViewById(R.id.layout_actionbar);
		layoutVideoInfo = (LinearLayout) findViewById(R.id.layout_video_info);
		// Toggles the description between collapsed and expanded: when the limit is below 100 it
		// becomes 100 lines and the "see more" label is cleared, otherwise it drops back to 3
		// lines with the label restored. The text views are assigned further down, which works
		// because the click can only happen after onCreate.
		layoutVideoInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtDescription.getMaxLines() < 100) {
					txtDescription.setMaxLines(100);
					txtDescriptionSeemore.setText("");
				} else {
					txtDescription.setMaxLines(3);
					txtDescriptionSeemore.setText("see more");
				}
			}
		});

		txtDescriptionSeemore = (TextView) findViewById(R.id.txt_description_xem_them);
		txtDescriptionSeemore.setVisibility(View.GONE);

		txtDescription = (TextView) findViewById(R.id.txt_description);
		txtDescription.setVisibility(View.GONE);

		txtVideoName = (TextView) findViewById(R.id.txt_video_name);
		txtVideoName.setText(videoName);

		txtViews = (TextView) findViewById(R.id.txt_video_view_count);

		btnLike = (Button) findViewById(R.id.btn_like);
		btnLike.setOnClickListener(this);
		txtLikeCount = (TextView) findViewById(R.id.txt_like_count);

		btnComment = (Button) findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(this);
		txtCommentCount = (TextView) findViewById(R.id.txt_comment_count);

		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		layoutComment.setVisibility(View.GONE);
		edtComment = (EditText) findViewById(R.id.edt_comment_content);

		// Goes back to MTubeActivity; CLEAR_TOP with SINGLE_TOP reuses an existing instance and
		// removes the detail screens above it instead of stacking a new one.
		btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(VideoDetailActivity.this,
						MTubeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);

				overridePendingTransition(R.anim.activity_back_slide_in,
						R.anim.activity_back_slide_out);
			}
		});

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(VideoDetailActivity.this,
						SearchActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_slide_in,
						R.anim.activity_slide_out);

			}
		});

		// Sending closes the comment panel and shows the player and action bar again before
		// posting, so the screen is back to normal while the Waiting dialog runs.
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edtComment.getText().toString();
				if (content == null) {
					Toast.makeText(VideoDetailActivity.this,
							getResources().getString(R.id.edt_comment_content),
							Toast.LENGTH_SHORT).show();
				} else {
					playerView.setVisibility(View.VISIBLE);
					hideKeyBoard();
					layoutActionBar.setVisibility(View.VISIBLE);
					layoutComment.setVisibility(View.GONE);

					commentVideo("", content);
				}

			}
		});

		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edtComment.setText("");
			}
		});

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		// Behaves like the comment button: it opens the comment panel with the keyboard when the
		// panel is hidden, and closes it otherwise.
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutComment.getVisibility() == View.GONE) {
					layoutComment.setVisibility(View.VISIBLE);
					playerView.setVisibility(View.GONE);
					layoutActionBar.setVisibility(View.GONE);
					edtComment.requestFocus();
					showKeyBoard(edtComment);
				} else {
					layoutComment.setVisibility(View.GONE);
					playerView.setVisibility(View.VISIBLE);
					hideKeyBoard();
				}

			}
		});

		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		txtShareCount = (TextView) findViewById(R.id.txt_share_count);

		btnDislike = (Button) findViewById(R.id.btn_dislike);
		btnDislike.setOnClickListener(this);
		txtDislikeCount = (TextView) findViewById(R.id.txt_dislike_count);

		prgInfo = (ProgressBar) findViewById(R.id.prg_info);
		prgInfo.setVisibility(View.GONE);

		prgRelativeVideos = (ProgressBar) findViewById(R.id.prg_relative_videos);
		prgRelativeVideos.setVisibility(View.GONE);

		lvRelativeVideos = (ExpandedListView) findViewById(R.id.ls_videos_relative);

		// The adapter wraps listRelateClips directly, so handlerUI only has to add to that list
		// and notify the adapter.
		adapterRelateClips = new AdapterHomeListClips(this,
				R.layout.item_clip_home, listRelateClips);

		// The comment header layout is reused for related clips; its count text view is given the
		// "RELATED CLIPS" title once the first clip arrives.
		headerRelateClips = getLayoutInflater().inflate(
				R.layout.header_comment, null);
		lvRelativeVideos.addHeaderView(headerRelateClips);

		txtHeaderRelateClips = (TextView) headerRelateClips
				.findViewById(R.id.txt_comment_count);
		headerRelateClips.setVisibility(View.GONE);

		footerRelateClips = getLayoutInflater().inflate(
				R.layout.footer_load_more, null);
		lvRelativeVideos.addFooterView(footerRelateClips);

		prgRelateClipsLoadmore = (ProgressBar) footerRelateClips
				.findViewById(R.id.prg_comment_load_more);
		prgRelateClipsLoadmore.setVisibility(View.GONE);

		txtRelateClipsLoadmore = (TextView) footerRelateClips
				.findViewById(R.id.txt_footer_load_more);
		txtRelateClipsLoadmore.setVisibility(View.GONE);
		// relateItemLoadMoreCount holds the size of the last page; zero means the source is
		// exhausted and the tap does nothing. It starts at 100 so a tap before any page has
		// arrived still loads.
		txtRelateClipsLoadmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (relateItemLoadMoreCount != 0) {
					if(isYoutube)
						loadVideoRelateFromYoutube();
					else
						loadVideoRelateFromMtube();
				}

			}
		});

		lvRelativeVideos.setAdapter(adapterRelateClips);
		adapterRelateClips.notifyDataSetChanged();
		lvRelativeVideos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// List positions are shifted by one because of the header view: position 1
						// maps to clip index 0 and position 3 to index 2. The bound check keeps
						// the footer row, at position size + 1, from being treated as a clip.
						if (position <= listRelateClips.size()) {

							// position 0 is the list header
							int i = position - 1;
							if (i <= 0)
								i = 0;

							// Opens a new instance of this same activity for the chosen clip.
							// Clips from the clip service also carry their own relate id and
							// is_youtube false, so the next screen keeps using that source.
							Intent clipIntent = new Intent(
									VideoDetailActivity.this,
									VideoDetailActivity.class);

							clipIntent.putExtra("video_id", listRelateClips.get(i)
									.getYoutubeId());
							clipIntent.putExtra("video_name", listRelateClips.get(i)
									.getName());
							clipIntent.putExtra("video_link", listRelateClips.get(i)
									.getLink());
							if(!isYoutube){
								clipIntent.putExtra("relate_id", listRelateClips.get(i).getId());
								clipIntent.putExtra("is_youtube", false);
							}
							startActivity(clipIntent);

							overridePendingTransition(R.anim.activity_slide_in,
									R.anim.activity_slide_out);

						}
					}

				});

		prgComments = (ProgressBar) findViewById(R.id.prg_comments);
		prgComments.setVisibility(View.GONE);

		lvComments = (ExpandedListView) findViewById(R.id.ls_comment);

		adapterComment = new AdapterComment(this, R.layout.item_comment,
				listComment);

		headerComments = getLayoutInflater().inflate(
				R.layout.header_comment, null);
		lvComments.addHeaderView(headerComments);

		txtHeaderCommentCount = (TextView) headerComments
				.findViewById(R.id.txt_comment_count);

		headerComments.setVisibility(View.GONE);

		footerComments = getLayoutInflater().inflate(
				R.layout.footer_load_more, null);
		lvComments.addFooterView(footerComments);

		prgCommentLoadMore = (ProgressBar) footerComments
				.findViewById(R.id.prg_comment_load_more);
		prgCommentLoadMore.setVisibility(View.GONE);

		txtCommentLoadMore = (TextView) footerComments
				.findViewById(R.id.txt_footer_load_more);
		txtCommentLoadMore.setVisibility(View.GONE);
		// Loads the next comment page; commentItemLoadMoreCount works like
		// relateItemLoadMoreCount, with zero meaning the last page came back empty.
		txtCommentLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentItemLoadMoreCount != 0) {

					loadVideoComments();

				}

			}
		});

		lvComments.setAdapter(adapterComment);
		adapterComment.notifyDataSetChanged();
		// Created on the main thread, so handleMessage runs there. This is how the parsing threads
		// hand each comment or clip over for the list and adapter to update.
		handlerUI = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// One message per comment. When the list reaches commentCounts, the count taken
				// from loadVideoDetail, the load-more footer is hidden; for example, 12 of 12
				// loaded hides it.
				case ACTION_REFRESH_COMMENTS:
					ItemComment itemComment = (ItemComment) msg.obj;
					listComment.add(itemComment);
					adapterComment.notifyDataSetChanged();
					if (listComment.size() > 0) {
						txtHeaderCommentCount.setText("COMMENTS . "
								+ commentCounts);
						headerComments.setVisibility(View.VISIBLE);
					} else {
						lvComments.setVisibility(View.GONE);
					}

					if (msg.getData().getBoolean(DATA_KEY_IS_LAST)) {
						prgCommentLoadMore.setVisibility(View.GONE);
						txtCommentLoadMore.setVisibility(View.VISIBLE);
					}

					if (listComment.size() == commentCounts)
						footerComments.setVisibility(View.GONE);
					break;

				// A failed comment page clears the spinner and keeps the header if earlier
				// comments exist; an empty list hides the comment list entirely.
				case ACTION_REFRESH_COMMENTS_FAIL:
					prgCommentLoadMore.setVisibility(View.GONE);
					if (listComment.size() > 0) {
						txtHeaderCommentCount.setText("COMMENTS . "
								+ commentCounts);
						headerComments.setVisibility(View.VISIBLE);
					} else {
						lvComments.setVisibility(View.GONE);
					}

					if (msg.getData().getBoolean(DATA_KEY_IS_LAST)) {
						prgCommentLoadMore.setVisibility(View.GONE);
						txtCommentLoadMore.setVisibility(View.VISIBLE);
					}
					break;

				// One message per related clip. The last item of a page brings back the load-more
				// text, and the list is hidden if it is still empty.
				case ACTION_REFRESH_RELATE_CLIPS:
					ItemClip item = (ItemClip) msg.obj;
					listRelateClips.add(item);
					adapterRelateClips.notifyDataSetChanged();
					if (listRelateClips.size() > 0) {
						txtHeaderRelateClips.setText("RELATED CLIPS");
						headerRelateClips.setVisibility(View.VISIBLE);
					}

					if (msg.getData().getBoolean(DATA_KEY_IS_LAST)) {
						prgRelateClipsLoadmore.setVisibility(View.GONE);
						txtRelateClipsLoadmore.setVisibility(View.VISIBLE);
					}

					if (listRelateClips.size() == relateCounts)
						footerRelateClips.setVisibility(View.GONE);

					if (listRelateClips.size() == 0) {
						lvRelativeVideos.setVisibility(View.GONE);
					}
					break;

				// On a failed related page both the spinner and the load-more text are hidden, so
				// no further page can be requested from the footer.
				case ACTION_REFRESH_RELATE_CLIPS_FAIL:
					prgRelateClipsLoadmore.setVisibility(View.GONE);
					txtRelateClipsLoadmore.setVisibility(View.GONE);

					if (listRelateClips.size() == 0) {
						lvRelativeVideos.setVisibility(View.GONE);
					}
					break;
				case ACTION_REFRESH_DETAILS:
					break;
				}

			}

		};

		// The three loads run independently; the comment load does not wait for loadVideoDetail,
		// so commentCounts can still be 0 when the first comments arrive.
		loadVideoDetail(videoId);
		loadVideoComments();
		if(isYoutube)
			loadVideoRelateFromYoutube();
		else
			loadVideoRelateFromMtube();

	}

	// When wasRestored is true the player has restored its own state, so listeners, cueing and
	// flags are only set up on a fresh initialisation.
	@Override
	public void onInitializationSuccess(Provider provider,
			final YouTubePlayer player, boolean wasRestored) {
		if (!wasRestored) {
			this.player = player;
			player.setOnFullscreenListener(this);
			// cueVideo only prepares the video; playback starts from onLoaded below, which calls
			// play(), so the video starts on its own once it has loaded.
			player.cueVideo(videoId);
			// With the custom layout flag the player leaves its non-fullscreen layout to this
			// activity. The activity then forces portrait and adds ALWAYS_FULLSCREEN_IN_LANDSCAPE,
			// so turning the device to landscape goes straight into fullscreen.
			player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
			int controlFlags = player.getFullscreenControlFlags();
			setRequestedOrientation(PORTRAIT_ORIENTATION);
			controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
			player.setFullscreenControlFlags(controlFlags);

			player.setPlayerStateChangeListener(new PlayerStateChangeListener() {

				@Override
				public void onVideoStarted() {
					layoutActionBar.setVisibility(View.GONE);
				}

				@Override
				public void onVideoEnded() {
					layoutActionBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading() {
				}

				@Override
				public void onLoaded(String videoId) {
					player.play();
				}

				@Override
				public void onError(ErrorReason error) {
					// Restricted content the user declined inside the embedded player is handed to
					// the YouTube app through an intent instead; other errors are ignored.
					if (error.toString()
							.equals("USER_DECLINED_RESTRICTED_CONTENT")) {
						Intent intent = YouTubeIntents.createPlayVideoIntent(
								VideoDetailActivity.this, videoId);
						startActivity(intent);
					}
				}

				@Override
				public void onAdStarted() {
				}
			});

			player.setPlaybackEventListener(new PlaybackEventListener() {

				// The action bar comes back on stop or pause, but not in fullscreen or while the
				// comment panel is open, since the comment flow hides it on purpose.
				@Override
				public void onStopped() {
					if (!fullscreen
							&& layoutComment.getVisibility() != View.VISIBLE) {
						layoutActionBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onSeekTo(int arg0) {
				}

				@Override
				public void onPlaying() {
					layoutActionBar.setVisibility(View.GONE);
				}

				@Override
				public void onPaused() {
					if (!fullscreen
							&& layoutComment.getVisibility() != View.VISIBLE) {
						layoutActionBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onBuffering(boolean arg0) {
				}
			});

		}
	}

	// Hides the banners while the player is fullscreen and restores them afterwards. The StartApp
	// banner is hidden by its own call as well as by view visibility.
	@Override
	public void onFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;

		if (isFullscreen) {
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
			}

			if (adViewStartAppBanner != null) {
				adViewStartAppBanner.hideBanner();
				adViewStartAppBanner.setVisibility(View.INVISIBLE);
			}
		} else {
			if (adView != null) {
				adView.setVisibility(View.VISIBLE);
			}

			if (adViewStartAppBanner != null) {
				adViewStartAppBanner.showBanner();
				adViewStartAppBanner.setVisibility(View.VISIBLE);
			}
		}
		// With the custom layout flag the player leaves its fullscreen layout to this activity.
		doLayout();
	}

	// The base class gets the player view as its provider.
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	// Fetches the video's details from the YouTube data feed as JSON-C and fills the description,
	// view, comment and like counts. It is also run again by resetData after a like, dislike or
	// comment.
	private void loadVideoDetail(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://gdata.youtube.com/feeds/api/videos/VIDEO_ID?v=2&alt=jsonc";
		url = url.replace("VIDEO_ID", id);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				VideoDetailActivity.this.prgInfo.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				VideoDetailActivity.this.prgInfo.setVisibility(View.GONE);
				try {
					JSONObject jData = new JSONObject(content)
							.getJSONObject("data");

					videoDescription = jData.getString("description");
					txtDescription.setText(videoDescription);
					// Both start hidden in onCreate and show once there is a description.
					txtDescription.setVisibility(View.VISIBLE);
					txtDescriptionSeemore.setVisibility(View.VISIBLE);

					// contains() scans the whole response text, so it only guards against a key
					// that is missing everywhere; a key found only in another object still makes
					// getString throw, and the catch below skips the rest of the fields.
					if (content.contains("viewCount")) {
						viewsCount = jData.getString("viewCount");
					}

					txtViews.setText(viewsCount + " views");

					// A response without a view count leaves viewsCount empty, and then nothing is
					// parsed.
					if (!"0".equals(viewsCount) && !"".equals(viewsCount)) {
						// The raw count is reformatted with US grouping: "1234567" becomes
						// "1,234,567 views". A count of "0" keeps the plain text set just above.
						int count = Integer.parseInt(viewsCount);
						String v = NumberFormat.getIntegerInstance(Locale.US)
								.format(count);
						txtViews.setText(v + " views");
					}

					if (content.contains("commentCount")) {
						// Stores the total comment count used by handlerUI to decide when every
						// comment has been loaded.
						commentCounts = jData.getInt("commentCount");
					}

					txtCommentCount.setText("" + commentCounts);
					txtHeaderCommentCount.setText("COMMENTS . " + commentCounts);

					if (content.contains("likeCount")) {
						String likeCount = jData.getString("likeCount");
						txtLikeCount.setText(likeCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				VideoDetailActivity.this.prgInfo.setVisibility(View.GONE);
			}
		});

	}

	// The parsing threads may not touch views, so they hide one through its own queue.
	private void hideOnMainThread(final View view) {
		// post() queues the Runnable on the view's own message queue, so the visibility change
		// runs on the main thread.
		view.post(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	private ProgressDialog dialog;

	// The dialog is created once and reused. Only a dialog that is already showing has its title
	// and message replaced; otherwise it is shown with the texts it holds.
	public void showDialog(String title, String mess) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setTitle(title);
			dialog.setMessage(mess);
			dialog.setCancelable(true);
		}

		if (dialog.isShowing()) {
			dialog.setTitle(title);
			dialog.setMessage(mess);
		} else {
			dialog.show();
		}
	}

	// The dialog starts null, so this must only run after showDialog has created it.
	public void hideDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	// Paging state for related clips: YouTube paging uses a start index and page size of 3, while
	// the clip service uses a page number starting at 1.
	int relateStartIndex = 1;
	int pageMtubeIndex = 1;
	int relateMaxResult = 3;
	int relateItemLoadMoreCount = 100;
	int relateCounts = 0;

	// Loads one page of related clips from the clip service by relateId and page number, then
	// parses it on a worker thread and posts each clip to handlerUI.
	private void loadVideoRelateFromMtube(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://admin.clipservice.example/service.php?key=YOUR_SERVICE_KEY&type=get_related_clip&id=RELATE_ID&page=PAGE_INDEX";
		url = url.replace("RELATE_ID", relateId);
		url = url.replace("PAGE_INDEX", "" + pageMtubeIndex);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				prgRelateClipsLoadmore.setVisibility(View.VISIBLE);
				txtRelateClipsLoadmore.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						// A body without a "{" cannot hold any clip objects, so it is reported as
						// a failed page without parsing.
						if (content != null && content.contains("{")) {
							try {
								JSONArray arr = new JSONArray(content);

								// The page number only advances when the page had clips: page 1
								// with 5 clips makes the next request ask for page 2, while an
								// empty page leaves the number as it is.
								if(arr.length() >0){
									pageMtubeIndex+=1;
								}
								for (int i = 0; i < arr.length(); i++) {
									ItemClip itemClip = new ItemClip();
									itemClip.setId((String) ((JSONObject) arr
											.get(i)).get("id"));
									
									itemClip.setName((String) ((JSONObject) arr
											.get(i)).get("name"));
									
									itemClip.setLink((String) ((JSONObject) arr
											.get(i)).get("link"));
									
									itemClip.setSapo((String) ((JSONObject) arr
											.get(i)).get("sapo"));

									itemClip.setThumb((String) ((JSONObject) arr
											.get(i))
											.get("thumb"));

									String viewsString = ((JSONObject) arr.get(i)).getString("views");
									String durationString = ((JSONObject) arr.get(i)).getString("duration");

									// views and duration come as strings; a non-numeric value just
									// skips that setter, and the rest of the clip is still used.
									try {
										int views = Integer.parseInt(viewsString);
										itemClip.setViewCount(views);
									} catch (NumberFormatException e) {

									}

									try {
										int duration = Integer.parseInt(durationString);
										itemClip.setDuration(UtilsMethod.getDurationString(duration));
									} catch (NumberFormatException e) {

									}

									Message msg = new Message();
									msg.what = VideoDetailActivity.ACTION_REFRESH_RELATE_CLIPS;
									Bundle data = new Bundle();
									// Marks the last clip of the page so the handler restores the
									// load-more text only once.
									if (i == arr.length() - 1) {
										data.putBoolean(DATA_KEY_IS_LAST, true);
									} else {
										data.putBoolean(DATA_KEY_IS_LAST, false);
									}
									msg.setData(data);
									msg.obj = itemClip;
									handlerUI.sendMessage(msg);
								}
								// This count is written on the worker thread and read by the
								// footer click handler; zero also hides the footer through its own
								// view queue.
								relateItemLoadMoreCount = arr.length();
								if (relateItemLoadMoreCount == 0) {
									hideOnMainThread(footerRelateClips);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								Message msg = new Message();
								msg.what = VideoDetailActivity.ACTION_REFRESH_RELATE_CLIPS_FAIL;
								handlerUI.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = VideoDetailActivity.ACTION_REFRESH_RELATE_CLIPS_FAIL;
							handlerUI.sendMessage(msg);
						}
					}
				});

				t.start();

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				prgRelateClipsLoadmore.setVisibility(View.GONE);
				txtRelateClipsLoadmore.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// Loads one page of YouTube related videos. The start index is 1-based from what is already
	// listed: with 6 clips shown the request asks for start-index 7 with 3 results.
	private void loadVideoRelateFromYoutube() {
		relateStartIndex = listRelateClips.size() + 1;

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://gdata.youtube.com/feeds/api/videos/VIDEO_ID/related?v=2&start-index=START_INDEX&max-results=MAX_RESULT&alt=jsonc";
		url = url.replace("VIDEO_ID", videoId);
		url = url.replace("START_INDEX", ""
				+ relateStartIndex);
		url = url.replace("MAX_RESULT", ""
				+ relateMaxResult);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				prgRelateClipsLoadmore.setVisibility(View.VISIBLE);
				txtRelateClipsLoadmore.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(content);

							JSONArray arr = json.getJSONObject("data")
									.getJSONArray("items");
							for (int i = 0; i < arr.length(); i++) {
								ItemClip itemClip = new ItemClip();
								itemClip.setId((String) ((JSONObject) arr
										.get(i)).get("id"));
								itemClip.setName((String) ((JSONObject) arr
										.get(i)).get("title"));
								itemClip.setSapo((String) ((JSONObject) arr
										.get(i)).get("description"));
								// The feed gives only the id, so the share and watch link is built
								// from it.
								itemClip.setLink("http://www.youtube.com/watch?v="
										+ itemClip.getId());

								int duration = ((JSONObject) arr.get(i))
										.getInt("duration");
								itemClip.setDuration(UtilsMethod
										.getDurationString(duration));

								itemClip.setViewCount(((JSONObject) arr
										.get(i)).getInt("viewCount"));

								// The thumbnail URL comes from the nested thumbnail object's
								// hqDefault entry.
								itemClip.setThumb(((JSONObject) arr.get(i))
										.getJSONObject("thumbnail").getString(
												"hqDefault"));

								Message msg = new Message();
								msg.what = VideoDetailActivity.ACTION_REFRESH_RELATE_CLIPS;
								Bundle data = new Bundle();
								if (i == arr.length() - 1) {
									data.putBoolean(DATA_KEY_IS_LAST, true);
								} else {
									data.putBoolean(DATA_KEY_IS_LAST, false);
								}
								msg.setData(data);
								msg.obj = itemClip;
								handlerUI.sendMessage(msg);
							}

							relateItemLoadMoreCount = arr.length();
							if (relateItemLoadMoreCount == 0) {
								hideOnMainThread(footerRelateClips);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});

				t.start();

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				prgRelateClipsLoadmore.setVisibility(View.GONE);
				txtRelateClipsLoadmore.setVisibility(View.VISIBLE);
			}
		});
	}

	int commentStartIndex = 1;
	int commentMaxResult = 5;
	int commentItemLoadMoreCount = 100;
	int commentCounts = 0;
	int likeCount = 0;
	ArrayList<ItemComment> listComment = new ArrayList<ItemComment>();
	ArrayList<ItemClip> listRelateClips = new ArrayList<ItemClip>();

	// Loads one page of five comments from the YouTube comments feed. With 10 comments already
	// listed, the start index is 11. After resetData clears the list it starts again at 1.
	private void loadVideoComments() {

		commentStartIndex = listComment.size() + 1;

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://gdata.youtube.com/feeds/api/videos/VIDEO_ID/comments?start-index=START_INDEX&max-results=MAX_RESULT&v=2&alt=json";

		url = url.replace("VIDEO_ID", videoId);
		url = url.replace("START_INDEX", ""
				+ commentStartIndex);
		url = url.replace("MAX_RESULT", ""
				+ commentMaxResult);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				VideoDetailActivity.this.prgCommentLoadMore
						.setVisibility(View.VISIBLE);
				txtCommentLoadMore.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						// A missing or brace-less body sends no message at all.
						if (content != null && content.contains("{")) {
							try {
								JSONObject object = new JSONObject(content);

								JSONObject jFeed = object
										.getJSONObject("feed");

								JSONArray jEntry = jFeed.getJSONArray("entry");

								for (int i = 0; i < jEntry.length(); i++) {
									JSONObject comment = jEntry
											.getJSONObject(i);

									// Each entry's fields sit under "$t" keys: publish time, text,
									// and the first author's name and user id.
									JSONObject jTime = comment
											.getJSONObject("published");

									String time = jTime.getString("$t");

									JSONObject jContent = comment
											.getJSONObject("content");

									String contentComment = jContent
											.getString("$t");

									JSONArray jArrayAuthor = comment
											.getJSONArray("author");

									JSONObject jAuthor = jArrayAuthor
											.getJSONObject(0);

									String author = jAuthor.getJSONObject("name")
											.getString("$t");

									String userId = jAuthor.getJSONObject(
											"yt$userId").getString("$t");

									ItemGooglePlusUser itemUser = new ItemGooglePlusUser();

									itemUser.setId(userId);
									itemUser.setName(author);

									ItemComment itemComment = new ItemComment();
									itemComment.setAuthor(itemUser);
									itemComment.setContent(contentComment);
									itemComment.setTime(time);

									Message msg = new Message();
									msg.what = VideoDetailActivity.ACTION_REFRESH_COMMENTS;
									Bundle data = new Bundle();
									if (i == jEntry.length() - 1) {
										data.putBoolean(DATA_KEY_IS_LAST, true);
									} else {
										data.putBoolean(DATA_KEY_IS_LAST, false);
									}
									msg.setData(data);
									msg.obj = itemComment;
									handlerUI.sendMessage(msg);
								}
								commentItemLoadMoreCount = jEntry.length();
								if (commentItemLoadMoreCount == 0) {
									hideOnMainThread(footerComments);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();

								// The list is hidden through its own queue because this runs on
								// the worker thread; the fail message then resets the spinner on
								// the main thread.
								if (listComment.size() == 0) {
									hideOnMainThread(lvComments);
								}

								Message msg = new Message();
								msg.what = VideoDetailActivity.ACTION_REFRESH_COMMENTS_FAIL;
								handlerUI.sendMessage(msg);
							}
						}
					}
				});

				t.start();

			}

			// A transport failure brings back the load-more text so the user can retry, and hides
			// the list when there are no comments to show.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				prgCommentLoadMore.setVisibility(View.GONE);
				txtCommentLoadMore.setVisibility(View.VISIBLE);

				if (listComment.size() == 0) {
					lvComments.setVisibility(View.GONE);
				}
			}
		});
	}

	// super.onBackPressed() finishes the activity first; the exit ad afterwards is only loaded
	// when UtilsMethod.checkShowStartAppExitModeBack and the StartApp exit-on-back setting both
	// allow it. A new StartAppAd replaces the field before loading.
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.activity_back_slide_in,
				R.anim.activity_back_slide_out);

		ItemAdStartApp startApp = UtilsMethod
				.getStartAppConfig(VideoDetailActivity.this);
		if (UtilsMethod.checkShowStartAppExitModeBack(VideoDetailActivity.this)) {
			if (startApp.getAdExitModeBack()) {
				StartAppAd.init(this, startApp.getAdDevId(), startApp.getAdId());
				startAppAd = new StartAppAd(this);
				startAppAd.loadAd(new AdEventListener() {

					@Override
					public void onReceiveAd(Ad arg0) {
						startAppAd.showAd();
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0) {
					}
				});
				startAppAd.onBackPressed();

			}
		}

	}

	// Shared click handler for like, comment, share and dislike; the other buttons have their own
	// listeners set in onCreate.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_like:
			likeVideo();
			break;

		case R.id.btn_comment:
			if (layoutComment.getVisibility() == View.GONE) {
				layoutComment.setVisibility(View.VISIBLE);
				playerView.setVisibility(View.GONE);
				layoutActionBar.setVisibility(View.GONE);
				edtComment.requestFocus();
				showKeyBoard(edtComment);
			} else {
				layoutComment.setVisibility(View.GONE);
				playerView.setVisibility(View.VISIBLE);
				hideKeyBoard();
			}
			break;

		// Sharing sends the video link as plain text to whatever app the system chooser offers.
		case R.id.btn_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, videoLink);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;

		case R.id.btn_dislike:
			dislikeVideo();
			break;
		}

	}

	// Clears and reloads the comments from the first page and refreshes the details, so new counts
	// and a posted comment show up. Related clips are left as they are.
	public void resetData() {
		hideDialog();
		commentStartIndex = 1;
		listComment.clear();
		adapterComment.notifyDataSetChanged();
		loadVideoDetail(videoId);
		loadVideoComments();
	}

	// The action type and an empty title and content are stored before getUsername, because an
	// account-picker round trip ends in onActivityResult, which replays the action from these
	// fields.
	public void likeVideo() {
		showDialog("", "Waiting...");
		actionType = "like";
		commentTitle = "";
		commentContent = "";
		getUsername("like", commentTitle, commentContent);
	}

	// Work is posted to layoutComment so the callback can come from a background thread. On
	// success the like count is read back from its text view and increased by one, so "41" becomes
	// 42, then resetData reloads from the server. A successful like also reports a vote to the
	// counting service.
	public void likeSuccess(boolean isSuccess) {
		if (isSuccess) {
			sendCountToServer("vote");
			layoutComment.post(new Runnable() {

				@Override
				public void run() {
					hideDialog();

					Toast.makeText(VideoDetailActivity.this,
							getResources().getString(R.string.comment_success),
							Toast.LENGTH_SHORT).show();
					likeCount = Integer.parseInt(txtLikeCount.getText()
							.toString()) + 1;
					txtLikeCount.setText("" + likeCount);
					resetData();
				}
			});

		} else {
			layoutComment.post(new Runnable() {

				@Override
				public void run() {
					hideDialog();
					Toast.makeText(VideoDetailActivity.this,
							getResources().getString(R.string.comment_fail),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		hideDialog();
	}

	// Stores the comment text in the fields as well as passing it on, so it survives an
	// account-picker or authorisation round trip.
	public void commentVideo(String title, String content) {
		showDialog("", "Waiting...");
		actionType = "comment";
		commentTitle = title;
		commentContent = content;
		getUsername("comment", title, content);
	}

	// Runs on the main thread through layoutComment. Comments are reloaded whether or not the post
	// worked, then the outcome is shown as a toast.
	public void commentSuccess(boolean isSuccess) {
		layoutComment.post(new Runnable() {

			@Override
			public void run() {
				resetData();
				if (isSuccess) {

					Toast.makeText(VideoDetailActivity.this,
							getResources().getString(R.string.comment_success),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(VideoDetailActivity.this,
							getResources().getString(R.string.comment_fail),
							Toast.LENGTH_SHORT).show();

				}
			}
		});

	}

	public void dislikeVideo() {
		showDialog("", "Waiting...");
		actionType = "dislike";
		commentTitle = "";
		commentContent = "";
		getUsername("dislike", commentTitle, commentContent);
	}

	// Unlike the other two callbacks this touches views directly, so it has to be called on the
	// main thread.
	public void dislikeSuccess(boolean isSuccess) {
		hideDialog();
		if (isSuccess) {
			resetData();
		} else {
			Toast.makeText(this, "Fail...", Toast.LENGTH_SHORT).show();
		}
	}

	// Held between the action call and onActivityResult so the same action can be replayed after
	// the user picks an account or grants access.
	public String commentTitle, commentContent;

	public String actionType = "like";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picked account is stored and the pending action runs right away; cancelling leaves
		// mEmail null, so the next action opens the picker again.
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getUsername(actionType, commentTitle, commentContent);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "You must pick an account",
						Toast.LENGTH_SHORT).show();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& resultCode == RESULT_OK) {
			handleAuthorizeResult(resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Re-runs the stored action with the stored title and content after the user fixed an auth or
	// Play services problem.
	private void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			getTask(this, mEmail, SCOPE, videoId, commentTitle, commentContent)
					.execute(actionType, null, null);
		}
	}

	// Without an account it only opens the picker; the action itself is started again from
	// onActivityResult. Offline, it shows a toast and runs nothing.
	private void getUsername(String type, String title, String content) {
		if (mEmail == null) {
			pickUserAccount();
		} else {
			if (isDeviceOnline()) {
				getTask(this, mEmail, SCOPE, videoId, title, content).execute(
						type, null, null);

			} else {
				Toast.makeText(this, "No network connection available",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Limits the picker to Google accounts; the false flag shows the chooser even when only one
	// such account exists.
	private void pickUserAccount() {
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	// Every action runs through a foreground name task built from the current account, scope and
	// video; the action type is passed later as the first execute argument.
	private AbstractGetNameTask getTask(VideoDetailActivity activity,
			String email, String scope, String idVideo, String title,
			String content) {
		return new GetNameInForeground(activity, email, scope, idVideo, title,
				content);
	}

	// Play services problems show Google's own error dialog; a recoverable auth error starts the
	// intent it carries. Both return with a recovery request code, which onActivityResult handles.
	// Other exception types are ignored.
	public void handleException(final Exception e) {
		// Because this call comes from the AsyncTask, we must ensure that the
		// following
		// code instead executes on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not
					// present.
					// Show a dialog created by Google Play services that allows
					// the user to update the APK
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, VideoDetailActivity.this,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not yet
					// granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});
	}

	public void hideKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		// check if no view has focus:

		View view = this.getCurrentFocus();
		// Hiding the keyboard needs a window token, so nothing happens when no view has focus.
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

	}

	// Reports a counter to the counting service: "view" from onCreate and "vote" after a
	// successful like. The placeholders are replaced with the type, the video id and the app_id
	// string resource, and the response is ignored.
	public void sendCountToServer(String type) {
		String url = "http://admin.clipservice.example/service.php?key=YOUR_SERVICE_KEY&type=vote_view&field=VOTE_TYPE&id=VIDEO_ID&app_id=APP_ID";
		url = url.replace("VOTE_TYPE", type);
		url = url.replace("VIDEO_ID", videoId);
		url = url.replace("APP_ID",
				getResources().getString(R.string.app_id));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Returning to portrait always leaves fullscreen, so doLayout brings back the other views.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullscreen = false;
		}
		doLayout();
	}

	// Uses player, so it needs onInitializationSuccess to have run. Checked forces portrait and
	// sets ALWAYS_FULLSCREEN_IN_LANDSCAPE with OR; unchecked allows any sensor orientation and
	// clears just that bit with AND NOT, leaving the other flags as they were.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int controlFlags = player.getFullscreenControlFlags();
		if (isChecked) {
			// With FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE the normal
			// UI is only laid out in portrait.
			setRequestedOrientation(PORTRAIT_ORIENTATION);
			controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
		}
		player.setFullscreenControlFlags(controlFlags);
	}

	// Needs playerView, otherViews and baseLayout to be assigned, which onCreate does before its
	// first call.
	private void doLayout() {
		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView
				.getLayoutParams();
		if (fullscreen) {
			// When in fullscreen, the visibility of all other views than the
			// player
			// should be set to GONE and the player should be laid out across
			// the
			// whole screen.
			playerParams.width = LayoutParams.MATCH_PARENT;
			playerParams.height = LayoutParams.MATCH_PARENT;

			otherViews.setVisibility(View.GONE);
		} else {
			otherViews.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams otherViewsParams = otherViews
					.getLayoutParams();
			// Size the player and the other views depending on the screen
			// orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape both views get zero width and the player weight 1, so the
				// horizontal LinearLayout shares the row out by weight instead of by fixed width.
				otherViewsParams.width = 0;
				playerParams.width = 0;
				playerParams.height = LayoutParams.MATCH_PARENT;
				otherViewsParams.height = LayoutParams.MATCH_PARENT;
				playerParams.weight = 1;

				baseLayout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				// In portrait the player keeps its natural height at full width and the other
				// views get zero height below it, inside a vertical layout.
				otherViewsParams.width = LayoutParams.MATCH_PARENT;
				playerParams.width = LayoutParams.MATCH_PARENT;
				playerParams.height = LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				otherViewsParams.height = 0;
				baseLayout.setOrientation(LinearLayout.VERTICAL);
			}
		}
	}

	// what codes for handlerUI; each fail code is distinct from its success code.
	// ACTION_REFRESH_DETAILS is accepted but does nothing.
	public static final int ACTION_REFRESH_COMMENTS = 1,
			ACTION_REFRESH_RELATE_CLIPS = 2, ACTION_REFRESH_DETAILS = 3,
			ACTION_REFRESH_COMMENTS_FAIL = 11,
			ACTION_REFRESH_RELATE_CLIPS_FAIL = 21;

	// StartApp restores its ad state before the base class restores the views, and saves its state
	// after the base class.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		startAppAd.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		startAppAd.onSaveInstanceState(outState);
	}
}
