/*
 * Reads a boolean resource by id through the given context's resources.
 */
package pl.zallavan.utils;

import android.content.Context;

public final class ResourceUtils {

    public static boolean getBooleanResource(final int id, final Context context) {
        return context.getResources().getBoolean(id);
    }

}
