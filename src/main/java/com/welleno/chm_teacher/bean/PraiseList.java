/*
 * One praise on a discussion post: who gave it (id, nickname, portrait), when, and the post's
 * pictures and text along with its discussionId.
 */
package com.welleno.chm_teacher.bean;

/** 点赞 */
public class PraiseList {
    /**
     * Integer, so an absent id stays null; unbox only after a check.
     */
    private Integer userId;
    /**
     * Primitive int, so 0 when missing.
     */
    private int discussionId;
    private String userNickName;
    private String userHeadPortrait;
    /**
     * Kept as a raw string with no parsing.
     */
    private String createtime;
    /**
     * Same single-string form as CommentList.discussionPics.
     */
    private String discussionPics;
    private String discussionContent;
    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
    public int getDiscussionId() { return discussionId; }
    public void setDiscussionId(int discussionId) { this.discussionId = discussionId; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public String getDiscussionPics() { return discussionPics; }
    public void setDiscussionPics(String discussionPics) { this.discussionPics = discussionPics; }
    public String getDiscussionContent() { return discussionContent; }
    public void setDiscussionContent(String discussionContent) { this.discussionContent = discussionContent; }
}
