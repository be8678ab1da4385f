/*
 * Lets the user pick images from the device's media store, up to a limit, and hands the chosen
 * file paths back by appending them to Bimp.drr. onCreate loads every image path into photos,
 * newest first, and the grid shows them. Each tap toggles that path in selected, and both the
 * done-button label and the adapter's highlight read that list. Tapping done appends selected in
 * tap order, reports RESULT_OK and closes.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.util.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：最多选 "num" 张，完成后把路径加入 Bimp.drr
 */
public class PhotoSelectorActivity extends Activity {
    /**
     * File paths from the MediaStore DATA column, newest first. A grid position indexes straight
     * into this list.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * Picked paths in the order they were tapped. The list never grows past num, because a new
     * pick is refused once it reaches that size.
     */
    private List<String> selected = new ArrayList<>();
    /**
     * Limit taken from the "num" extra; it falls back to Constant.MAX_PIC_NUM when the caller
     * passes none. With 0, tapping an unpicked image only shows the limit toast.
     */
    private int num;
    private Button mDone;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        num = getIntent().getIntExtra("num", Constant.MAX_PIC_NUM);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        mDone = (Button) findViewById(R.id.photo_done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.drr.addAll(selected);
                setResult(RESULT_OK);
                finish();
            }
        });
        // Sets the label before any tap, for example 完成(0/9) when num is 9.
        updateDone();
        GridView gridView = (GridView) findViewById(R.id.photo_gv);
        // Tile side is a third of the screen width; a 1080 px wide screen gives 360 px square
        // tiles.
        adapter = new PhotoAdapter(getResources().getDisplayMetrics().widthPixels / 3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // Tapping a picked image always unpicks it, even at the limit. Only a new pick is
                // checked against num.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= num) {
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + num + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                updateDone();
                // Redraws every tile so the highlight follows the changed selection.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateDone() {
        mDone.setText("完成(" + selected.size() + "/" + num + ")");
    }

    /**
     * Square image tiles for photos, with the side length fixed at construction. It reads the
     * activity's photos and selected lists directly, so both must stay in step with the grid.
     */
    class PhotoAdapter extends BaseAdapter {
        private int size;

        PhotoAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Size, crop and padding are set only on fresh views; recycled views already carry
            // them.
            if (imageView == null) {
                imageView = new ImageView(PhotoSelectorActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The 6 px padding leaves a ring of background around the image, and that ring is
                // where the selection colour shows.
                imageView.setPadding(6, 6, 6, 6);
            }
            // 选中的图片显示绿色边框
            imageView.setBackgroundColor(selected.contains(photos.get(position)) ? 0xff3cb371 : 0x00000000);
            // Loads on every bind, including recycled views, so a reused tile is pointed at the
            // file for its new position.
            Glide.with(PhotoSelectorActivity.this).load(new File(photos.get(position))).centerCrop().into(imageView);
            return imageView;
        }
    }
}
