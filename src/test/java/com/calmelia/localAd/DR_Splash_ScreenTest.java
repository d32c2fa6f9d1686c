/*
 * Drives DR_Splash_Screen under Robolectric through each way its ad flow ends: offline, a
 * permission result, AdMob or Facebook settings, a blank id, a success-0 or incomplete reply, and
 * a failed request. Most tests start an AdSettingsServer that serves an edited copy of
 * stubs/adservice/com.calmelia.json, point DR_Ziontech_Const.AD_SETTINGS_URL at it and build the
 * activity. They then pump the main looper with await until DR_OtherScreen is started. The server
 * field is shared by launch and stopServer, so a test that launches twice stops the first server
 * itself before the second launch overwrites the field.
 */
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
import android.os.Build;
import android.os.Looper;
import android.view.View;

import adservice.AdSettingsServer;
import com.calmelia.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives the JVM the Android framework and a main looper whose clock moves only when a
 * test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class DR_Splash_ScreenTest {
    private AdSettingsServer server;

    @After
    public void stopServer() {
        // This stays null in tests that never call launch.
        if (server != null) server.stop();
    }

    /** Starts the ad-settings stand-in with these settings for com.calmelia (none if null) and opens the splash. */
    private DR_Splash_Screen launch(String settings) throws Exception {
        // Each launch gets a fresh folder, so one test's edited settings are never served to
        // another.
        Path dir = Files.createTempDirectory("adsettings");
        // With no file written, the server replies {"success":0}.
        if (settings != null) Files.writeString(dir.resolve("com.calmelia.json"), settings);
        server = new AdSettingsServer(dir);
        // This is set before the activity is built, so the splash's request reaches this server.
        DR_Ziontech_Const.AD_SETTINGS_URL = server.url();
        return Robolectric.buildActivity(DR_Splash_Screen.class).setup().get();
    }

    /**
     * Plain text replacement, so from must carry its quotes to match a single value: "\"admob\""
     * matches the CHECK_AD value but not "\"admob-inter\"".
     */
    private static String settings(String from, String to) throws Exception {
        return Files.readString(Paths.get("stubs/adservice/com.calmelia.json")).replace(from, to);
    }

    /** Idles the main looper, the clock past the splash's first second, until done holds or 10 s pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The first idleFor moves the clock past the one-second delay. Each later pass sleeps 10
        // ms so the HTTP thread can reply, then runs whatever it posted. 1000 passes make the 10 s
        // limit, and a timeout returns quietly, leaving the caller's assert to fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertOtherScreenOpened(DR_Splash_Screen splash) throws InterruptedException {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // This consumes the intent, so a second call on the same splash would find none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DR_OtherScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the splash takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineSplashShowsItsLayoutForOneSecondThenOpensOtherScreen() throws Exception {
        goOffline();
        // Only create() runs, so the flow starts from onCreate.
        DR_Splash_Screen splash = Robolectric.buildActivity(DR_Splash_Screen.class).create().get();
        assertEquals(View.GONE, splash.findViewById(R.id.showingAd).getVisibility());
        // 999 ms is one short of the delay, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertOtherScreenOpened(splash);
        int sdk = Build.VERSION.SDK_INT;
        splash = Robolectric.buildActivity(DR_Splash_Screen.class).create().get();
        // SDK_INT is forced to 21, below runtime permissions (API 23), after create() but before
        // the clock moves. So only the steps after the delay see it. The finally block restores it
        // for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            assertOtherScreenOpened(splash);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void permissionResultRunsTheFlowAgainOnlyWhenBothAreGranted() {
        goOffline();
        DR_Splash_Screen splash = Robolectric.buildActivity(DR_Splash_Screen.class).setup().get();
        String[] asked = {WRITE_EXTERNAL_STORAGE, CAMERA};
        // With storage granted and camera denied, nothing may start.
        splash.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // No idling happens here, so the start comes straight from this call, not from the first
        // run's delay.
        splash.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(DR_OtherScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void admobSettingsShowTheOverlayForTwoSecondsThenTheInterstitial() throws Exception {
        // Both ids are padded with spaces. The asserts show the AdMob id arrives trimmed while
        // inter1 keeps its spaces.
        DR_Splash_Screen splash = launch(settings("\"admob-inter\"", "\" admob-inter \"")
                .replace("\"fb-inter1\"", "\" fb-inter1 \""));
        View showingAd = splash.findViewById(R.id.showingAd);
        await(() -> showingAd.getVisibility() == View.VISIBLE);
        assertEquals("com.calmelia", server.packageName);
        assertEquals("admob-inter", DR_Ziontech_Const.ADMOB_INTER_AD);
        assertEquals(" fb-inter1 ", DR_Ziontech_Const.inter1);
        assertEquals("fb-native2", DR_Ziontech_Const.native2);
        assertEquals(View.VISIBLE, showingAd.getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, showingAd.getVisibility());
        assertOtherScreenOpened(splash);
    }

    @Test
    public void anyOtherCheckAdShowsTheFacebookInterstitialOnInter1() throws Exception {
        DR_Splash_Screen splash = launch(settings("\"admob\"", "\"Facebook\""));
        await(() -> splash.findViewById(R.id.showingAd).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertOtherScreenOpened(splash);
        assertTrue(ShadowLog.getLogsForTag("Audience Network stand-in").get(0).msg.contains("fb-inter1"));
    }

    @Test
    public void aBlankInterstitialIdFailsTheLoadAndOpensOtherScreen() throws Exception {
        assertOtherScreenOpened(launch(settings("\"admob-inter\"", "\" \"")));
        // This is stopped by hand because the next launch replaces the field.
        server.stop();
        // An empty inter1 does the same on the Facebook path.
        assertOtherScreenOpened(launch(settings("\"admob\"", "\"Facebook\"").replace("\"fb-inter1\"", "\"\"")));
    }

    @Test
    public void successZeroOrAMissingKeyOpensOtherScreen() throws Exception {
        assertOtherScreenOpened(launch(null));
        // The splash logs the raw reply under this tag.
        assertEquals("{\"success\":0}", ShadowLog.getLogsForTag("Response check118: ").get(0).msg);
        server.stop();
        // Renaming the inter1 key leaves a reply without it.
        assertOtherScreenOpened(launch(settings("\"inter1\"", "\"inter0\"")));
    }

    @Test
    public void aFailedSettingsRequestOpensOtherScreen() throws Exception {
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            // Every path gets HTTP 500.
            exchange.sendResponseHeaders(500, 4);
            exchange.getResponseBody().write("down".getBytes());
            exchange.close();
        });
        down.start();
        int unused;
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening, so
        // requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            unused = socket.getLocalPort();
        }
        for (String url : new String[]{"http://127.0.0.1:" + unused + "/", "http://127.0.0.1:" + down.getAddress().getPort() + "/"}) {
            DR_Ziontech_Const.AD_SETTINGS_URL = url;
            DR_Splash_Screen splash = Robolectric.buildActivity(DR_Splash_Screen.class).setup().get();
            // No retries, so each failure reaches the splash within await's limit.
            splash.client_snaptube.setMaxRetriesAndTimeout(0, 0);
            assertOtherScreenOpened(splash);
        }
        down.stop(0);
    }
}
