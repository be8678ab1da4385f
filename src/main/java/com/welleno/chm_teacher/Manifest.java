/*
 * Holds the custom permission name string for code that declares, requests or checks it.
 */
package com.welleno.chm_teacher;

public final class Manifest {
    public static final class permission {
        public static final String chm_teacher="getui.permission.GetuiService.com.welleno.chm_teacher";
    }
}
