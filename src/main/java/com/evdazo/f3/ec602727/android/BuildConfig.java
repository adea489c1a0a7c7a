package com.evdazo.f3.ec602727.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
