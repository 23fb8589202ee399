/*
 * Holds one video comment; the text fields start as "", but the author stays null until setAuthor,
 * so readers of getAuthor have to allow for null.
 */
package com.taltavia.Objects;

/**
 * One comment of a video: its author, text and publishing time.
 */
public class ItemComment {

	private ItemGooglePlusUser author;
	private String content = "";
	private String time = "";

	public ItemGooglePlusUser getAuthor() {
		return author;
	}

	public void setAuthor(ItemGooglePlusUser author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
