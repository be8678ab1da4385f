/*
 * Null-tolerant string helpers, including comma-list conversion.
 */
package com.welleno.chm_teacher.util;

import java.util.ArrayList;
import java.util.List;

/** 字符串工具; blank = null, "" or whitespace only */
public class StringUtils {

    public static boolean isBlank(String s) {
        // trim removes every character up to and including the space character, so tabs and
        // newlines also count as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** Splits a comma list, dropping blank items; never null. */
    public static List<String> strToList(String s) {
        List<String> list = new ArrayList<>();
        if (isNotBlank(s)) {
            // Items are trimmed and blank ones dropped; for example, " a, ,b," gives [a, b].
            for (String item : s.split(",")) {
                if (isNotBlank(item)) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    public static String join(List<String> list, String sep) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items: [a, b] with "," gives "a,b", and an empty list
        // gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
