/*
 * Loads a paged list of events for the saved user into a pull-to-refresh list, and opens the event
 * detail screen when a row is tapped. initDataOnStart clears the rows and requests page 1; pulling
 * down does the same, and pulling up requests the next page. requestData appends each parsed page
 * to datas, which is shared with the adapter created on the first successful response.
 * currentIndex tracks the last requested page and is stepped back when a request fails.
 */
package com.tj.influential.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.activity.EventDetailActivity;
import com.tj.influential.adapter.EventListAdapter;
import com.tj.influential.base.BaseFragment;
import com.tj.influential.entity.EventListEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private List<EventListEntity> datas=new ArrayList<EventListEntity>();
	private EventListAdapter adapter;
	private PullToRefreshListView lv;
	private int currentIndex=1; // 当前页码
	/**
	 * The first onResume after the view is made only sets this; every later resume reloads the list
	 * from page 1.
	 */
	boolean flag=false;
	
	@Override
	protected boolean needHttp() {
		return true;
	}
	
	@Override
	protected View initView() {
		View v=View.inflate(getActivity(), R.layout.fragment_event, null);
		lv=(PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
		// BOTH enables pull-down to reload and pull-up to load more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				datas.clear();
				initDataOnStart();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request, and onFailure undoes this if the
				// request fails.
				requestData(++currentIndex);
			}
		});
		lv.setOnItemClickListener(this);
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
	
	@Override
	public void onResume() {
		super.onResume();
		if (flag) {
			initDataOnStart();
		}
		flag=true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting flag makes the first resume after the view is rebuilt skip the reload again.
		flag=false;
	}
	
	
	
	private void requestData(int index){
		params.clear();
		params.put("pageNo", index);
		params.put("userId", SPUtils.getUser().getUserId());
		mHttpManager.dogetNoF("http://www.demoapp.example/event/event_list.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String response) {
				// The refresh indicator is closed before parsing, so it stops even when parsing
				// fails.
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
				try {
					List<EventListEntity> newDatas = JSON.parseArray(response, EventListEntity.class);
					if (newDatas!=null) {
						datas.addAll(newDatas);
					}
					if (adapter==null) {
						adapter=new EventListAdapter(getActivity(), datas);
						lv.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A parse error empties the whole list, not just the new page.
					datas.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int code) {
				// Rolls the counter back so the next pull-up asks for the same page again. For
				// example, a failed page 3 leaves currentIndex at 2, so the next pull-up requests
				// 3.
				currentIndex=index-1;
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted from the clicked position to index datas, so position 1 opens the
		// first event.
		jump2Activity(EventDetailActivity.class, "eventId", datas.get(position-1).getEventId());
	}
	
}
