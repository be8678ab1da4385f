/*
 * School switches for comments and chat, each an int that is 0 when the field is absent.
 */
package com.welleno.chm_teacher.bean;

/** 学校设置; 1 = on */
public class SchoolInfo {
    private int isCanComment;
    private int isCanChat;
    public int getIsCanComment() { return isCanComment; }
    public void setIsCanComment(int isCanComment) { this.isCanComment = isCanComment; }
    public int getIsCanChat() { return isCanChat; }
    public void setIsCanChat(int isCanChat) { this.isCanChat = isCanChat; }
}
