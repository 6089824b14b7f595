package com.garmevex.libs.omegaintentbuilder;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f10005b;

    private string() {}
  }

  public static final class xml {
    public static final int omega_file_paths = 0x7f130000;

    private xml() {}
  }
}
