/*
 * One keyword entry with its id; the class only holds data and does no matching.
 */
package com.welleno.chm_teacher.bean;

/** 敏感词 */
public class Keyword {
    private int id;
    private String keyword;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
}
