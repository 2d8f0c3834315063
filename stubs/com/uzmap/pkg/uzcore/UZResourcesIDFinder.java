/*
 * Stand-in for the APICloud engine: finds the app's resources by name, 0 when there is none.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
