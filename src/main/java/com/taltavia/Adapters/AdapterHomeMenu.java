/*
 * Lays out menu tiles, each showing a menu's name, its clip count and its thumbnail, and reuses
 * row views through a ViewHolder kept in each view's tag. Every bind sizes the tile's
 * RelativeLayout from the current screen width, so all tiles share one width and height. Rows are
 * inflated through the context cast to Activity.
 */
package com.taltavia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavia.Objects.ItemMenu;
import com.taltavia.Utils.UtilsMethod;

import java.util.ArrayList;

import nhatanh.utils.LazyLoad.ImageLoader;

import garrodor.funnysports.hotsexyvideo.R;

public class AdapterHomeMenu extends ArrayAdapter<ItemMenu> {

	public Context context;
	public ImageLoader imageLoader;

	public ArrayList<ItemMenu> listMenus = new ArrayList<ItemMenu>();

	public AdapterHomeMenu(Context context, int textViewResourceId,
			ArrayList<ItemMenu> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.listMenus = objects;
		imageLoader = new ImageLoader(context,300);

	}

	private static class ViewHolder {
		TextView txtMenuName;
		TextView txtMenuVideoCount;
		ImageView imgMenuThumb;

		RelativeLayout layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.item_menu_home, parent, false);

			holder.txtMenuName = (TextView) v
					.findViewById(R.id.txt_menu_name);
			holder.txtMenuVideoCount = (TextView) v
					.findViewById(R.id.txt_menu_video_count);
			holder.imgMenuThumb = (ImageView) v
					.findViewById(R.id.img_menu_image);
			holder.layout = (RelativeLayout) v.findViewById(R.id.layout_menu);
			

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ItemMenu dItem = listMenus.get(position);

		// Two tiles per row with three 10dp gaps; height is 70% of width
		Point size = UtilsMethod.getScreenSize(getContext());
		// For example, on a screen 1080 px wide where convertDpToPixel gives 30, the width is
		// (1080 - 90) / 2 = 495 and the height is 495 * 70 / 100 = 346, with integer division
		// dropping the .5.
		int width =  (int) ((size.x - 3*UtilsMethod.convertDpToPixel(10, getContext())) / 2);
		int height = width*70/100;
		
		// Layout params are read by the view's parent, so this LinearLayout type fits only if
		// layout_menu sits inside a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		holder.layout.setLayoutParams(params);

		holder.txtMenuName.setText(dItem.getMenuName());
		// The count is shown exactly as stored, followed by " videos".
		holder.txtMenuVideoCount.setText(dItem.getTotalClips()+" videos");
		imageLoader.DisplayImage(dItem.getThumb(), holder.imgMenuThumb);

		return v;
	}

	@Override
	public int getCount() {
		return listMenus.size();
	}
}
