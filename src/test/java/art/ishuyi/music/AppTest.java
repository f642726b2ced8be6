package art.ishuyi.music;

import art.ishuyi.music.backend.Backend;

import org.junit.After;
import org.junit.Before;

/**
 * A test of the app against the backend stand-in, as on a later run whose agreement was accepted: each
 * test starts the backend and a new driver, and ends what the app left running and the backend.
 */
public abstract class AppTest {

    protected final AppDriver driver = new AppDriver();
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        driver.laterRun();
    }

    @After
    public void closeApp() throws Exception {
        try {
            // an answer still on its way when the backend stops fails late, into the next test's start
            driver.untilAnswered();
        } finally {
            driver.close();
            backend.stop();
        }
    }
}
