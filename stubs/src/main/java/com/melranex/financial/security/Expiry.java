// Stand-in for the missing platform: an expiry date-time.
package com.melranex.financial.security;

import org.threeten.bp.ZonedDateTime;

import com.melranex.master.security.FieldBean;

/**
 * The expiry of a security.
 */
public final class Expiry extends FieldBean {

  static {
    FieldBean.register(Expiry.class);
  }

  private ZonedDateTime _expiry;

  private Expiry() {
  }

  /** @return the expiry date-time */
  public ZonedDateTime getExpiry() {
    return _expiry;
  }
}
