/*
 * Shows the signed-in user's friend records in a pull-to-refresh list and lets each row be
 * accepted or rejected. initCusView builds the list and attaches the adapter over the shared datas
 * list. initDataOnStart empties that list and fetches it again. The adapter's agree and reject
 * callbacks go through processAddFriend, which reloads the whole list when the server answers
 * success. datas is handed to the adapter, so every change is made in place and followed by a
 * notify rather than by swapping in a new list.
 */
package com.tj.influential.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.R;
import com.tj.influential.adapter.FriendInvitationAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.engine.FriendAddListener;
import com.tj.influential.entity.FriendListEntity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationActivity extends BaseLoadActivity {
    /**
     * This is the same list instance the adapter was built with; replacing it instead of clearing
     * and refilling it would leave the adapter showing stale rows.
     */
    private List<FriendListEntity> datas = new ArrayList<>();
    private FriendInvitationAdapter adapter;
    private int currentIndex = 1;
    private PullToRefreshListView lv;
    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        addTitleBar("新增朋友",null,"添加");
        View v = View.inflate(this, R.layout.activity_yaoqing_friends,null);
        lv = (PullToRefreshListView) UIUtils.findViewById(v,R.id.lv);
        // BOTH enables pull-down and pull-up, but only pull-down reloads; pull-up just closes the
        // refresh indicator because no further page is fetched.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                initDataOnStart();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (lv.isRefreshing()){
                    lv.onRefreshComplete();
                }
            }
        });
        setAdapter();
        return v;
    }

    @Override
    protected void initData() {
        // Uses the adapter created by setAdapter in initCusView, so initCusView must have run
        // first or adapter is null here. Agree sends status 1 and reject sends status 2 to
        // processAddFriend.
        adapter.setListener(new FriendAddListener() {
            @Override
            public void reject(String userId) {
                processAddFriend(userId,2);
            }

            @Override
            public void agree(String userId) {
                    processAddFriend(userId,1);
            }
        });
    }

    @Override
    protected void initDataOnStart() {
        super.initData();
        // Clearing and notifying first empties the visible list, so the response appended in
        // onSuccess does not duplicate old rows.
        datas.clear();
        setAdapter();
        currentIndex = 1;
        requestData(currentIndex);
    }

    private void requestData(int index) {
        params.clear();
        params.put("userId", SPUtils.getUser().getUserId());
        // Only userId is sent and index is not put into params, so each call returns the full
        // list, which onSuccess appends to the cleared datas.
        mHttpManager.dogetNoF("http://www.app-server.example/user/friend/my_friends.do", params, new HttpManager.CusCallback() {
            @Override
            public void onSuccess(String response) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
                // The body is parsed as a JSON array of friend records and appended; the refresh
                // indicator has already been closed above.
                List<FriendListEntity> newDatas = GsonUtils.fromJson(response, new TypeToken<List<FriendListEntity>>(){}.getType());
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
    private void processAddFriend(String userId,int status) {
        // params is the shared map also used by requestData, so it is cleared before the three
        // form fields are written.
        params.clear();
        params.put("user.userId", SPUtils.getUser().getUserId());
        params.put("friend.userId", userId);
        params.put("status", status+"");
        mHttpManager.dogetNoF("http://www.app-server.example/user/friend/update_friend.do", params, new HttpManager.CusCallback() {
            @Override
            public void onSuccess(String response) {
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
                // Success is judged only by the message field equalling "success"; the list is
                // then cleared and refetched so the handled request shows its new state. Any other
                // message shows a failure toast chosen by status: 1 for agree, anything else for
                // reject.
                if ("success".equals(((ResultEntity) GsonUtils.fromJson(response, new TypeToken<ResultEntity>(){}.getType())).getMessage())) {
                    datas.clear();
                    initDataOnStart();
                } else if(1==status){
                    UIUtils.showToastSafe("同意添加好友失败,请检查网络设置稍后再试");
                }else{
                    UIUtils.showToastSafe("拒绝添加好友失败,请检查网络设置稍后再试");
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
        // The adapter is created once; later calls only notify, because it already holds the datas
        // reference.
        if (adapter == null){
            adapter = new FriendInvitationAdapter(this,datas);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightBtnClick() {
        super.onRightBtnClick();
        jump2Activity(AddFriendActivity.class);
    }
}
