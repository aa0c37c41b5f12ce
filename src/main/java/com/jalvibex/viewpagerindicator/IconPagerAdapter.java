/*
 * Pager adapter contract that also gives an icon resource id for each page.
 */
package com.jalvibex.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
