// Stand-in for the missing platform: the platform's Joda-Beans serialization settings.
package com.melranex.util;

import org.joda.beans.ser.JodaBeanSer;

/**
 * Joda-Beans serialization settings. Platform value types convert to and from strings through their
 * {@code @FromString}/{@code @ToString} annotations.
 */
public final class JodaBeanSerialization {

  private JodaBeanSerialization() {
  }

  /** @return the settings for reading beans */
  public static JodaBeanSer deserializer() {
    return JodaBeanSer.PRETTY;
  }
}
