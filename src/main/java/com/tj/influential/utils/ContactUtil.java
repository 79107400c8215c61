package com.tj.influential.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ContactUtil {

	/** Today plus days, in the given pattern. */
	public static String getFormatDateByOffset(String pattern, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
	}
}
