/*
 * Holds configuration; SERVER_URL is a mutable static, and Server.service rebuilds its client
 * whenever the value changes.
 */
package com.melnovex.doctor.lib.base;

public final class Constants {

    public static final class ConfigValue {
        /**
         * The backend's base URL, ending with "/": this machine, unless the system property
         * "mine.server.url" names another.
         */
        public static String SERVER_URL = System.getProperty("mine.server.url", "http://127.0.0.1:8080/");
    }
}
