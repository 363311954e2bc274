/*
 * Small string helpers that treat null, empty and the literal text null alike, plus a clipboard
 * copy that confirms with a toast.
 */
package com.pelralia.coldchain.hiron.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;

public class StringUtils {

	/**
	 * 字符串为null、"null"或空时返回空字符串""，否则返回原字符串
	 */
	public static String emptyIfNull(String str) {
		if (str == null || NULL_STR.equals(str) || str.length() == 0) {
			return "";
		} else {
			return str;
		}
	}

	/**
	 * Same three cases as emptyIfNull, so emptyIfNull returns empty exactly when this is true.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0 || NULL_STR.equals(str);
	}

	private final static String NULL_STR = "null";

	/** 复制文本到粘贴板 */
	public static void copyToClipboard(final Context context, String text) {
		// Needs a Context that can show a Toast, normally on the UI thread; the clip label is
		// fixed.
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Label", text);
		clip.setPrimaryClip(clipData);
		Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
	}
}
