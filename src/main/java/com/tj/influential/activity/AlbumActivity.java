/*
 * Shows the stored user's album resources in a pull-to-refresh list backed by the datas field.
 * initDataOnStart and pull-down both clear datas and request resourceType 1. The success callback
 * parses the reply as a list of ResourceEntity, appends it, and refreshes the adapter. Pull-up
 * only ends its spinner and loads nothing. Every callback path ends an active refresh, so the
 * spinner cannot stay stuck.
 */
package com.tj.influential.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.AlbumItemAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseLoadActivity{
	private PullToRefreshListView lv;
	private List<ResourceEntity> datas=new ArrayList<ResourceEntity>();
	private AlbumItemAdapter adapter;
	
	@Override
	protected boolean needHttp() {
		return true;
	}

	@Override
	protected View initCusView() {
		addTitleBar("我的相册", null, null);
		View v=View.inflate(this, R.layout.activity_my_friends, null);
		lv = (PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
		// BOTH turns on the pull-down and pull-up gestures. Each gesture must end with
		// onRefreshComplete, or its spinner keeps showing.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// initDataOnStart also clears datas and notifies the adapter, so the old items
				// disappear before the reply arrives.
				datas.clear();
				initDataOnStart();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Ends the gesture at once without a request, so pulling up adds nothing.
				lv.onRefreshComplete();
			}
		});
		// The adapter is created here over the still-empty list. Later setAdapter calls find it
		// non-null and only notify it.
		setAdapter();
		return v;
	}
	@Override
	protected void initDataOnStart() {
		super.initData();
		datas.clear();
		setAdapter();
		currentIndex=1;
		requestData(1);
	}
	private void requestData(int index){
		params.clear();
		params.put("userId", SPUtils.getUser().getUserId());
		params.put("resourceType", "1");//1-相册
		mHttpManager.dogetNoF("http://www.service-host.example/resource/get_resource.do", params, new HttpManager.CusCallback() {
			
			@Override
			public void onSuccess(String response) {
				// Only a pull gesture leaves the list refreshing; the first load from
				// initDataOnStart has no spinner to end.
				if(lv.isRefreshing()){
					lv.onRefreshComplete();
				}
				// Items are appended, not replaced, so each request path clears datas beforehand
				// to avoid duplicate entries.
				List<ResourceEntity> newDatas = GsonUtils.fromJson(response, new TypeToken<List<ResourceEntity>>(){}.getType());
				datas.addAll(newDatas);
				setAdapter();
			}
			@Override
			public void onFailure(int code) {
				if(lv.isRefreshing()){
					lv.onRefreshComplete();
				}
			}
		});
	}
	
	private void setAdapter(){
		// datas is never reassigned, only cleared and appended to, so after the first call a
		// change notification is enough.
		if(adapter == null){
			adapter = new AlbumItemAdapter(this, datas);
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
}
