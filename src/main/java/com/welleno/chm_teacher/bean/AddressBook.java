/*
 * Data holder for an address-book reply: the teachers in teacherList and the parents in babyList,
 * plus the current user's own id, name, portrait, head-teacher flag and class names. It has only
 * getters and setters; nothing is derived or checked, so the lists stay null unless they are set.
 */
package com.welleno.chm_teacher.bean;

import java.util.List;

/** 通讯录 */
public class AddressBook {
    /**
     * Elements are TeacherList rows; null until set.
     */
    private List<TeacherList> teacherList;
    /**
     * Elements are ClassBabyList rows, one per parent entry.
     */
    private List<ClassBabyList> babyList;
    private int userId;
    /**
     * Kept as an int as received; this class gives no meaning to its values.
     */
    private int isHeadTeacher;
    private String userRealName;
    private String userHeadPortrait;
    private String classTypeName;
    private String name;
    public List<TeacherList> getTeacherList() { return teacherList; }
    public void setTeacherList(List<TeacherList> teacherList) { this.teacherList = teacherList; }
    public List<ClassBabyList> getBabyList() { return babyList; }
    public void setBabyList(List<ClassBabyList> babyList) { this.babyList = babyList; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getIsHeadTeacher() { return isHeadTeacher; }
    public void setIsHeadTeacher(int isHeadTeacher) { this.isHeadTeacher = isHeadTeacher; }
    public String getUserRealName() { return userRealName; }
    public void setUserRealName(String userRealName) { this.userRealName = userRealName; }
    public String getUserHeadPortrait() { return userHeadPortrait; }
    public void setUserHeadPortrait(String userHeadPortrait) { this.userHeadPortrait = userHeadPortrait; }
    public String getClassTypeName() { return classTypeName; }
    public void setClassTypeName(String classTypeName) { this.classTypeName = classTypeName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
