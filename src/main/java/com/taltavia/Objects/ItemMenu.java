/*
 * Holds one home-grid category as text, exactly as MTubeActivity passes it to the category cache;
 * even the clip total is kept as a String.
 */
package com.taltavia.Objects;

/**
 * One category of the home grid.
 */
public class ItemMenu {

	private String menuId = "";
	private String menuName = "";
	private String imageLink = "";
	private String totalClip = "";
	private String thumb = "";

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	/**
	 * Reads the totalClip field under a plural name; setTotalClip writes the same field.
	 */
	public String getTotalClips() {
		return totalClip;
	}

	public void setTotalClip(String totalClip) {
		this.totalClip = totalClip;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
