/*
 * A class with an id and two name strings; it is Serializable, which UserInfo.teacherClass needs
 * so UserInfo can be serialized.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 班级 */
public class ClassType implements Serializable {
    private int id;
    private String name;
    private String classTypeName;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getClassTypeName() { return classTypeName; }
    public void setClassTypeName(String classTypeName) { this.classTypeName = classTypeName; }
}
