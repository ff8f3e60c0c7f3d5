/*
 * Holds one process-wide object that carries a result listener and a session starter, which other
 * code sets and reads directly.
 */
package com.caldefen.android;

public final class ServiceLocator {
  public static ServiceLocator instance;
  
  public ResultListener listener;
  
  public SessionStarter store;

  private static String defaultValue;
  
  private static long[] keys;
  
  private ServiceLocator() {}
  
  /**
   * Created on the first call. Later calls return the same object unless the public instance field
   * is reassigned.
   */
  public static ServiceLocator getInstance() {
    if (instance == null) {
      instance = new ServiceLocator();
    }
    return instance;
  }

static {
  defaultValue = "";
  keys = new long[4];
  keys[0] = 1839884378L;
  keys[1] = 1580624493L;
  keys[2] = 797229050L;
  keys[3] = 1679961011L;
  }
}
