package com.mivira.sdk.framework.logger;

/**
 * Writes a message with its priority and tag to a destination, such as logcat or disk.
 */
public interface LogStrategy {

  void log(int priority, String tag, String message);
}
