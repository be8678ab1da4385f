/*
 * One post in the discussion feed: author, text, pictures or a video with its first frame, a time
 * string, counts of comments and praises, whether the current user has praised it, and a list of
 * comments. The counts and the comment list are independent fields; nothing keeps praiseCount or
 * commentCount in step with hasPraise or commentList. Serializable, so a post can be passed to
 * another screen as an Intent extra, which also needs CommentList to be Serializable.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;
import java.util.List;

/** 动态 (discussion post); pics is a comma list */
public class Discussion_List implements Serializable {
    private int id;
    /**
     * Integer, so a missing author id stays null rather than 0.
     */
    private Integer userId;
    private int isCanComment;
    private int isPromote;
    private int commentCount;
    private int praiseCount;
    /**
     * Its getter is isHasPraise, the bean form for a boolean field named hasPraise.
     */
    private boolean hasPraise;
    private List<CommentList> commentList;
    private String pics;
    private String video;
    private String videoFirstPic;
    private String userHeadPortrait;
    private String userNickName;
    private String content;
    private String createDateStr;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
    public int getIsCanComment() { return isCanComment; }
    public void setIsCanComment(int isCanComment) { this.isCanComment = isCanComment; }
    public int getIsPromote() { return isPromote; }
    public void setIsPromote(int isPromote) { this.isPromote = isPromote; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    /**
     * Taken as received; toggling hasPraise does not change it.
     */
    public int getPraiseCount() { return praiseCount; }
    public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
    public boolean isHasPraise() { return hasPraise; }
    public void setHasPraise(boolean hasPraise) { this.hasPraise = hasPraise; }
    public List<CommentList> getCommentList() { return commentList; }
    public void setCommentList(List<CommentList> commentList) { this.commentList = commentList; }
    public String getPics() { return pics; }
    public void setPics(String pics) { this.pics = pics; }
    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
    public String getVideoFirstPic() { return videoFirstPic; }
    public void setVideoFirstPic(String videoFirstPic) { this.videoFirstPic = videoFirstPic; }
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateDateStr() { return createDateStr; }
    public void setCreateDateStr(String createDateStr) { this.createDateStr = createDateStr; }
}
