/*
 * Shows one image: the "ImageUrl" extra is passed to ImageLoaderUtils.getLoacalBitmap, and the
 * resulting bitmap fills an ImageView that becomes the whole content view.
 */
package com.welleno.chm_teacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.welleno.chm_teacher.util.ImageLoaderUtils;

public class ShowImageActivity extends Activity{
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String imageUrl = getIntent().getStringExtra("ImageUrl");
		
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(ImageLoaderUtils.getLoacalBitmap(imageUrl));
		setContentView(imageView);
	}

}
