/*
 * Caches two Roboto typefaces loaded from assets. Each is created on its first request using that
 * caller's context. The same instance is returned afterwards, whatever context is passed.
 */
package pl.zallavan.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class Fonts {

    private static Typeface roboto;
    private static Typeface robotoRegular;

    public static Typeface getRoboto(Context context) {
        if (roboto == null) {
            roboto = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        }
        return roboto;
    }

    public static Typeface getRobotoRegular(Context context) {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/robotoregular.ttf");
        }
        return robotoRegular;
    }
}
