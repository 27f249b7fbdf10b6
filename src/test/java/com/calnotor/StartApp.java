/*
 * Launches the app, waits for the home screen's pending list to lay out at least one row, prints
 * every text on that fragment, then draws the window into a bitmap and writes it as a PNG under
 * target. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.calnotor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Fragment.InprogressFragmentJino;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (README: mvn test -Dtest=StartApp): starts the backend
 * stand-in, launches SplashActivity, prints what the home screen shows and saves a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppRun.launch();
        AppRun.waitFor(() -> {
            InprogressFragmentJino pending = AppRun.fragment(main, InprogressFragmentJino.class);
            return pending != null && ((RecyclerView) pending.getView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        for (String text : AppRun.texts(AppRun.fragment(main, InprogressFragmentJino.class).getView())) {
            System.out.println(text);
        }
        View window = main.getWindow().getDecorView();
        // Sized from the laid-out decor view, ARGB_8888 so the full color is kept.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws FileNotFoundException; PNG
        // ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
