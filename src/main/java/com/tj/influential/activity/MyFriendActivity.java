/*
 * Shows the signed-in user's friends in a pull-to-refresh list, asking the server only for records
 * with status 1. initDataOnStart empties the shared datas list and fetches it again. The response
 * is appended to that list, and the adapter built over it in initCusView is notified. Pull-down
 * repeats the reload; pull-up only stops the refresh indicator.
 */
package com.tj.influential.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.FriendListAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.FriendListEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseLoadActivity {
    private FriendListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and filled in place rather than replaced.
     */
    private List<FriendListEntity> datas = new ArrayList<>();
    private int currentIndex = 1;
    private PullToRefreshListView lv;

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        addTitleBar("我的好友",null,null);
        View v = View.inflate(this, R.layout.activity_my_friends, null);
        lv = (PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                initDataOnStart();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
            }
        });
        setAdapter();
        return v;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initDataOnStart() {
        super.initData();
        // The list is emptied and the adapter notified before the request, so a reload never
        // appends onto old rows.
        datas.clear();
        setAdapter();
        currentIndex = 1;
        requestData(currentIndex);
    }

    private void requestData(int index) {
        params.clear();
        params.put("userId", SPUtils.getUser().getUserId());
        // status 1 narrows the same endpoint that InvitationActivity calls without a status; index
        // is not sent, so the whole list comes back each time.
        params.put("status", "1");
        mHttpManager.dogetNoF("http://www.app-server.example/user/friend/my_friends.do", params, new HttpManager.CusCallback() {
            @Override
            public void onSuccess(String response) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
                // Parses the body as a JSON array of friend records; the refresh indicator has
                // already been closed above.
                List<FriendListEntity> newDatas = GsonUtils.fromJson(response, new TypeToken<List<FriendListEntity>>() {
                }.getType());
                datas.addAll(newDatas);
                if (adapter == null) {
                    setAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
            }
        });
    }

    private void setAdapter() {
        // The adapter is built once over datas; later calls only notify.
        if (adapter == null) {
            adapter = new FriendListAdapter(this, datas);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
