/*
 * Immutable Joda-Bean carrying the three outputs of one engine invocation: per-trade results,
 * aggregated trade results and portfolio-level results. There are two ways to create an instance.
 * One is the static of() method. The other is the private Builder, which is reachable only through
 * the meta-bean's builder(). Both go through the private constructor, which rejects a null value
 * for any of the three properties. The nested Meta class gives reflective access to the properties
 * by name, with lookups switching on the name's hashCode. The properties are read-only, so writing
 * through the meta-bean throws unless the write is marked quiet.
 */
package com.melranex.margining.core.engine;

import com.melranex.margining.core.aggregation.AggregationResults;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.margining.core.result.MarginTradeResults;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.joda.beans.Bean;
import org.joda.beans.BeanBuilder;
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
 * The private builder scope means outside code cannot name the Builder type and can get a builder
 * only as a BeanBuilder from meta().builder().
 */
@BeanDefinition(builderScope = "private")
public final class EngineInvokerResult implements ImmutableBean {
  /**
   * Per-trade results; never null once constructed.
   */
  @PropertyDefinition(validate = "notNull")
  private final MarginTradeResults _tradeResults;
  /**
   * Trade results after aggregation; never null once constructed.
   */
  @PropertyDefinition(validate = "notNull")
  private final AggregationResults _aggregatedTradeResults;
  /**
   * Portfolio-level results; never null once constructed.
   */
  @PropertyDefinition(validate = "notNull")
  private final MarginPortfolioResults _portfolioResults;

  /**
   * Static factory that passes straight to the constructor, so the same null checks apply.
   */
  public static EngineInvokerResult of(MarginTradeResults tradeResults,
                                       AggregationResults aggregatedTradeResults,
                                       MarginPortfolioResults portfolioResults) {
    return new EngineInvokerResult(tradeResults, aggregatedTradeResults, portfolioResults);
  }

  ///CLOVER:OFF
  /**
   * The meta-bean for {@code EngineInvokerResult}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean with JodaBeanUtils when the class is initialised, so generic bean
    // code can find it from the bean type.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private EngineInvokerResult(
          MarginTradeResults tradeResults,
          AggregationResults aggregatedTradeResults,
          MarginPortfolioResults portfolioResults) {
    // All three checks run before any field is assigned, so a null argument throws and no
    // partially filled instance exists.
    JodaBeanUtils.notNull(tradeResults, "tradeResults");
    JodaBeanUtils.notNull(aggregatedTradeResults, "aggregatedTradeResults");
    JodaBeanUtils.notNull(portfolioResults, "portfolioResults");
    this._tradeResults = tradeResults;
    this._aggregatedTradeResults = aggregatedTradeResults;
    this._portfolioResults = portfolioResults;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Resolves the named meta-property and binds it to this instance; a name that is not a
    // property fails in the meta-property lookup.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // The key set holds the three property names declared in Meta's property map.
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
   * Gets the aggregatedTradeResults.
   * @return the value of the property, not null
   */
  public AggregationResults getAggregatedTradeResults() {
    return _aggregatedTradeResults;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the portfolioResults.
   * @return the value of the property, not null
   */
  public MarginPortfolioResults getPortfolioResults() {
    return _portfolioResults;
  }

  //-----------------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Compares exact classes rather than using instanceof.
    if (obj != null && obj.getClass() == this.getClass()) {
      EngineInvokerResult other = (EngineInvokerResult) obj;
      // Equality covers all three properties.
      return JodaBeanUtils.equal(getTradeResults(), other.getTradeResults()) &&
          JodaBeanUtils.equal(getAggregatedTradeResults(), other.getAggregatedTradeResults()) &&
          JodaBeanUtils.equal(getPortfolioResults(), other.getPortfolioResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from the class hash and folds in each property with multiplier 31, in the same order
    // equals compares them, so equal beans hash equally.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getTradeResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregatedTradeResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getPortfolioResults());
    return hash;
  }

  @Override
  public String toString() {
    // Output has the form EngineInvokerResult{tradeResults=..., aggregatedTradeResults=...,
    // portfolioResults=...}.
    StringBuilder buf = new StringBuilder(128);
    buf.append("EngineInvokerResult{");
    buf.append("tradeResults").append('=').append(getTradeResults()).append(',').append(' ');
    buf.append("aggregatedTradeResults").append('=').append(getAggregatedTradeResults()).append(',').append(' ');
    buf.append("portfolioResults").append('=').append(JodaBeanUtils.toString(getPortfolioResults()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EngineInvokerResult}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code tradeResults} property.
     */
    private final MetaProperty<MarginTradeResults> _tradeResults = DirectMetaProperty.ofImmutable(
        this, "tradeResults", EngineInvokerResult.class, MarginTradeResults.class);
    /**
     * The meta-property for the {@code aggregatedTradeResults} property.
     */
    private final MetaProperty<AggregationResults> _aggregatedTradeResults = DirectMetaProperty.ofImmutable(
        this, "aggregatedTradeResults", EngineInvokerResult.class, AggregationResults.class);
    /**
     * The meta-property for the {@code portfolioResults} property.
     */
    private final MetaProperty<MarginPortfolioResults> _portfolioResults = DirectMetaProperty.ofImmutable(
        this, "portfolioResults", EngineInvokerResult.class, MarginPortfolioResults.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "tradeResults",
        "aggregatedTradeResults",
        "portfolioResults");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    /**
     * Switches on the property name's hashCode; the trailing comments give the name each constant
     * stands for.
     */
    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return _tradeResults;
        case 983939351:  // aggregatedTradeResults
          return _aggregatedTradeResults;
        case 2086391182:  // portfolioResults
          return _portfolioResults;
      }
      // A name that matches no case goes to DirectMetaBean's own lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends EngineInvokerResult> builder() {
      // The only place the private Builder is created.
      return new EngineInvokerResult.Builder();
    }

    @Override
    public Class<? extends EngineInvokerResult> beanType() {
      return EngineInvokerResult.class;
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
    public MetaProperty<MarginTradeResults> tradeResults() {
      return _tradeResults;
    }

    /**
     * The meta-property for the {@code aggregatedTradeResults} property.
     * @return the meta-property, not null
     */
    public MetaProperty<AggregationResults> aggregatedTradeResults() {
      return _aggregatedTradeResults;
    }

    /**
     * The meta-property for the {@code portfolioResults} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginPortfolioResults> portfolioResults() {
      return _portfolioResults;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Reads a property value by name through the bean's getters, using the same hash switch as
      // metaPropertyGet.
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return ((EngineInvokerResult) bean).getTradeResults();
        case 983939351:  // aggregatedTradeResults
          return ((EngineInvokerResult) bean).getAggregatedTradeResults();
        case 2086391182:  // portfolioResults
          return ((EngineInvokerResult) bean).getPortfolioResults();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Called only to check the name, so an unknown name fails even in quiet mode.
      metaProperty(propertyName);
      // In quiet mode a write to a known property is silently ignored.
      if (quiet) {
        return;
      }
      // Otherwise any write is rejected, because the bean is immutable.
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }
  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EngineInvokerResult}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<EngineInvokerResult> {

    /**
     * Builder fields start null, and build() passes them to the constructor as they are, so all
     * three must be set or build() throws.
     */
    private MarginTradeResults _tradeResults;
    private AggregationResults _aggregatedTradeResults;
    private MarginPortfolioResults _portfolioResults;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unlike the meta-bean lookup, an unknown name here throws NoSuchElementException directly.
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          return _tradeResults;
        case 983939351:  // aggregatedTradeResults
          return _aggregatedTradeResults;
        case 2086391182:  // portfolioResults
          return _portfolioResults;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -446674446:  // tradeResults
          // Values are cast without checking, so a value of the wrong type throws
          // ClassCastException when set.
          this._tradeResults = (MarginTradeResults) newValue;
          break;
        case 983939351:  // aggregatedTradeResults
          this._aggregatedTradeResults = (AggregationResults) newValue;
          break;
        case 2086391182:  // portfolioResults
          this._portfolioResults = (MarginPortfolioResults) newValue;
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
      // Resolves the name to its meta-property first, then uses the overload below, which converts
      // the text to the property's type.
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
      // Sets each entry of the map in turn through the superclass and returns this builder for
      // chaining.
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public EngineInvokerResult build() {
      // Building goes through the null-checking constructor.
      return new EngineInvokerResult(
          _tradeResults,
          _aggregatedTradeResults,
          _portfolioResults);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EngineInvokerResult.Builder{");
      // Uses JodaBeanUtils.toString because builder fields may still be null.
      buf.append("tradeResults").append('=').append(JodaBeanUtils.toString(_tradeResults)).append(',').append(' ');
      buf.append("aggregatedTradeResults").append('=').append(JodaBeanUtils.toString(_aggregatedTradeResults)).append(',').append(' ');
      buf.append("portfolioResults").append('=').append(JodaBeanUtils.toString(_portfolioResults));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
}
