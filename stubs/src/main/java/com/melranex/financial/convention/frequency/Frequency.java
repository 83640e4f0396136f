// Stand-in for the missing platform: a payment or reset frequency.
package com.melranex.financial.convention.frequency;

import org.joda.convert.FromStringFactory;
import org.joda.convert.ToString;

/**
 * A frequency, e.g. quarterly. Written as its name, e.g. "Quarterly" or "P3M".
 */
@FromStringFactory(factory = SimpleFrequencyFactory.class)
public interface Frequency {

  /**
   * @return the name, e.g. "Quarterly"
   */
  @ToString
  String getName();
}
