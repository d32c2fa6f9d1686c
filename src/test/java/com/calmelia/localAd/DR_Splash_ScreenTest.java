package com.calmelia.localAd;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.calmelia.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DR_Splash_ScreenTest {
    /** Idles the main looper, the clock past the splash's first second, until done holds or 10 s pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertOtherScreenOpened(DR_Splash_Screen splash) throws InterruptedException {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DR_OtherScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineSplashShowsItsLayoutForOneSecondThenOpensOtherScreen() throws Exception {
        goOffline();
        DR_Splash_Screen splash = Robolectric.buildActivity(DR_Splash_Screen.class).create().get();
        assertEquals(View.GONE, splash.findViewById(R.id.showingAd).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertOtherScreenOpened(splash);
    }

    @Test
    public void permissionResultRunsTheFlowAgainOnlyWhenBothAreGranted() {
        goOffline();
        DR_Splash_Screen splash = Robolectric.buildActivity(DR_Splash_Screen.class).setup().get();
        String[] asked = {WRITE_EXTERNAL_STORAGE, CAMERA};
        splash.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(shadowOf(splash).peekNextStartedActivity());
        splash.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(DR_OtherScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
