package com.mirovel.unifreightenapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
