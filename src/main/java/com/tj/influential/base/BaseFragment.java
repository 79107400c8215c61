/*
 * Base for fragments that wraps the subclass view in a shared FrameLayout root, can set up an HTTP
 * manager with a loading overlay, and starts a one-shot location request whose result lands in
 * latitude and longitude. onCreate links the fragment to a host that implements
 * BackHandleInterface, then runs init. onCreateView builds or reuses the root, calls initHttp when
 * needHttp returns true, then sets up location; onActivityCreated runs initDataOnStart. On start
 * the fragment registers with the host for back-key handling, and on stop it cancels requests and
 * hides the loading overlay.
 */
package com.tj.influential.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tj.influential.R;
import com.tj.influential.http.HttpManager;
import com.tj.influential.http.LoadingView;
import com.tj.influential.utils.LogUtils;
import com.tj.influential.utils.UIUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements
        IBackPressedFragment {

    /**
     * Created lazily in initHttp; its visibility decides whether the fragment claims the back key.
     */
    private LoadingView mLoadingView;
    protected HttpManager mHttpManager;
    protected Map<String, Object> params;
    private BackHandleInterface mBackHandleInterface;
    private FrameLayout mRootView;
    protected LocationClient mLocationClient;

    /**
     * Stay 0 until the location listener first delivers a fix.
     */
    protected double latitude = 0;
    protected double longitude = 0;
    protected LocationClientOption option;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that does not implement the interface only gets an error log;
        // mBackHandleInterface then stays null and onStart skips registration.
        if (!(getActivity() instanceof BackHandleInterface)) {
            Log.e("BaseFragment",
                    "需要自己监听返回键时，宿主activity必须实现BackHandleInterface");
        } else {
            mBackHandleInterface = (BackHandleInterface) getActivity();
        }
        init();
    }

    protected void init() {

    }

    ;

    protected abstract View initView();

    protected abstract boolean needHttp();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept across view re-creation, so initView runs once per fragment instance;
        // on later calls the cached root is detached from its old parent before it is returned
        // again.
        if (mRootView == null) {
            mRootView = (FrameLayout) UIUtils.findViewById(
                    View.inflate(getActivity(), R.layout.fragment_base, null),
                    R.id.mRootView);
            mRootView.addView(initView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            UIUtils.removeSelfFromParent(mRootView);
        }
        // Runs on every onCreateView, but initHttp reuses existing objects, so repeated calls do
        // not add a second loading view.
        if (needHttp())
            initHttp();
        // Location setup repeats each time the view is created and replaces the option object.
        location();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataOnStart();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Each fragment that starts becomes the host's selected fragment, so the one started last
        // receives back-key handling.
        if (mBackHandleInterface != null) {
            mBackHandleInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void initData() {

    }

    ;

    protected void initDataOnStart() {

    }

    ;

    /**
     * Each piece is created only once; the loading view is added to the root after the subclass
     * view, so it is drawn above it.
     */
    protected void initHttp() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getActivity());
            mRootView.addView(mLoadingView.getLoadingView());
        }
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(
                    getActivity());
        }
        // Reassigned on every call, so the manager always refers to the current loading view.
        mHttpManager.setLoadingView(mLoadingView);
        if (params == null) {
            params = new HashMap<>();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHttpManager != null) {
            mHttpManager.cancelAllRequests();
        }
        if (mLoadingView != null && mLoadingView.isVisible()) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Returns true only while the loading overlay is visible, which tells the host that this
     * fragment consumes the back key.
     */
    @Override
    public boolean dealBySelf() {
        return mLoadingView == null ? false : mLoadingView.isVisible();
    }

    @Override
    public void onBackPressed() {
        // mHttpManager is non-null here because initHttp creates it together with the loading
        // view; when no overlay is showing, nothing happens.
        if (mLoadingView != null && mLoadingView.isVisible()) {
            mLoadingView.dismiss();
            mHttpManager.cancelAllRequests();
        }
    }

    protected void jump2Activity(Class<?> targetClass) {

        Intent intent = new Intent(getActivity(), targetClass);
        getActivity().startActivity(intent);
    }

    protected void jump2Activity(Class<?> targetClass, String key,
                                 Serializable value) {
        Intent intent = new Intent(getActivity(), targetClass);
        intent.putExtra(key, value);
        getActivity().startActivity(intent);
    }

    /**
     * Configures the application's shared location client, registers a listener that copies each
     * fix into latitude and longitude, then starts the client and requests a location.
     */
    private void location() {
        // 定位
        mLocationClient = BaseApplication.getApplication().getLocationClient();
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        mLocationClient.setLocOption(option);
        BaseApplication.getApplication().setLocationListener(new BaseApplication.LocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LogUtils.w("定位的经度：----------" + String.valueOf(latitude));
                LogUtils.w("定位的纬度：----" + longitude);
            }
        });
        mLocationClient.start();
        mLocationClient.requestLocation();
    }
}
