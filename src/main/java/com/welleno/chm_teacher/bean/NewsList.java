/*
 * One news item: title, picture, category name, body text and a time string. timeStr is stored as
 * display text; no date parsing happens here.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 资讯 */
public class NewsList implements Serializable {
    private String title;
    private String pic;
    private String typeName;
    private String content;
    private String timeStr;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTimeStr() { return timeStr; }
    public void setTimeStr(String timeStr) { this.timeStr = timeStr; }
}
