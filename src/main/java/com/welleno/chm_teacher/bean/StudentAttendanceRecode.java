/*
 * Holds one student's attendance record for a day: the student's id, name and head portrait, the
 * record id and date, and arrival and departure times and pictures. Two separate sets of fields
 * cover arrival and departure. The first set matches the sample keys below. The second set
 * (reachPic, leavePic, reachTime, leaveTime) is filled only through its own setters. Nothing
 * copies one set into the other, so filling one leaves the other null.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/***
 *  考勤记录实体
 */
public class StudentAttendanceRecode implements Serializable {
    /**
     * babyHeadportrait : ../../images/default/mine_doctor.png
     * babyId : 36
     * babyRealName : 测试6号
     * date : 一月 02, 2017
     * id : 65
     * leaveSchoolPic : 2017012116521488124-170121165054.gif##
     * leaveSchoolTime : 16:50
     * reachSchoolPic : 2017012116521299904-170121165026.jpg##
     * reachSchoolTime : 16:50
     */

    private String babyHeadportrait;
    /**
     * babyId and id are ints, so a record built without them holds 0 rather than null.
     */
    private int babyId;
    private String babyRealName;
    /**
     * The date is kept as the text received, as in the sample, and is not parsed here.
     */
    private String date;
    private int id;
    /**
     * The picture fields hold the raw string in the sample's format. Nothing here splits it or
     * resolves it into a path.
     */
    private String leaveSchoolPic;
    private String leaveSchoolTime;
    private String reachSchoolPic;
    private String reachSchoolTime;

    /**
     * These four fields have no key in the sample above, and they stay null until their setters
     * are called.
     */
    private String reachPic;
    private String leavePic;
    private String reachTime;
    private String leaveTime;
    public String getReachPic() {
        return this.reachPic;
    }

    public void setReachPic(String reachPic) {
        this.reachPic = reachPic;
    }
    public String getLeavePic() {
        return this.leavePic;
    }

    public void setLeavePic(String leavePic) {
        this.leavePic = leavePic;
    }
    public String getReachTime() {
        return this.reachTime;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }
    public String getLeaveTime() {
        return this.leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getBabyHeadportrait() {
        return babyHeadportrait;
    }

    public void setBabyHeadportrait(String babyHeadportrait) {
        this.babyHeadportrait = babyHeadportrait;
    }

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public String getBabyRealName() {
        return babyRealName;
    }

    public void setBabyRealName(String babyRealName) {
        this.babyRealName = babyRealName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeaveSchoolPic() {
        return leaveSchoolPic;
    }

    public void setLeaveSchoolPic(String leaveSchoolPic) {
        this.leaveSchoolPic = leaveSchoolPic;
    }

    public String getLeaveSchoolTime() {
        return leaveSchoolTime;
    }

    public void setLeaveSchoolTime(String leaveSchoolTime) {
        this.leaveSchoolTime = leaveSchoolTime;
    }

    public String getReachSchoolPic() {
        return reachSchoolPic;
    }

    public void setReachSchoolPic(String reachSchoolPic) {
        this.reachSchoolPic = reachSchoolPic;
    }

    public String getReachSchoolTime() {
        return reachSchoolTime;
    }

    public void setReachSchoolTime(String reachSchoolTime) {
        this.reachSchoolTime = reachSchoolTime;
    }
}
