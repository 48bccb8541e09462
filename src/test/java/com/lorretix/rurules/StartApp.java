/*
 * Launches the app under Robolectric with native graphics, so views draw real pixels. start walks
 * the menu screen: it prints the list adapter's rows and the stored current user, and asks
 * App.dialog for the dialog tagged "user dialog". It then passes each decor view to draw, which
 * renders the view into a bitmap and writes it as a PNG.
 */
package com.lorretix.rurules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (not a test): launches the app, prints what the menu shows and draws it to target/menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity menu = App.launch();
        System.out.println("Screen: " + menu.getClass().getSimpleName());
        ListView rows = menu.findViewById(R.id.lv_menu);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println("  row " + i + ": " + rows.getAdapter().getItem(i));
        }
        // This prints an empty string when no user is stored, since "" is the default passed to
        // getString.
        System.out.println("Current user: " + menu.getSharedPreferences("pref", 0).getString("current user", ""));
        Dialog dialog = App.dialog(menu, "user dialog");
        // App.dialog can give null, so both the title print and the second picture depend on this
        // check.
        if (dialog != null) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.tv_dlg_title)).getText());
        }
        draw(menu.getWindow().getDecorView(), new File("target/menu.png"));
        if (dialog != null) {
            draw(dialog.getWindow().getDecorView(), new File("target/menu-dialog.png"));
        }
    }

    private static void draw(View root, File png) throws Exception {
        root.invalidate();
        // The size comes from the last layout, and createBitmap throws for a zero width or height,
        // so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }
}
