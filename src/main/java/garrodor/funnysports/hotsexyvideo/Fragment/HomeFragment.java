/*
 * Shows the home grid of clip categories read from the local cache and places a bottom banner ad
 * from whichever network the stored config selects. onCreateView inflates the layout into
 * rootView, binds an empty adapter, and wires the scroll and click listeners. It then calls
 * initAdview, which needs rootView to find layout_container, and loadMenuListFromCache, which
 * swaps in a fresh list and adapter. The click listener reads the listMenu field at tap time, so
 * it indexes the list the cache load put there. Destroying the fragment while the back stack is
 * empty also finishes the host activity.
 */
package garrodor.funnysports.hotsexyvideo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.taltavia.Adapters.AdapterHomeMenu;
import com.taltavia.CustomView.AdvGridExpandableView;
import com.taltavia.Objects.ItemAdStartApp;
import com.taltavia.Objects.ItemAdmob;
import com.taltavia.Objects.ItemMenu;
import com.taltavia.Utils.UtilsMethod;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

import garrodor.funnysports.hotsexyvideo.ClipListActivity;
import garrodor.funnysports.hotsexyvideo.R;
import garrodor.funnysports.hotsexyvideo.data.DataCache;

public class HomeFragment extends Fragment {

	View rootView;
	AdvGridExpandableView gvMenu;
	AdapterHomeMenu adapterHomeMenu;
	String title = "Home";
	/**
	 * Each banner field stays null unless initAdview built that banner, which is why onScroll
	 * checks both before use.
	 */
	Banner adViewStartAppBanner = null;
	AdView adView = null;

	/**
	 * Replaced, not cleared, by each cache load; grid positions from clicks index into whichever
	 * list is current.
	 */
	ArrayList<ItemMenu> listMenu = new ArrayList<ItemMenu>();

	public HomeFragment() {
	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	/**
	 * Adds at most one banner. AdMob is used when its config is on and asks for a banner. StartApp
	 * is tried only in the else branch, so an AdMob config that is on without a banner shows no ad
	 * at all.
	 */
	public void initAdview() {
		ItemAdmob mAdmob = UtilsMethod.getAdmobConfig(getActivity());
		Log.d("advertise", "Use Admob = "+mAdmob.getAdUse()+mAdmob.getAdId());
		// step 1. initiate google admob
		if (mAdmob.getAdUse()) {
			if (mAdmob.getAdBanner()) {
				// create Ad View
				adView = new AdView(getActivity());
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(mAdmob.getAdId());
				// add params to Ad View
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				adView.setLayoutParams(params);
				// rootView must already be inflated here, so this method can only run after
				// onCreateView has assigned it.
				RelativeLayout mLayout = (RelativeLayout) rootView
						.findViewById(R.id.layout_container);
				mLayout.addView(adView);
				// Only the emulator is a test device, so phones get real ads.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);
			}
		} else {
			ItemAdStartApp mStartApp = UtilsMethod
					.getStartAppConfig(getActivity().getBaseContext());
			Log.d("advertise", "Use StartApp = "+mStartApp.getAdUse()+"banner "+mStartApp.getAdBanner());
			// initiate StartApp
			if (mStartApp.getAdUse() && mStartApp.getAdBanner()) {

				// Both StartApp entry points get the developer and app ids from the stored config
				// before the Banner view is built.
				StartAppAd.init(getActivity(), mStartApp.getAdDevId(),
						mStartApp.getAdId());
				StartAppSDK.init(getActivity(), mStartApp.getAdDevId(),
						mStartApp.getAdId());
				// create and add banner to layout
				adViewStartAppBanner = new Banner(getActivity());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adViewStartAppBanner.setLayoutParams(params);
				RelativeLayout bannerContainer = (RelativeLayout) rootView
						.findViewById(R.id.layout_container);
				bannerContainer.addView(adViewStartAppBanner, params);
				adViewStartAppBanner.showBanner();
			} else {
				Log.d("advertise", "Use StartApp = "+mStartApp.getAdUse()+"hide banner "+mStartApp.getAdBanner());
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_menu, container,
				false);
		gvMenu = (AdvGridExpandableView) rootView.findViewById(R.id.gv_menu);
		gvMenu.setExpanded(true);
		// The adapter is bound to the still-empty list so the grid has one before the cache load
		// replaces it.
		adapterHomeMenu = new AdapterHomeMenu(getActivity(),
				R.layout.item_menu_home, listMenu);
		gvMenu.setAdapter(adapterHomeMenu);
		adapterHomeMenu.notifyDataSetChanged();
		gvMenu.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Shows the banner when rows remain below the visible ones, or when the grid holds
				// six items or fewer. Example: total 10, first 2, visible 6 gives 10 - 8 = 2 > 0,
				// so it shows. Total 10, first 4, visible 6 gives 0, so this handler leaves the
				// banner as it is.
				if (totalItemCount - (firstVisibleItem + visibleItemCount) > 0
						|| totalItemCount <= 6) {
					if (adView != null)
						adView.setVisibility(View.VISIBLE);
					if (adViewStartAppBanner != null)
						adViewStartAppBanner.showBanner();
				}
			}
		});
		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position,  
					long id) {  
				// Position maps straight onto listMenu, and its id and name are passed to the clip
				// list screen.
				ItemMenu mMenu =  listMenu.get(position);

				Intent i = new Intent(getActivity(), ClipListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("menu_id", mMenu.getMenuId());
				bundle.putString("menu_name", mMenu.getMenuName());
				i.putExtras(bundle);
				startActivity(i);
				getActivity().overridePendingTransition(
						R.anim.activity_slide_in, R.anim.activity_slide_out);				
			}
		}); 

		// Ads are set up after inflation and before the cache load, because layout_container is
		// looked up in rootView.
		initAdview();
		loadMenuListFromCache();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With no back-stack entries left, losing the home fragment closes its activity too.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
			getActivity().finish();
		}
	}

	void loadMenuListFromCache() {
		// A new list rather than clear(), so the earlier adapter keeps its old list; the adapter
		// built below is bound to this one.
		listMenu = new ArrayList<ItemMenu>();

		DataCache mDB = new DataCache(getActivity());
		mDB.open();
		Cursor c = mDB.catList_get();
		// An empty cursor fails moveToFirst and leaves the grid empty.
		if (c.moveToFirst()) {
			do {
				// Column 0 is skipped; columns 1 to 5 are read as id, name, icon, clip total and
				// thumbnail.
				String cateId = c.getString(1);
				String cateName = c.getString(2);
				String cateIcon = c.getString(3);
				String cateTotalClip = c.getString(4);
				String cateThumb = c.getString(5);
				
				ItemMenu mItem = new ItemMenu();
				mItem.setMenuId(cateId);
				mItem.setMenuName(cateName);
				mItem.setImageLink(cateIcon);
				mItem.setTotalClip(cateTotalClip);
				mItem.setThumb(cateThumb);
					
				listMenu.add(mItem);

			} while (c.moveToNext());
		}
		
		c.close();
		mDB.close();
		
		// A fresh adapter is needed because listMenu now points at a different list object.
		adapterHomeMenu = new AdapterHomeMenu(getActivity(),
				R.layout.item_menu_home, listMenu);
		gvMenu.setAdapter(adapterHomeMenu);
		adapterHomeMenu.notifyDataSetChanged();

	}
	

}
