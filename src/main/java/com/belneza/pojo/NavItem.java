/*
 * Navigation list entry holding a type code, a title and an optional icon; isHeader compares the
 * stored type against HEADER.
 */
package com.belneza.pojo;

import android.graphics.drawable.Drawable;

public class NavItem {
	/**
	 * Type codes are distinct powers of two, though isHeader checks equality rather than bits.
	 */
	public static int HEADER = 1;
	public static int ITEM = 2;
	public static int SUBITEM = 4;
	public static int SUBSUBITEM = 8;

	public Drawable icon = null;
	public String title;
	public int type;

	public NavItem(int type, Drawable icon, String title) {
		this.type = type;
		this.icon = icon;
		this.title = title;
	}

	/**
	 * Leaves icon at its null default.
	 */
	public NavItem(int type, String title) {
		this.type = type;
		this.title = title;
	}

	public boolean isHeader() {
		return type == HEADER;
	}

	public String getTitle() {
		return title;
	}
}
