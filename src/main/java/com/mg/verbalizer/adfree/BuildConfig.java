package com.mg.verbalizer.adfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
