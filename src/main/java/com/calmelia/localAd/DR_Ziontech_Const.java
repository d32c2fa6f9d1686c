/*
 * Holds mutable statics that other screens share: the address of the ad-settings service, and the
 * CHECK_AD value and ad ids that the splash fills in from that service's reply.
 */
package com.calmelia.localAd;

/**
 * Ad settings that DR_Splash_Screen reads from the ad-settings service.
 */
public class DR_Ziontech_Const {
    /**
     * This is not final, so tests can point it at a local AdSettingsServer before building the
     * splash.
     */
    public static String AD_SETTINGS_URL = "http://www.adservice-host.example/adservice/destiny_tools_world.php";
    public static String CHECK_AD;
    public static String ADMOB_APP_ID;
    public static String ADMOB_BANNER_AD;
    public static String ADMOB_INTER_AD;
    public static String ADMOB_NATIVE_AD;
    public static String inter1;
    public static String inter2;
    public static String inter3;
    public static String inter4;
    public static String banner1;
    public static String banner2;
    public static String native1;
    public static String native2;
}
