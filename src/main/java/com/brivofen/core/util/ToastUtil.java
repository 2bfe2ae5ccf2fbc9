/*
 * Shows toasts built from inflated layouts, through one lazily created instance. The static field
 * toast is shared by two paths. The three-argument showToast always builds a new toast and stores
 * it there. showCustomToast(context, text), which both two-argument showToast overloads call,
 * reuses whatever toast holds. The five-argument showCustomToast keeps its own toast in toast2.
 */
package com.brivofen.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.core.R;

/**
 * 自定义Toast工具类
 * */
public class ToastUtil {

	private static ToastUtil instance = null;
	public static Toast toast = null;
	public static Toast toast2 = null;

	private ToastUtil() {
	}

	/**
	 * The second null check inside the lock stops a thread that waited on the lock from creating
	 * another instance.
	 */
	public static ToastUtil getInstance() {
		if (instance == null) {
			synchronized (ToastUtil.class) {
				if (instance == null) {
					instance = new ToastUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 自定义Base Toast
	 *
	 * @param context
	 * @param text
	 * @param duration
	 */
	public void showToast(Context context, String text, boolean duration) {
		// Replaces the shared toast, so later showCustomToast(context, text) calls reuse this
		// view.
		toast = new Toast(context.getApplicationContext());
		View toastLayout = View.inflate(context.getApplicationContext(), R.layout.custom_toast, null);
		TextView toastText = (TextView) toastLayout.findViewById(R.id.tv);
		toastText.setText(text);
		toast.setView(toastLayout);
		// The toast is centred vertically, stretched across the width, and offset 70 pixels on y.
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 70);
		toast.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 自定义Toast（视图，字体大小，显示位置）
	 *
	 * @param context
	 * @param text
	 * @param size
	 * @param layout
	 * @param gravity
	 */
	public void showCustomToast(Context context, String text, int size, int layout, int gravity) {
		toast2 = new Toast(context);
		View toastLayout = View.inflate(context, layout, null);
		// The given layout must contain a view with id tv, or setText fails on null.
		TextView toastText = (TextView) toastLayout.findViewById(R.id.tv);
		// The one-argument setTextSize treats size as scaled pixels (sp).
		toastText.setTextSize(size);
		toastText.setText(text);
		toast2.setView(toastLayout);
		toast2.setGravity(Gravity.FILL_HORIZONTAL | gravity, 0, 70);
		toast2.show();
	}

	public void showToast(Context context, String text) {
		showCustomToast(context, text);
	}

	public void showToast(Context context, int resId) {
		// An unknown resId makes getString throw Resources.NotFoundException.
		showCustomToast(context, context.getString(resId));
	}

	public void showCustomToast(Context context, String text) {
		// The first call builds the toast with the application context, and the static field keeps it.
		// Later calls only swap the text and show the same toast again.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
			@SuppressLint("InflateParams") View toastLayout = View.inflate(context.getApplicationContext(), R.layout.custom_toast, null);
			TextView toastText = (TextView) toastLayout.findViewById(R.id.tv);
			toastText.setText(text);
			toast.setView(toastLayout);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 70);
		} else {
			// The cached toast may come from the three-argument showToast, whose view is inflated
			// from the same layout, so the tv lookup still succeeds.
			TextView toastText = (TextView) toast.getView().findViewById(R.id.tv);
			toastText.setText(text);
		}
		toast.show();
	}
}
