/*
 * Exposes the app's custom permission name as a single string constant.
 */
package com.valterex.renwoxing;

public final class Manifest {
    public static final class permission {
        public static final String renwoxing = "getui.permission.GetuiService.com.valterex.renwoxing";
    }
}
