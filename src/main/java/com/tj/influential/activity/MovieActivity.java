/*
 * Lists the current user's video resources in a pull-to-refresh list and opens a player for a
 * chosen item. The adapter receives the shared datas list and the handler and posts messages back.
 * The handler turns a message whose what is 1 and whose obj is non-null into a PlayMediaActivity
 * launch. Reloads start from an empty datas list and append the full server response.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.MovieAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends BaseLoadActivity {
    private List<ResourceEntity> datas = new ArrayList<>();
    private MovieAdapter adapter;
    private PullToRefreshListView lv;

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        addTitleBar("我的视频", null, null);
        View v = View.inflate(this, R.layout.activity_my_friends, null);
        lv = (PullToRefreshListView) UIUtils.findViewById(v, R.id.lv);
        // Pull-down reloads; pull-up only ends the indicator, since no next page is requested.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                initDataOnStart();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv.onRefreshComplete();
            }
        });
        setAdapter();
        return v;
    }

    @Override
    protected void initDataOnStart() {
        super.initData();
        // Clearing and notifying before the request removes the old rows, so the response is not
        // appended to them.
        datas.clear();
        setAdapter();
        currentIndex = 1;
        requestData(currentIndex);
    }

    private void requestData(int index) {
        params.clear();
        params.put("userId", SPUtils.getUser().getUserId());
        // The request adds a fixed resourceType of 2 to the user id; index is not sent.
        params.put("resourceType", "2");
        mHttpManager.dogetNoF("http://www.app-server.example/resource/get_resource.do", params, new HttpManager.CusCallback() {
            @Override
            public void onSuccess(String response) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
                List<ResourceEntity> newDatas = GsonUtils.fromJson(response, new TypeToken<List<ResourceEntity>>() {
                }.getType());
                datas.addAll(newDatas);
                // setAdapter notifies the existing adapter, so the appended items appear without
                // rebuilding it.
                setAdapter();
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
        if (adapter == null) {
            adapter = new MovieAdapter(this, datas,handler);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created as a field with the no-argument constructor, so messages are handled on the looper
     * of the thread that builds the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A null obj is ignored; otherwise its toString value is passed on as the
                    // video path.
                    if (msg.obj != null) {
                        doGetUrl(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    private void doGetUrl(String uid) {
        Intent intent = new Intent();
        intent.setClass(this, PlayMediaActivity.class);
        // The value from the adapter's message is passed on unchanged as the videoPath extra for
        // PlayMediaActivity.
        intent.putExtra("videoPath", uid);
        startActivity(intent);
    }
}
