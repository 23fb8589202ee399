/*
 * Shows comments in a list, one row per ItemComment, and reuses row views through a ViewHolder
 * kept in each view's tag. Binding a row fills in the text and calls getAvatar. getAvatar tags the
 * ImageView with the author id, clears the image, fetches the author's user feed over HTTP, and
 * shows the thumbnail only if the view still carries that id when the answer arrives. The context
 * must be an Activity, because rows are inflated through its layout inflater.
 */
package com.taltavia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavia.Objects.ItemComment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import nhatanh.utils.LazyLoad.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import garrodor.funnysports.hotsexyvideo.R;

public class AdapterComment extends ArrayAdapter<ItemComment> {

	public Context context;
	public ImageLoader imageLoader;

	/**
	 * Replaced by the constructor with the same list handed to the superclass, so getView and
	 * getCount read the list the caller keeps.
	 */
	public ArrayList<ItemComment> listComments = new ArrayList<ItemComment>();

	public AdapterComment(Context context, int textViewResourceId,
			ArrayList<ItemComment> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.listComments = objects;
		imageLoader = new ImageLoader(context, 200);

	}

	private static class ViewHolder {
		TextView author;
		TextView content;
		TextView time;
		ImageView imgCover;
		View divider;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			// The cast throws ClassCastException if the adapter was built with a Context that is
			// not an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.item_comment, parent, false);

			holder.author = (TextView) v.findViewById(R.id.txt_nick_name);
			holder.imgCover = (ImageView) v.findViewById(R.id.img_avatar);
			holder.time = (TextView) v.findViewById(R.id.txt_time);
			holder.content = (TextView) v.findViewById(R.id.txt_comment);
			holder.divider = v.findViewById(R.id.list_clips_divider);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}


		ItemComment dItem = listComments.get(position);
		// The avatar is requested on every bind, so each time a row scrolls into view it sends a
		// new HTTP request.
		getAvatar(dItem.getAuthor().getId(), holder.imgCover);
		
		holder.author.setText(dItem.getAuthor().getName());
		holder.content.setText(dItem.getContent());
		holder.time.setText(dItem.getTime());

		// Visibility is set in both branches because a recycled row keeps whatever its previous
		// position left.
		if (position == listComments.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public int getCount() {
		return listComments.size();
	}

	// Loads the user's profile thumbnail from the YouTube user feed into the view
	public void getAvatar(final String id, final ImageView imageView) {
		// The view forgets its former author's image and any load of it still under way, and an
		// answer for a former author is not shown.
		imageView.setTag(id);
		imageLoader.DisplayImage(null, imageView);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://gdata.youtube.com/feeds/api/users/USER_ID?v=2&alt=json";
		// The id is put into the URL as given, without encoding.
		url = url.replace("USER_ID", id);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// If the row was rebound to another author, its tag no longer equals this id, so a
				// late answer is dropped; the "{" check skips bodies that cannot be a JSON object.
				if (content != null && content.contains("{") && id.equals(imageView.getTag())) {
					try {
						JSONObject jObject = new JSONObject(content);
						// Any missing key on the path entry, media$thumbnail, url throws
						// JSONException, which is printed, and the avatar stays cleared.
						String imageLink = jObject.getJSONObject("entry").getJSONObject("media$thumbnail").getString("url");
						if (imageLink != null) {
							imageLoader.DisplayImage(imageLink, imageView);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}
}
