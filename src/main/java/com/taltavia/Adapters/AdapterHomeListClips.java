/*
 * Shows clips in a list, one row per ItemClip, and reuses row views through a ViewHolder kept in
 * each view's tag. Each bind writes the title and summary, starts the cover image load, and then
 * adjusts the duration, uploader and view count. Each of these is set on both paths, because a
 * recycled row would otherwise keep the values of the clip it showed before. Rows are inflated
 * through the context cast to Activity.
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

import com.taltavia.Objects.ItemClip;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import nhatanh.utils.LazyLoad.ImageLoader;

import garrodor.funnysports.hotsexyvideo.R;

public class AdapterHomeListClips extends ArrayAdapter<ItemClip> {

	public Context context;
	public ImageLoader imageLoader;

	public ArrayList<ItemClip> listClips = new ArrayList<ItemClip>();

	public AdapterHomeListClips(Context context, int textViewResourceId,
			ArrayList<ItemClip> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.listClips = objects;
		imageLoader = new ImageLoader(context,200);

	}

	private static class ViewHolder {
		TextView title;
		TextView sapo;
		TextView duration;
		TextView viewCount;
		ImageView imgCover;

		View divider;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.item_clip_home, parent, false);

			holder.title = (TextView) v.findViewById(R.id.txt_title);
			holder.imgCover = (ImageView) v.findViewById(R.id.img_cover);
			holder.sapo = (TextView) v.findViewById(R.id.txt_sapo);
			holder.divider = v.findViewById(R.id.list_clips_divider);
			// Tagging before the duration and view-count lookups is harmless, because the tag
			// holds the same holder object that those lookups then fill.
			v.setTag(holder);
			
			holder.duration = (TextView) v.findViewById(R.id.txt_duration);
			holder.viewCount = (TextView) v.findViewById(R.id.txt_view_count);

			
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ItemClip dItem = listClips.get(position);
		
		
		holder.title.setText(dItem.getName());
		holder.sapo.setText(dItem.getSapo());

		imageLoader.DisplayImage(dItem.getThumb(), holder.imgCover);

		// The divider is hidden only under the last row.
		if (position == listClips.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		String durationStr = listClips.get(position).getDuration();
		// Only an empty string hides the duration; any other value, null included, takes the
		// visible branch.
		if("".equals(durationStr)){
			holder.duration.setVisibility(View.GONE);
		}else{
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setText(durationStr);
		}
		
		// The uploader, when present, replaces the summary text
		String uploaders = listClips.get(position).getUploader();
		// This runs after the summary has been set, so a non-empty uploader overwrites it, while
		// an empty string leaves the summary in place.
		if(!"".equals(uploaders)){
			holder.sapo.setText(uploaders);
		}
		
		int viewCount = listClips.get(position).getViewCount();
		
		if(viewCount!=0){
			// The US integer format groups digits with commas, e.g. 1234567 shows as "1,234,567
			// views"; a count of zero is treated as absent.
			String view = NumberFormat.getIntegerInstance(Locale.US).format(viewCount);
			holder.viewCount.setText(view+" views");
		}else{
			// A recycled row may still show the count of the clip it held before.
			holder.viewCount.setText("");
		}
		
		return v;
	}

	@Override
	public int getCount() {
		return listClips.size();
	}
}
