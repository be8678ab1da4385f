/*
 * One item of a daily plan: its text, start and end times, a preformatted time string, a finish
 * flag and a local check flag.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 每日计划项; beginTime/endTime are HH:mm */
public class DayPlans implements Serializable {
    private int id;
    /**
     * An int flag as received; 0 when unset.
     */
    private int isFinish;
    /**
     * Set only through setIsCheck.
     */
    private boolean isCheck;
    /**
     * Stored as given, not built from beginTime and endTime.
     */
    private String timeContentStr;
    private String content;
    private String beginTime;
    private String endTime;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIsFinish() { return isFinish; }
    public void setIsFinish(int isFinish) { this.isFinish = isFinish; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
    public String getTimeContentStr() { return timeContentStr; }
    public void setTimeContentStr(String timeContentStr) { this.timeContentStr = timeContentStr; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getBeginTime() { return beginTime; }
    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
