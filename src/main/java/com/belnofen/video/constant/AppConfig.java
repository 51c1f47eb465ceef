/*
 * Site root address, kept in a public, reassignable static string.
 */
package com.belnofen.video.constant;

public class AppConfig {

    public static String baseUrl = "https://www.360kan.com";
}
