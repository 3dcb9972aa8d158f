/*
 * Formats entries and fans them out to adapters. The level methods go through the private log,
 * which takes the thread's one-shot tag and formats args. The public log then appends any
 * throwable's stack trace and delivers the result to each adapter that accepts the priority and
 * tag. json and xml pretty-print before logging at debug. Both log methods are synchronized on the
 * printer, so adapters are called one entry at a time.
 */
package com.mivira.sdk.framework.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Printer behind Logger. Each entry goes to every adapter whose isLoggable accepts it, under the
 * one-shot tag set by t (null when none was set).
 */
class LoggerPrinter implements Printer {

  private static final int JSON_INDENT = 2;

  /**
   * Per thread, so a tag set on one thread never labels another thread's entry.
   */
  private final ThreadLocal<String> localTag = new ThreadLocal<>();

  private final List<LogAdapter> logAdapters = new ArrayList<>();

  @Override public Printer t(String tag) {
    // A null tag leaves any earlier pending tag in place.
    if (tag != null) {
      localTag.set(tag);
    }
    return this;
  }

  @Override public void d(String message, Object... args) {
    log(Log.DEBUG, null, message, args);
  }

  @Override public void d(Object object) {
    // No formatting here; a null object is logged as "null".
    log(Log.DEBUG, null, String.valueOf(object));
  }

  @Override public void e(String message, Object... args) {
    e(null, message, args);
  }

  @Override public void e(Throwable throwable, String message, Object... args) {
    log(Log.ERROR, throwable, message, args);
  }

  @Override public void w(String message, Object... args) {
    log(Log.WARN, null, message, args);
  }

  @Override public void i(String message, Object... args) {
    log(Log.INFO, null, message, args);
  }

  @Override public void v(String message, Object... args) {
    log(Log.VERBOSE, null, message, args);
  }

  @Override public void wtf(String message, Object... args) {
    log(Log.ASSERT, null, message, args);
  }

  /**
   * Logs json indented by two spaces at debug level. Text that is not a JSON object or array is
   * logged as an error.
   */
  @Override public void json(String json) {
    if (json == null || json.trim().isEmpty()) {
      d("Empty/Null json content");
      return;
    }
    try {
      json = json.trim();
      // Only the first character after trimming decides the form. For example, "[1,2]" is logged
      // as an array spread over four lines with two-space indents.
      if (json.startsWith("{")) {
        d(new JSONObject(json).toString(JSON_INDENT));
        return;
      }
      if (json.startsWith("[")) {
        d(new JSONArray(json).toString(JSON_INDENT));
        return;
      }
      // Reached for text that starts with neither brace nor bracket.
      e("Invalid Json");
    } catch (JSONException e) {
      e("Invalid Json");
    }
  }

  /**
   * Logs xml re-indented at debug level. Text that does not parse is logged as an error.
   */
  @Override public void xml(String xml) {
    if (xml == null || xml.trim().isEmpty()) {
      d("Empty/Null xml content");
      return;
    }
    try {
      Source xmlInput = new StreamSource(new StringReader(xml));
      StreamResult xmlOutput = new StreamResult(new StringWriter());
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // This key is the Apache Xalan indent property; a transformer that does not know it may
      // ignore it.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(xmlInput, xmlOutput);
      // The transformer writes an XML declaration first. Breaking after its first '>' puts the
      // document on its own line.
      d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
    } catch (TransformerException e) {
      e("Invalid xml");
    }
  }

  @Override public synchronized void log(int priority, String tag, String message, Throwable throwable) {
    if (throwable != null) {
      StringWriter sw = new StringWriter();
      throwable.printStackTrace(new PrintWriter(sw));
      // Example: message "boom" with a throwable becomes "boom : " followed by the stack trace. A
      // null message leaves the trace alone.
      message = message != null ? message + " : " + sw : sw.toString();
    }
    // An empty message is replaced, so adapters never receive an empty string.
    if (message == null || message.isEmpty()) {
      message = "Empty/NULL log message";
    }
    for (LogAdapter adapter : logAdapters) {
      if (adapter.isLoggable(priority, tag)) {
        adapter.log(priority, tag, message);
      }
    }
  }

  @Override public void clearLogAdapters() {
    logAdapters.clear();
  }

  @Override public void addAdapter(LogAdapter adapter) {
    logAdapters.add(adapter);
  }

  /**
   * Takes the one-shot tag, formats the message with args when there are any, and logs it.
   */
  private synchronized void log(int priority, Throwable throwable, String msg, Object... args) {
    // The tag is taken and cleared before formatting, so it labels this one entry even if
    // String.format throws.
    String tag = localTag.get();
    if (tag != null) {
      localTag.remove();
    }
    // Without args, msg is passed through verbatim, so percent signs in it need no escaping. With
    // args, it is a format string.
    String message = args == null || args.length == 0 ? msg : String.format(msg, args);
    log(priority, tag, message, throwable);
  }
}
