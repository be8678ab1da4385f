/*
 * Full notice: title, creation time and body, all plain strings. There is no id, so whoever shows
 * it must keep track of which notice it is.
 */
package com.welleno.chm_teacher.bean;

/** 通知详情 */
public class NoticeDetail {
    private String title;
    private String createtime;
    private String content;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
