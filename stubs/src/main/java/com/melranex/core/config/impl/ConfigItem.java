// Stand-in for the missing platform: a named configuration object.
package com.melranex.core.config.impl;

import java.lang.reflect.Method;

import com.melranex.util.ArgumentChecker;

/**
 * A configuration object with its name. The name is the object's {@code getName()}, if it has one, else its text.
 *
 * @param <T> the type of the object
 */
public final class ConfigItem<T> {

  private final T _value;
  private final String _name;

  private ConfigItem(T value, String name) {
    _value = value;
    _name = name;
  }

  public static <T> ConfigItem<T> of(T value) {
    ArgumentChecker.notNull(value, "value");
    try {
      Method getName = value.getClass().getMethod("getName");
      if (getName.getReturnType() == String.class) {
        return new ConfigItem<>(value, (String) getName.invoke(value));
      }
    } catch (ReflectiveOperationException ex) {
      // no name getter: fall through
    }
    return new ConfigItem<>(value, value.toString());
  }

  public T getValue() {
    return _value;
  }

  public String getName() {
    return _name;
  }

  @Override
  public String toString() {
    return "ConfigItem[" + _name + "]";
  }
}
