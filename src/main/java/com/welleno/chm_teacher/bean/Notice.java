/*
 * One notice in a list: id, title, body, a creation time string and two int flags, isTop and
 * isImport, both 0 when absent.
 */
package com.welleno.chm_teacher.bean;

/** 通知 */
public class Notice {
    private int id;
    private int isTop;
    private int isImport;
    private String title;
    /**
     * A preformatted string; NoticeDetail carries its time as createtime instead.
     */
    private String createtimeStr;
    private String content;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getIsImport() { return isImport; }
    public void setIsImport(int isImport) { this.isImport = isImport; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreatetimeStr() { return createtimeStr; }
    public void setCreatetimeStr(String createtimeStr) { this.createtimeStr = createtimeStr; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
