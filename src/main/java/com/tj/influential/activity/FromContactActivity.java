/*
 * Reads every phone-number row from the contacts provider, sorted by display name, into {name,
 * number} pairs and lists them. ContactAdapter derives a header letter from each name and shows it
 * only where the letter differs from the row above, which depends on that sort order. Tapping a
 * row's invite label calls back into invite, which opens an SMS composer addressed to that number,
 * with prefilled text naming the current user.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts under first-letter headers; "邀请" sends the app's invitation by SMS.
 */
public class FromContactActivity extends BaseLoadActivity {
	private ListView lv;

	@Override
	protected boolean needHttp() {
		return false;
	}

	@Override
	protected View initCusView() {
		addTitleBar("通讯录", null, null);
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		View v = View.inflate(this, R.layout.activity_from_contact, null);
		lv = (ListView) UIUtils.findViewById(v, R.id.lv);
		return v;
	}

	@Override
	protected void initData() {
		// Each entry is {display name, number}; a contact with two numbers gives two entries.
		List<String[]> contacts = new ArrayList<>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contacts.add(new String[]{cursor.getString(0), cursor.getString(1)});
			}
			cursor.close();
		}
		lv.setAdapter(new ContactAdapter(this, contacts));
	}

	private void invite(String number) {
		String text = "我在这里成为了大神，你也可以成为。APP风云人物里搜" + SPUtils.getUser().getRealName() + "，加我！";
		// ACTION_SENDTO with an smsto: URI opens a messaging app on that number; sms_body only
		// prefills the text, so the user still sends it.
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", text));
	}

	/**
	 * First character upper-cased, e.g. "alice" gives "A"; a null or empty name gives "#", and a
	 * Chinese character is returned unchanged.
	 */
	private static String letter(String name) {
		return TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
	}

	private static class ContactAdapter extends BaseAdapter {
		/**
		 * Held so that row clicks can reach the activity's private invite method.
		 */
		private FromContactActivity activity;
		private List<String[]> contacts;

		ContactAdapter(FromContactActivity activity, List<String[]> contacts) {
			this.activity = activity;
			this.contacts = contacts;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so every part below is reset on each bind, including header
				// visibility and the click listener.
				convertView = View.inflate(activity, R.layout.listview_item_contact, null);
			}
			// Final so that the listener below captures this row's own contact.
			final String[] contact = contacts.get(position);
			String letter = letter(contact[0]);
			TextView tvCatalog = (TextView) convertView.findViewById(R.id.catalog);
			// The header shows only on the first row of each letter.
			if (position == 0 || !letter.equals(letter(contacts.get(position - 1)[0]))) {
				tvCatalog.setVisibility(View.VISIBLE);
				tvCatalog.setText(letter);
			} else {
				tvCatalog.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.tvPhone)).setText(contact[1]);
			TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_request_add);
			tvAdd.setText("邀请");
			// A new listener on each bind replaces the one left by the row's previous contact.
			tvAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.invite(contact[1]);
				}
			});
			return convertView;
		}
	}
}
