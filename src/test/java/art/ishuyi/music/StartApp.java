package art.ishuyi.music;

import android.app.Activity;

import art.ishuyi.music.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the app as a launcher would, with the backend stand-in,
 * lets its delayed steps run, then prints the activity on top and its texts and draws the screen
 * to target/screen.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            AppDriver driver = new AppDriver();
            driver.launch();
            driver.run(3000);
            Activity top = driver.top();
            System.out.println("On top: " + (top == null ? "nothing (the app closed)" : top.getClass().getName()));
            if (driver.dialog() != null) {
                System.out.println("Dialog: " + driver.dialog().getClass().getName());
            }
            System.out.println("Texts: " + driver.screenTexts());
            if (top != null) {
                System.out.println("Screen: " + driver.screenshot(new File("target/screen.png")).getAbsolutePath());
            }
        } finally {
            backend.stop();
        }
    }
}
