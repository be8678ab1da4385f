/*
 * One comment on a discussion post: who wrote it, whom it answers, the text, two forms of its
 * time, and the post's own content and pictures. Ids that may be missing are boxed Integer, while
 * discussionId and commentType are int and read 0 when absent. Serializable, which Discussion_List
 * needs for its comment list.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 评论; commentType 1 = a reply */
public class CommentList implements Serializable {
    /**
     * Boxed Integer, so an absent id stays null rather than 0; callers must check before unboxing.
     */
    private Integer id;
    private Integer userId;
    /**
     * Also boxed, so a comment without a reply target can carry null here.
     */
    private Integer replyUserId;
    private int discussionId;
    private int commentType;
    private String content;
    /**
     * createDate and createDateStr are independent strings; nothing here derives one from the
     * other.
     */
    private String createDate;
    private String createDateStr;
    private String userNickName;
    private String userHeadPortrait;
    private String replyUserNickName;
    private String discussionContent;
    /**
     * A single string; Discussion_List documents pics as a comma list, but nothing here splits it.
     */
    private String discussionPics;
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
    public Integer getReplyUserId() { return replyUserId; }
    public void setReplyUserId(Integer replyUserId) { this.replyUserId = replyUserId; }
    public int getDiscussionId() { return discussionId; }
    public void setDiscussionId(int discussionId) { this.discussionId = discussionId; }
    public int getCommentType() { return commentType; }
    public void setCommentType(int commentType) { this.commentType = commentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getCreateDateStr() { return createDateStr; }
    public void setCreateDateStr(String createDateStr) { this.createDateStr = createDateStr; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getReplyUserNickName() { return replyUserNickName; }
    public void setReplyUserNickName(String replyUserNickName) { this.replyUserNickName = replyUserNickName; }
    public String getDiscussionContent() { return discussionContent; }
    public void setDiscussionContent(String discussionContent) { this.discussionContent = discussionContent; }
    public String getDiscussionPics() { return discussionPics; }
    public void setDiscussionPics(String discussionPics) { this.discussionPics = discussionPics; }
}
