package com.zb.doocare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
