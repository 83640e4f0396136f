package com.melranex.margining.core.result;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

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
 * Results where all data are held in an ImmutableTable.
 */
@BeanDefinition
public final class ImmutableMarginPortfolioResults implements MarginPortfolioResults, ImmutableBean {

  /**
   * The calculated values, by portfolio and portfolio measure.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableTable<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> _values;
  /**
   * Trade failures/other data which affects trades ability to price, by trade and trade measure.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>> _tradeErrors;

  /**
   * Holds only portfolio values. The trade-error table is empty rather than null, so callers can
   * always query it.
   */
  public static ImmutableMarginPortfolioResults createWithNoTradeErrors(
      final Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> values) {

    final Table<TradeWrapper<?>, TradeMeasure, Result<?>> noTradeErrors = ImmutableTable.of();
    return new ImmutableMarginPortfolioResults(values, noTradeErrors);
  }

  /**
   * Both tables are copied by the constructor. A null for either one throws instead of being
   * stored.
   */
  public static ImmutableMarginPortfolioResults create(
      final Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> values,
      final Table<TradeWrapper<?>, TradeMeasure, Result<?>> invalidTradeFailures) {

    return new ImmutableMarginPortfolioResults(values, invalidTradeFailures);
  }

  /**
   * Both tables are empty. This is the same state that a builder with no setters called produces.
   */
  public static ImmutableMarginPortfolioResults empty() {
    return new ImmutableMarginPortfolioResults(ImmutableTable.of(), ImmutableTable.of());
  }

  ///CLOVER:OFF
  /**
   * The meta-bean for {@code ImmutableMarginPortfolioResults}.
   * 
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Runs once when the class loads, so the meta-bean can be found by its bean type before any
    // instance exists.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
  }

  ///CLOVER:ON
  /**
   * Constructor.
   * @param values  the value for the {@code values} property, not null
   * @param tradeErrors  the value for the {@code tradeErrors} property, not null
   */
  private ImmutableMarginPortfolioResults(
      Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> values,
      Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeErrors) {
    // Null checks come before the copies, so a missing table fails here with its property name.
    JodaBeanUtils.notNull(values, "values");
    JodaBeanUtils.notNull(tradeErrors, "tradeErrors");
    // The copies keep later changes to a caller's mutable table out of this bean.
    // ImmutableTable.copyOf also rejects null cell values.
    this._values = ImmutableTable.copyOf(values);
    this._tradeErrors = ImmutableTable.copyOf(tradeErrors);
  }

  ///CLOVER:OFF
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

  //-------------------------------------------------------------------------
  /**
   * Gets the calculated values, by portfolio and portfolio measure.
   * @return the value of the property, not null
   */
  @Override
  public ImmutableTable<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> getValues() {
    return _values;
  }

  //-------------------------------------------------------------------------
  /**
   * Gets trade failures/other data which affects trades ability to price, by trade and trade measure.
   * @return the value of the property, not null
   */
  @Override
  public ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>> getTradeErrors() {
    return _tradeErrors;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires the exact class, and the class is final. Equality depends only on the two tables,
    // compared cell by cell.
    if (obj != null && obj.getClass() == this.getClass()) {
      ImmutableMarginPortfolioResults other = (ImmutableMarginPortfolioResults) obj;
      return JodaBeanUtils.equal(getValues(), other.getValues()) &&
          JodaBeanUtils.equal(getTradeErrors(), other.getTradeErrors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the same two properties in the same order as equals, so equal beans hash equally.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getValues());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTradeErrors());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(96);
    buf.append("ImmutableMarginPortfolioResults{");
    buf.append("values").append('=').append(getValues()).append(',').append(' ');
    buf.append("tradeErrors").append('=').append(JodaBeanUtils.toString(getTradeErrors()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ImmutableMarginPortfolioResults}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code values} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<String, PortfolioMeasure, Result<MultipleCurrencyAmount>>> _values = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "values", ImmutableMarginPortfolioResults.class, ImmutableTable.class);
    /**
     * The meta-property for the {@code tradeErrors} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>>> _tradeErrors = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "tradeErrors", ImmutableMarginPortfolioResults.class, ImmutableTable.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "values",
        "tradeErrors");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case label must equal String.hashCode() of the property name noted beside it. If a
      // property is renamed, its label must change too, or the lookup falls through to super.
      switch (propertyName.hashCode()) {
        case -823812830:  // values
          return _values;
        case 1565045231:  // tradeErrors
          return _tradeErrors;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ImmutableMarginPortfolioResults> beanType() {
      return ImmutableMarginPortfolioResults.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code values} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<String, PortfolioMeasure, Result<MultipleCurrencyAmount>>> values() {
      return _values;
    }

    /**
     * The meta-property for the {@code tradeErrors} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>>> tradeErrors() {
      return _tradeErrors;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -823812830:  // values
          return ((ImmutableMarginPortfolioResults) bean).getValues();
        case 1565045231:  // tradeErrors
          return ((ImmutableMarginPortfolioResults) bean).getTradeErrors();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Called only for its check: an unknown name throws even when quiet is set. A known name
      // throws UnsupportedOperationException unless quiet is set, and then the write is silently
      // ignored.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ImmutableMarginPortfolioResults}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<ImmutableMarginPortfolioResults> {

    /**
     * Both tables start empty, so build() with no setters gives the same state as empty().
     */
    private Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> _values = ImmutableTable.of();
    private Table<TradeWrapper<?>, TradeMeasure, Result<?>> _tradeErrors = ImmutableTable.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(ImmutableMarginPortfolioResults beanToCopy) {
      // The source bean's tables are immutable, so sharing them here needs no copy.
      this._values = beanToCopy.getValues();
      this._tradeErrors = beanToCopy.getTradeErrors();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -823812830:  // values
          return _values;
        case 1565045231:  // tradeErrors
          return _tradeErrors;
        default:
          // An unknown name throws here, while the meta-bean's lookup hands unknown names to
          // super.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -823812830:  // values
          // The cast checks only that the value is a Table. Its key and value types are not
          // checked, and a null passes here and fails at build().
          this._values = (Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>>) newValue;
          break;
        case 1565045231:  // tradeErrors
          this._tradeErrors = (Table<TradeWrapper<?>, TradeMeasure, Result<?>>) newValue;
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
    public ImmutableMarginPortfolioResults build() {
      // The constructor copies the tables, so changes to a mutable table passed to this builder do
      // not reach a bean already built.
      return new ImmutableMarginPortfolioResults(
          _values,
          _tradeErrors);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code values} property in the builder.
     * @param values  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder values(Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> values) {
      // Rejects null when the value is set, unlike set(String, Object), which fails only at
      // build().
      JodaBeanUtils.notNull(values, "values");
      this._values = values;
      return this;
    }

    /**
     * Sets the {@code tradeErrors} property in the builder.
     * @param tradeErrors  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder tradeErrors(Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeErrors) {
      JodaBeanUtils.notNull(tradeErrors, "tradeErrors");
      this._tradeErrors = tradeErrors;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(96);
      buf.append("ImmutableMarginPortfolioResults.Builder{");
      buf.append("values").append('=').append(JodaBeanUtils.toString(_values)).append(',').append(' ');
      buf.append("tradeErrors").append('=').append(JodaBeanUtils.toString(_tradeErrors));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
