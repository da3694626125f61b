package com.dalberio.mydog;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
