/*
 * Passes every log call, whatever its priority and tag, to a format strategy. By default that is a
 * pretty format built with default settings. Since isLoggable always returns true, this adapter
 * filters nothing.
 */
package com.mivira.sdk.framework.logger;

public class AndroidLogAdapter implements LogAdapter {

  private final FormatStrategy formatStrategy;

  public AndroidLogAdapter() {
    formatStrategy = PrettyFormatStrategy.newBuilder().build();
  }

  public AndroidLogAdapter(FormatStrategy formatStrategy) {
    this.formatStrategy = formatStrategy;
  }

  @Override public boolean isLoggable(int priority, String tag) {
    return true;
  }

  @Override public void log(int priority, String tag, String message) {
    formatStrategy.log(priority, tag, message);
  }
}
