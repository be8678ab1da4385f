/*
 * One relationship choice: a picture and a display name, both plain strings.
 */
package com.welleno.chm_teacher.bean;

/** 亲属关系 */
public class AllRelation {
    private String pic;
    private String name;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
