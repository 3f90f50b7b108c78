package com.elnovex.samaranchfoundation;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
