/*
 * One system message: its text and a display time string, read by SystemMessageAdapter for each
 * row.
 */
package com.welleno.chm_teacher.bean;

/** 系统消息 */
public class SystemMessage {
    private String content;
    private String timeStr;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTimeStr() { return timeStr; }
    public void setTimeStr(String timeStr) { this.timeStr = timeStr; }
}
