package com.calmelia.localAd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import adservice.AdSettingsServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, with Robolectric as the device: serves stubs/adservice from the ad-settings
 * stand-in, opens the launcher activity and runs the main looper and the clock until another
 * screen opens or 15 s pass, printing the app's log and each screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // Prints the app's log as it runs.
        ShadowLog.stream = System.out;
        AdSettingsServer server = new AdSettingsServer(Paths.get("stubs/adservice"));
        DR_Ziontech_Const.AD_SETTINGS_URL = server.url();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 150 rounds of 100 ms sleep plus 100 ms of looper clock give the 15 s limit. The sleep
        // lets the HTTP reply arrive.
        for (int i = 0; i < 150 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If nothing opened in time, the run ends quietly without opening a second screen.
        if (shadowOf(splash).peekNextStartedActivity() != null) {
            open(shadowOf(splash).getNextStartedActivity());
        }
        server.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component name, so asSubclass throws if it is not
        // an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen opened: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
