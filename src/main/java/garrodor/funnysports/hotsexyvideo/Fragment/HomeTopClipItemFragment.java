/*
 * Shows one menu's clips for a filter as a list that loads from the server page by page, with a
 * footer that offers more. onCreateView builds the list and footer, then requests page 1. Each
 * reply appends clips, advances pageIndex only after a full page, and rewrites the local cache for
 * that menu and filter. When a request fails before any page has loaded, the clips are read back
 * from that cache instead, and the footer text stays visible so a tap retries the same page.
 * Tapping a clip opens the video detail screen with the clip's fields as extras.
 */
package garrodor.funnysports.hotsexyvideo.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CyriRa.JSONHandler.HandlerJSON;
import com.taltavia.Adapters.AdapterHomeListClips;
import com.taltavia.CustomView.ExpandedListView;
import com.taltavia.Objects.ItemClip;
import com.taltavia.Utils.APIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import garrodor.funnysports.hotsexyvideo.R;
import garrodor.funnysports.hotsexyvideo.VideoDetailActivity;
import garrodor.funnysports.hotsexyvideo.data.DataCache;

public final class HomeTopClipItemFragment extends Fragment {

	ProgressBar progressBar;
	ExpandedListView lsVideo;
	AdapterHomeListClips adapterClips;
	String menuItemId;
	String menuItemName;
	/**
	 * Next page to request, starting at 1; it advances only after a full page, so a failed or
	 * short load leaves it in place.
	 */
	int pageIndex;
	/**
	 * Sent as per_page; a reply of exactly this many clips is taken to mean more may follow.
	 */
	int perPage = 5;
	ArrayList<ItemClip> listClips = new ArrayList<ItemClip>();
	/**
	 * Sent as the filter parameter and, with menuItemId, keys the cached clip rows.
	 */
	private String filterID;
	View footer;
	TextView txtLoadMore;
	ProgressBar prgLoadMore;

	public HomeTopClipItemFragment() {
	}

	/**
	 * Instances are created here with pageIndex starting at 1. The values are kept in the
	 * arguments too, because a page that the system restores is made through the public
	 * constructor, and onCreate takes them back from there.
	 */
	public static HomeTopClipItemFragment newInstance(String filterID,
			String menuItemId, String menuItemName) {
		HomeTopClipItemFragment fragment = new HomeTopClipItemFragment();
		fragment.filterID = filterID;
		fragment.menuItemId = menuItemId;
		fragment.menuItemName = menuItemName;
		fragment.pageIndex = 1;
		Bundle args = new Bundle();
		args.putString("filter_id", filterID);
		args.putString("menu_id", menuItemId);
		args.putString("menu_name", menuItemName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filterID = getArguments().getString("filter_id");
		menuItemId = getArguments().getString("menu_id");
		menuItemName = getArguments().getString("menu_name");
		pageIndex = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_page_item, null);
		progressBar = (ProgressBar) v
				.findViewById(R.id.home_clip_item_progressbar);
		lsVideo = (ExpandedListView) v.findViewById(R.id.ls_videos);
		footer = getActivity().getLayoutInflater().inflate(
				R.layout.footer_load_more, null);

		// The footer is added before setAdapter, which older Android versions require for footers.
		lsVideo.addFooterView(footer);
		prgLoadMore = (ProgressBar) footer
				.findViewById(R.id.prg_comment_load_more);
		prgLoadMore.setVisibility(View.GONE);
		txtLoadMore = (TextView) footer
				.findViewById(R.id.txt_footer_load_more);
		txtLoadMore.setVisibility(View.GONE);
		txtLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests whatever pageIndex holds: the next page after a full one, or the same
				// page again after a failure.
				loadListClips(filterID);
			}
		});
		// The adapter below wraps this same list object, so later clear() and addAll() calls on it
		// show up after notifyDataSetChanged.
		listClips = new ArrayList<ItemClip>();
		adapterClips = new AdapterHomeListClips(getActivity(),
				R.layout.item_clip_home, listClips);
		lsVideo.setAdapter(adapterClips);
		lsVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
        @Override 
        public void onItemClick(AdapterView<?> parent, View view, 
                           int position, long id) { 
        	// The footer row sits at position listClips.size(), so taps on it fall outside this
        	// check and are ignored.
        	if (position < listClips.size()) {
				Intent i = new Intent(getActivity(), VideoDetailActivity.class);
				i.putExtra("video_id", listClips.get(position).getYoutubeId());
				i.putExtra("video_name", listClips.get(position).getName());
				i.putExtra("video_link", listClips.get(position).getLink());
				// relate_id carries the clip's own id, while video_id comes from its YouTube id.
				i.putExtra("relate_id", listClips.get(position).getId());
				i.putExtra("is_youtube", false);

				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_slide_in,
						R.anim.activity_slide_out);
        	}
			
		}
		}); 
		loadListClips(filterID);
		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onDestroyView() {
		Log.d("--------", "+++++");
		super.onDestroyView();
	}

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback and emptying
	 * every ViewGroup after its children are handled; any exception silently ends the walk.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refills listClips in place from the cached rows for this menu and filter, so the adapter
	 * bound to that list sees them.
	 */
	public void loadListClipsFromCache(final String filter) {

		DataCache mDB = new DataCache(getActivity());
		mDB.open();
		listClips.clear();
		Cursor c = mDB.clipList_get(menuItemId, filter);
		if (c.moveToFirst()) {
			do {
				String id = c.getString(1);
				String name = c.getString(2);
				String sapo = c.getString(3);
				String link = c.getString(4);
				String thumb = c.getString(5);
				// Columns 6 and 7 are skipped; view count and duration come from columns 8 and 9.
				String viewCount = c.getString(8);
				String duration = c.getString(9);

				ItemClip mItem = new ItemClip();
				mItem.setId(id);
				mItem.setName(name);
				mItem.setSapo(sapo);
				mItem.setLink(link);
				mItem.setThumb(thumb);
				// A null or non-numeric view count throws NumberFormatException and is stored as
				// 0.
				int views = 0;
				try {
					views = Integer.parseInt(viewCount);
				} catch (NumberFormatException e) {
				}
				mItem.setViewCount(views);
				mItem.setDuration(duration);
				listClips.add(mItem);
			} while (c.moveToNext());
		}

		Log.d("cache", "size " + c.getCount());
		prgLoadMore.setVisibility(View.GONE);
		// The load-more text stays visible after a cache fill, so a tap retries page 1 from the
		// network.
		txtLoadMore.setVisibility(View.VISIBLE);
		adapterClips.notifyDataSetChanged();

		c.close();
		mDB.close();
	}

	public void loadListClips(final String filter) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// fetch api
		RequestParams params = new RequestParams();
		params.put("key", APIUtils.KEY);
		params.put("type", APIUtils.TYPE_GET_CONTENT);
		params.put("app_id", getResources().getString(R.string.app_id));
		params.put("menu_id", menuItemId);
		params.put("page", "" + pageIndex);
		params.put("filter", filter);
		params.put("per_page", "" + perPage);
		httpClient.get(APIUtils.REQUEST_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Log.d("request", "onStart");
						// Hiding the text while the spinner shows also blocks further taps until
						// the reply arrives.
						prgLoadMore.setVisibility(View.VISIBLE);
						txtLoadMore.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An answer that comes after the screen has gone is dropped. The page
						// loads again when it is shown again.
						if (getActivity() == null)
							return;
						prgLoadMore.setVisibility(View.GONE);
						txtLoadMore.setVisibility(View.VISIBLE);
						Log.d("request", "success "+content);
						ArrayList<ItemClip> mList = HandlerJSON.getClipsList(content, getActivity());
						// The page just fetched is captured before the increment, so the checks
						// below refer to it. Example: page 1 returns 5 clips, so pageIndex becomes
						// 2, the list is cleared, the cached rows are deleted and 5 are stored. If
						// page 2 then returns 3, pageIndex stays 2, the footer hides, and 3 clips
						// are appended and cached.
						int loadedPage = pageIndex;
						// a full page means more clips may follow
						if (mList.size() == perPage) {
							pageIndex++;
							prgLoadMore.setVisibility(View.GONE);
							txtLoadMore.setVisibility(View.VISIBLE);

						} else {
							prgLoadMore.setVisibility(View.GONE);
							txtLoadMore.setVisibility(View.GONE);
						}
						// A first page replaces what the list shows, such as the cached clips after
						// a failed first try.
						if (loadedPage == 1)
							listClips.clear();
						listClips.addAll(mList);
						adapterClips.notifyDataSetChanged();
						// getActivity() is known to be non-null here because of the early return
						// above.
						DataCache mDB = new DataCache(getActivity());
						mDB.open();
						// An empty first page keeps the old cached rows instead of wiping them.
						if(loadedPage == 1 && mList.size() > 0)
							mDB.clipList_delete(menuItemId, filter);
						for (int i = 0; i < mList.size(); i++) {
							ItemClip mItem = mList.get(i);
							// add clip cache
							mDB.clipList_addClip(mItem.getId(), mItem.getName(),
									mItem.getSapo(), mItem.getLink(),
									mItem.getThumb(), menuItemId, filter, ""
											+ mItem.getViewCount(), ""
											+ mItem.getDuration());
						}
						mDB.close();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d("request", "fail "+content);
						if (getActivity() == null)
							return;
						prgLoadMore.setVisibility(View.GONE);
						txtLoadMore.setVisibility(View.VISIBLE);
						// Only a failure before any page has loaded falls back to the cache; a
						// later page failing keeps the clips already shown.
						if (pageIndex == 1)
							loadListClipsFromCache(filter);
					}
				});
	}

}
