package com.zenvoza.usdk.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
