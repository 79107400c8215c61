/*
 * Fragments implement this to tell their host whether they consume back presses.
 */
package com.tj.influential.base;

public interface IBackPressedFragment {
	boolean dealBySelf();

	void onBackPressed();
}
