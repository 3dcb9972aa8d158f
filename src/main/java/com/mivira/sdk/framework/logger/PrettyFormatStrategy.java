/*
 * Formats each log call as a framed block of Logcat lines, all sent through one LogcatLogStrategy
 * with the call's priority and combined tag. log writes the top border, an optional thread line,
 * the caller frames found by logMethods, a divider, the message body and then the bottom border,
 * in that order. Settings are copied from a Builder once and never change afterwards.
 */
package com.mivira.sdk.framework.logger;

/**
 * Prints each entry inside a box: the thread name (optional), the calling methods and the message
 * lines. The tag is the global tag, followed by "-" and the entry's own tag when it has one.
 * Messages are split into chunks Logcat accepts.
 */
public class PrettyFormatStrategy implements FormatStrategy {

  /**
   * Logcat drops the part of a line beyond about 4000 bytes.
   */
  private static final int CHUNK_SIZE = 4000;

  private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
  private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
  private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
  private static final String HORIZONTAL_LINE = "│ ";

  private final int methodCount;
  private final boolean showThreadInfo;
  private final LogStrategy logStrategy = new LogcatLogStrategy();
  private final String tag;

  private PrettyFormatStrategy(Builder builder) {
    methodCount = builder.methodCount;
    showThreadInfo = builder.showThreadInfo;
    tag = builder.tag;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override public void log(int priority, String onceOnlyTag, String message) {
    // Example: global tag "PRETTY_LOGGER" with onceOnlyTag "Net" gives "PRETTY_LOGGER-Net"; a
    // null, "" or "PRETTY_LOGGER" onceOnlyTag gives "PRETTY_LOGGER".
    String tag = onceOnlyTag == null || onceOnlyTag.isEmpty() || onceOnlyTag.equals(this.tag)
        ? this.tag : this.tag + "-" + onceOnlyTag;

    logStrategy.log(priority, tag, TOP_BORDER);
    if (showThreadInfo) {
      logStrategy.log(priority, tag, HORIZONTAL_LINE + "Thread: " + Thread.currentThread().getName());
    }
    logMethods(priority, tag);
    // The divider is written only when a thread line or method lines may sit above it, so a box
    // with neither has no empty upper section.
    if (showThreadInfo || methodCount > 0) {
      logStrategy.log(priority, tag, MIDDLE_BORDER);
    }
    // A null message throws here. An empty line prints nothing, so blank lines inside a message do
    // not appear in the box.
    for (String line : message.split(System.getProperty("line.separator"))) {
      for (int i = 0; i < line.length(); i += CHUNK_SIZE) {
        // Cut by character index: a 9000-character line prints as the pieces 0–4000, 4000–8000 and
        // 8000–9000.
        logStrategy.log(priority, tag, HORIZONTAL_LINE + line.substring(i, Math.min(line.length(), i + CHUNK_SIZE)));
      }
    }
    logStrategy.log(priority, tag, BOTTOM_BORDER);
  }

  /**
   * Prints up to methodCount stack frames of the code that called the logger, innermost last.
   */
  private void logMethods(int priority, String tag) {
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // The first frame below the logger's own frames is the caller.
    int offset = 0;
    // Skips every leading frame that belongs to the VM, Thread or the logger packages; the loop
    // stops at the first other frame, which is the direct caller.
    while (offset < trace.length && isLoggerFrame(trace[offset].getClassName())) {
      offset++;
    }
    // Clamped to the frames that remain, so asking for more than exist prints what there is; a
    // zero or negative methodCount prints nothing.
    int count = Math.min(methodCount, trace.length - offset);
    StringBuilder level = new StringBuilder();
    // Starts at the outermost chosen frame: with a count of 2, the caller's caller prints first
    // without indent, then the direct caller indented by three spaces.
    for (int i = offset + count - 1; i >= offset; i--) {
      StackTraceElement element = trace[i];
      logStrategy.log(priority, tag, HORIZONTAL_LINE + level + element.getClassName() + "."
          + element.getMethodName() + " (" + element.getFileName() + ":" + element.getLineNumber() + ")");
      level.append("   ");
    }
  }

  private static boolean isLoggerFrame(String className) {
    return className.startsWith(Logger.class.getPackage().getName() + ".")
        || className.startsWith("com.mivira.sdk.framework.log.")
        || className.equals(Thread.class.getName())
        || className.equals("dalvik.system.VMStack");
  }

  public static class Builder {
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private String tag = "PRETTY_LOGGER";

    private Builder() {
    }

    public Builder methodCount(int val) {
      methodCount = val;
      return this;
    }

    public Builder showThreadInfo(boolean val) {
      showThreadInfo = val;
      return this;
    }

    public Builder tag(String tag) {
      this.tag = tag;
      return this;
    }

    public PrettyFormatStrategy build() {
      return new PrettyFormatStrategy(this);
    }
  }
}
