package com.brivofen.jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivofen.oyou.StoreActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start (README): the app as Android starts it, under Robolectric, against the stand-in
 * backend. Prints what the store screen shows and writes it to target/screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        StoreActivity store = launchStore();
        // the store's data arrives from the server: wait until the screen stops changing
        List<String>[] last = new List[]{null};
        long[] stableSince = {System.currentTimeMillis()};
        waitUntil(() -> {
            List<String> now = shownTexts(store);
            if (!now.equals(last[0])) {
                last[0] = now;
                stableSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - stableSince[0] > 1500;
        });
        System.out.println("== " + store.getClass().getName() + " shows:");
        for (String text : last[0]) System.out.println("  " + text);

        View root = store.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }
}
