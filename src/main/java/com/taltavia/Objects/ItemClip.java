/*
 * Carries one clip for the lists, and derives its video id from the v parameter in its link's
 * query.
 */
package com.taltavia.Objects;

import android.net.Uri;

/**
 * One clip of a list. The text fields start as "" so that the adapters can test them with
 * "".equals.
 */
public class ItemClip {

	private String id = "";
	private String name = "";
	private String sapo = "";
	private String link = "";
	private String thumb = "";
	private String duration = "";
	private String uploader = "";
	/**
	 * Stays 0 until setViewCount is called.
	 */
	private int viewCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSapo() {
		return sapo;
	}

	public void setSapo(String sapo) {
		this.sapo = sapo;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * No setter exists, so this stays "" on every clip.
	 */
	public String getUploader() {
		return uploader;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * The video id of the link: the v parameter of a watch link such as
	 * http://www.youtube.com/watch?v=ID. A link without it gives "".
	 */
	public String getYoutubeId() {
		// A null link skips Uri.parse and gives "". A link whose query holds v=abc among other
		// parameters gives abc. If there are several v parameters, getQueryParameter returns the
		// first.
		String v = link == null ? null : Uri.parse(link).getQueryParameter("v");
		return v == null ? "" : v;
	}
}
