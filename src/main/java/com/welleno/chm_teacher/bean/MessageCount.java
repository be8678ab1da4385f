/*
 * One unread counter: a type code, a read flag and the unread count, all ints that default to 0.
 */
package com.welleno.chm_teacher.bean;

/** 消息数; type 0 comments, 1 praise, 2 system */
public class MessageCount {
    private int type;
    private int isRead;
    /**
     * Taken as given, not derived from isRead.
     */
    private int noReadCount;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public int getNoReadCount() { return noReadCount; }
    public void setNoReadCount(int noReadCount) { this.noReadCount = noReadCount; }
}
