/*
 * Boots the app as a fresh device through AppDriver, prints the first screen's class name and
 * texts, saves a screenshot of it and checks that it is the welcome activity RegistFirstActivity.
 */
package com.fendaza.baidu;

import android.app.Activity;

import com.fendaza.baidu.controller.activity.RegistFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The start: a new device lands on the welcome screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void newDeviceLandsOnWelcome() throws Exception {
        Activity screen = AppDriver.start();
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen));
        // The path comes from the screenshot system property, else target/start.png; native
        // graphics mode lets the capture hold rendered pixels.
        AppDriver.screenshot(screen, System.getProperty("screenshot", "target/start.png"));
        assertTrue(screen instanceof RegistFirstActivity);
    }
}
