/*
 * Gathers the constants that every request to the clip service sends. The key and type go in as
 * request parameters, while the ad-config address already carries both in its query.
 */
package com.taltavia.Utils;

/**
 * The clip service's address, key and request types.
 */
public class APIUtils {

	public static final String KEY = "YOUR_SERVICE_KEY";

	public static final String REQUEST_URL = "http://admin.clipservice.example/service.php";

	/** The clips of a category for a filter, by page. */
	public static final String TYPE_GET_CONTENT = "get_content";

	/** The category list of the home grid. */
	public static final String TYPE_GET_MENU = "get_menu";

	/** The ad settings of an app; APP_ID is replaced by the app_id string. */
	public static final String URL_GET_AD_CONFIG = REQUEST_URL + "?key=" + KEY
			+ "&type=get_ad_config&app_id=APP_ID";
}
