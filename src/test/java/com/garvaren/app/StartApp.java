package com.garvaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the lexicon stand-in, launches MainActivity under
 * Robolectric, prints what the WebView was given and writes a screenshot. With -Dsearch=WORD it
 * then searches the word from the search screen and prints the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Lexicon stand-in: " + lexiconServer.url());
        System.out.println("WebView loaded: " + shadowOf(webView()).getLastLoadedUrl());
        String word = System.getProperty("search");
        if (word != null && !word.isEmpty()) {
            search(word);
            waitFor("the page for " + word, () -> !shownHtml().isEmpty());
            System.out.println("WebView was given:\n" + shownHtml());
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screen.file", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
