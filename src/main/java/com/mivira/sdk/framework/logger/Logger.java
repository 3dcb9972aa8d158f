/*
 * A static facade over one shared LoggerPrinter. Adapters are added through it, and tagged entries
 * go through t.
 */
package com.mivira.sdk.framework.logger;

/**
 * Static front end of the logger. Entries reach the added adapters only, so without an adapter
 * nothing is printed.
 */
public final class Logger {

  private static final Printer printer = new LoggerPrinter();

  private Logger() {
  }

  public static void addLogAdapter(LogAdapter adapter) {
    printer.addAdapter(adapter);
  }

  /**
   * Sets the tag of the next entry logged on this thread only.
   */
  public static Printer t(String tag) {
    return printer.t(tag);
  }
}
