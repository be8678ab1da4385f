/*
 * Holds only a headline title; Serializable, so it can go in an Intent extra.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 首页头条 */
public class NewsHeadline implements Serializable {
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
