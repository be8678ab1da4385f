/*
 * Shows a full-width action sheet built from the share_popupwindows layout with three text
 * buttons: cancel dismisses it, share starts ChooseActivity, and jubao starts ReleaseActivity with
 * an isFirst extra. Every constructor stores its own subset of arguments in fields and then runs
 * the same sequence: inflate the layout, look up the buttons, attach the listeners, and configure
 * the window. No constructor displays the popup, so callers still have to show it themselves.
 */
package com.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ReleaseActivity;

public class DianPopWindows extends PopupWindow {
	/**
	 * Root of the inflated layout; it is public so callers can reach its other child views after
	 * construction.
	 */
	public  View  view;
	private TextView cancle;
	private TextView share,jubao;
	private Context mContext;
	private  View parent; 
	private  String content;
	private  String imageUrl;
	private String orderId;
	private String title;
	private int type;
	private int type1;
	private TextView cancle1;
	/**
	 * Must run before bind(), which calls setOnClickListener on these three fields; if the layout
	 * lacks one of these ids, the lookup yields null and bind() throws.
	 */
	private  void  findViewsByIds(View view) {
		cancle = (TextView) view.findViewById(R.id.pop_cancle);
		share = (TextView) view.findViewById(R.id.pop_share);
		jubao = (TextView) view.findViewById(R.id.pop_jubao);
	}
	/**
	 * Stores only parent and type, so content, imageUrl, orderId and title stay null and type1
	 * stays 0.
	 */
	public DianPopWindows(Context context, View parent,int type) {
		this.mContext = context;
		this.parent = parent;
		this.type = type;
		// Inflating with a null root drops the layout root's own size attributes, which is why the
		// popup's width and height are set explicitly below.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_popupwindows, null);
		findViewsByIds(view);
		bind();
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable true lets the popup take key events such as back while it is showing; outside
		// touchable false keeps it from treating touches outside its bounds as its own.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// The non-null background fills the area behind the layout with this ARGB colour; on older
		// Android releases PopupWindow also needs a background to dismiss on a back press.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		// The animation style applies to every later show and dismiss of this window.
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}
	
	
	public DianPopWindows(Context context, View parent,String content,String imageUrl) {
		this.mContext = context;
		this.parent = parent;
		this.content = content;
		this.imageUrl = imageUrl;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_popupwindows, null);
		findViewsByIds(view);
		bind();
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}
	/**
	 * Logs orderId at error level under the tag debug; the window setup after that matches the
	 * other constructors.
	 */
	public DianPopWindows(Context context, View parent,String content,String imageUrl,String orderId,int type) {
		this.mContext = context;
		this.parent = parent;
		this.content = content;
		this.imageUrl = imageUrl;
		this.orderId = orderId;
		Log.e("debug", "orderId=="+orderId);
		this.type = type;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_popupwindows, null);
		findViewsByIds(view);
		bind();
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}
	/**
	 * Same as the six-argument form plus type1; both type and type1 are logged.
	 */
	public DianPopWindows(Context context, View parent,String content,String imageUrl,String orderId,int type,int type1) {
		this.mContext = context;
		this.parent = parent;
		this.content = content;
		this.imageUrl = imageUrl;
		this.orderId = orderId;
		Log.e("debug", "orderId=="+orderId);
		this.type = type;
		this.type1 = type1;
		Log.e("debug", "type=="+type);
		Log.e("debug", "type1=="+type1);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_popupwindows, null);
		findViewsByIds(view);
		bind();
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}
	/**
	 * The most complete form, which also stores title; the window setup that follows is identical
	 * to the other constructors.
	 */
	public DianPopWindows(Context context, View parent,String content,String imageUrl,String orderId,int type,int type1,String title) {
		this.mContext = context;
		this.parent = parent;
		this.content = content;
		this.imageUrl = imageUrl;
		this.orderId = orderId;
		this.title = title;
		Log.e("debug", "orderId=="+orderId);
		this.type = type;
		this.type1 = type1;
		Log.e("debug", "type=="+type);
		Log.e("debug", "type1=="+type1);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.share_popupwindows, null);
		findViewsByIds(view);
		bind();
		this.setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
	}
	/**
	 * Wires the three buttons; both navigating buttons dismiss the popup right after starting
	 * their activity, so it is not left visible when the user returns.
	 */
	private void bind(){
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DianPopWindows.this.dismiss();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Starts the activity through mContext, which should be an Activity, because
				// starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// normally fails.
				Intent intent = new Intent(mContext, ChooseActivity.class);
				mContext.startActivity(intent);
				DianPopWindows.this.dismiss();
			}
		});
		jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Intent intent = new Intent(mContext, ReleaseActivity.class);
					// isFirst is passed as the String "1", not as a boolean, so the receiving
					// activity has to read it with getStringExtra.
					intent.putExtra("isFirst", "1");
					mContext.startActivity(intent);
				DianPopWindows.this.dismiss();
			}
		});
	}
}
