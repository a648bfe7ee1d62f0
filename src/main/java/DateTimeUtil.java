/*
 * Static helpers that build fixed-layout date and time strings from integer fields, plus left
 * padding, percent-encoding and a checksum for strings; currentTimestamp feeds the current
 * default-zone calendar fields through formatDate and formatTime.
 */
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtil {

	/**
	 * Fields under 10 get one leading zero; locale below 1 gives dd.mm.yy, 1 gives mm/dd/yy, 2
	 * gives yy-mm-dd, 3 gives the first layout with a "d" prefix, and above 3 gives an empty
	 * string, e.g. (5, 3, 9, 2) gives "09-03-05".
	 */
	public static String formatDate(int day, int month, int year, int locale) {
		String str = "";
		if (locale < 1) {
			if (day < 10) {
				str += "0";
			}
			str += day + ".";
			if (month < 10) {
				str += "0";
			}
			str += month + ".";
			if (year < 10) {
				str += "0";
			}
			str += year;
		}
		if (locale == 1) {
			if (month < 10) {
				str += "0";
			}
			str += month + "/";
			if (day < 10) {
				str += "0";
			}
			str += day + "/";
			if (year < 10) {
				str += "0";
			}
			str += year;
		}
		if (locale == 2) {
			if (year < 10) {
				str += "0";
			}
			str += year + "-";
			if (month < 10) {
				str += "0";
			}
			str += month + "-";
			if (day < 10) {
				str += "0";
			}
			str += day;
		}
		if (locale == 3) {
			str = "d";
			if (day < 10) {
				str += "0";
			}
			str += day + ".";
			if (month < 10) {
				str += "0";
			}
			str += month + ".";
			if (year < 10) {
				str += "0";
			}
			str += year;
		}
		return str;
	}

	public static String formatTime(int hours, int mins, int locale, int timezone) {
		String str = "";
		if (locale == 1) {
			String ampm = " AM";
			if (hours >= 12) {
				ampm = " PM";
				// Hours 13 and 0 come out as "01 … PM" and "12 … AM".
				hours %= 12;
			}
			if (hours == 0) {
				hours = 12;
			}
			if (hours < 10) {
				str += "0";
			}
			str += hours + ":";
			if (mins < 10) {
				str += "0";
			}
			str += mins + ampm;
		} else if (locale == 3) {
			// Timezone is subtracted as seconds and one hour added; the factor 10/864 maps a day
			// to 1000 units, e.g. 12:00 with timezone 0 gives 46800 * 10 / 864 = 541.
			int utcsecs = hours * 3600 + mins * 60 - timezone + 3600;
			int swatch = utcsecs * 10 / 864;
			str = "@" + swatch;
		} else {
			if (hours < 10) {
				str += "0";
			}
			str += hours + ":";
			if (mins < 10) {
				str += "0";
			}
			str += mins;
		}
		return str;
	}

	public static String padWithZeros(String in) {
		String pad = "";
		for (int i = 0; i < 6 - in.length(); i++) {
			pad += "0";
		}
		pad += in;
		return pad;
	}

	public static String currentTimestamp() {
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		int MM = cal.get(Calendar.MONTH) + 1;
		int yyyy = cal.get(Calendar.YEAR);
		return formatDate(dd,MM,yyyy-2000,0) + " " + formatTime(hh,mm,0,tz.getRawOffset());
	}

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Characters other than ASCII letters and digits become "%" plus lowercase hex, with a leading
	 * zero below 0x10, so a space gives "%20"; null returns null.
	 */
	public static String urlEncode(String str) {
		if (str != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') ||
						(c >= 'a' && c <= 'z')) {
					sb.append(c);
				} else {
					sb.append("%");
					if (c <= 0x000f) {
						sb.append("0");
					}
					sb.append(Integer.toHexString(c));
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public static String checksum(String str) {
		int checksum = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Example: "A" (65) adds 65 + 4225 = 4290.
				checksum += c + c * c;
			}
		}
		return checksum + "";
	}
}
