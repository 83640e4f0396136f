// Stand-in for the missing platform: a trade in a security.
package com.melranex.core.position;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;

import com.melranex.core.security.Security;
import com.melranex.id.UniqueIdentifiable;

/**
 * A trade: a quantity of a security dealt with a counterparty.
 */
public interface Trade extends UniqueIdentifiable {

  /** @return the security */
  Security getSecurity();

  /** @return the quantity */
  BigDecimal getQuantity();

  /** @return the counterparty */
  Counterparty getCounterparty();

  /** @return the trade date */
  LocalDate getTradeDate();

  /** @return the trade time */
  OffsetTime getTradeTime();
}
