/*
 * One parent entry in the address book: a user id, the parent's name, the child's name, the
 * relationship and a portrait.
 */
package com.welleno.chm_teacher.bean;

/** 通讯录家长 (realName is the child) */
public class ClassBabyList {
    /**
     * Primitive int, so the value is 0 when unset.
     */
    private int userId;
    private String parentName;
    private String realName;
    private String relationshipName;
    /**
     * A plain string; this class does not say whose portrait it holds.
     */
    private String headPortrait;
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getRelationshipName() { return relationshipName; }
    public void setRelationshipName(String relationshipName) { this.relationshipName = relationshipName; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
}
