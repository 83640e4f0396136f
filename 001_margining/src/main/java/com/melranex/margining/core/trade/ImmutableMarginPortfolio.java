/*
 * Holds a fixed list of trade wrappers as an immutable Joda bean and derives new portfolios from
 * it: ofTrades, mergedWith and difference each build a fresh instance through the Builder, whose
 * build() hands the list to the private constructor for a null check and a defensive copy.
 * portfolioGroup turns the trades into a membership test. The nested Meta and Builder give Joda's
 * access by property name; trades is the only property, and writes through the meta-bean are
 * refused. Equality and hashing follow the trade list, order included.
 */
package com.melranex.margining.core.trade;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.joda.beans.Bean;
import org.joda.beans.BeanDefinition;
import org.joda.beans.ImmutableBean;
import org.joda.beans.JodaBeanUtils;
import org.joda.beans.MetaProperty;
import org.joda.beans.Property;
import org.joda.beans.PropertyDefinition;
import org.joda.beans.impl.direct.DirectFieldsBeanBuilder;
import org.joda.beans.impl.direct.DirectMetaBean;
import org.joda.beans.impl.direct.DirectMetaProperty;
import org.joda.beans.impl.direct.DirectMetaPropertyMap;

/**
 * The default implementation of {@link MarginPortfolio} that is just an immutable wrapper around
 * a list of trades.
 */
@BeanDefinition
public final class ImmutableMarginPortfolio implements MarginPortfolio, ImmutableBean {

  /**
   * Never null and never mutated; duplicates and order are kept as given.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableList<TradeWrapper<?>> _trades;

  /**
   * Shared empty instance; this works because the Builder's trades default to an empty list, so
   * build() with nothing set passes the null check.
   */
  private static final ImmutableMarginPortfolio EMPTY = builder().build();

  /**
   * Copies the iterable before building, so later changes to the caller's collection do not leak
   * in; a null element fails in ImmutableList.copyOf.
   */
  public static ImmutableMarginPortfolio ofTrades(Iterable<? extends TradeWrapper<?>> trades) {
    return builder().trades(ImmutableList.copyOf(trades)).build();
  }

  public static ImmutableMarginPortfolio empty() {
    return EMPTY;
  }

  /**
   * Plain concatenation with this portfolio's trades first, then other's, and nothing removed, so
   * a trade held by both appears twice, e.g. [a, b] merged with [b, c] gives [a, b, b, c].
   */
  @Override
  public MarginPortfolio mergedWith(MarginPortfolio other) {
    ImmutableList<TradeWrapper<?>> mergedTrades = ImmutableList.copyOf(Iterables.concat(_trades, other.getTrades()));
    return builder().trades(mergedTrades).build();
  }

  /**
   * Both lists become insertion-ordered sets, so duplicates collapse and the result keeps this
   * portfolio's first-seen order, e.g. [a, b, a, c] minus [b] gives [a, c]; matching uses
   * TradeWrapper equals and hashCode.
   */
  @Override
  public MarginPortfolio difference(MarginPortfolio other) {
    return ofTrades(Sets.difference(ImmutableSet.copyOf(_trades), ImmutableSet.copyOf(other.getTrades())));
  }

  @Override
  public boolean isEmpty() {
    return _trades.isEmpty();
  }

  /**
   * The hash set is built once per call and captured, so each contains check is a hash lookup
   * rather than a scan of the list.
   */
  @Override
  public PortfolioGroup portfolioGroup() {
    final Set<TradeWrapper<?>> tradeSet = Sets.newHashSet(_trades);
    return new PortfolioGroup() {
      @Override
      public boolean contains(TradeWrapper<?> trade) {
        return tradeSet.contains(trade);
      }

      @Override
      public String toString() {
        // Prints the captured set, so element order is the hash set's, not the portfolio's.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append(tradeSet)
            .toString();
      }
    };
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("ImmutableMarginPortfolio{");
    buf.append("trades").append('=').append(JodaBeanUtils.toString(getTrades()));
    buf.append('}');
    return buf.toString();
  }

  /**
   * The meta-bean for {@code ImmutableMarginPortfolio}.
   * @return the meta-bean, not null
   */
  @SuppressWarnings("rawtypes")
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class loads so Joda lookups by bean type find it.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Restricted constructor.
   * @param trades  the trades, not null
   */
  private ImmutableMarginPortfolio(List<TradeWrapper<?>> trades) {
    // Checked here rather than only in the builder because set(...) can store a list without going
    // through trades(List).
    JodaBeanUtils.notNull(trades, "trades");
    // Copying makes the instance independent of the builder's list, which may be a mutable list
    // passed in through set(...).
    _trades = ImmutableList.copyOf(trades);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the trades.
   * @return the value of the property, not null
   */
  @Override
  public ImmutableList<TradeWrapper<?>> getTrades() {
    return _trades;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The builder starts from this bean's trade list; changes go into a new instance on build(),
    // leaving this one unchanged.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Exact class match rather than instanceof, so other MarginPortfolio types never compare
    // equal; lists are compared in order, so [a, b] and [b, a] differ.
    if (obj != null && obj.getClass() == this.getClass()) {
      ImmutableMarginPortfolio other = (ImmutableMarginPortfolio) obj;
      return JodaBeanUtils.equal(getTrades(), other.getTrades());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds with the class hash and folds in the list hash with factor 31, using the same two
    // inputs that equals compares.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getTrades());
    return hash;
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ImmutableMarginPortfolio}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code trades} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableList<TradeWrapper<?>>> _trades = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "trades", ImmutableMarginPortfolio.class, ImmutableList.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "trades");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Dispatches on the name's hash code; names without a matching case go to the superclass.
      switch (propertyName.hashCode()) {
        case -865715313:  // trades
          return _trades;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ImmutableMarginPortfolio> beanType() {
      return ImmutableMarginPortfolio.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code trades} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableList<TradeWrapper<?>>> trades() {
      return _trades;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -865715313:  // trades
          return ((ImmutableMarginPortfolio) bean).getTrades();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looked up first so an unknown property name raises an error even in quiet mode; a known
      // property is then skipped when quiet, else rejected because the bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ImmutableMarginPortfolio}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<ImmutableMarginPortfolio> {

    /**
     * Defaults to an empty list, so builder().build() yields an empty portfolio instead of failing
     * the null check.
     */
    private List<TradeWrapper<?>> _trades = ImmutableList.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(ImmutableMarginPortfolio beanToCopy) {
      // Shares the bean's immutable list; it cannot change, so no copy is taken here.
      this._trades = beanToCopy.getTrades();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -865715313:  // trades
          return _trades;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -865715313:  // trades
          // Unlike trades(List), no null check or copy happens here; a null value fails later in
          // the constructor's check when build() runs.
          this._trades = (List<TradeWrapper<?>>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean, so an unknown name fails there before any
      // conversion.
      setString(meta().metaProperty(propertyName), value);
      return this;
    }

    @Override
    public Builder setString(MetaProperty<?> property, String value) {
      super.setString(property, value);
      return this;
    }

    @Override
    public Builder setAll(Map<String, ? extends Object> propertyValueMap) {
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public ImmutableMarginPortfolio build() {
      // Validation and copying happen in the constructor, so each build() call gives a new
      // instance from the builder's current list.
      return new ImmutableMarginPortfolio(
          _trades);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the trades.
     * @param trades  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder trades(List<TradeWrapper<?>> trades) {
      JodaBeanUtils.notNull(trades, "trades");
      this._trades = trades;
      return this;
    }

    /**
     * Sets the {@code trades} property in the builder
     * from an array of objects.
     * @param trades  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder trades(TradeWrapper<?>... trades) {
      // ImmutableList.copyOf rejects null elements, so a null trade in the array fails here.
      return trades(ImmutableList.copyOf(trades));
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("ImmutableMarginPortfolio.Builder{");
      buf.append("trades").append('=').append(JodaBeanUtils.toString(_trades));
      buf.append('}');
      return buf.toString();
    }

  }
}
