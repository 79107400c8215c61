// Stand-in for the ShareSDK sign-in and share services: a plain authorize/share page that runs the
// adapter its manifest meta-data names under the "page" extra.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ShareSDK's authorize page loads the platform's login in a web view, but this activity only shows
 * the page name above the "text" extra and closes when its body is tapped.
 */
public class PlatformPage extends Activity {

	private PageAdapter adapter;

	public static void open(Context context, String page, String text) {
		Intent intent = new Intent(context, PlatformPage.class);
		intent.putExtra("page", page);
		intent.putExtra("text", text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String page = getIntent().getStringExtra("page");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout title = new LinearLayout(this);
		TextView titleText = new TextView(this);
		titleText.setText(page);
		titleText.setPadding(24, 24, 24, 24);
		title.addView(titleText);
		root.addView(title);
		FrameLayout body = new FrameLayout(this);
		TextView bodyText = new TextView(this);
		bodyText.setText(getIntent().getStringExtra("text"));
		bodyText.setGravity(Gravity.CENTER);
		body.addView(bodyText);
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			String name = meta == null ? null : meta.getString(page);
			if (name != null) {
				adapter = (PageAdapter) Class.forName(name).newInstance();
				adapter.setViews(title, body);
				adapter.onCreate();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public PageAdapter getAdapter() {
		return adapter;
	}
}
