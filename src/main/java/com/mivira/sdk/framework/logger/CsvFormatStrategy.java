/*
 * Turns each log entry into one CSV row and hands it to a DiskLogStrategy. The builder wires that
 * strategy to a write handler on a new HandlerThread, so file writes happen off the caller's
 * thread.
 */
package com.mivira.sdk.framework.logger;

import android.os.Environment;
import android.os.HandlerThread;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each entry as one CSV line: time in millis, formatted date, level, tag and message (line
 * breaks become " <br> "). By default lines go to logs_N.csv files under the external storage
 * folder "logger", written on a background thread.
 */
public class CsvFormatStrategy implements FormatStrategy {

  private static final String NEW_LINE = System.getProperty("line.separator");
  private static final String NEW_LINE_REPLACEMENT = " <br> ";
  private static final String SEPARATOR = ",";
  /**
   * The size cap handed to the write handler: 500 KiB, which is 512000 bytes.
   */
  private static final int MAX_BYTES = 500 * 1024;

  /**
   * SimpleDateFormat is not thread-safe, so log locks on it around each format call.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
  private final LogStrategy logStrategy;
  private final String tag = "PRETTY_LOGGER";

  private CsvFormatStrategy(LogStrategy logStrategy) {
    this.logStrategy = logStrategy;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override public void log(int priority, String onceOnlyTag, String message) {
    // Example: a tag of "net" gives "PRETTY_LOGGER-net". A null or empty tag gives the base tag
    // alone.
    String tag = onceOnlyTag == null || onceOnlyTag.isEmpty() ? this.tag : this.tag + "-" + onceOnlyTag;
    Date date = new Date();
    StringBuilder builder = new StringBuilder();
    builder.append(date.getTime());
    builder.append(SEPARATOR);
    synchronized (dateFormat) {
      builder.append(dateFormat.format(date));
    }
    builder.append(SEPARATOR);
    builder.append(priority);
    builder.append(SEPARATOR);
    builder.append(tag);
    builder.append(SEPARATOR);
    // replaceAll treats the separator as a regex. Only line breaks matching it are replaced.
    builder.append(message.replaceAll(NEW_LINE, NEW_LINE_REPLACEMENT));
    builder.append(NEW_LINE);
    logStrategy.log(priority, tag, builder.toString());
  }

  public static class Builder {
    private Builder() {
    }

    public CsvFormatStrategy build() {
      // The path is resolved at build time, and every build starts a new thread.
      String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "logger";
      HandlerThread thread = new HandlerThread("AndroidFileLogger." + folder);
      thread.start();
      return new CsvFormatStrategy(
          new DiskLogStrategy(new DiskLogStrategy.CsvWriteHandler(thread.getLooper(), folder, MAX_BYTES)));
    }
  }
}
