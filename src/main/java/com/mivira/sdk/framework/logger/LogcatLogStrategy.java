package com.mivira.sdk.framework.logger;

import android.util.Log;

/**
 * Sends each message to logcat through Log.println, passing the priority and tag unchanged.
 */
public class LogcatLogStrategy implements LogStrategy {

  @Override public void log(int priority, String tag, String message) {
    Log.println(priority, tag, message);
  }
}
