/*
 * Plain data holder pairing an image (pic) with a url; Serializable, so it can be passed as an
 * Intent extra or in a Bundle.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 首页广告 */
public class AdInfo implements Serializable {
    private String pic;
    private String url;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
