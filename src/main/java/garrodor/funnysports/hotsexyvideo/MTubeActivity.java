/*
 * Fetches the category list from the clip service once per fresh start and replaces the cached
 * categories when the answer holds any. Then it always swaps in HomeFragment, whether the request
 * succeeded or failed. The fragment is added only after the request ends, so the home grid appears
 * after the network answers or fails.
 */
package garrodor.funnysports.hotsexyvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.CyriRa.JSONHandler.HandlerJSON;
import com.taltavia.Objects.ItemMenu;
import com.taltavia.Utils.APIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import garrodor.funnysports.hotsexyvideo.Fragment.HomeFragment;
import garrodor.funnysports.hotsexyvideo.data.DataCache;

/**
 * The home screen: loads the category list into the cache, then shows HomeFragment, which reads
 * the cache. When the list cannot be had, the cached grid shows.
 */
public class MTubeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mtube);

		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MTubeActivity.this, SearchActivity.class));
				overridePendingTransition(R.anim.activity_slide_in,
						R.anim.activity_slide_out);
			}
		});

		// A restored activity has its fragment back already.
		if (savedInstanceState == null) {
			// Skipped on restore, so the list is fetched again only when the activity starts
			// fresh.
			loadMenuList();
		}
	}

	/**
	 * Sends key, type and the app's app_id as query parameters; the callbacks below run later,
	 * after onCreate has returned.
	 */
	void loadMenuList() {
		RequestParams params = new RequestParams();
		params.put("key", APIUtils.KEY);
		params.put("type", APIUtils.TYPE_GET_MENU);
		params.put("app_id", getResources().getString(R.string.app_id));
		new AsyncHttpClient().get(APIUtils.REQUEST_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ArrayList<ItemMenu> list = HandlerJSON.getMenuItemList(
								content, MTubeActivity.this);
						// An answer that gives no category keeps the cached ones.
						if (list.size() > 0) {
							// The cache is cleared only once the new list is known to be
							// non-empty, then refilled item by item and closed, so an empty answer
							// never leaves an empty grid.
							DataCache mDB = new DataCache(MTubeActivity.this);
							mDB.open();
							mDB.catList_clear();
							for (ItemMenu item : list) {
								mDB.catList_add(item.getMenuId(), item.getMenuName(),
										item.getImageLink(), item.getTotalClips(),
										item.getThumb());
							}
							mDB.close();
						}
						// Called after the cache is written, so HomeFragment reads the new list.
						showHome();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d("request", "menu fail " + content);
						// A failed request still shows the home screen, which then reads whatever
						// the cache already holds.
						showHome();
					}
				});
	}

	void showHome() {
		// The answer can arrive after the user has left, and no fragment is added to a finishing
		// activity.
		if (isFinishing()) {
			return;
		}
		// commitAllowingStateLoss lets the swap happen even after the state has been saved, as
		// when the answer arrives while the screen is in the background; replace keeps a single
		// HomeFragment in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, HomeFragment.newInstance())
				.commitAllowingStateLoss();
	}
}
