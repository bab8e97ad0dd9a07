package com.pelvano.raidersapp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
