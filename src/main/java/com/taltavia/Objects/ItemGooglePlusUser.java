/*
 * Identifies a comment's author by id and display name, both "" until set.
 */
package com.taltavia.Objects;

/**
 * The author of a comment: the user id that the user feed is asked with, and the name shown.
 */
public class ItemGooglePlusUser {

	private String id = "";
	private String name = "";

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
}
