/*
 * Shows one teacher's attendance record, which arrives as the Serializable "TeacherAttendance"
 * extra. onCreate copies the portrait, name and four work-picture strings out of the record and
 * fills mDate and mWeek from the device clock. init then binds these and the record's on-work,
 * off-work, on and off times to the layout. The two status icons depend only on whether the
 * on-work and on times are non-blank. The back button is the only view given a click listener, and
 * it finishes the activity.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.TeacherAttendance;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeacherAttendanceDetailActivity extends BaseActivity implements View.OnClickListener {
    private TeacherAttendance recode;
    private String realName;
    private String headPortrait;
    private String onWorkPic;
    private String offWorkPic;
    private String onPic;
    private String offPic;
    private String mDate;
    private String mWeek;
    private String reachSchoolPic;
    private String leaveSchoolPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_check_detail_);

        // The cast expects a TeacherAttendance under this key. Every later step reads recode or
        // the strings copied from it, so init must run after these assignments.
        recode = (TeacherAttendance) getIntent().getSerializableExtra("TeacherAttendance");
        headPortrait = recode.getUserHeadPortrait();
        realName = recode.getUserRealName();
        onWorkPic = recode.getOnWorkPic();
        offWorkPic = recode.getOffWorkPic();
        onPic = recode.getOnPic();
        offPic = recode.getOffPic();
        getcurrentDate();
        init();
    }

    private void init() {
        ImageView attendance_back = (ImageView) findViewById(R.id.teacher_attendance_back);
        attendance_back.setOnClickListener(this);
        TextView week = (TextView) findViewById(R.id.teacher_week);
        TextView datetv = (TextView) findViewById(R.id.teacher_date);
        week.setText(mWeek);
        datetv.setText(mDate);

        ImageView isReach_am = (ImageView) findViewById(R.id.isReach_am);
        ImageView isReach_pm = (ImageView) findViewById(R.id.isReach_pm);
        TextView reachtime_am_teacher = (TextView) findViewById(R.id.reachtime_am_teacher);
        TextView leavetime_am_teacher = (TextView) findViewById(R.id.leavetime_am_teacher);
        TextView reachtime_pm_teacher = (TextView) findViewById(R.id.reachtime_pm_teacher);
        TextView leavetime_pm_teacher = (TextView) findViewById(R.id.leavetime_pm_teacher);
        // The morning row shows the on-work and off-work times and the afternoon row the on and
        // off times. They are set as they are, so an empty time shows empty.
        reachtime_am_teacher.setText(recode.getOnWorkTime());
        leavetime_am_teacher.setText(recode.getOffWorkTime());
        reachtime_pm_teacher.setText(recode.getOnTime());
        leavetime_pm_teacher.setText(recode.getOffTime());
        // A non-blank arrival time shows check_time_icon1_03 and a blank one check_time_icon2_06.
        // The off times never change these icons.
        if (StringUtils.isNotBlank(recode.getOnWorkTime())) {
            isReach_am.setImageResource(R.drawable.check_time_icon1_03);
        } else {
            isReach_am.setImageResource(R.drawable.check_time_icon2_06);
        }
        if (StringUtils.isNotBlank(recode.getOnTime())) {
            isReach_pm.setImageResource(R.drawable.check_time_icon1_03);
        } else {
            isReach_pm.setImageResource(R.drawable.check_time_icon2_06);
        }
        CircleImageView reachtime_am_pic_teacher = (CircleImageView) findViewById(R.id.reachtime_am_pic_teacher);
        CircleImageView leavetime_am_pic_teacher = (CircleImageView) findViewById(R.id.leavetime_am_pic_teacher);
        CircleImageView reachtime_pm_pic_teacher = (CircleImageView) findViewById(R.id.reachtime_pm_pic_teacher);
        CircleImageView leavetime_pm_pic_teacher = (CircleImageView) findViewById(R.id.leavetime_pm_pic_teacher);
        // onWorkPic and offWorkPic go to the morning picture views and onPic and offPic to the
        // afternoon ones. Each call, and the portrait below, passes check_pz_icon2_03 as the
        // drawable argument.
        ImageLoaderUtils.initImage(this, onWorkPic, reachtime_am_pic_teacher, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, offWorkPic, leavetime_am_pic_teacher, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, onPic, reachtime_pm_pic_teacher, R.drawable.check_pz_icon2_03);
        ImageLoaderUtils.initImage(this, offPic, leavetime_pm_pic_teacher, R.drawable.check_pz_icon2_03);
        CircleImageView teacherhead = (CircleImageView) findViewById(R.id.attendance_detail_teacherhead);
        TextView teachername = (TextView) findViewById(R.id.attendance_detail_teachername);
        ImageLoaderUtils.initImage(this, headPortrait, teacherhead, R.drawable.check_pz_icon2_03);
        teachername.setText(realName);
    }


    private void getcurrentDate() {
        // The date and weekday come from the device clock when the screen is created, not from the
        // record. EEEE gives the full weekday name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        mDate = formatter.format(new Date());
        SimpleDateFormat formatter1 = new SimpleDateFormat("EEEE");
        mWeek = formatter1.format(new Date());
    }

    @Override
    public void onClick(View v) {
        // Any id other than the back button falls through to default and is ignored.
        switch (v.getId()) {
            case R.id.teacher_attendance_back:
                finish();
                break;
            default:
                break;
        }
    }
}
