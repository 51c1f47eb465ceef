/*
 * Holds fixed addresses and identifiers used across the app as public static fields, plus two
 * mutable static fields that act as shared app-wide state.
 */
package com.belnofen.video.constant;

/**
 * The app's own addresses and settings. The app's own service host sits beside the catalogue site.
 */
public class AppConstants {

    public static final String HOME_URL = "https://www.360kan.com/";

    public static final String CONTACT_URL = "http://api.video-source.example/contact.html";

    public static final String feedbackUrl = "http://api.video-source.example/feedback.html";

    public static final String updateUrl = "http://api.video-source.example/index.php/app/update";

    public static final String qrCodeUrl = "http://api.video-source.example/qrcode.png";

    /** The channel this build is for; the manifest's CHANNEL meta-data names the installed one. */
    public static final String CHANNEL = "official";

    public static final String wechatId = "video_source";

    /**
     * Not final, so any code can change it at run time. It starts false.
     */
    public static boolean doubleBackExit = false;

    /** Set by the update check to the latest download address. */
    public static String downloadUrl;
}
