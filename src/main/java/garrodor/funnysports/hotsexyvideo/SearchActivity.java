/*
 * Searches videos by keyword and lists them a page at a time. Each new search, from the keyboard's
 * search action or the search button, replaces listResult and adapterClips, resets startIndex to 1
 * and calls searchVideo. searchVideo sends an asynchronous GET for maxResult clips from
 * startIndex; its handler appends the parsed clips and moves startIndex on, so the footer's
 * load-more text fetches the next page of the same searchWord. Tapping a row opens a detail screen
 * with that clip's id, name and link. initAdview may add a bottom banner from one of two ad SDKs,
 * which is hidden while the list is near its end; leaving with Back may show an exit ad.
 */
package garrodor.funnysports.hotsexyvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CyriRa.JSONHandler.HandlerJSON;
import com.taltavia.Adapters.AdapterHomeListClips;
import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemClip;
import com.taltavia.Utils.UtilsMethod;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

public class SearchActivity extends ActionBarActivity {
	
	/**
	 * Sent as the screen name to the analytics tracker when the screen is created.
	 */
	String TAG = "Search";
	
	ListView lsVideo;
	View footer;
	TextView txtLoadMore;
	ProgressBar prgLoadMore;
	AdapterHomeListClips adapterClips;
	/** ArrayList **/
	ArrayList<ItemClip> listResult= new ArrayList<ItemClip>();
	/** variable **/
	EditText edtSearch;
	Button btnSearch,btnHome;
	/**
	 * 1-based position of the next result to request. A search resets it to 1 and each page adds
	 * its clip count, so a full page of 5 takes it from 1 to 6.
	 */
	int startIndex = 1;
	/**
	 * Page size, sent as max-results.
	 */
	int maxResult = 5;
	/** ads **/
	AdView adView;
	Banner adViewStartAppBanner;
	/** ads **/
	StartAppAd startAppAd;
	/**
	 * Last submitted query. Load-more reuses it rather than the edit box text, so typing without
	 * searching doesn't change what the next page fetches.
	 */
	String searchWord = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		/** ads **/
		initAdview();
		/** google analytics **/
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().trackView(TAG);
		
		lsVideo = (ListView) findViewById(R.id.lv_search_result);
		// A zero delay lets the scrollbar start fading as soon as scrolling stops.
		lsVideo.setScrollBarDefaultDelayBeforeFade(0);

		edtSearch = (EditText) findViewById(R.id.edt_search);
		edtSearch.requestFocus();
		// Makes the keyboard offer the search action that the listener below checks for.
		edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			  @Override
			  public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
			    boolean handled = false;
			    // Only the search action is consumed; returning false for any other action leaves
			    // it to default handling.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    	// A new list and a new adapter are used, not cleared in place. The old adapter
			    	// still holds the old list, and answers still due for it are dropped.
			    	listResult = new ArrayList<ItemClip>();
			    	startIndex = 1;
			    	adapterClips = new AdapterHomeListClips(SearchActivity.this,R.layout.item_clip_home,listResult);
					lsVideo.setAdapter( adapterClips );
					adapterClips.notifyDataSetChanged();
					searchWord = edtSearch.getText().toString();
					searchVideo(searchWord);
			      handled = true;
			    }
			    return handled;
			  }
			});
		
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reset as the keyboard search path, so keep the two in step when changing
				// either.
				listResult = new ArrayList<ItemClip>();
				startIndex = 1;
		    	adapterClips = new AdapterHomeListClips(SearchActivity.this,R.layout.item_clip_home,listResult);
				lsVideo.setAdapter( adapterClips );
				adapterClips.notifyDataSetChanged();
				searchWord = edtSearch.getText().toString();
				searchVideo(searchWord);
			}
		});
		
		btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				Intent i = new Intent(SearchActivity.this , MTubeActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing main screen is brought back and the
				// activities above it are closed, rather than a new one being stacked.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
			}
		});
		
		// The footer is added before the adapter is set, which older platform versions require.
		footer = getLayoutInflater().inflate(R.layout.footer_load_more, null);
		//add footer
		lsVideo.addFooterView(footer);
		/** text loadmore **/
		prgLoadMore = (ProgressBar) footer.findViewById(R.id.prg_comment_load_more);
		// Both footer controls start hidden. searchVideo shows the progress bar during a request,
		// then the load-more text after a non-empty page or a failure, and hides both after an
		// empty page.
		prgLoadMore.setVisibility(View.GONE);
		txtLoadMore = (TextView) footer.findViewById(R.id.txt_footer_load_more);
		txtLoadMore.setVisibility(View.GONE);
		txtLoadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchVideo(searchWord);
			}
		});
		// An empty list at first, so only the footer shows until the first search.
		adapterClips = new AdapterHomeListClips(SearchActivity.this,R.layout.item_clip_home,listResult);
		lsVideo.setAdapter( adapterClips );
		adapterClips.notifyDataSetChanged();
		lsVideo.setOnItemClickListener( new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer sits after the rows, so its position equals listResult.size() and is
				// ignored; with 5 clips, the footer is position 5.
				if(position<listResult.size()){
					hideKeyBoard();
					Intent i = new Intent(SearchActivity.this , VideoDetailActivity.class);
					i.putExtra("video_id", listResult.get(position).getYoutubeId());
					i.putExtra("video_name", listResult.get(position).getName());
					i.putExtra("video_link", listResult.get(position).getLink());
					startActivity(i);
					overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
				}
			}
		});
		lsVideo.setOnScrollListener( new OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position just past the last visible row.
				int currentLastVisibleItem = firstVisibleItem
						+ visibleItemCount;
				// Hides the banners once the end of the list, footer included, comes into view:
				// first 3, visible 4, total 8 gives 7 >= 7, so they are hidden.
				if (currentLastVisibleItem >= (totalItemCount - 1)) {
					/** ad **/
					if(adView!=null)
					adView.setVisibility(View.INVISIBLE);
					// initAdview creates at most one of the two banners, so each is null-checked.
					if(adViewStartAppBanner!=null)
					adViewStartAppBanner.hideBanner();
				} else {
					if(adView!=null)
					adView.setVisibility(View.VISIBLE);
					if(adViewStartAppBanner!=null)
					adViewStartAppBanner.showBanner();
				}
			}
		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The transition is set right after the activity is finished by the default Back handling.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
		//create startapp adapter
		ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(this);
		//check the frequency to show
		if(UtilsMethod.checkShowStartAppExitModeBack(this)){
			if(startApp.getAdExitModeBack()){
				StartAppAd.init(this, startApp.getAdDevId(), startApp.getAdId());
				startAppAd = new StartAppAd(this);
				startAppAd.loadAd(new AdEventListener() {
					@Override
					public void onReceiveAd(Ad ad) {
						startAppAd.showAd();
					}
					@Override
					public void onFailedToReceiveAd(Ad ad) {
					}
				});
				startAppAd.onBackPressed();
			}
		}
	}
	
	/**
	 * Builds a banner pinned to the bottom of layout_container. If the AdMob use flag is on, only
	 * the AdMob banner flag is checked, even when it is off. The other SDK's banner needs the
	 * AdMob use flag to be off and its own use and banner flags to be on.
	 */
	public void initAdview(){
		/** admob **/
			if(UtilsMethod.getAdmobConfig(getBaseContext()).getAdUse()){
				if(UtilsMethod.getAdmobConfig(getBaseContext()).getAdBanner()){
					adView = new AdView(this);
					adView.setAdSize(AdSize.BANNER);
					adView.setAdUnitId(UtilsMethod.getAdmobConfig(getBaseContext()).getAdId());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					adView.setLayoutParams(params);
					RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_container);
					layout.addView(adView);
					// The request marks the emulator as a test device.
					AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();
					adView.loadAd(adRequest);
				}
			}else{
				ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(getBaseContext());
				if(startApp.getAdUse()){
					if(startApp.getAdBanner()){
						StartAppSDK.init(this, startApp.getAdDevId(),startApp.getAdId());
						adViewStartAppBanner = new Banner(this);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adViewStartAppBanner.setLayoutParams(params);
						RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_container);
						layout.addView(adViewStartAppBanner, params);
						adViewStartAppBanner.showBanner();
					}
				}
			}
			/** end admod **/
	}
	
	public void hideKeyBoard(){
		/** hide keyboard **/
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is hidden through the focused view's window token; with no focused view
		// there is no token, so the method returns.
		View v = getCurrentFocus();
		if (v == null)
		return;
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		/** hide keyboard **/
	}
	
	/**
	 * Builds the query from the current startIndex and maxResult. The handler updates the footer,
	 * appends to the list and advances startIndex.
	 */
	public void searchVideo(String s){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://gdata.youtube.com/feeds/api/videos";
		params.put("q", s);
		params.put("orderby", "relevance");
		params.put("start-index", ""+startIndex);
		params.put("max-results", ""+maxResult);
		// Selects the JSON response format that the parser in onSuccess reads.
		params.put("alt","jsonc");
		params.put("v","2");
		// A new search makes a new list, and answers for the list before it are dropped.
		final ArrayList<ItemClip> results = listResult;
		client.get(url,params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				hideKeyBoard();
				prgLoadMore.setVisibility(View.VISIBLE);
				txtLoadMore.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (results != listResult)
					return;
				prgLoadMore.setVisibility(View.GONE);
				txtLoadMore.setVisibility(View.VISIBLE);
				ArrayList<ItemClip> list = HandlerJSON.getClipsListFromSearch(content, SearchActivity.this);
				// An empty page hides both footer controls, so paging stops until a new search.
				if(list.size()==0){
					prgLoadMore.setVisibility(View.GONE);
					txtLoadMore.setVisibility(View.GONE);
				}
				// Advances by the number of clips received: startIndex 1 plus a page of 5 gives 6.
				startIndex+=list.size();
				listResult.addAll(list);
				adapterClips.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// startIndex is left unchanged, so tapping load more requests the same page again.
				prgLoadMore.setVisibility(View.GONE);
				txtLoadMore.setVisibility(View.VISIBLE);
			}
		});
	}
}
