package com.free.appcontactsearch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
