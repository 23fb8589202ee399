/*
 * Supplies the pages of a fragment pager, one HomeTopClipItemFragment for each string in listItem.
 * Every page gets the same menu id and menu name, given at construction. Tab titles depend only on
 * the page position.
 */
package com.taltavia.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import garrodor.funnysports.hotsexyvideo.Fragment.HomeTopClipItemFragment;

public class AdapterHomeTopClip extends FragmentPagerAdapter {
	private ArrayList<String> listItem;
	String menuItemId ="";
	String menuItemName="";
	
	public AdapterHomeTopClip(FragmentManager fm,ArrayList<String> listItem,String menuId,String menuItemName) {
		super(fm);
		this.listItem = listItem;
		this.menuItemId = menuId;
		this.menuItemName = menuItemName;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int pos) {
		// FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
		// fragment for the position; the page's string and the shared menu id and name go to
		// newInstance.
		return HomeTopClipItemFragment.newInstance(listItem.get(pos),menuItemId,menuItemName);
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from a fixed list of four; any position past 3 keeps this default, so it
		// repeats the first tab's title.
		String title = "MỚI";
		switch (position) {
		case 0:
			title = "MỚI";
			break;
		case 1:
			title = "NÓNG";
			break;
		case 2:
			title = "VOTE";
			break;
		case 3:
			title = "VIP";
			break;
		default:
			break;
		}
		return title;
	}


}
