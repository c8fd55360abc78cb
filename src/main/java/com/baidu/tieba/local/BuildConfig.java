package com.baidu.tieba.local;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
