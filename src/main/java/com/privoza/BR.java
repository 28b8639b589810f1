/*
 * Integer ids naming each bindable property, numbered from 1 in alphabetical order of name.
 * DataBinderMapperImpl's InnerBrLookup holds the same id-to-name pairs to turn an id back into its
 * name, so both must change together.
 */
package com.privoza;

public class BR {
  /**
   * Id 0 is kept apart from the named properties, which start at 1.
   */
  public static final int _all = 0;

  public static final int audience = 1;

  public static final int beautySwitchListener = 2;

  public static final int beginTime = 3;

  public static final int beginning = 4;

  public static final int cameraSwitchListener = 5;

  public static final int count = 6;

  public static final int countdown = 7;

  public static final int danmaku = 8;

  public static final int danmakuShow = 9;

  public static final int duration = 10;

  public static final int finished = 11;

  public static final int hintVisible = 12;

  public static final int org = 13;

  public static final int progress = 14;

  public static final int recording = 15;

  public static final int startStreamingListener = 16;

  public static final int stopStreamingListener = 17;

  public static final int streaming = 18;

  public static final int switchDanmakuShow = 19;

  public static final int username = 20;
}
