/*
 * One attendance setting, kept as a single string with plain accessors.
 */
package com.welleno.chm_teacher.bean;

/** 考勤配置 (value HH:mm:ss) */
public class AttentanceConfig {
    private String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
