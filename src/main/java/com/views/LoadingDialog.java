/*
 * Keeps at most one full-screen loading dialog in a static field: each show first dismisses any
 * previous dialog, and closeLoadingDialog dismisses it and clears the field. The shorter overloads
 * pass a null message, and the context-only form also makes the dialog cancelable.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.chm_teacher.R;

public class LoadingDialog {
	/**
	 * Set by show and cleared by close; a dialog the user cancels stays referenced here until the
	 * next show or close.
	 */
	public static Dialog pdDialog;

	public static void closeLoadingDialog() {
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}
	}

	// show a progress dialog without message
	public static void showLoadingDialog(Context context,
			boolean isCancelAble) {
		showLoadingDialog(context, null, isCancelAble);
	}

	// show a progress dialog without message that can be cancelled
	public static void showLoadingDialog(Context context) {
		showLoadingDialog(context, null, true);
	}

	// show a progress dialog with message
	public static void showLoadingDialog(Context context, String message,
			boolean isCancelAble) {
		// Dismissing the old dialog first keeps repeated shows from stacking dialogs.
		if (pdDialog != null) {
			pdDialog.dismiss();
			pdDialog = null;
		}

		pdDialog = new Dialog(context, R.style.transparentDialog); // 使用自定义style
		RelativeLayout progressView = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.loading_dialog, null);

		Window win = pdDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Zero decor padding plus MATCH_PARENT width and height let the loading layout cover the
		// whole window.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		// 如果传递了msg
		if (message != null) {
			TextView mTvLoadMsg = (TextView) progressView
					.findViewById(R.id.id_tv_loading_message);
			mTvLoadMsg.setText(message);
		}

		// One flag controls both cancelling with the back key and cancelling by a touch outside.
		pdDialog.setCancelable(isCancelAble);
		pdDialog.setCanceledOnTouchOutside(isCancelAble);
		pdDialog.setContentView(progressView);

		pdDialog.show();
	}
}
