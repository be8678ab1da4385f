/*
 * One teacher row in the address book: id, name, portrait, class type and class name, and a
 * head-teacher flag.
 */
package com.welleno.chm_teacher.bean;

/** 通讯录老师 */
public class TeacherList {
    private int id;
    /**
     * An int like AddressBook's field of the same name; 0 when absent.
     */
    private int isHeadTeacher;
    private String headPortrait;
    private String realName;
    private String classTypeName;
    /**
     * className and classTypeName are separate strings; neither is built from the other.
     */
    private String className;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIsHeadTeacher() { return isHeadTeacher; }
    public void setIsHeadTeacher(int isHeadTeacher) { this.isHeadTeacher = isHeadTeacher; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getClassTypeName() { return classTypeName; }
    public void setClassTypeName(String classTypeName) { this.classTypeName = classTypeName; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
}
