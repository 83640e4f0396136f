/*
 * Holds margin output for a subset of a portfolio as an immutable Joda-Bean that pairs per-trade
 * results with aggregation results. Instances come from the empty() and of() factories or from the
 * nested Builder, and each path ends in build(), whose constructor rejects a null in either
 * property. The Meta singleton maps property names to meta-properties for reflective reads, and it
 * refuses writes because the bean is immutable. The class, its Meta and its Builder are non-final
 * with protected constructors and a protected toString(StringBuilder) hook, so a subclass can add
 * properties and extend the text output.
 */
package com.melranex.margining.core.result;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.margining.core.aggregation.AggregationResults;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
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
 * Results for a subset of the portfolio.
 */
@BeanDefinition
public class PartialMarginResults implements ImmutableBean {

  /**
   * Per-trade results, never null once built, because both the builder setter and the constructor
   * check it.
   */
  @PropertyDefinition(validate = "notNull")
  private final MarginTradeResults _tradeResults;

  /**
   * Aggregated results for the same subset, also required to be non-null.
   */
  @PropertyDefinition(validate = "notNull")
  private final AggregationResults _aggregationResults;

  /**
   * Returns a bean with no trades: an empty immutable results table and aggregation results
   * created from an empty set, so callers get a usable value instead of null.
   */
  public static PartialMarginResults empty() {
    return PartialMarginResults.builder()
        .aggregationResults(AggregationResults.emptyResult(ImmutableSet.of()))
        .tradeResults(ImmutableMarginTradeResults.create(ImmutableTable.of()))
        .build();
  }

  /**
   * Wraps the raw trade table in ImmutableMarginTradeResults and pairs it with the given
   * aggregation results; a null aggregationResults fails in the builder setter before build()
   * runs.
   */
  public static PartialMarginResults of(Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults,
                                        AggregationResults aggregationResults) {
    return PartialMarginResults.builder()
        .aggregationResults(aggregationResults)
        .tradeResults(ImmutableMarginTradeResults.create(tradeResults))
        .build();
  }

  ///CLOVER:OFF
  //--------------------------------------------------------------------------

  /**
   * The meta-bean for {@code PartialMarginResults}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    // Every bean shares this one singleton; Meta holds no per-bean state.
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class loads, so Joda-Beans lookups by bean type can find
    // it.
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
   * @param builder  the builder to copy from, not null
   */
  protected PartialMarginResults(Builder builder) {
    // The checks run here as well because Builder.set(String, Object) and setAll store values
    // without null checks, so build() is the last point at which a missing property is caught.
    JodaBeanUtils.notNull(builder._tradeResults, "tradeResults");
    JodaBeanUtils.notNull(builder._aggregationResults, "aggregationResults");
    this._tradeResults = builder._tradeResults;
    this._aggregationResults = builder._aggregationResults;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Looks up the meta-property by name and binds it to this bean; an unknown name fails in the
    // lookup.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the tradeResults.
   * @return the value of the property, not null
   */
  public MarginTradeResults getTradeResults() {
    return _tradeResults;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the aggregationResults.
   * @return the value of the property, not null
   */
  public AggregationResults getAggregationResults() {
    return _aggregationResults;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The builder starts with the same object references as this bean, and changing it leaves this
    // bean unchanged.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Uses an exact class match rather than instanceof, so a subclass instance never equals a
    // PartialMarginResults even when its properties are equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      PartialMarginResults other = (PartialMarginResults) obj;
      return JodaBeanUtils.equal(getTradeResults(), other.getTradeResults()) &&
          JodaBeanUtils.equal(getAggregationResults(), other.getAggregationResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeding with the class hash keeps this consistent with the exact-class test in equals; each
    // property is then folded in with a multiply-by-31 step.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getTradeResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregationResults());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(96);
    buf.append("PartialMarginResults{");
    // Records the length before the hook runs, so the trim below happens only when at least one
    // property was written.
    int len = buf.length();
    toString(buf);
    if (buf.length() > len) {
      // Each property entry ends with a comma and a space, so dropping the last two characters
      // gives, for example, PartialMarginResults{tradeResults=A, aggregationResults=B} with no
      // trailing separator.
      buf.setLength(buf.length() - 2);
    }
    buf.append('}');
    return buf.toString();
  }

  /**
   * Appends one name=value entry per property, each followed by a comma and a space; a subclass
   * overrides it, calls super and adds its own entries, relying on toString() to trim the final
   * separator.
   */
  protected void toString(StringBuilder buf) {
    buf.append("tradeResults").append('=').append(JodaBeanUtils.toString(getTradeResults())).append(',').append(' ');
    buf.append("aggregationResults").append('=').append(JodaBeanUtils.toString(getAggregationResults())).append(',').append(' ');
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code PartialMarginResults}.
   */
  public static class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code tradeResults} property.
     */
    private final MetaProperty<MarginTradeResults> _tradeResults = DirectMetaProperty.ofImmutable(
        this, "tradeResults", PartialMarginResults.class, MarginTradeResults.class);
    /**
     * The meta-property for the {@code aggregationResults} property.
     */
    private final MetaProperty<AggregationResults> _aggregationResults = DirectMetaProperty.ofImmutable(
        this, "aggregationResults", PartialMarginResults.class, AggregationResults.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "tradeResults",
        "aggregationResults");

    /**
     * Restricted constructor.
     */
    protected Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Dispatches on the property name's hash code; names not matched here go to the superclass,
      // which handles the unknown-name case.
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return _tradeResults;
        case -312603980:  // aggregationResults
          return _aggregationResults;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends PartialMarginResults> beanType() {
      return PartialMarginResults.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code tradeResults} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<MarginTradeResults> tradeResults() {
      return _tradeResults;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code aggregationResults} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<AggregationResults> aggregationResults() {
      return _aggregationResults;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Reads through the getters after a cast, which assumes the bean is a PartialMarginResults.
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return ((PartialMarginResults) bean).getTradeResults();
        case -312603980:  // aggregationResults
          return ((PartialMarginResults) bean).getAggregationResults();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The lookup runs first, so an unknown name fails even in quiet mode; a known name is then
      // silently ignored when quiet and otherwise rejected, since every property is read-only.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code PartialMarginResults}.
   */
  public static class Builder extends DirectFieldsBeanBuilder<PartialMarginResults> {

    /**
     * Mutable staging fields that may be null until set; they are validated only when build()
     * calls the constructor.
     */
    private MarginTradeResults _tradeResults;
    private AggregationResults _aggregationResults;

    /**
     * Restricted constructor.
     */
    protected Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    protected Builder(PartialMarginResults beanToCopy) {
      // Copies the references from the bean, whose constructor has already ensured both are
      // non-null.
      this._tradeResults = beanToCopy.getTradeResults();
      this._aggregationResults = beanToCopy.getAggregationResults();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw NoSuchElementException here rather than being passed to the
      // superclass.
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return _tradeResults;
        case -312603980:  // aggregationResults
          return _aggregationResults;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      // Each value is cast to the property type, so a wrong type fails with ClassCastException; a
      // null is stored here and rejected only by build().
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          this._tradeResults = (MarginTradeResults) newValue;
          break;
        case -312603980:  // aggregationResults
          this._aggregationResults = (AggregationResults) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Delegates to the base builder and narrows the return type, so chained calls stay on this
      // Builder.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean, then converts and stores the text through the
      // MetaProperty overload.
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
      // The base implementation sets each map entry in turn; the return type is narrowed for
      // chaining.
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public PartialMarginResults build() {
      // Passes the builder itself, so the constructor reads and validates its fields directly.
      return new PartialMarginResults(this);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code tradeResults} property in the builder.
     * @param tradeResults  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder tradeResults(MarginTradeResults tradeResults) {
      // The typed setters fail fast on null, unlike set(String, Object).
      JodaBeanUtils.notNull(tradeResults, "tradeResults");
      this._tradeResults = tradeResults;
      return this;
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code aggregationResults} property in the builder.
     * @param aggregationResults  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder aggregationResults(AggregationResults aggregationResults) {
      JodaBeanUtils.notNull(aggregationResults, "aggregationResults");
      this._aggregationResults = aggregationResults;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(96);
      buf.append("PartialMarginResults.Builder{");
      int len = buf.length();
      toString(buf);
      // Applies the same trailing-separator trim as the bean's toString().
      if (buf.length() > len) {
        buf.setLength(buf.length() - 2);
      }
      buf.append('}');
      return buf.toString();
    }

    protected void toString(StringBuilder buf) {
      // Reads the raw staging fields, which may still be null here; JodaBeanUtils.toString renders
      // them without failing.
      buf.append("tradeResults").append('=').append(JodaBeanUtils.toString(_tradeResults)).append(',').append(' ');
      buf.append("aggregationResults").append('=').append(JodaBeanUtils.toString(_aggregationResults)).append(',').append(' ');
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
