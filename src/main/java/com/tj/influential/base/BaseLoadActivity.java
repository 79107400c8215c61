/*
 * Base for activities built on a layout with a title-bar frame and a content frame. initView fills
 * the content frame with the subclass view and, when needHttp returns true, overlays a loading
 * view and a load-failure view wired to an HTTP manager. It also starts a one-shot location
 * request and stores each result both in its own fields and on the application object. Back
 * presses and onStop cancel pending requests, and the failure view's reload calls initData, which
 * BaseActivity also runs right after initView in onCreate.
 */
package com.tj.influential.base;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tj.influential.R;
import com.tj.influential.http.DefaultLoadFailView;
import com.tj.influential.http.HttpManager;
import com.tj.influential.http.LoadingView;
import com.tj.influential.utils.LogUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoadActivity extends BaseActivity implements
        TitleBar.OnTitleBarClickListener {
    protected HttpManager mHttpManager;
    protected LoadingView mLoadingView;
    protected DefaultLoadFailView mLoadFailView;
    protected Map<String, Object> params;
    protected LinearLayout mRootview;
    protected TitleBar mTitleBar;
    protected FrameLayout mContentView, mTitleBarLayout;
    /**
     * Integer scale factors of the screen against a 640 by 960 base; for example a 1080 by 1920
     * screen gives w = 1 and h = 2, and any side smaller than the base gives 0.
     */
    protected int h, w;
    protected LocationClient mLocationClient;
    protected int currentIndex = 1;

    protected double latitude = 0;
    protected double longitude = 0;
    protected LocationClientOption option;

    @Override
    protected void initView() {
        // Must run before the lookups below, which find views inside this layout.
        setContentView(R.layout.activity_base);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        h = dm.heightPixels / 960;
        w = dm.widthPixels / 640;

        mRootview = (LinearLayout) UIUtils.findViewById(this, R.id.MyRootView);
        mTitleBarLayout = (FrameLayout) UIUtils.findViewById(this,
                R.id.flTitleBar);
        mContentView = (FrameLayout) UIUtils.findViewById(this,
                R.id.flContentView);
        // Runs before the subclass view is built, so location setup comes before initCusView.
        location();
        // A null custom view leaves the content frame holding only any loading and failure views.
        View cusView = initCusView();
        if (cusView != null) {
            mContentView.addView(cusView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // Runs after the custom view is added, so the loading and failure views stack above it in
        // the content frame.
        if (needHttp()) {
            initHttp();
        }
    }

    /**
     * Builds a new title bar, adds it to the title frame and routes its clicks to this activity; a
     * second call adds another bar and mTitleBar then refers to the newer one.
     */
    protected void addTitleBar(String title, String left, String right) {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleText(title);
        mTitleBar.setLeftBtn(left);
        mTitleBar.setRightBtn(right);
        mTitleBar.setTitleBarClickListener(this);
        mTitleBarLayout.addView(mTitleBar);

    }

    /**
     * Does nothing until addTitleBar has run.
     */
    protected void setTitleBarText(String tex) {
        if (mTitleBar != null) {
            mTitleBar.setTitleText(tex);
        }
    }

    protected abstract View initCusView();

    protected abstract boolean needHttp();

    /**
     * Each call creates and adds new views and a new manager; because the failure view is added
     * last, it sits above the loading view.
     */
    protected void initHttp() {
        mLoadingView = new LoadingView(this);
        mContentView.addView(mLoadingView.getLoadingView());
        mLoadFailView = new DefaultLoadFailView(this);
        mLoadFailView.setCallback(new DefaultLoadFailView.LoadFailCallback() {
            @Override
            public void reLoad() {
                // Retrying re-runs the subclass's initData hook.
                initData();
            }
        });
        mContentView.addView(mLoadFailView.getFailView());
        mHttpManager = new HttpManager(this);
        mHttpManager.setLoadingView(mLoadingView);
        mHttpManager.setLoadFailView(mLoadFailView);
        params = new HashMap<>();
    }

    @Override
    public void onBackBtnClick() {
        // The title bar's back button behaves like the hardware back key.
        onBackPressed();
    }

    @Override
    public void onLeftBtnClick() {

    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    public void onTitleTextClick() {

    }

    /**
     * While the loading overlay shows, back only dismisses it and cancels requests, and the
     * activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (mLoadingView != null && mLoadingView.isVisible()) {
            mLoadingView.dismiss();
            mHttpManager.cancelAllRequests();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the loading view and cancels pending requests whenever the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
        if (mHttpManager != null) {
            mHttpManager.cancelAllRequests();
        }
    }


    /**
     * Same setup as in BaseFragment, except the listener also stores each fix on the application
     * object.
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
                ((BaseApplication) getApplication()).setLongitude(longitude);
                ((BaseApplication) getApplication()).setLatitude(latitude);
                LogUtils.w("定位的经度：----------" + String.valueOf(latitude));
                LogUtils.w("定位的纬度：----" + longitude);
            }
        });
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

}
