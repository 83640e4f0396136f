// Stand-in for the missing platform: a reference to an object, resolved when needed.
package com.melranex.core.link;

/**
 * A reference to an object. Resolvable links look the object up in the sources of the current thread's
 * {@link com.melranex.service.ThreadLocalServiceContext}.
 *
 * @param <T> the type of the object
 */
public interface Link<T> {

  /**
   * @return the object
   * @throws com.melranex.DataNotFoundException if a resolvable link finds nothing
   */
  T resolve();
}
