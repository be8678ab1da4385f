/*
 * Shows one student's attendance record, which arrives as the Serializable "Attendance" extra from
 * the attendance grid. onCreate copies the portrait, name and four picture strings out of the
 * record, and getcurrentDate fills mDate and mWeek. init then binds these and the record's four
 * times to the layout, so getcurrentDate must run first. The morning and afternoon status icons
 * depend only on whether the reach times are non-blank. Tapping one of the four pictures opens
 * ImagePagerActivity on a one-item list holding that picture.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.StudentAttendanceRecode;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentAttendanceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every other field is copied from this record in onCreate, so it must be read before init or
     * any click.
     */
    private StudentAttendanceRecode recode;
    private String babyRealName;
    private String babyHeadportrait;
    /**
     * reachSchoolPic and leaveSchoolPic belong to the morning row and reachPic and leavePic to the
     * afternoon row, matching the _am and _pm views they are paired with in init and onClick.
     */
    private String reachSchoolPic;
    private String leaveSchoolPic;
    private String reachPic;
    private String leavePic;
    /**
     * mDate and mWeek come from the device clock, not from the record.
     */
    private String mDate;
    private String mWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_check_detail_);

        // The cast relies on the sender putting a StudentAttendanceRecode under this key, as
        // StudentAttendanceActivity does.
        recode = (StudentAttendanceRecode) getIntent().getSerializableExtra("Attendance");
        babyHeadportrait = recode.getBabyHeadportrait();
        babyRealName = recode.getBabyRealName();

        reachSchoolPic = recode.getReachSchoolPic();
        leaveSchoolPic = recode.getLeaveSchoolPic();
        reachPic = recode.getReachPic();
        leavePic = recode.getLeavePic();
        getcurrentDate();
        init();
    }

    private void init() {
        ImageView attendance_back = (ImageView) findViewById(R.id.attendance_back);
        attendance_back.setOnClickListener(this);
        TextView week = (TextView) findViewById(R.id.week);
        TextView datetv = (TextView) findViewById(R.id.date);
        week.setText(mWeek);
        datetv.setText(mDate);

        ImageView isReach_am = (ImageView) findViewById(R.id.isReach_am);
        ImageView isReach_pm = (ImageView) findViewById(R.id.isReach_pm);
        TextView reachtime_am = (TextView) findViewById(R.id.reachtime_am);
        TextView leavetime_am = (TextView) findViewById(R.id.leavetime_am);
        TextView reachtime_pm = (TextView) findViewById(R.id.reachtime_pm);
        TextView leavetime_pm = (TextView) findViewById(R.id.leavetime_pm);
        // The morning row shows the reach-school and leave-school times, and the afternoon row the
        // reach and leave times. The texts are set as they are, so an empty time shows empty.
        reachtime_am.setText(recode.getReachSchoolTime());
        leavetime_am.setText(recode.getLeaveSchoolTime());
        reachtime_pm.setText(recode.getReachTime());
        leavetime_pm.setText(recode.getLeaveTime());
        // A non-blank reach time picks check_time_icon1_03 and a blank one check_time_icon2_06.
        // The leave times never change these icons.
        if (StringUtils.isNotBlank(recode.getReachSchoolTime())) {
            isReach_am.setImageResource(R.drawable.check_time_icon1_03);
        } else {
            isReach_am.setImageResource(R.drawable.check_time_icon2_06);
        }
        if (StringUtils.isNotBlank(recode.getReachTime())) {
            isReach_pm.setImageResource(R.drawable.check_time_icon1_03);
        } else {
            isReach_pm.setImageResource(R.drawable.check_time_icon2_06);
        }
        CircleImageView reachtime_am_pic = (CircleImageView) findViewById(R.id.reachtime_am_pic);
        CircleImageView leavetime_am_pic = (CircleImageView) findViewById(R.id.leavetime_am_pic);
        CircleImageView reachtime_pm_pic = (CircleImageView) findViewById(R.id.reachtime_pm_pic);
        CircleImageView leavetime_pm_pic = (CircleImageView) findViewById(R.id.leavetime_pm_pic);
        // Each picture is loaded into its circular view with check_pz_icon2_03 as the drawable
        // argument; the portrait below uses the same one.
        ImageLoaderUtils.initImage(this, reachSchoolPic, reachtime_am_pic, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, leaveSchoolPic, leavetime_am_pic, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, reachPic, reachtime_pm_pic, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, leavePic, leavetime_pm_pic, R.drawable.check_pz_icon2_03);
        CircleImageView babyhead = (CircleImageView) findViewById(R.id.attendance_detail_babyhead);
        TextView babyname = (TextView) findViewById(R.id.attendance_detail_babyname);
        ImageLoaderUtils.initImage(this, babyHeadportrait, babyhead, R.drawable.check_pz_icon2_03);
        babyname.setText(babyRealName);

        // The four picture views and the back button are the only views routed to onClick; the
        // portrait and name have no listener.
        reachtime_am_pic.setOnClickListener(this);
        leavetime_am_pic.setOnClickListener(this);
        reachtime_pm_pic.setOnClickListener(this);
        leavetime_pm_pic.setOnClickListener(this);
    }


    private void getcurrentDate() {
        // The date is year, month and day joined by the characters 年, 月 and 日, and EEEE gives the
        // full weekday name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        mDate = formatter.format(new Date());
        SimpleDateFormat formatter1 = new SimpleDateFormat("EEEE");
        mWeek = formatter1.format(new Date());
    }

    @Override
    public void onClick(View v) {
        // Built for every click but started only by the picture cases.
        Intent intent1 = new Intent(this, ImagePagerActivity.class);
        switch (v.getId()) {
            case R.id.attendance_back:
                finish();
                break;
            case R.id.reachtime_am_pic:
                ArrayList<String> reachSchoolPics = new ArrayList<>();
                // A picture string containing "null" anywhere counts as no picture, and the tap
                // does nothing. Otherwise the viewer gets a one-item list under "image_urls" with
                // "image_index" 0, so it opens on that picture.
                if (!reachSchoolPic.contains("null")) {
                    reachSchoolPics.add(reachSchoolPic);
                    intent1.putExtra("image_urls", reachSchoolPics);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.leavetime_am_pic:
                ArrayList<String> leaveSchoolPics = new ArrayList<>();
                // Same rule for the morning leave picture.
                if (!leaveSchoolPic.contains("null")) {
                    leaveSchoolPics.add(leaveSchoolPic);
                    intent1.putExtra("image_urls", leaveSchoolPics);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.reachtime_pm_pic:
                ArrayList<String> reachPics = new ArrayList<>();
                // Same rule for the afternoon reach picture.
                if (!reachPic.contains("null")) {
                    reachPics.add(reachPic);
                    intent1.putExtra("image_urls", reachPics);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.leavetime_pm_pic:
                ArrayList<String> leavePics = new ArrayList<>();
                // Same rule for the afternoon leave picture.
                if (!leavePic.contains("null")) {
                    leavePics.add(leavePic);
                    intent1.putExtra("image_urls", leavePics);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }
}
