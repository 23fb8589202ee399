/*
 * Shows a splash for two seconds, then fetches ad settings and opens the main screen. A background
 * thread sleeps and posts ACTION_GO_APP to a Handler on the main thread. With internet the Handler
 * calls loadAdConfig, otherwise goApp directly. loadAdConfig turns the server reply into AdMob and
 * StartApp settings and stores them, using local resource ids when a section is absent or parsing
 * fails; every outcome ends in goApp, which may load a splash ad, then opens the main screen and
 * finishes.
 */
package garrodor.funnysports.hotsexyvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Utils.APIUtils;
import com.taltavia.Utils.UtilsMethod;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity{
	/**
	 * Message code posted after the delay.
	 */
	public static final int ACTION_GO_APP = 1;

	Handler handler;
	/**
	 * Kept so onDestroy can interrupt the wait.
	 */
	Thread waitThread;

	/** ads **/
	
	//don't forget implement onResume and onPause for ad
	
	/** ads **/
	StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onResume() {
		super.onResume();
		/** ads **/
		startAppAd.onResume();
		/** ads **/
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/** ads **/
		startAppAd.onPause();
		/** ads **/
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splash_progress_bar).setVisibility(View.GONE);
		EasyTracker.getInstance().setContext(this);
		/** start loading after 2s **/
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACTION_GO_APP:
					// Without internet no settings are fetched, and goApp reads whatever settings
					// are already stored.
					if(UtilsMethod.checkInternet(getBaseContext()))
					loadAdConfig();
					else goApp();
					break;
				}
			};
		};
		
		waitThread = new Thread(new Runnable() {
			public void run() {
				try {
					// Two-second splash delay.
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = ACTION_GO_APP;
					// The Handler was created on the main thread, so handleMessage runs there even
					// though the message is sent from this worker thread.
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		waitThread.start();
	}
	
	@Override
	protected void onDestroy() {
		// A splash left early sends no message to go on, and a message already sent is dropped.
		waitThread.interrupt();
		handler.removeMessages(ACTION_GO_APP);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	public void loadAdConfig(){
		/** load ad config **/
		AsyncHttpClient client = new AsyncHttpClient();
		String url = APIUtils.URL_GET_AD_CONFIG;
		// The APP_ID placeholder in the URL is replaced with the app_id resource.
		url = url.replace("APP_ID", getResources().getString(R.string.app_id));
		client.get(url, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d("Advertise","success "+content);
				/** parse content **/
				try{
					/** json get ad config **/
					JSONObject json = new JSONObject(content);
					String adId;
					// A section is chosen by searching the raw text for its key. If the key is
					// present but isn't an object at top level, or a mode key is absent,
					// getJSONObject or getString throws, and the catch stores local settings.
					if(content.contains("admob")){
						/** admob ad from json**/
						JSONObject jAdmob = json.getJSONObject("admob");
						adId = jAdmob.getString("ad_id");
						// The interstitial id defaults to the banner id unless the reply has
						// ad_id_interstital, spelled as the reply spells it.
						String adIdInterstitial = adId;
						if(content.contains("ad_id_interstital")){
							adIdInterstitial = jAdmob.getString("ad_id_interstital");
						}
						//get ad mode
						String adInterstitial = jAdmob.getString("interstitial_mode");
						String adBanner = jAdmob.getString("banner_mode");
						ItemAdmob admob = new ItemAdmob(adId,adIdInterstitial,true,false,false);
						// A mode is switched on only by the exact string "1"; any other value
						// leaves it off.
						if("1".equals(adInterstitial)){
							admob.setAdInterstitial(true);
						}
						if("1".equals(adBanner)){
							admob.setAdBanner(true);
						}
						/** save ItemAdmob **/
						UtilsMethod.setAdmobConfig(SplashActivity.this, admob);
					}else{
						/** local admod ad **/
						adId = SplashActivity.this.getResources().getString(R.string.admob_key);
						// Both AdMob ids come from the admob_key resource.
						ItemAdmob admob = new ItemAdmob(adId, adId, false, false, false);
						/** save ItemAdmob local **/
						UtilsMethod.setAdmobConfig(SplashActivity.this, admob);
					}
					if(content.contains("startup")){
						/** StartApp ad from json**/
						JSONObject jStartApp = json.getJSONObject("startup");
						adId = jStartApp.getString("ad_id");
						String adDevId = jStartApp.getString("dev_id");
						String adSplash = jStartApp.getString("splash_mode");
						String adExitModeBack = jStartApp.getString("exit_mode_back");
						String adExitModeHome = jStartApp.getString("exit_mode_home");
						String adInterstitial = jStartApp.getString("interstitial_mode");
						String adBanner = jStartApp.getString("banner_mode");
						String adNative = jStartApp.getString("native_mode");
						String adSlider = jStartApp.getString("slider_mode");
						// Built from the ad id and dev id; each mode below is switched on only
						// when its string is "1".
						ItemAdStartApp startApp = new ItemAdStartApp(adId, adDevId);
						if("1".equals(adSplash)){
							startApp.setAdSplash(true);
						}
						if("1".equals(adExitModeBack)){
							startApp.setAdExitModeBack(true);
						}
						if("1".equals(adExitModeHome)){
							startApp.setAdExitModeHome(true);
						}
						if("1".equals(adInterstitial)){
							startApp.setAdInterstitial(true);
						}
						if("1".equals(adBanner)){
							startApp.setAdBanner(true);
						}
						if("1".equals(adNative)){
							startApp.setAdNative(true);
						}
						if("1".equals(adSlider)){
							startApp.setAdSlider(true);
						}
						// The use flag tells goApp and the other screens to start the SDK and read
						// the modes.
						startApp.setAdUse(true);
						/** save ItemAdStartApp **/
						UtilsMethod.setStartAppConfig(SplashActivity.this, startApp);
					}else{
						/** Local StartApp ad **/
						ItemAdStartApp startApp = new ItemAdStartApp(SplashActivity.this.getResources().getString(R.string.start_app_app_id),SplashActivity.this.getResources().getString(R.string.start_app_dev_id));
						// With the use flag off, goApp skips the SDK entirely.
						startApp.setAdUse(false);
						/** save ItemAdStartApp **/
						UtilsMethod.setStartAppConfig(SplashActivity.this, startApp);
					}
					/** end json get ad config **/
				}catch(JSONException e){
					// Any parse error stores local settings for both SDKs with their use flags
					// off, replacing AdMob settings already saved from this reply.
					e.printStackTrace();
					/** server khong co data ve quang cao **/
					Log.d("Advertise","empty --> Hủy quảng cáo "+content);
					String adId = SplashActivity.this.getResources().getString(R.string.admob_key);
					ItemAdmob admob = new ItemAdmob(adId, adId, false, false, false);
					/** save local Admob & StartApp**/
					UtilsMethod.setAdmobConfig(SplashActivity.this, admob);
					ItemAdStartApp startApp = new ItemAdStartApp(SplashActivity.this.getResources().getString(R.string.start_app_app_id),SplashActivity.this.getResources().getString(R.string.start_app_dev_id));
					startApp.setAdUse(false);
					UtilsMethod.setStartAppConfig(SplashActivity.this, startApp);
				}
				// Reached both after a full parse and after the catch.
				goApp();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a network failure nothing is saved, so goApp uses the settings stored
				// earlier.
				goApp();
			}
		});
		/** end load ad config **/
	}
	
	public void goApp(){
		// The user has left the splash, for example with Back, so the main screen does not open.
		if (isFinishing())
			return;
		ItemAdStartApp startApp = UtilsMethod.getStartAppConfig(getBaseContext());
		if(startApp.getAdUse()){
			/** set value to ad control **/
			StartAppSDK.init(this, startApp.getAdDevId(),startApp.getAdId());
			// The splash ad is only requested here; the main screen opens right away, and the ad
			// is shown whenever it loads.
			if(startApp.getAdSplash()){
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
			}
		}
		Intent intent = new Intent(SplashActivity.this, MTubeActivity.class);
		// Brings back an existing main screen, if there is one, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		// Finishing removes the splash, so Back from the main screen doesn't return to it.
		finish();
	}
}
