/*
 * Shows a pull-to-refresh list of users returned by a server lookup that is keyed on the current
 * user's id and on two coordinates passed in the starting intent. initData reads jingdu and weidu
 * once. Each pull-down clears the shared datas list and repeats the request with the same pair.
 * Successful responses are parsed from JSON and appended to datas, which the adapter holds by
 * reference, so setAdapter only has to notify it.
 */
package com.tj.influential.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.FriendNearListAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NearUserActivity extends BaseLoadActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView lv;
    private FriendNearListAdapter adapter;
    private int currentIndex = 1;
    /**
     * Shared with the adapter created in setAdapter. clear and addAll change this list in place
     * rather than replacing it, so the adapter sees every change.
     */
    private List<UserEntity> datas = new ArrayList<>();
    private double jingdu;
    private double weidu;


    @Override
    protected boolean needHttp() {
        return true;
    }


    @Override
    protected View initCusView() {
        addTitleBar("附近的风云人物", null, null);
        View v = View.inflate(this, R.layout.fragment_task, null);
        lv = (PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
        // BOTH enables the pull-down and pull-up gestures, but only pull-down triggers a request.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the list stays empty if the request fails.
                // Notifying first keeps the adapter in step with the emptied list.
                datas.clear();
                adapter.notifyDataSetChanged();
                requestData(jingdu, weidu);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up loads nothing and only ends the refresh indicator, so the list stops
                    // showing its loading state.
                    lv.onRefreshComplete();
            }
        });
        lv.setOnItemClickListener(this);
        setAdapter();
        return v;
    }

    /**
     * The first call, from initCusView, creates the adapter over the still-empty list. Later calls
     * only notify it. The adapter must exist before onPullDownToRefresh, which calls
     * notifyDataSetChanged on it.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new FriendNearListAdapter(this, datas);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            jingdu = getIntent().getDoubleExtra("jingdu", 0.0);
            weidu = getIntent().getDoubleExtra("weidu", 0.0);
            // A missing extra defaults to 0.0, so a pair of zeros is treated as having no
            // coordinates and no request is made.
            if (jingdu == 0.0 && weidu == 0.0) {
                UIUtils.showToastSafe("没有找到附件的人");
            } else {
                requestData(jingdu, weidu);
            }
        } else {
            UIUtils.showToastSafe("没有找到附件的人");
        }

    }

    private void requestData(double j, double w) {
        // params is a map kept by the base class. Clearing it drops keys from any earlier request
        // before these three keys are set.
        params.clear();
        params.put("userId", SPUtils.getUser().getUserId());
        params.put("positionX", j);
        params.put("positionY", w);

        mHttpManager.dogetNoF("http://www.app-server.example/user/other.do", params,
                new HttpManager.CusCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // The indicator is stopped only if a pull started it. The first load from
                        // initData runs with no indicator.
                        if (lv.isRefreshing()) {
                            lv.onRefreshComplete();
                        }
                        // An empty JSON array is caught by exact text match and shows a toast,
                        // leaving datas unchanged. Any other text is parsed as a list of
                        // UserEntity and appended.
                        if ("[]".equals(response)) {
                            UIUtils.showToastSafe("拉取数据为空");
                        } else {
                            List<UserEntity> userDatas = GsonUtils.fromJson(response, new TypeToken<List<UserEntity>>() {
                            }.getType());
                            datas.addAll(userDatas);
                            setAdapter();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
