/*
 * Modal loading indicator whose animation runs only while the dialog is shown.
 */
package com.welleno.chm_teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;

/**
 * Progress dialog showing a frame animation (animResId, an animation-list) above a message.
 */
public class CustomProgressDialog extends Dialog {

	private ImageView mAnimIv;

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context, R.style.transparentDialog);
		setContentView(R.layout.dialog_custom_progress);
		// Touches outside do not dismiss it, but the back key still cancels, since a Dialog is
		// cancelable by default.
		setCanceledOnTouchOutside(false);
		mAnimIv = (ImageView) findViewById(R.id.custom_progress_iv);
		mAnimIv.setImageResource(animResId);
		((TextView) findViewById(R.id.custom_progress_tv)).setText(message);
	}

	@Override
	protected void onStart() {
		// animResId must give an AnimationDrawable, or this cast throws. The animation starts in
		// onStart and stops in onStop.
		super.onStart();
		((AnimationDrawable) mAnimIv.getDrawable()).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AnimationDrawable) mAnimIv.getDrawable()).stop();
	}
}
