// Stand-in for the missing platform: a link to a configuration object.
package com.melranex.core.link;

import com.melranex.util.ArgumentChecker;

/**
 * A link to a configuration object. Equal when the objects are equal.
 *
 * @param <T> the type of the object
 */
public final class ConfigLink<T> implements Link<T> {

  private final T _value;

  private ConfigLink(T value) {
    _value = ArgumentChecker.notNull(value, "value");
  }

  /**
   * @param value  the object
   * @return a link that resolves to the object itself
   */
  public static <T> ConfigLink<T> resolved(T value) {
    return new ConfigLink<>(value);
  }

  @Override
  public T resolve() {
    return _value;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ConfigLink && _value.equals(((ConfigLink<?>) obj)._value);
  }

  @Override
  public int hashCode() {
    return _value.hashCode();
  }

  @Override
  public String toString() {
    return "ConfigLink[" + _value + "]";
  }
}
