/*
 * One teacher's attendance record: name and portrait, then four times, each with a picture. The
 * on/off fields and onWork/offWork fields are separate strings; nothing here relates a picture to
 * a time or one pair to the other. Serializable, so a record can go in an Intent extra.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 老师考勤; times are HH:mm:ss */
public class TeacherAttendance implements Serializable {
    private String userHeadPortrait;
    private String userRealName;
    /**
     * Each picture field is a plain string; no link to its time field is enforced.
     */
    private String onWorkPic;
    private String offWorkPic;
    private String onPic;
    private String offPic;
    /**
     * The fixed-width HH:mm:ss form makes two of these strings compare in the same order as the
     * times, e.g. "08:05:00" sorts before "08:30:00".
     */
    private String onWorkTime;
    private String offWorkTime;
    private String onTime;
    private String offTime;
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getUserRealName() { return userRealName; }
    public void setUserRealName(String userRealName) { this.userRealName = userRealName; }
    public String getOnWorkPic() { return onWorkPic; }
    public void setOnWorkPic(String onWorkPic) { this.onWorkPic = onWorkPic; }
    public String getOffWorkPic() { return offWorkPic; }
    public void setOffWorkPic(String offWorkPic) { this.offWorkPic = offWorkPic; }
    public String getOnPic() { return onPic; }
    public void setOnPic(String onPic) { this.onPic = onPic; }
    public String getOffPic() { return offPic; }
    public void setOffPic(String offPic) { this.offPic = offPic; }
    public String getOnWorkTime() { return onWorkTime; }
    public void setOnWorkTime(String onWorkTime) { this.onWorkTime = onWorkTime; }
    public String getOffWorkTime() { return offWorkTime; }
    public void setOffWorkTime(String offWorkTime) { this.offWorkTime = offWorkTime; }
    public String getOnTime() { return onTime; }
    public void setOnTime(String onTime) { this.onTime = onTime; }
    public String getOffTime() { return offTime; }
    public void setOffTime(String offTime) { this.offTime = offTime; }
}
