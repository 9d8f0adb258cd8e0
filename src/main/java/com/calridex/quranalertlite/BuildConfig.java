package com.calridex.quranalertlite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
