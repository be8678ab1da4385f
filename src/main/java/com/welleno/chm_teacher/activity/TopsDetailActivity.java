/*
 * Shows one news item that the starting screen passes as the Serializable extra "news": its HTML
 * content, title and time string. The content goes through Html.fromHtml, with a MyImageGetter
 * built from this activity, the target TextView and getVmWidth() supplying the drawables for img
 * tags.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.NewsList;
import com.welleno.chm_teacher.util.MyImageGetter;

/**
 * 头条详情
 */
public class TopsDetailActivity extends BaseActivity {
    private NewsList newsList;
    private TextView title, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tops_detail);
        // init reads newsList straight away, so the starting intent must carry a NewsList under
        // "news".
        newsList = (NewsList) getIntent().getSerializableExtra("news");
        init();
    }

    private void init() {
        ImageView news_iv_back = (ImageView) findViewById(R.id.news_iv_back);
        news_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView topsdetail = (TextView) findViewById(R.id.topsdetail);
        // The null third argument means no custom tag handler, so tags Html does not know are
        // ignored when building the text.
        topsdetail.setText(Html.fromHtml(newsList.getContent(),new MyImageGetter(TopsDetailActivity.this,topsdetail,TopsDetailActivity.this.getVmWidth()),null));
        title = (TextView) findViewById(R.id.topsdetail_tv_title);
        title.setText(newsList.getTitle());
        date = (TextView) findViewById(R.id.topsdetail_tv_date);
        date.setText(newsList.getTimeStr());
    }
}
