// Stand-in for the missing platform: argument checks that throw IllegalArgumentException.
package com.melranex.util;

import java.util.Collection;

/**
 * Argument checks. Messages may hold "{}" placeholders, filled in order from the arguments.
 */
public final class ArgumentChecker {

  private ArgumentChecker() {
  }

  public static void isTrue(boolean test, String message, Object... args) {
    if (!test) {
      throw new IllegalArgumentException(format(message, args));
    }
  }

  public static void isFalse(boolean test, String message, Object... args) {
    isTrue(!test, message, args);
  }

  public static <T> T notNull(T parameter, String name) {
    if (parameter == null) {
      throw new IllegalArgumentException("Input parameter '" + name + "' must not be null");
    }
    return parameter;
  }

  public static String notEmpty(String parameter, String name) {
    isFalse(notNull(parameter, name).isEmpty(), "Input parameter '{}' must not be empty", name);
    return parameter;
  }

  public static <T extends Collection<?>> T notEmpty(T parameter, String name) {
    isFalse(notNull(parameter, name).isEmpty(), "Input parameter '{}' must not be empty", name);
    return parameter;
  }

  public static <T> T[] noNulls(T[] parameter, String name) {
    for (T element : notNull(parameter, name)) {
      isTrue(element != null, "Input parameter array '{}' must not contain null", name);
    }
    return parameter;
  }

  public static <T extends Iterable<?>> T noNulls(T parameter, String name) {
    for (Object element : notNull(parameter, name)) {
      isTrue(element != null, "Input parameter '{}' must not contain null", name);
    }
    return parameter;
  }

  public static int notNegative(int parameter, String name) {
    isTrue(parameter >= 0, "Input parameter '{}' must not be negative", name);
    return parameter;
  }

  public static int notNegativeOrZero(int parameter, String name) {
    isTrue(parameter > 0, "Input parameter '{}' must be greater than zero", name);
    return parameter;
  }

  /**
   * Replaces each "{}" in the message by the next argument; arguments left over are appended.
   */
  public static String format(String message, Object... args) {
    if (message == null) {
      return null;
    }
    StringBuilder buf = new StringBuilder();
    int argIndex = 0;
    int pos = 0;
    int next;
    while ((next = message.indexOf("{}", pos)) >= 0 && args != null && argIndex < args.length) {
      buf.append(message, pos, next).append(args[argIndex++]);
      pos = next + 2;
    }
    buf.append(message.substring(pos));
    if (args != null && argIndex < args.length) {
      buf.append(" - [");
      for (int i = argIndex; i < args.length; i++) {
        buf.append(i > argIndex ? ", " : "").append(args[i]);
      }
      buf.append(']');
    }
    return buf.toString();
  }
}
