// Stand-in for the missing platform: a link that holds its security.
package com.melranex.core.security.impl;

import com.melranex.core.link.Link;
import com.melranex.core.security.Security;
import com.melranex.util.ArgumentChecker;

/**
 * A link already resolved to a security.
 *
 * @param <T> the type of the security
 */
public final class SimpleSecurityLink<T extends Security> implements Link<T> {

  private final T _security;

  private SimpleSecurityLink(T security) {
    _security = ArgumentChecker.notNull(security, "security");
  }

  /**
   * @param <T> the type of the security
   * @param security  the security
   * @return a link to it
   */
  public static <T extends Security> SimpleSecurityLink<T> of(T security) {
    return new SimpleSecurityLink<>(security);
  }

  @Override
  public T resolve() {
    return _security;
  }
}
