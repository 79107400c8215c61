/*
 * Custom title bar holding a title, a back button and left and right text buttons, all inflated
 * into the bar itself by inflateView. Constructors given XML attributes go through init, which
 * applies the title text, size, color and visibility attributes before wiring clicks; the
 * one-argument constructor only inflates and wires clicks. Every click goes through the bar's own
 * onClick to a single OnTitleBarClickListener, and the setters change the child views at runtime.
 */
package com.tj.influential.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tj.influential.R;
import com.tj.influential.utils.UIUtils;

/**
 * 标题栏
 */
public class TitleBar extends FrameLayout implements View.OnClickListener{

	/**
	 * 标题文本
	 */
	private TextView tvTitle;
	
	/**
	 * 返回按钮
	 */
	private ImageButton ibBack;
	
	/**
	 * 左侧按钮
	 */
	private TextView btnLeft;
	
	/**
	 * 右侧按钮 
	 */
	private TextView btnRight;
	
	private View rootView;
	
	private OnTitleBarClickListener listener;

	public TitleBar(Context context) {
		super(context);
		inflateView(context);
		initEvent();
	}

	/**
	 * This and the three-argument constructor read the TitleBar attributes; the one-argument
	 * constructor uses layout defaults.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 * @return void
	 */
	public void inflateView(Context context) {
		// Inflating with this as root attaches the layout to the bar and returns the bar itself,
		// so rootView is this view and hiding it hides the whole bar.
		rootView = View.inflate(context, R.layout.view_title_bar, this);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		ibBack = (ImageButton) rootView.findViewById(R.id.ibBack);
		btnLeft = (TextView) rootView.findViewById(R.id.btnLeft);
		btnRight = (TextView) rootView.findViewById(R.id.btnRight);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 初始化样式
	 * 
	 * @param context
	 * @param attrs
	 * @return void
	 */
	public void init(Context context, AttributeSet attrs) {
		inflateView(context);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// 按 R.styleable.TitleBar 中的下标读取属性
		String titleText = arr.getString(R.styleable.TitleBar_titleBarTitle);
		// In pixels; the default is 18sp.
		float textSize = arr.getDimension(R.styleable.TitleBar_titleBarTitleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		int textColor = arr.getColor(R.styleable.TitleBar_titleBarTitleColor, Color.WHITE);
		//标题栏的默认显示属性
		int visibility = arr.getInt(R.styleable.TitleBar_titleBarVisibility, 1);
		int leftBtnVisibility = arr.getInt(R.styleable.TitleBar_titleBarLeftVisibility, 1);
		int rightBtnVisibility = arr.getInt(R.styleable.TitleBar_titleBarRightVisibility, 0);
		// Every attribute is copied into a local first, because a TypedArray must not be read
		// after it is recycled.
		arr.recycle();

		setTitleTextColor(textColor);
		// The size is already in pixels, so the pixel unit keeps TextView from scaling it a second
		// time.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (TextUtils.isEmpty(titleText)) {
			titleText = "";
		}
		setTitleText(titleText);
		// 设置属性的值映射真实的 View的属性值
		rootView.setVisibility(visibility == 0 ? GONE : (visibility == 1 ? VISIBLE : INVISIBLE));
		btnLeft.setVisibility(leftBtnVisibility == 0 ? GONE : (leftBtnVisibility == 1 ? VISIBLE : INVISIBLE));
		btnRight.setVisibility(rightBtnVisibility == 0 ? GONE : (rightBtnVisibility == 1 ? VISIBLE : INVISIBLE));
		// Listeners are attached only after inflateView has filled the child fields that initEvent
		// uses.
		initEvent();
	}
	
	public void initEvent(){
		tvTitle.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	/**
	 * 设置标题栏的文字
	 */
	public void setTitleText(String titleText) {
		tvTitle.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
	}
	
	public void setTitleTextSize(float size) {
		// Unlike init, this uses TextView's default unit, so size is read as scaled pixels (sp)
		// rather than raw pixels.
		tvTitle.setTextSize(size);
	}
	
	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}
	
	/**
	 * 设置左侧按钮文字
	 * 
	 * @param text
	 * @return void
	 */
	public void setLeftBtn(String text) {
		// Showing text hides the back button. Empty text only hides the left button and leaves the
		// back button as it was, so setBackBtnVisibility is needed to bring it back.
		if (!TextUtils.isEmpty(text)) {
			btnLeft.setText(text);
			btnLeft.setVisibility(View.VISIBLE);
			ibBack.setVisibility(View.GONE);
		} else {
			btnLeft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置后退按钮的显示与否
	 * 
	 * @param visibility
	 * @return void
	 */
	public void setBackBtnVisibility(int visibility){
		ibBack.setVisibility(visibility);
	}
	
	/**
	 * 设置右侧按钮文字
	 * 
	 * @param text
	 * @return void
	 */
	public void setRightBtn(String text) {
		if (!TextUtils.isEmpty(text)) {
			btnRight.setText(text);
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置整个标题栏的显示与否
	 * 
	 * @param visibility
	 * @return void
	 */
	public void setTitleBarVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}
	
	public void setTitleBarColor(int res){
		// res is passed through UIUtils.getColor and the result becomes the bar's background
		// color.
		rootView.setBackgroundColor(UIUtils.getColor(res));
	}
	
	public void setTitleBarClickListener(OnTitleBarClickListener listener){
		this.listener = listener;
	}

	/**
	 * 标题栏事件点击回调接口
	 */
	public interface OnTitleBarClickListener {
		void onTitleTextClick();
		void onLeftBtnClick();
		void onRightBtnClick();
		void onBackBtnClick();
	}



	@Override
	public void onClick(View v) {
		// Dispatch goes by the clicked child's id. With no listener set, clicks are ignored, and
		// any other id falls to default.
		switch (v.getId()) {
		case R.id.tvTitle:
			if(null != listener){
				listener.onTitleTextClick();
			}
			break;
		case R.id.ibBack:
			if(null != listener){
				listener.onBackBtnClick();
			}
			break;
		case R.id.btnLeft:
			if(null != listener){
				listener.onLeftBtnClick();
			}
			break;
		case R.id.btnRight:
			if(null != listener){
				listener.onRightBtnClick();
			}
			break;
		default:
			break;
		}
	}
}
