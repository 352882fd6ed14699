/*
 * Starts the API server, launches the main menu, prints every visible text or hint depth-first,
 * and renders the window into a 480 by 800 PNG under target. Native graphics mode is set so
 * drawing onto the Canvas produces real pixels in the bitmap.
 */
package pl.zallavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/** The start command (README): the API server, then the launcher under Robolectric; prints its texts, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer.start();
        View root = Robolectric.setupActivity(MainMenuActivity.class).getWindow().getDecorView();
        print(root);
        // Measures and lays out the decor view at exactly the bitmap's size so drawing fills the
        // whole 480 by 800 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Invisible or gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty text with a hint prints the hint in brackets; empty text without a hint prints
        // nothing.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
