/*
 * Shows short text messages in one toast centered on screen, built once in the static initializer
 * and reused by every call. Both show overloads lead into the two-argument form, which also
 * remembers the last message and when it was shown.
 */
package com.tj.influential.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tj.influential.R;
import com.tj.influential.utils.UIUtils;

public class CenterToast {

	private static Toast toast = null;
	private static TextView textView = null;

	static {
		toast = new Toast(UIUtils.getContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		textView = (TextView) View.inflate(UIUtils.getContext(),R.layout.view_toast, null);
		toast.setView(textView);
	}

	private static long oneTime = 0;
	private static long twoTime = 0;
	private static String msg = "";

	public static void show(String str,int duration) {
		// Null or empty text is ignored, so the empty initial msg never matches a real message.
		if (!TextUtils.isEmpty(str)) {
			textView.setText(str);
			toast.setDuration(duration);
			// The same message is shown again only once the clock has moved on at least one
			// millisecond since its last show. A new message always shows and becomes msg.
			if (msg.equals(str)) {
				twoTime = System.currentTimeMillis();
				if (twoTime - oneTime > 0) {
					toast.show();
					oneTime = twoTime;
				}
			} else {
				msg = str;
				toast.show();
				oneTime = System.currentTimeMillis();
			}
		}
	}
	
	public static void show(String str) {
		show(str, Toast.LENGTH_SHORT);
	}
}
