/*
 * Holds one local video's file path, thumbnail path, labels, MIME type, duration and a selection
 * flag. Title, display name and MIME type can only be set; no getters read them back.
 */
package com.views;

/** 本地视频; timelength in ms */
public class VideoForSDInfo {
    private String path;
    private String thumbPath;
    private String title;
    private String displayName;
    private String mimeType;
    private double timelength;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select;
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public void setTitle(String title) { this.title = title; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public double getTimelength() { return timelength; }
    public void setTimelength(double timelength) { this.timelength = timelength; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
