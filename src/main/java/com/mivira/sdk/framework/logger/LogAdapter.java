package com.mivira.sdk.framework.logger;

/**
 * Lets a log sink decide per priority and tag whether to accept a call, and then log it.
 */
public interface LogAdapter {

  boolean isLoggable(int priority, String tag);

  void log(int priority, String tag, String message);
}
