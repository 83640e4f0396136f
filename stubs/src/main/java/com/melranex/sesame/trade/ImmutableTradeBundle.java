// Stand-in for the missing platform: the data of a trade, held by a trade wrapper.
package com.melranex.sesame.trade;

import java.math.BigDecimal;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;

import com.google.common.collect.ImmutableMap;
import com.melranex.core.position.Trade;
import com.melranex.core.security.Security;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;
import com.melranex.master.security.FieldBean;

/**
 * The data of a trade: identifier, security, quantity, counterparty, date and time, and free-form attributes.
 * Changed only through {@link #toBuilder()}.
 */
public final class ImmutableTradeBundle extends FieldBean {

  static {
    FieldBean.register(ImmutableTradeBundle.class);
  }

  private UniqueId _uniqueId;
  private Security _security;
  private BigDecimal _quantity;
  private ExternalId _counterparty;
  private LocalDate _tradeDate;
  private OffsetTime _tradeTime;
  private Map<String, String> _attributes = ImmutableMap.of();

  private ImmutableTradeBundle() {
  }

  ImmutableTradeBundle(Trade trade) {
    _uniqueId = trade.getUniqueId();
    _security = trade.getSecurity();
    _quantity = trade.getQuantity();
    _counterparty = trade.getCounterparty() == null ? null : trade.getCounterparty().getExternalId();
    _tradeDate = trade.getTradeDate();
    _tradeTime = trade.getTradeTime();
  }

  /** @return the unique id of the trade */
  public UniqueId getUniqueId() {
    return _uniqueId;
  }

  /** @return the security */
  public Security getSecurity() {
    return _security;
  }

  /** @return the quantity */
  public BigDecimal getQuantity() {
    return _quantity;
  }

  /** @return the identifier of the counterparty */
  public ExternalId getCounterparty() {
    return _counterparty;
  }

  /** @return the trade date */
  public LocalDate getTradeDate() {
    return _tradeDate;
  }

  /** @return the trade time */
  public OffsetTime getTradeTime() {
    return _tradeTime;
  }

  /** @return the attributes, free-form key-value pairs such as flags set by the processing */
  public Map<String, String> getAttributes() {
    return _attributes;
  }

  /** @return a builder starting from this bundle */
  public Builder toBuilder() {
    return new Builder(this);
  }

  private ImmutableTradeBundle copy() {
    ImmutableTradeBundle copy = new ImmutableTradeBundle();
    copy._uniqueId = _uniqueId;
    copy._security = _security;
    copy._quantity = _quantity;
    copy._counterparty = _counterparty;
    copy._tradeDate = _tradeDate;
    copy._tradeTime = _tradeTime;
    copy._attributes = _attributes;
    return copy;
  }

  /** Builds a changed bundle. */
  public static final class Builder {
    private final ImmutableTradeBundle _bundle;

    private Builder(ImmutableTradeBundle bundle) {
      _bundle = bundle.copy();
    }

    public Builder security(Security security) {
      _bundle._security = security;
      return this;
    }

    public Builder quantity(BigDecimal quantity) {
      _bundle._quantity = quantity;
      return this;
    }

    public Builder attributes(Map<String, String> attributes) {
      _bundle._attributes = ImmutableMap.copyOf(attributes);
      return this;
    }

    public ImmutableTradeBundle build() {
      return _bundle.copy();
    }
  }
}
