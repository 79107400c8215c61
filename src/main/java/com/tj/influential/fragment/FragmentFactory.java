/*
 * Hands out one fragment per tab position. It creates the fragment on the first request and
 * afterwards returns the cached instance from a static map that lives as long as the class.
 */
package com.tj.influential.fragment;

import com.tj.influential.base.BaseFragment;

import java.util.HashMap;

/**
 * 可以根据position，返回不同的fragment
 */
public class FragmentFactory {
	public static final int MAIN_TASK=0; // 大众任务
	public static final int MAIN_EVENT=1; // 热点事件
	public static final int MAIN_WORTH=2; // 劳动价值
	public static final int MAIN_USER=3;
	private static final HashMap<Integer, BaseFragment> mFragments=new HashMap<Integer,BaseFragment>();
	
	public static BaseFragment createFragment(int position){
		BaseFragment fragment=mFragments.get(position);
		if (fragment==null) {
			switch (position) {
			case MAIN_TASK:
				fragment=new TaskFragment();
				break;
			case MAIN_EVENT:
				fragment=new EventFragment();
				break;
			case MAIN_WORTH:
				fragment=new WorthFragment();
				break;
			case MAIN_USER:
				fragment=new UserFragment();
				break;
			}
			// A position outside 0 to 3 stores null and returns null.
			mFragments.put(position, fragment);
		}
		return fragment;
	}
	
}
