/*
 * Full view of one discussion post: author name and portrait, text, pictures, time string, whether
 * it can be commented on, and its comments and praises. commentCount is a separate field, so it
 * need not equal the size of commentList. Nothing is computed or checked here, and unset lists
 * stay null.
 */
package com.welleno.chm_teacher.bean;

import java.util.List;

/** 动态详情 */
public class DiscussionDetail {
    /**
     * Null until set; the elements share the CommentList type used by the post feed.
     */
    private List<CommentList> commentList;
    /**
     * Null until set; each PraiseList entry names one user who praised the post.
     */
    private List<PraiseList> praiseList;
    private int isCanComment;
    /**
     * Taken from the reply, not counted from commentList.
     */
    private int commentCount;
    private String userHeadPortrait;
    private String userNickName;
    private String createDateStr;
    private String content;
    private String pics;
    public List<CommentList> getCommentList() { return commentList; }
    public void setCommentList(List<CommentList> commentList) { this.commentList = commentList; }
    public List<PraiseList> getPraiseList() { return praiseList; }
    public void setPraiseList(List<PraiseList> praiseList) { this.praiseList = praiseList; }
    public int getIsCanComment() { return isCanComment; }
    public void setIsCanComment(int isCanComment) { this.isCanComment = isCanComment; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getCreateDateStr() { return createDateStr; }
    public void setCreateDateStr(String createDateStr) { this.createDateStr = createDateStr; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPics() { return pics; }
    public void setPics(String pics) { this.pics = pics; }
}
