/*
 * Maps a resource name and type to an id in the host app's own package through
 * Resources.getIdentifier. The typed getters differ only in the type string they pass to getRes.
 * S(context, name) chains the string lookup into S(context, id), so a missing name ends as ""
 * rather than as a call to getString with id 0.
 */
package com.ixtano.util.common;

import android.content.Context;

/**
 * Resolves the SDK's resources by name in the app's package, so the SDK needs no R class of its
 * own. Every lookup gives 0 (or "") without a context or for an unknown name.
 */
public class SOCommonUtil {

    public static boolean hasContext(Context context) {
        return context != null;
    }

    private static int getRes(Context context, String name, String type) {
        if (!hasContext(context) || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRes4Str(Context context, String name) {
        return getRes(context, name, "string");
    }

    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static int getRes4Sty(Context context, String name) {
        return getRes(context, name, "style");
    }

    public static int getResColor(Context context, String name) {
        return getRes(context, name, "color");
    }

    /** The string resource of that name, "" when there is none. */
    public static String S(Context context, String name) {
        return S(context, getRes4Str(context, name));
    }

    public static String S(Context context, int id) {
        // Id 0 is the not-found value from getRes and is stopped here, because getString(0) would
        // throw Resources.NotFoundException.
        if (!hasContext(context) || id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
