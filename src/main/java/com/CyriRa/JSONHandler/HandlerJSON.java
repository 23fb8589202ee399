/*
 * Turns JSON text into lists of ItemMenu and ItemClip objects for the app's lists. Each parser
 * builds a new ArrayList and fills it one element at a time. On a JSONException it prints the
 * stack trace and returns whatever was added before the failure, so callers get a partial or empty
 * list instead of an exception. getMenuItemList and getClipsList expect a top-level array and
 * check it first with isJSONArray. getClipsListFromSearch expects an object whose "data" object
 * holds an "items" array.
 */
package com.CyriRa.JSONHandler;

import android.content.Context;
import android.util.Log;

import com.taltavia.Objects.ItemClip;
import com.taltavia.Objects.ItemMenu;
import com.taltavia.Utils.UtilsMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerJSON {

	/**
	 * Returns true only when the text parses as a JSON object, so null or array text gives false;
	 * a parse failure prints its stack trace before returning false.
	 */
	public static boolean isJSON(String json) {
		if (json != null) {
			try {
				new JSONObject(json);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isJSONArray(String jsonArray) {
		// The "[" check returns false without parsing for text that cannot hold an array; text
		// that has a bracket but still fails to parse also gives false, after its trace is
		// printed.
		if (jsonArray != null && jsonArray.contains("[")) {
			try {
				new JSONArray(jsonArray);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Input that is not a JSON array gives an empty list. Each element must be an object with
	 * string "id", "name", "icon", "total_clip" and "thumb" values.
	 */
	public static ArrayList<ItemMenu> getMenuItemList(String json,
			Context context) {
		ArrayList<ItemMenu> result = new ArrayList<ItemMenu>();
		try {

			if (isJSONArray(json)) {
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					ItemMenu itemMenu = new ItemMenu();
					// A missing key makes get throw JSONException, which ends the loop and returns
					// the items parsed so far; a value that is not a string makes the cast throw
					// ClassCastException, which this method does not catch.
					itemMenu.setMenuId((String) ((JSONObject) arr
							.get(i)).get("id"));
					itemMenu.setMenuName((String) ((JSONObject) arr
							.get(i)).get("name"));
					itemMenu.setImageLink((String) ((JSONObject) arr
							.get(i)).get("icon"));
					itemMenu.setTotalClip((String) ((JSONObject) arr
							.get(i)).get("total_clip"));
					itemMenu.setThumb((String) ((JSONObject) arr
							.get(i)).get("thumb"));
					result.add(itemMenu);
				}
				return result;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static ArrayList<ItemClip> getClipsList(String json, Context context) {
		ArrayList<ItemClip> result = new ArrayList<ItemClip>();
		try {
			if (isJSONArray(json)) {
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					ItemClip itemClip = new ItemClip();
					itemClip.setId((String) ((JSONObject) arr
							.get(i)).get("id"));
					itemClip.setName((String) ((JSONObject) arr
							.get(i)).get("name"));
					itemClip.setSapo((String) ((JSONObject) arr
							.get(i)).get("sapo"));
					itemClip.setLink((String) ((JSONObject) arr
							.get(i)).get("link"));
					itemClip.setThumb((String) ((JSONObject) arr
							.get(i)).get("thumb"));

					// getString turns a number into text, so "views": 1200 and "views": "1200"
					// both give "1200" for the parse below; a missing key throws JSONException and
					// stops the whole list.
					String viewsString = ((JSONObject) arr
							.get(i)).getString("views");
					String durationString = ((JSONObject) arr
							.get(i)).getString("duration");
					// Non-numeric counts are left unset
					try {

						int views = Integer.parseInt(viewsString);
						itemClip.setViewCount(views);
					} catch (NumberFormatException e) {
					}

					try {
						int duration = Integer
								.parseInt(durationString);
						itemClip.setDuration(UtilsMethod
								.getDurationString(duration));
					} catch (NumberFormatException e) {
					}

					Log.d("counts","view count :"+viewsString+" duration: "+durationString);

					result.add(itemClip);
				}
			}
			// Input that is not an array reaches here with the list still empty.
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	public static ArrayList<ItemClip> getClipsListFromSearch(String json,
			Context context) {
		ArrayList<ItemClip> result = new ArrayList<ItemClip>();
		try {
			JSONObject jObject = new JSONObject(json);
			
			JSONArray arr = jObject.getJSONObject("data").getJSONArray("items");

			for (int i = 0; i < arr.length(); i++) {
				ItemClip itemClip = new ItemClip();
				itemClip.setId((String) ((JSONObject) arr
						.get(i)).get("id"));
				itemClip.setName((String) ((JSONObject) arr
						.get(i)).get("title"));
				itemClip.setSapo((String) ((JSONObject) arr
						.get(i)).get("description"));
				itemClip.setLink("http://www.youtube.com/watch?v="
						+ itemClip.getId());

				// Unlike getClipsList, duration and viewCount must be numeric here: a non-numeric
				// value throws JSONException and stops parsing, returning only the earlier items.
				int duration = ((JSONObject) arr.get(i))
						.getInt("duration");
				itemClip.setDuration(UtilsMethod.getDurationString(duration));
				itemClip.setViewCount(((JSONObject) arr.get(i))
						.getInt("viewCount"));
				JSONObject img_link_json = ((JSONObject) arr.get(i))
						.getJSONObject("thumbnail");
				itemClip.setThumb(img_link_json
						.getString("hqDefault"));

				result.add(itemClip);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
