/*
 * Shows a paged task list in a pull-to-refresh view, appending each page to datas, which the
 * adapter shares. initDataOnStart and pull-down reset to page 1, and pull-up asks for the next
 * page. The adapter is created on the first successful response and is only notified after that. A
 * failed request steps currentIndex back, so the same page is requested again on the next pull-up.
 */
package com.tj.influential.fragment;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.TaskListAdapter;
import com.tj.influential.base.BaseFragment;
import com.tj.influential.entity.TaskListEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.CenterToast;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment{
	private PullToRefreshListView lv;
	private TaskListAdapter adapter;
	private List<TaskListEntity> datas=new ArrayList<TaskListEntity>();
	private int currentIndex=1; // 当前页码
	
	@Override
	protected boolean needHttp() {
		return true;
	}
	
	@Override
	protected View initView() {
		View v=View.inflate(getActivity(), R.layout.fragment_task, null);
		lv=(PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
		// Both directions are enabled: pulling down reloads from page 1, and pulling up loads
		// more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				datas.clear();
				initDataOnStart();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is incremented before the request; onFailure restores it to
				// index minus one.
				requestData(++currentIndex);
			}
		});
		return v;
	}
	
	@Override
	protected void initDataOnStart() {
		super.initData();
		datas.clear();
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		currentIndex=1;
		requestData(currentIndex);
	}
	
	private void requestData(int index){
		params.clear();
		params.put("pageNo", index);
		mHttpManager.dogetNoF("http://www.demoapp.example/task/task_list.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String response) {
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
				// Any exception in this block shows a toast, and rows already in datas are kept.
				try {
					List<TaskListEntity> newDatas = GsonUtils.fromJson(response, new TypeToken<List<TaskListEntity>>(){}.getType());
					datas.addAll(newDatas);
					if (adapter==null) {
						adapter=new TaskListAdapter(getActivity(), datas);
						lv.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					CenterToast.show("网络不畅,请稍后再试...");
				}
			}

			@Override
			public void onFailure(int code) {
				// For example, a failed page 4 sets currentIndex to 3, so the next pull-up
				// requests page 4 again.
				currentIndex=index-1;
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
				
			}
		});
	}

}
