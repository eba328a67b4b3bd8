package com.fenranix.auth.utils;

public class JsonComponent {

    /** Seconds since the epoch, as the backend's time fields take it. */
    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
