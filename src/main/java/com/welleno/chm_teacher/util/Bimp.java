/*
 * One static list shared by every screen that reads or edits the selection.
 */
package com.welleno.chm_teacher.util;

import java.util.ArrayList;
import java.util.List;

/** 发布时已选图片的本地路径 (max Constant.MAX_PIC_NUM) */
public class Bimp {
    public static List<String> drr = new ArrayList<>();
}
