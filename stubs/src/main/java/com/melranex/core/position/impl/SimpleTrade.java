// Stand-in for the missing platform: a plain trade.
package com.melranex.core.position.impl;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;

import com.melranex.core.link.Link;
import com.melranex.core.position.Counterparty;
import com.melranex.core.position.Trade;
import com.melranex.core.security.Security;
import com.melranex.core.security.impl.SimpleSecurityLink;
import com.melranex.id.UniqueId;
import com.melranex.util.ArgumentChecker;

/**
 * A mutable trade; the security is found through its link when asked for.
 */
public class SimpleTrade implements Trade {

  private UniqueId _uniqueId;
  private final Link<? extends Security> _securityLink;
  private final BigDecimal _quantity;
  private final Counterparty _counterparty;
  private final LocalDate _tradeDate;
  private final OffsetTime _tradeTime;

  /**
   * @param securityLink  the link to the security
   * @param quantity  the quantity
   * @param counterparty  the counterparty
   * @param tradeDate  the trade date
   * @param tradeTime  the trade time
   */
  public SimpleTrade(Link<? extends Security> securityLink, BigDecimal quantity, Counterparty counterparty,
                     LocalDate tradeDate, OffsetTime tradeTime) {
    _securityLink = ArgumentChecker.notNull(securityLink, "securityLink");
    _quantity = quantity;
    _counterparty = counterparty;
    _tradeDate = tradeDate;
    _tradeTime = tradeTime;
  }

  /**
   * @param security  the security
   * @param quantity  the quantity
   * @param counterparty  the counterparty
   * @param tradeDate  the trade date
   * @param tradeTime  the trade time
   */
  public SimpleTrade(Security security, BigDecimal quantity, Counterparty counterparty, LocalDate tradeDate, OffsetTime tradeTime) {
    this(SimpleSecurityLink.of(security), quantity, counterparty, tradeDate, tradeTime);
  }

  @Override
  public UniqueId getUniqueId() {
    return _uniqueId;
  }

  public void setUniqueId(UniqueId uniqueId) {
    _uniqueId = uniqueId;
  }

  @Override
  public Security getSecurity() {
    return _securityLink.resolve();
  }

  @Override
  public BigDecimal getQuantity() {
    return _quantity;
  }

  @Override
  public Counterparty getCounterparty() {
    return _counterparty;
  }

  @Override
  public LocalDate getTradeDate() {
    return _tradeDate;
  }

  @Override
  public OffsetTime getTradeTime() {
    return _tradeTime;
  }
}
