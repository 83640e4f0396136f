// Stand-in for the missing platform: a trade of a known security type, as the engine takes it.
package com.melranex.sesame.trade;

import com.melranex.core.position.Trade;
import com.melranex.core.position.impl.SimpleCounterparty;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.core.security.Security;
import com.melranex.master.security.FieldBean;

/**
 * A trade whose security has type {@code S}: a bean with the single property {@code tradeBundle}, equal to another
 * of the same class with an equal bundle. A concrete subclass registers its meta-bean
 * ({@code static { FieldBean.register(X.class); }}), has a no-argument constructor for the builder and a
 * {@code (Trade)} constructor, and overrides {@link #updateBundle} to return its own type.
 *
 * @param <S> the security type
 */
public abstract class TradeWrapper<S extends Security> extends FieldBean {

  private ImmutableTradeBundle _tradeBundle;

  /** For the builder. */
  protected TradeWrapper() {
  }

  /**
   * @param trade  the trade
   */
  protected TradeWrapper(Trade trade) {
    _tradeBundle = new ImmutableTradeBundle(trade);
  }

  /**
   * @param tradeBundle  the trade data
   */
  protected TradeWrapper(ImmutableTradeBundle tradeBundle) {
    _tradeBundle = tradeBundle;
  }

  /** @return the security, the same object as the bundle's */
  @SuppressWarnings("unchecked")
  public S getSecurity() {
    return (S) _tradeBundle.getSecurity();
  }

  /** @return the trade, built from the bundle */
  public Trade getTrade() {
    SimpleTrade trade = new SimpleTrade(getSecurity(), _tradeBundle.getQuantity(),
        _tradeBundle.getCounterparty() == null ? null : new SimpleCounterparty(_tradeBundle.getCounterparty()),
        _tradeBundle.getTradeDate(), _tradeBundle.getTradeTime());
    trade.setUniqueId(_tradeBundle.getUniqueId());
    return trade;
  }

  /** @return the trade data */
  public ImmutableTradeBundle getTradeBundle() {
    return _tradeBundle;
  }

  /**
   * @param tradeBundle  the new trade data
   * @return a trade of the same type with that data
   */
  public abstract TradeWrapper<S> updateBundle(ImmutableTradeBundle tradeBundle);
}
