package com.mivira.sdk.framework.logger;

/**
 * Declares the logging front end. Adapters can be added or cleared, and t returns a Printer for a
 * tag. The level methods take a format string with arguments, a throwable, an object, JSON or XML.
 */
public interface Printer {

  void addAdapter(LogAdapter adapter);

  void clearLogAdapters();

  void log(int priority, String tag, String message, Throwable throwable);

  Printer t(String tag);

  void d(String message, Object... args);

  void d(Object object);

  void e(String message, Object... args);

  void e(Throwable throwable, String message, Object... args);

  void i(String message, Object... args);

  void v(String message, Object... args);

  void w(String message, Object... args);

  void wtf(String message, Object... args);

  void json(String json);

  void xml(String xml);
}
