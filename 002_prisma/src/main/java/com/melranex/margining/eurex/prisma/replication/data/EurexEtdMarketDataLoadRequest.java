package com.melranex.margining.eurex.prisma.replication.data;

import com.google.common.collect.ImmutableList;

import java.net.URL;
import java.util.List;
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
 * A request to load market data for ETD instruments from the specified data sources.
 */
@BeanDefinition
public final class EurexEtdMarketDataLoadRequest implements ImmutableBean {

  /**
   * The file from which settlement prices can be loaded
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _settlementPrices;

  /**
   * The files from which theoretical prices can be loaded
   */
  @PropertyDefinition(validate = "notNull")
  private final List<URL> _theoreticalPricesAndInstrumentConfiguration;

  /**
   * The file from which FX rates for ETD instruments can be loaded
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _fxRatesConfiguration;

  /**
   * The risk measure aggregation configuration
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _riskMeasureAggregationConfig;

  /**
   * The risk measure configuration
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _riskMeasureConfig;

  /**
   * The market capacity parameters
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _marketCapacity;

  /**
   * The liquidity factors for ETD instruments
   */
  @PropertyDefinition(validate = "notNull")
  private final URL _liquidityFactors;

  static {
    // Registers the meta-bean as soon as the class loads, so lookups by bean class through
    // JodaBeanUtils find it even if meta() has never been called.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * The meta-bean for {@code EurexEtdMarketDataLoadRequest}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  /**
   * Gets a builder for this request.
   *
   * @return a request builder
   */
  public static Builder builder() {
    return new Builder();
  }

  //-------------------------------------------------------------------------
  private EurexEtdMarketDataLoadRequest(
      URL settlementPrices,
      List<URL> theoreticalPricesAndInstrumentConfiguration,
      URL fxRatesConfiguration,
      URL riskMeasureAggregationConfig,
      URL riskMeasureConfig,
      URL marketCapacity,
      URL liquidityFactors) {
    // All seven properties are required, and the check runs before any field is set. The builder
    // leaves every URL null by default, so build() fails unless each one was set. The list
    // defaults to empty and passes this check, so an empty list is a valid request.
    JodaBeanUtils.notNull(settlementPrices, "settlementPrices");
    JodaBeanUtils.notNull(theoreticalPricesAndInstrumentConfiguration, "theoreticalPricesAndInstrumentConfiguration");
    JodaBeanUtils.notNull(fxRatesConfiguration, "fxRatesConfiguration");
    JodaBeanUtils.notNull(riskMeasureAggregationConfig, "riskMeasureAggregationConfig");
    JodaBeanUtils.notNull(riskMeasureConfig, "riskMeasureConfig");
    JodaBeanUtils.notNull(marketCapacity, "marketCapacity");
    JodaBeanUtils.notNull(liquidityFactors, "liquidityFactors");
    this._settlementPrices = settlementPrices;
    // Copying into an ImmutableList detaches the bean from the caller's list, so later changes to
    // that list cannot reach this object. Guava's copyOf also rejects null elements, so a list
    // holding a null URL fails here.
    this._theoreticalPricesAndInstrumentConfiguration = ImmutableList.copyOf(theoreticalPricesAndInstrumentConfiguration);
    this._fxRatesConfiguration = fxRatesConfiguration;
    this._riskMeasureAggregationConfig = riskMeasureAggregationConfig;
    this._riskMeasureConfig = riskMeasureConfig;
    this._marketCapacity = marketCapacity;
    this._liquidityFactors = liquidityFactors;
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
   * Gets the file from which settlement prices can be loaded
   * @return the value of the property, not null
   */
  public URL getSettlementPrices() {
    return _settlementPrices;
  }

  /**
   * Gets the files from which theoretical prices can be loaded
   * @return the value of the property, not null
   */
  public List<URL> getTheoreticalPricesAndInstrumentConfiguration() {
    // Returns the immutable copy made in the constructor, so callers cannot modify the request
    // through it.
    return _theoreticalPricesAndInstrumentConfiguration;
  }

  /**
   * Gets the file from which FX rates for ETD instruments can be loaded
   * @return the value of the property, not null
   */
  public URL getFxRatesConfiguration() {
    return _fxRatesConfiguration;
  }

  /**
   * Gets the risk measure aggregation configuration
   * @return the value of the property, not null
   */
  public URL getRiskMeasureAggregationConfig() {
    return _riskMeasureAggregationConfig;
  }

  /**
   * Gets the risk measure configuration
   * @return the value of the property, not null
   */
  public URL getRiskMeasureConfig() {
    return _riskMeasureConfig;
  }

  /**
   * Gets the market capacity parameters
   * @return the value of the property, not null
   */
  public URL getMarketCapacity() {
    return _marketCapacity;
  }

  /**
   * Gets the liquidity factors for ETD instruments
   * @return the value of the property, not null
   */
  public URL getLiquidityFactors() {
    return _liquidityFactors;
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
    // Compares exact classes rather than using instanceof. Because the class is final, the two
    // give the same result.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexEtdMarketDataLoadRequest other = (EurexEtdMarketDataLoadRequest) obj;
      // List equality depends on order, so the same URLs in a different order make two requests
      // unequal.
      return JodaBeanUtils.equal(getSettlementPrices(), other.getSettlementPrices()) &&
          JodaBeanUtils.equal(getTheoreticalPricesAndInstrumentConfiguration(), other.getTheoreticalPricesAndInstrumentConfiguration()) &&
          JodaBeanUtils.equal(getFxRatesConfiguration(), other.getFxRatesConfiguration()) &&
          JodaBeanUtils.equal(getRiskMeasureAggregationConfig(), other.getRiskMeasureAggregationConfig()) &&
          JodaBeanUtils.equal(getRiskMeasureConfig(), other.getRiskMeasureConfig()) &&
          JodaBeanUtils.equal(getMarketCapacity(), other.getMarketCapacity()) &&
          JodaBeanUtils.equal(getLiquidityFactors(), other.getLiquidityFactors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds the hash with the class hash and folds in the same seven properties that equals
    // compares. Add or remove a property in both methods together, or equal beans may hash
    // differently.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getSettlementPrices());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTheoreticalPricesAndInstrumentConfiguration());
    hash = hash * 31 + JodaBeanUtils.hashCode(getFxRatesConfiguration());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRiskMeasureAggregationConfig());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRiskMeasureConfig());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarketCapacity());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLiquidityFactors());
    return hash;
  }

  @Override
  public String toString() {
    // 256 is only an initial capacity; the buffer grows if the URLs are longer.
    StringBuilder buf = new StringBuilder(256);
    buf.append("EurexEtdMarketDataLoadRequest{");
    buf.append("settlementPrices").append('=').append(getSettlementPrices()).append(',').append(' ');
    buf.append("theoreticalPricesAndInstrumentConfiguration").append('=').append(getTheoreticalPricesAndInstrumentConfiguration()).append(',').append(' ');
    buf.append("fxRatesConfiguration").append('=').append(getFxRatesConfiguration()).append(',').append(' ');
    buf.append("riskMeasureAggregationConfig").append('=').append(getRiskMeasureAggregationConfig()).append(',').append(' ');
    buf.append("riskMeasureConfig").append('=').append(getRiskMeasureConfig()).append(',').append(' ');
    buf.append("marketCapacity").append('=').append(getMarketCapacity()).append(',').append(' ');
    buf.append("liquidityFactors").append('=').append(JodaBeanUtils.toString(getLiquidityFactors()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexEtdMarketDataLoadRequest}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code settlementPrices} property.
     */
    private final MetaProperty<URL> _settlementPrices = DirectMetaProperty.ofImmutable(
        this, "settlementPrices", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-property for the {@code theoreticalPricesAndInstrumentConfiguration} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<List<URL>> _theoreticalPricesAndInstrumentConfiguration = DirectMetaProperty.ofImmutable(
        this, "theoreticalPricesAndInstrumentConfiguration", EurexEtdMarketDataLoadRequest.class, (Class) List.class);
    /**
     * The meta-property for the {@code fxRatesConfiguration} property.
     */
    private final MetaProperty<URL> _fxRatesConfiguration = DirectMetaProperty.ofImmutable(
        this, "fxRatesConfiguration", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-property for the {@code riskMeasureAggregationConfig} property.
     */
    private final MetaProperty<URL> _riskMeasureAggregationConfig = DirectMetaProperty.ofImmutable(
        this, "riskMeasureAggregationConfig", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-property for the {@code riskMeasureConfig} property.
     */
    private final MetaProperty<URL> _riskMeasureConfig = DirectMetaProperty.ofImmutable(
        this, "riskMeasureConfig", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-property for the {@code marketCapacity} property.
     */
    private final MetaProperty<URL> _marketCapacity = DirectMetaProperty.ofImmutable(
        this, "marketCapacity", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-property for the {@code liquidityFactors} property.
     */
    private final MetaProperty<URL> _liquidityFactors = DirectMetaProperty.ofImmutable(
        this, "liquidityFactors", EurexEtdMarketDataLoadRequest.class, URL.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "settlementPrices",
        "theoreticalPricesAndInstrumentConfiguration",
        "fxRatesConfiguration",
        "riskMeasureAggregationConfig",
        "riskMeasureConfig",
        "marketCapacity",
        "liquidityFactors");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant is the String.hashCode of the name in its trailing comment. Renaming a
      // property means recomputing the constant, or that name falls through to the superclass.
      switch (propertyName.hashCode()) {
        case -57772907:  // fxRatesConfiguration
          return _fxRatesConfiguration;
        case 761072522:  // theoreticalPricesAndInstrumentConfiguration
          return _theoreticalPricesAndInstrumentConfiguration;
        case -583862027:  // riskMeasureAggregationConfig
          return _riskMeasureAggregationConfig;
        case -2132270159:  // riskMeasureConfig
          return _riskMeasureConfig;
        case -1013837546:  // marketCapacity
          return _marketCapacity;
        case -1489600846:  // liquidityFactors
          return _liquidityFactors;
        case -579425581:  // settlementPrices
          return _settlementPrices;
      }
      // Any name not matched above is passed to the superclass, which handles unknown property
      // names.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends EurexEtdMarketDataLoadRequest> beanType() {
      return EurexEtdMarketDataLoadRequest.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code settlementPrices} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> settlementPrices() {
      return _settlementPrices;
    }

    /**
     * The meta-property for the {@code theoreticalPricesAndInstrumentConfiguration} property.
     * @return the meta-property, not null
     */
    public MetaProperty<List<URL>> theoreticalPricesAndInstrumentConfiguration() {
      return _theoreticalPricesAndInstrumentConfiguration;
    }

    /**
     * The meta-property for the {@code fxRatesConfiguration} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> fxRatesConfiguration() {
      return _fxRatesConfiguration;
    }

    /**
     * The meta-property for the {@code riskMeasureAggregationConfig} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> riskMeasureAggregationConfig() {
      return _riskMeasureAggregationConfig;
    }

    /**
     * The meta-property for the {@code riskMeasureConfig} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> riskMeasureConfig() {
      return _riskMeasureConfig;
    }

    /**
     * The meta-property for the {@code marketCapacity} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> marketCapacity() {
      return _marketCapacity;
    }

    /**
     * The meta-property for the {@code liquidityFactors} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URL> liquidityFactors() {
      return _liquidityFactors;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Uses the same name-hash dispatch as metaPropertyGet, and both switches must stay in step.
      switch (propertyName.hashCode()) {
        case -57772907:  // fxRatesConfiguration
          return ((EurexEtdMarketDataLoadRequest) bean).getFxRatesConfiguration();
        case 761072522:  // theoreticalPricesAndInstrumentConfiguration
          return ((EurexEtdMarketDataLoadRequest) bean).getTheoreticalPricesAndInstrumentConfiguration();
        case -583862027:  // riskMeasureAggregationConfig
          return ((EurexEtdMarketDataLoadRequest) bean).getRiskMeasureAggregationConfig();
        case -2132270159:  // riskMeasureConfig
          return ((EurexEtdMarketDataLoadRequest) bean).getRiskMeasureConfig();
        case -1013837546:  // marketCapacity
          return ((EurexEtdMarketDataLoadRequest) bean).getMarketCapacity();
        case -1489600846:  // liquidityFactors
          return ((EurexEtdMarketDataLoadRequest) bean).getLiquidityFactors();
        case -579425581:  // settlementPrices
          return ((EurexEtdMarketDataLoadRequest) bean).getSettlementPrices();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Called only to validate the name, so an unknown property fails even in quiet mode. A known
      // property is silently ignored when quiet, and otherwise rejected because the bean is
      // immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexEtdMarketDataLoadRequest}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexEtdMarketDataLoadRequest> {

    private URL _settlementPrices;
    /**
     * Starts as an empty list rather than null, which is why this is the only property build()
     * accepts without it being set.
     */
    private List<URL> _theoreticalPricesAndInstrumentConfiguration = ImmutableList.of();
    private URL _fxRatesConfiguration;
    private URL _riskMeasureAggregationConfig;
    private URL _riskMeasureConfig;
    private URL _marketCapacity;
    private URL _liquidityFactors;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexEtdMarketDataLoadRequest beanToCopy) {
      this._settlementPrices = beanToCopy.getSettlementPrices();
      // Copies again so the new builder does not share a list with the source bean.
      this._theoreticalPricesAndInstrumentConfiguration = ImmutableList.copyOf(beanToCopy.getTheoreticalPricesAndInstrumentConfiguration());
      this._fxRatesConfiguration = beanToCopy.getFxRatesConfiguration();
      this._riskMeasureAggregationConfig = beanToCopy.getRiskMeasureAggregationConfig();
      this._riskMeasureConfig = beanToCopy.getRiskMeasureConfig();
      this._marketCapacity = beanToCopy.getMarketCapacity();
      this._liquidityFactors = beanToCopy.getLiquidityFactors();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unlike the meta-bean, an unknown name throws here directly instead of being passed to a
      // superclass.
      switch (propertyName.hashCode()) {
        case -579425581:  // settlementPrices
          return _settlementPrices;
        case 761072522:  // theoreticalPricesAndInstrumentConfiguration
          return _theoreticalPricesAndInstrumentConfiguration;
        case -57772907:  // fxRatesConfiguration
          return _fxRatesConfiguration;
        case -583862027:  // riskMeasureAggregationConfig
          return _riskMeasureAggregationConfig;
        case -2132270159:  // riskMeasureConfig
          return _riskMeasureConfig;
        case -1013837546:  // marketCapacity
          return _marketCapacity;
        case -1489600846:  // liquidityFactors
          return _liquidityFactors;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      // This generic setter skips the null checks of the typed setters. A null is stored here and
      // only rejected later by build().
      switch (propertyName.hashCode()) {
        case -579425581:  // settlementPrices
          this._settlementPrices = (URL) newValue;
          break;
        case 761072522:  // theoreticalPricesAndInstrumentConfiguration
          // The cast is unchecked, so element types are not verified here or in the constructor. A
          // value of the wrong type only fails when an element is read as a URL.
          this._theoreticalPricesAndInstrumentConfiguration = (List<URL>) newValue;
          break;
        case -57772907:  // fxRatesConfiguration
          this._fxRatesConfiguration = (URL) newValue;
          break;
        case -583862027:  // riskMeasureAggregationConfig
          this._riskMeasureAggregationConfig = (URL) newValue;
          break;
        case -2132270159:  // riskMeasureConfig
          this._riskMeasureConfig = (URL) newValue;
          break;
        case -1013837546:  // marketCapacity
          this._marketCapacity = (URL) newValue;
          break;
        case -1489600846:  // liquidityFactors
          this._liquidityFactors = (URL) newValue;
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
      // The name is resolved through meta() first, so an unknown property fails before any string
      // conversion is tried.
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
    public EurexEtdMarketDataLoadRequest build() {
      // All validation and the defensive list copy happen in the constructor. The builder can
      // therefore be reused, and each build() gets its own copy.
      return new EurexEtdMarketDataLoadRequest(
          _settlementPrices,
          _theoreticalPricesAndInstrumentConfiguration,
          _fxRatesConfiguration,
          _riskMeasureAggregationConfig,
          _riskMeasureConfig,
          _marketCapacity,
          _liquidityFactors);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code settlementPrices} property in the builder.
     * @param settlementPrices  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder settlementPrices(URL settlementPrices) {
      // Rejects null when the setter is called rather than waiting for build(), so the failure
      // points at the caller that passed it.
      JodaBeanUtils.notNull(settlementPrices, "settlementPrices");
      this._settlementPrices = settlementPrices;
      return this;
    }

    /**
     * Sets the {@code theoreticalPricesAndInstrumentConfiguration} property in the builder.
     * @param theoreticalPricesAndInstrumentConfiguration  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder theoreticalPricesAndInstrumentConfiguration(List<URL> theoreticalPricesAndInstrumentConfiguration) {
      JodaBeanUtils.notNull(theoreticalPricesAndInstrumentConfiguration, "theoreticalPricesAndInstrumentConfiguration");
      // The caller's list is stored as given, so changes made to it before build() are picked up.
      // The copy is taken at build time.
      this._theoreticalPricesAndInstrumentConfiguration = theoreticalPricesAndInstrumentConfiguration;
      return this;
    }

    /**
     * Sets the {@code theoreticalPricesAndInstrumentConfiguration} property in the builder
     * from an array of objects.
     * @param theoreticalPricesAndInstrumentConfiguration  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder theoreticalPricesAndInstrumentConfiguration(URL... theoreticalPricesAndInstrumentConfiguration) {
      // Copies the varargs array straight away. A null array or a null element fails here, before
      // the list overload runs.
      return theoreticalPricesAndInstrumentConfiguration(ImmutableList.copyOf(theoreticalPricesAndInstrumentConfiguration));
    }

    /**
     * Sets the {@code fxRatesConfiguration} property in the builder.
     * @param fxRatesConfiguration  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder fxRatesConfiguration(URL fxRatesConfiguration) {
      JodaBeanUtils.notNull(fxRatesConfiguration, "fxRatesConfiguration");
      this._fxRatesConfiguration = fxRatesConfiguration;
      return this;
    }

    /**
     * Sets the {@code riskMeasureAggregationConfig} property in the builder.
     * @param riskMeasureAggregationConfig  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder riskMeasureAggregationConfig(URL riskMeasureAggregationConfig) {
      JodaBeanUtils.notNull(riskMeasureAggregationConfig, "riskMeasureAggregationConfig");
      this._riskMeasureAggregationConfig = riskMeasureAggregationConfig;
      return this;
    }

    /**
     * Sets the {@code riskMeasureConfig} property in the builder.
     * @param riskMeasureConfig  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder riskMeasureConfig(URL riskMeasureConfig) {
      JodaBeanUtils.notNull(riskMeasureConfig, "riskMeasureConfig");
      this._riskMeasureConfig = riskMeasureConfig;
      return this;
    }

    /**
     * Sets the {@code marketCapacity} property in the builder.
     * @param marketCapacity  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder marketCapacity(URL marketCapacity) {
      JodaBeanUtils.notNull(marketCapacity, "marketCapacity");
      this._marketCapacity = marketCapacity;
      return this;
    }

    /**
     * Sets the {@code liquidityFactors} property in the builder.
     * @param liquidityFactors  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder liquidityFactors(URL liquidityFactors) {
      JodaBeanUtils.notNull(liquidityFactors, "liquidityFactors");
      this._liquidityFactors = liquidityFactors;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(256);
      buf.append("EurexEtdMarketDataLoadRequest.Builder{");
      buf.append("settlementPrices").append('=').append(JodaBeanUtils.toString(_settlementPrices)).append(',').append(' ');
      buf.append("theoreticalPricesAndInstrumentConfiguration").append('=').append(JodaBeanUtils.toString(_theoreticalPricesAndInstrumentConfiguration)).append(',').append(' ');
      buf.append("fxRatesConfiguration").append('=').append(JodaBeanUtils.toString(_fxRatesConfiguration)).append(',').append(' ');
      buf.append("riskMeasureAggregationConfig").append('=').append(JodaBeanUtils.toString(_riskMeasureAggregationConfig)).append(',').append(' ');
      buf.append("riskMeasureConfig").append('=').append(JodaBeanUtils.toString(_riskMeasureConfig)).append(',').append(' ');
      buf.append("marketCapacity").append('=').append(JodaBeanUtils.toString(_marketCapacity)).append(',').append(' ');
      buf.append("liquidityFactors").append('=').append(JodaBeanUtils.toString(_liquidityFactors));
      buf.append('}');
      return buf.toString();
    }

  }

}
