package com.mivira.sdk.framework.logger;

/**
 * Turns one log call, with its priority, tag and message, into output.
 */
public interface FormatStrategy {

  void log(int priority, String tag, String message);
}
