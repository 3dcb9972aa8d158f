/*
 * Writes log messages to CSV files off the caller's thread. log only posts the message to a
 * Handler. CsvWriteHandler, running on its own looper, appends each message's text to a numbered
 * file in a directory. It moves on to a new file once the last one reaches a size limit.
 */
package com.mivira.sdk.framework.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DiskLogStrategy implements LogStrategy {

  private final Handler handler;

  public DiskLogStrategy(Handler handler) {
    this.handler = handler;
  }

  @Override public void log(int level, String tag, String message) {
    // The level goes into msg.what and the text into msg.obj. The tag is dropped, and
    // handleMessage reads only obj.
    handler.sendMessage(handler.obtainMessage(level, message));
  }

  static class CsvWriteHandler extends Handler {

    private final String dirPath;
    /**
     * Limit in bytes, compared against File.length().
     */
    private final int    maxFileSize;

    CsvWriteHandler(Looper looper, String dirPath, int maxFileSize) {
      super(looper);
      this.dirPath     = dirPath;
      this.maxFileSize = maxFileSize;
    }

    private void writeText(FileWriter writer, String text) throws IOException {
      writer.append(text);
    }

    @Override public void handleMessage(Message msg) {
      // A message posted without a String obj fails this cast.
      String    content = (String) msg.obj;
      File file    = getLogFile(dirPath, "logs");
      FileWriter fileWriter = null;
      try {
        // The file is opened in append mode and closed after each message, so every entry is
        // flushed to disk before the next one is handled.
        fileWriter = new FileWriter(file, true);
        writeText(fileWriter, content);
        fileWriter.flush();
        fileWriter.close();
      } catch (IOException e) {
          // On a write error the entry is lost; the writer is closed if it had been opened.
          if (fileWriter != null) {
              try {
                  fileWriter.flush();
                  fileWriter.close();
              } catch (IOException e1) {
                  /* fail silently */
              }
          }
          return;
      }
    }

    // Reuses the last existing log file while it is below the size limit, otherwise picks the next free index
    private File getLogFile(String folderName, String fileName) {
      File folder = new File(folderName);
      if (!folder.exists()) {
        folder.mkdirs();
      }

      // Example: with logs_0.csv and logs_1.csv present, the loop ends with existingFile as
      // logs_1.csv and newFile as logs_2.csv. logs_1.csv is reused while it is under maxFileSize;
      // otherwise the writer creates logs_2.csv.
      int       newFileCount = 0;
      File      newFile      = new File(folder, String.format("%s_%s.csv", fileName, newFileCount));
      File existingFile = null;
      while (newFile.exists()) {
        existingFile = newFile;
        newFileCount++;
        newFile = new File(folder, String.format("%s_%s.csv", fileName, newFileCount));
      }

      if (existingFile != null) {
        if (existingFile.length() < maxFileSize) {
          return existingFile;
        }
      }

      return newFile;
    }
  }
}
