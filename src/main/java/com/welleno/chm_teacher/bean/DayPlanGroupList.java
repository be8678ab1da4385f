/*
 * Holds one day's entry in the home page's weekly plan: a date text, a weekday label and number,
 * and a list of DayPlans, as in the sample below. The getters and setters store and return the
 * references they are given.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页每周计划
 */
public class DayPlanGroupList implements Serializable{
    /**
     * dateNum : 11-27
     * dateStr : 周二
     * dayPlans : [{"content":"是打算","dateStr":"周一","id":10,"schoolId":49,"titles":"大师大声","weekDayNum":1},{"content":"12来来来","dateStr":"周二","id":11,"schoolId":49,"titles":"点点滴滴","weekDayNum":2},{"content":"二我订房","dateStr":"周三","id":12,"schoolId":49,"titles":"大苏打","weekDayNum":3},{"content":"点点滴滴","dateStr":"周四","id":13,"schoolId":49,"titles":"打死的风格和所","weekDayNum":4},{"content":"打的是啊答复","dateStr":"周五","id":14,"schoolId":49,"titles":"打撒都是三个","weekDayNum":5}]
     * weekDayNum : 2
     */

    private String dateNum;
    private String dateStr;
    /**
     * Typed as a String even though the sample sends a bare number, so callers get text rather
     * than an int.
     */
    private String weekDayNum;
    /**
     * Each element carries its own weekDayNum, so one group can hold plans for several days.
     * Serializing this object succeeds only if DayPlans is serializable too.
     */
    private List<DayPlans> dayPlans;

    public String getDateNum() {
        return dateNum;
    }

    public void setDateNum(String dateNum) {
        this.dateNum = dateNum;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<DayPlans> getDayPlans() {
        return dayPlans;
    }

    public void setDayPlans(List<DayPlans> dayPlans) {
        this.dayPlans = dayPlans;
    }

    public String getWeekDayNum() {
        return weekDayNum;
    }

    public void setWeekDayNum(String weekDayNum) {
        this.weekDayNum = weekDayNum;
    }
}
