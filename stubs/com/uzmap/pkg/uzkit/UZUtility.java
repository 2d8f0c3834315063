/*
 * Stand-in for the APICloud engine: the helpers that modules call.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

public class UZUtility {

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * "auto" 填满父视图
     */
    public static int parseCssPixel(String pixel) {
        if ("auto".equals(pixel)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return Integer.parseInt(pixel.replace("px", "").trim());
    }

    /**
     * #rgb, #rrggbb, rgb(r,g,b), rgba(r,g,b,a)
     */
    public static int parseCssColor(String color) {
        String c = color.trim();
        if (c.length() == 4 && c.startsWith("#")) {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        if (c.startsWith("#")) {
            return Color.parseColor(c);
        }
        String[] p = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
        int alpha = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
        return Color.argb(alpha, Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    }

    public static Bitmap getLocalImage(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
