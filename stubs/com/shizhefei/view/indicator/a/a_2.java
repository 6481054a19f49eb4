/*
 * Stand-in for the tab indicator library (com.shizhefei.view.indicator) under the shrunk name of
 * its colour bar: the line of one colour drawn under the current tab, b() setting its width.
 */
package com.shizhefei.view.indicator.a;

import android.content.Context;

public class a_2 {
	public final int color;
	public int width;

	public a_2(Context context, int color) {
		this.color = color;
	}

	public void b(int width) {
		this.width = width;
	}
}
