/*
 * Shows a swipeable full-screen gallery of images whose URLs or paths arrive as a string list
 * extra under IMAGE_URL_OR_PATH. It opens at the page given by IMAGE_CURRENT_PAGE, which defaults
 * to 0. onCreate wires up the pager, adapter and page listener, then setCurrentPage jumps to the
 * start page. After that, each swipe updates the same counter text through onPageSelected. If the
 * list is missing or empty, it shows a toast and backs out after one second.
 */
package com.tj.influential.engine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.widget.ViewPagerFix;
import com.tj.influential.widget.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 用于大图预览
 */
public class PreviewActivity extends Activity implements ViewPager.OnPageChangeListener{
	public static final String IMAGE_CURRENT_PAGE="image_current_page";
	public static final String IMAGE_URL_OR_PATH="ImageUrlOrPath";
	private ViewPagerFix vpContent;
	private TextView tv;
	private ArrayList<String> imgs;
	private int size;
	private PagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_preview);
		vpContent=(ViewPagerFix) findViewById(R.id.vpContent);
		tv=(TextView) findViewById(R.id.tv);
		//返回按钮
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();	
			}
		});
		//获取imgs集合
		imgs=getIntent().getStringArrayListExtra(IMAGE_URL_OR_PATH);
		if (imgs!=null&&imgs.size()>0) {
			size=imgs.size();
			adapter=new PreviewPagerAdapter();
			vpContent.setAdapter(adapter);
			vpContent.addOnPageChangeListener(this);
			// The start index is zero-based, and the counter label shows it plus one.
			setCurrentPage(getIntent().getIntExtra(IMAGE_CURRENT_PAGE,0));
		}else {			
			Toast.makeText(this, "没有图片,1秒后退出!", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
					onBackPressed();	
				}
			}, 1000);
		}
	}
	
	public void setCurrentPage(int index) {
		// Passing false jumps straight to the page with no scroll animation.
		vpContent.setCurrentItem(index, false);
		// With index 2 and five images, the label reads "3/5".
		tv.setText((index+1)+"/"+imgs.size());
	}
	
	//ViewPager页面切换的监听
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		tv.setText((position+1)+"/"+imgs.size());
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	private class PreviewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so a page matches only
			// its own view.
			return view==object;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Builds a new zoomable view for each page and lets Glide load the string at that
			// position into it. destroyItem removes the view again when the pager drops the page.
			PhotoView pv=new PhotoView(PreviewActivity.this);
			Glide.with(PreviewActivity.this).load(imgs.get(position)).into(pv);
			container.addView(pv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return pv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
