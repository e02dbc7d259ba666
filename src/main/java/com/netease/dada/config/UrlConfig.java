package com.netease.dada.config;

public class UrlConfig {

    
    public static Boolean debug = false;
    /**
     * Both URLs are fixed when the class loads, so assigning debug later leaves them unchanged.
     */
    public static final String baseUrl = debug ? "http://beta.example" : "https://portal.example";
    public static final String pageBaseUrl = debug ? "http://beta.example" : "https://portal.example";
    /**
     * The API root; the system property dada.baseUrl (set by the stand-in server) overrides baseUrl.
     */
    public static final String BASE_URL = System.getProperty("dada.baseUrl", baseUrl);
    public static final String imageUrlFormat = BASE_URL + "/img/?url=%s&w=%d&h=%d&gif=%d" ;

}
