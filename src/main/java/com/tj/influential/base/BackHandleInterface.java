/*
 * Host activities implement this so a fragment can claim back-key handling.
 */
package com.tj.influential.base;

/**
 * 指定当前的Fragment
 * 需要自己控制物理键的Fragment使用
 *
 */
public interface BackHandleInterface {

	void setSelectedFragment(IBackPressedFragment selectedFragment);

}
