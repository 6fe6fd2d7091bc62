package com.wellavan.jdzzl;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
