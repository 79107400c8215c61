/*
 * Hosts the four bottom tabs, swapping a fragment into fmtView and updating the title bar whenever
 * the radio selection changes. currentIndex records the selected tab and decides what the title
 * bar's right button does: create a task or upload an event. If the user lacks a real name or sex,
 * the button instead prompts for profile data first. Back presses go to the selected fragment when
 * it handles them; otherwise they pop the back stack, or exit only after a second press within two
 * seconds. On first window focus, a one-time guide popup dims the window until it is dismissed.
 */
package com.tj.influential.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.tj.influential.R;
import com.tj.influential.base.BackHandleInterface;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.base.IBackPressedFragment;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.fragment.FragmentFactory;
import com.tj.influential.fragment.TaskFragment;
import com.tj.influential.utils.AlertHelp;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

public class MainActivity extends BaseLoadActivity implements RadioGroup.OnCheckedChangeListener, BackHandleInterface {
    private RadioGroup rgMainTab;
    /**
     * Starts on the task tab, matching the rbTask check in initCusView and the fragment shown by
     * initData.
     */
    private int currentIndex = FragmentFactory.MAIN_TASK;
    private IBackPressedFragment selectedFragment;
    /**
     * Milliseconds allowed between two back presses for the second one to exit; touchTime holds
     * the previous press and is 0 until the first one.
     */
    private long waitTime = 2000;
    private long touchTime = 0;
    private UserEntity userEntity;

    @Override
    protected boolean needHttp() {
        return false;
    }

    @Override
    protected View initCusView() {
        addTitleBar("启发", null, "创建");
        mTitleBar.setBackBtnVisibility(View.GONE);
        View v = View.inflate(this, R.layout.activity_main, null);
        rgMainTab = (RadioGroup) UIUtils.findViewById(v, R.id.rgMainTab);
        // The tab is checked before the listener is attached, so this does not trigger
        // onCheckedChanged; initData shows the task fragment instead.
        rgMainTab.check(R.id.rbTask);
        rgMainTab.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    protected void initData() {
        jump2fragment(FragmentFactory.MAIN_TASK);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain; the flag defaults to true so the guide shows the first time,
        // and showPop writes false so later focus changes skip it.
        if (hasFocus && SPUtils.getBoolean("sp_need_guide",true)){
            showPop();
        }
    }

    /**
     * 跳转到相应页面
     *
     * @param index
     */
    protected void jump2fragment(int index) {
        // Each call builds a new fragment and replaces the current one without addToBackStack, so
        // switching tabs adds no back-stack entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.fmtView, FragmentFactory.createFragment(index)).commit();
    }

    @Override
    public void onRightBtnClick() {
        // The user is fetched again on every click rather than reusing an earlier copy.
        userEntity = SPUtils.getUser();
        if (TextUtils.isEmpty(userEntity.getRealName())||TextUtils.isEmpty(userEntity.getSex())){
            checkUserInfo(currentIndex);
        } else {
            // Only the task and event tabs act; on the worth and user tabs the click does nothing.
            // Task creation uses request code 100 so onActivityResult can refresh the list.
            switch (currentIndex) {
                case FragmentFactory.MAIN_TASK:
                    Intent intent = new Intent();
                    intent.setClass(this, CreateTaskActivity.class);
                    startActivityForResult(intent,100);
                    break;
                case FragmentFactory.MAIN_EVENT:
                    jump2Activity(ChooseEventActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids fall back to the task tab. The user tab hides the whole title bar, and the
        // worth tab clears the right button text.
        int index = FragmentFactory.MAIN_TASK;
        switch (checkedId) {
            case R.id.rbTask:
                index = FragmentFactory.MAIN_TASK;
                mTitleBar.setTitleText("启发");
                mTitleBar.setRightBtn("创建");
                mTitleBar.setTitleBarVisibility(View.VISIBLE);
                break;
            case R.id.rbEvent:
                index = FragmentFactory.MAIN_EVENT;
                mTitleBar.setTitleText("风云事件");
                mTitleBar.setRightBtn("上传");
                mTitleBar.setTitleBarVisibility(View.VISIBLE);
                break;
            case R.id.rbWorth:
                index = FragmentFactory.MAIN_WORTH;
                mTitleBar.setTitleText("价值");
                mTitleBar.setRightBtn(null);
                mTitleBar.setTitleBarVisibility(View.VISIBLE);
                break;
            case R.id.rbUser:
                index = FragmentFactory.MAIN_USER;
                mTitleBar.setTitleText("个人中心");
                mTitleBar.setTitleBarVisibility(View.GONE);
                break;
        }
        // currentIndex is stored before the swap, so onRightBtnClick acts on the tab now shown.
        currentIndex = index;
        jump2fragment(index);
    }


    @Override
    public void setSelectedFragment(IBackPressedFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets the press first when dealBySelf is true. Otherwise, with an
        // empty back stack, a first press at time T shows the toast and stores T. A press at
        // T+1500 then exits because 1500 < 2000, while one at T+2500 shows the toast again and
        // restarts the window.
        if (selectedFragment == null || !selectedFragment.dealBySelf()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - touchTime) >= waitTime) {
                    UIUtils.showToastSafe("再按一次退出");
                    touchTime = currentTime;
                } else {
                    exitApp();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            selectedFragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 100 swaps in a fresh TaskFragment so the new task
        // appears; other results leave the current fragment as it is.
        if (resultCode ==RESULT_OK) {
            switch (requestCode){
                case 100://创建完成之后跳转刷新
                    getSupportFragmentManager().beginTransaction().replace(R.id.fmtView, new TaskFragment()).commit();
                    break;
            }
        }
    }

    /**
     * The parameter shadows the field and only chooses the message: the task text by default, or
     * the event text on the event tab. Confirming the dialog opens ChangeInfoActivity with the
     * user fetched in onRightBtnClick.
     */
    private void checkUserInfo(int currentIndex){
        String msg = "如果不填写个人信息就发布不了任务哦";
        if (FragmentFactory.MAIN_EVENT==currentIndex){
            msg = "如果不填写个人信息就发布不了事件哦";
        }
        AlertHelp.showTipsDialog(this, msg, new AlertHelp.DialogCallBack() {
            @Override
            public void callBack() {
                jump2Activity(ChangeInfoActivity.class, "userEntity", userEntity);
            }
        });
    }
    private void showPop(){
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View guideView = mLayoutInflater.inflate(R.layout.view_image_guide, null);
        // 创建一个PopupWindow对象
        final PopupWindow mPopupWindow = new PopupWindow(guideView,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置背景透明化
        backgroundAlpha(0.4f);
        // 设置这个监听 主要是要更新界面的透明度backgroundAlpha()
        mPopupWindow.setOnDismissListener(new PopupDismissListener());
        // 设置窗口显示的位置
        mPopupWindow.showAtLocation(rgMainTab,Gravity.BOTTOM|Gravity.RIGHT, 0, 0);// 最后的这两个参数设置pop的位置
        /** popupWindow PopupWindow按钮点击事件 **/
        LinearLayout llGuideHelp = (LinearLayout) guideView.findViewById(R.id.ll_guide_help);
        // Tapping the help area closes the guide and restores full opacity; the dismiss listener
        // restores it too when the popup closes another way.
        llGuideHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // The flag is cleared as soon as the popup is shown, not when it closes, so later focus
        // changes do not show it again even if it was never tapped.
        SPUtils.putBoolean("sp_need_guide",false);
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, darkening everything behind the
        // popup; passing 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Registered in showPop so every dismissal path, not only the help tap, returns the window to
     * full opacity.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f); // 设置屏幕透明度
        }
    }
}
