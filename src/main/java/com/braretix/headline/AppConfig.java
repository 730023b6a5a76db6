package com.braretix.headline;

/**
 * App-wide settings: the server, the storage folders and the third-party app ids.
 */
public class AppConfig {

    /**
     * The application package, as in the manifest.
     */
    public static final String packageName = "com.gardato.aqq";

    /**
     * Filled in by HeadLineApp.initConfig from the package version and the build type.
     */
    public static class ServerConfig {
        public static String baseUrl = "http://test.api.news.example";
        /**
         * The first three parts of the version name, e.g. "1.0.0" for "1.0.0_debug".
         */
        public static String apiVersion = "1.0.0";
        /**
         * The full version name; "_debug" or "_alpha" in it marks a non-release build.
         */
        public static String appVersion = "";
        /**
         * Replaces {CHANNEL} in the request url and goes to web pages as "channel".
         */
        public static String defaultChannel = "official";
    }

    /**
     * Folders the app writes to. imgCacheDir and crashDir are appended to a base path, photoDir is
     * a child of the cache dir.
     */
    public static class StoragePaths {
        public static final String imgCacheDir = "/image_cache";
        public static final String crashDir = "/crash";
        public static final String photoDir = "photo";
    }

    /**
     * App ids for the sign-in and share SDKs. Placeholders: no real key is kept here.
     */
    public static class ThirdPartyKeys {
        public static final String wxAppId = "wx0000000000000000";
        public static final String qqAppId = "1100000000";
        public static final String qqAppKey = "all";
        public static final String weiboAppId = "1000000000";
        public static final String weiboRedirectUrl = "http://m.news.example/weibo/callback";
        public static final String weiboScope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,invitation_write";
    }
}
