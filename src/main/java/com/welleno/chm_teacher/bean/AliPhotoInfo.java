/*
 * Upload result: the saved file name and its url, held with plain getters and setters.
 */
package com.welleno.chm_teacher.bean;

/** 上传图片结果 */
public class AliPhotoInfo {
    private String saveName;
    private String url;
    public String getSaveName() { return saveName; }
    public void setSaveName(String saveName) { this.saveName = saveName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
