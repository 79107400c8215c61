/*
 * Centered popup with four share options and a cancel item, inflated from a layout in the
 * constructor. Each option view reports its numeric tag through the OnPopuCallListener set with
 * setListener, while cancel only dismisses the popup. Callers construct it, set the listener, then
 * call showPopupWindow with a parent view to display it.
 */
package com.tj.influential.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tj.influential.R;

/**
 * 分享弹出框
 *
 */
public class SharePopupwindow extends PopupWindow {

	private View contentView;
	  
    public SharePopupwindow(final Activity context) {  
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        contentView = inflater.inflate(R.layout.share_popup_dialog, null);  
       
        TextView  tv_0 = (TextView) contentView.findViewById(R.id.tv_share_item_0);
        TextView  tv_1 = (TextView) contentView.findViewById(R.id.tv_share_item_1);
        TextView  tv_2 = (TextView) contentView.findViewById(R.id.tv_share_item_2);
        TextView  tv_3 = (TextView) contentView.findViewById(R.id.tv_share_item_3);
        TextView  tv_cancel = (TextView) contentView.findViewById(R.id.tv_share_item_cancel);
        
        setOnClick(tv_0);
        setOnClick(tv_1);
        setOnClick(tv_2);
        setOnClick(tv_3);
        
        tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        // 设置弹出窗体的View  
        this.setContentView(contentView);  
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        this.setAnimationStyle(R.style.AnimationPreview);  
    }  
  
    /** 
     * 显示popupWindow 
     *  
     * @param parent 
     */  
    public void showPopupWindow(View parent) {  
        // Calls made while the popup is already open do nothing.
        if (!this.isShowing()) {  
            showAtLocation(parent,
					Gravity.CENTER, 0, 0);  
        }  
    }  
    
  
    private void setOnClick(final TextView  view){
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item index comes from the view's tag as trimmed text. A tag of " 2 " becomes
				// 2 and an empty tag falls back to 0; the tag must parse as a whole number.
				String tag = view.getTag().toString().trim();
				if( TextUtils.isEmpty(tag) ){
					tag = "0";
				}
				// The listener is read at click time, so setListener may come after construction
				// but must come before any item is clicked.
				listener.onclick(Integer.parseInt(tag) );
			}
		});
    }
    
    public interface  OnPopuCallListener{
    	void onclick(int index);
    }

	public OnPopuCallListener getListener() {
		return listener;
	}

	public void setListener(OnPopuCallListener listener) {
		this.listener = listener;
	}

	private OnPopuCallListener listener;
}
