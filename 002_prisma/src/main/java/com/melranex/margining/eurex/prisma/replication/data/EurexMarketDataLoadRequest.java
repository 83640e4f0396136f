package com.melranex.margining.eurex.prisma.replication.data;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.melranex.margining.core.data.MarginDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.cross.EurexCrossMarginDataLoadRequest;
import com.melranex.util.money.Currency;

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
import org.threeten.bp.LocalDate;

/**
 * Market data to be used when estimating margin according the Eurex Prisma replication.
 * 
 * @see EurexEtdMarketDataLoadRequest
 * @see EurexOtcMarketDataLoadRequest
 * @see EurexCrossMarginDataLoadRequest
 */
@BeanDefinition(builderScope = "private")
public final class EurexMarketDataLoadRequest
    implements MarginDataLoadRequest,
               ImmutableBean{

  /**
   * The business date to load data for.
   */
  @PropertyDefinition(validate = "notNull")
  private final LocalDate _businessDate;

  /**
   * The market data for OTC products.
   */
  @PropertyDefinition(validate = "notNull")
  private final Optional<EurexOtcMarketDataLoadRequest> _otcMarketDataLoadRequest;
  
  /**
   * The market data for ETD products.
   */
  @PropertyDefinition(validate = "notNull")
  private final Optional<EurexEtdMarketDataLoadRequest> _etdMarketDataLoadRequest;
  
  /**
   * The market data for cross margining rules.
   */
  @PropertyDefinition(validate = "notNull")
  private final Optional<EurexCrossMarginDataLoadRequest> _crossMarginDataLoadRequest;
  
  /**
   * The base currencies for which results should be produced.
   */
  @PropertyDefinition(validate = "notNull")
  private final Set<Currency> _baseCurrencies;

  //-------------------------------------------------------------------------
  /**
   * Returns a request that will load only ETD data, without any OTC data or cross margin data.
   * @param businessDate The business date to load data for.
   * @param etdMarketDataRequest The market data requests form which to load trades and data.
   * @return the request
   */
  public static EurexMarketDataLoadRequest etdMarketDataRequest(
      LocalDate businessDate, 
      EurexEtdMarketDataLoadRequest etdMarketDataRequest) {
    // Guava's Optional.of throws on a null argument, so a null ETD request fails here rather than
    // becoming absent.
    return new EurexMarketDataLoadRequest(
        businessDate, 
        Optional.absent(), 
        Optional.of(etdMarketDataRequest), 
        Optional.absent(), 
        EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);
  }
  
  /**
   * Returns a request that will load only OTC data, without any ETD data or cross margin data.
   * @param businessDate The business date to load data for.
   * @param otcMarketDataRequest The market data requests form which to load trades and data.
   * @return the request
   */
  public static EurexMarketDataLoadRequest otcMarketDataRequest(
      LocalDate businessDate, 
      EurexOtcMarketDataLoadRequest otcMarketDataRequest) {
    // A null OTC request fails in Optional.of; the ETD and cross-margin parts are always absent.
    return new EurexMarketDataLoadRequest(
        businessDate, 
        Optional.of(otcMarketDataRequest), 
        Optional.absent(), 
        Optional.absent(), 
        EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);
  }
  
  /**
   * Returns a request that will load data for ETD and OTC transactions but no cross margin data.
   * @param businessDate The business date to load data for.
   * @param otcMarketDataRequest The market data requests form which to load trades and data.
   * @param etdMarketDataRequest The market data requests form which to load trades and data.
   * @return the request
   */
  public static EurexMarketDataLoadRequest marketDataRequest(
      LocalDate businessDate, 
      EurexOtcMarketDataLoadRequest otcMarketDataRequest,
      EurexEtdMarketDataLoadRequest etdMarketDataRequest) {
    // Both requests must be non-null; cross-margin data is always absent.
    return new EurexMarketDataLoadRequest(
        businessDate, 
        Optional.of(otcMarketDataRequest), 
        Optional.of(etdMarketDataRequest), 
        Optional.absent(), 
        EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);
  }

  /**
   * All three requests are wrapped with Optional.of, so none may be null. Use the Optional
   * overload when any part may be missing.
   */
  public static EurexMarketDataLoadRequest of(
      LocalDate localDate,
      EurexOtcMarketDataLoadRequest otcTradeDataRequest,
      EurexEtdMarketDataLoadRequest etdTradeDataRequest,
      EurexCrossMarginDataLoadRequest crossMarginDataRequest) {
    // Base currencies are fixed to the replication defaults; only the five-argument overload lets
    // callers choose them.
    return new EurexMarketDataLoadRequest(
        localDate,
        Optional.of(otcTradeDataRequest),
        Optional.of(etdTradeDataRequest),
        Optional.of(crossMarginDataRequest),
        EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);
  }

  /**
   * The caller decides which parts are present. Each Optional must itself be non-null.
   */
  public static EurexMarketDataLoadRequest of(
      LocalDate localDate,
      Optional<EurexOtcMarketDataLoadRequest> otcTradeDataRequest,
      Optional<EurexEtdMarketDataLoadRequest> etdTradeDataRequest,
      Optional<EurexCrossMarginDataLoadRequest> crossMarginDataRequest) {
    return new EurexMarketDataLoadRequest(
        localDate,
        otcTradeDataRequest,
        etdTradeDataRequest,
        crossMarginDataRequest,
        EurexPrismaReplicationDefaults.SUPPORTED_BASE_CURRENCIES);
  }

  /**
   * This is the only public route to a custom base-currency set. The set is copied on
   * construction, and an empty set is accepted.
   */
  public static EurexMarketDataLoadRequest of(
      LocalDate localDate,
      Optional<EurexOtcMarketDataLoadRequest> otcTradeDataRequest,
      Optional<EurexEtdMarketDataLoadRequest> etdTradeDataRequest,
      Optional<EurexCrossMarginDataLoadRequest> crossMarginDataRequest,
      Set<Currency> baseCurrencies) {
    return new EurexMarketDataLoadRequest(
        localDate,
        otcTradeDataRequest,
        etdTradeDataRequest,
        crossMarginDataRequest,
        baseCurrencies);
  }
 
  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code EurexMarketDataLoadRequest}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registration in the static initializer makes the meta-bean available to JodaBeanUtils
    // lookups as soon as this class is loaded.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private EurexMarketDataLoadRequest(
      LocalDate businessDate,
      Optional<EurexOtcMarketDataLoadRequest> otcMarketDataLoadRequest,
      Optional<EurexEtdMarketDataLoadRequest> etdMarketDataLoadRequest,
      Optional<EurexCrossMarginDataLoadRequest> crossMarginDataLoadRequest,
      Set<Currency> baseCurrencies) {
    // Each Optional field must be a non-null Optional. A missing part is expressed as
    // Optional.absent(), never as null.
    JodaBeanUtils.notNull(businessDate, "businessDate");
    JodaBeanUtils.notNull(otcMarketDataLoadRequest, "otcMarketDataLoadRequest");
    JodaBeanUtils.notNull(etdMarketDataLoadRequest, "etdMarketDataLoadRequest");
    JodaBeanUtils.notNull(crossMarginDataLoadRequest, "crossMarginDataLoadRequest");
    JodaBeanUtils.notNull(baseCurrencies, "baseCurrencies");
    this._businessDate = businessDate;
    this._otcMarketDataLoadRequest = otcMarketDataLoadRequest;
    this._etdMarketDataLoadRequest = etdMarketDataLoadRequest;
    this._crossMarginDataLoadRequest = crossMarginDataLoadRequest;
    // The set is copied into an immutable set, so later changes to the caller's set never reach
    // this bean. Duplicates collapse, and Guava's ImmutableSet rejects null elements.
    this._baseCurrencies = ImmutableSet.copyOf(baseCurrencies);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // The returned property is bound to this instance; because the bean is immutable, writes
    // through it are refused by propertySet.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the business date to load data for.
   * @return the value of the property, not null
   */
  public LocalDate getBusinessDate() {
    return _businessDate;
  }

  /**
   * Gets the market data for OTC products.
   * @return the value of the property, not null
   */
  public Optional<EurexOtcMarketDataLoadRequest> getOtcMarketDataLoadRequest() {
    return _otcMarketDataLoadRequest;
  }

  /**
   * Gets the market data for ETD products.
   * @return the value of the property, not null
   */
  public Optional<EurexEtdMarketDataLoadRequest> getEtdMarketDataLoadRequest() {
    return _etdMarketDataLoadRequest;
  }

  /**
   * Gets the market data for cross margining rules.
   * @return the value of the property, not null
   */
  public Optional<EurexCrossMarginDataLoadRequest> getCrossMarginDataLoadRequest() {
    return _crossMarginDataLoadRequest;
  }

  /**
   * Gets the base currencies for which results should be produced.
   * @return the value of the property, not null
   */
  public Set<Currency> getBaseCurrencies() {
    return _baseCurrencies;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Exact class comparison is used rather than instanceof; because the class is final, both give
    // the same result.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexMarketDataLoadRequest other = (EurexMarketDataLoadRequest) obj;
      // Absent Optionals compare equal to each other. Base currencies use set equality, so
      // insertion order does not matter.
      return JodaBeanUtils.equal(getBusinessDate(), other.getBusinessDate()) &&
          JodaBeanUtils.equal(getOtcMarketDataLoadRequest(), other.getOtcMarketDataLoadRequest()) &&
          JodaBeanUtils.equal(getEtdMarketDataLoadRequest(), other.getEtdMarketDataLoadRequest()) &&
          JodaBeanUtils.equal(getCrossMarginDataLoadRequest(), other.getCrossMarginDataLoadRequest()) &&
          JodaBeanUtils.equal(getBaseCurrencies(), other.getBaseCurrencies());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeding with the class hash and folding the fields in the same order as equals keeps
    // hashCode consistent with equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getBusinessDate());
    hash = hash * 31 + JodaBeanUtils.hashCode(getOtcMarketDataLoadRequest());
    hash = hash * 31 + JodaBeanUtils.hashCode(getEtdMarketDataLoadRequest());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCrossMarginDataLoadRequest());
    hash = hash * 31 + JodaBeanUtils.hashCode(getBaseCurrencies());
    return hash;
  }

  @Override
  public String toString() {
    // 192 is only an initial capacity; the buffer grows if the output is longer.
    StringBuilder buf = new StringBuilder(192);
    buf.append("EurexMarketDataLoadRequest{");
    buf.append("businessDate").append('=').append(getBusinessDate()).append(',').append(' ');
    buf.append("otcMarketDataLoadRequest").append('=').append(getOtcMarketDataLoadRequest()).append(',').append(' ');
    buf.append("etdMarketDataLoadRequest").append('=').append(getEtdMarketDataLoadRequest()).append(',').append(' ');
    buf.append("crossMarginDataLoadRequest").append('=').append(getCrossMarginDataLoadRequest()).append(',').append(' ');
    // The currency set is formatted through JodaBeanUtils, while the other fields use their own
    // toString.
    buf.append("baseCurrencies").append('=').append(JodaBeanUtils.toString(getBaseCurrencies()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexMarketDataLoadRequest}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code businessDate} property.
     */
    private final MetaProperty<LocalDate> _businessDate = DirectMetaProperty.ofImmutable(
        this, "businessDate", EurexMarketDataLoadRequest.class, LocalDate.class);
    /**
     * The meta-property for the {@code otcMarketDataLoadRequest} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Optional<EurexOtcMarketDataLoadRequest>> _otcMarketDataLoadRequest = DirectMetaProperty.ofImmutable(
        this, "otcMarketDataLoadRequest", EurexMarketDataLoadRequest.class, (Class) Optional.class);
    /**
     * The meta-property for the {@code etdMarketDataLoadRequest} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Optional<EurexEtdMarketDataLoadRequest>> _etdMarketDataLoadRequest = DirectMetaProperty.ofImmutable(
        this, "etdMarketDataLoadRequest", EurexMarketDataLoadRequest.class, (Class) Optional.class);
    /**
     * The meta-property for the {@code crossMarginDataLoadRequest} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Optional<EurexCrossMarginDataLoadRequest>> _crossMarginDataLoadRequest = DirectMetaProperty.ofImmutable(
        this, "crossMarginDataLoadRequest", EurexMarketDataLoadRequest.class, (Class) Optional.class);
    /**
     * The meta-property for the {@code baseCurrencies} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Set<Currency>> _baseCurrencies = DirectMetaProperty.ofImmutable(
        this, "baseCurrencies", EurexMarketDataLoadRequest.class, (Class) Set.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "businessDate",
        "otcMarketDataLoadRequest",
        "etdMarketDataLoadRequest",
        "crossMarginDataLoadRequest",
        "baseCurrencies");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case labels must equal String.hashCode() of the property name in each trailing
      // comment. Renaming a property means recomputing its constant here, in propertyGet, and in
      // the builder's get and set.
      switch (propertyName.hashCode()) {
        case -673234034:  // businessDate
          return _businessDate;
        case 911230053:  // otcMarketDataLoadRequest
          return _otcMarketDataLoadRequest;
        case -456758706:  // etdMarketDataLoadRequest
          return _etdMarketDataLoadRequest;
        case -805535535:  // crossMarginDataLoadRequest
          return _crossMarginDataLoadRequest;
        case 1064718880:  // baseCurrencies
          return _baseCurrencies;
      }
      // Names whose hash matches no case are resolved by the superclass.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends EurexMarketDataLoadRequest> builder() {
      return new EurexMarketDataLoadRequest.Builder();
    }

    @Override
    public Class<? extends EurexMarketDataLoadRequest> beanType() {
      return EurexMarketDataLoadRequest.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code businessDate} property.
     * @return the meta-property, not null
     */
    public MetaProperty<LocalDate> businessDate() {
      return _businessDate;
    }

    /**
     * The meta-property for the {@code otcMarketDataLoadRequest} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Optional<EurexOtcMarketDataLoadRequest>> otcMarketDataLoadRequest() {
      return _otcMarketDataLoadRequest;
    }

    /**
     * The meta-property for the {@code etdMarketDataLoadRequest} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Optional<EurexEtdMarketDataLoadRequest>> etdMarketDataLoadRequest() {
      return _etdMarketDataLoadRequest;
    }

    /**
     * The meta-property for the {@code crossMarginDataLoadRequest} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Optional<EurexCrossMarginDataLoadRequest>> crossMarginDataLoadRequest() {
      return _crossMarginDataLoadRequest;
    }

    /**
     * The meta-property for the {@code baseCurrencies} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Set<Currency>> baseCurrencies() {
      return _baseCurrencies;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -673234034:  // businessDate
          return ((EurexMarketDataLoadRequest) bean).getBusinessDate();
        case 911230053:  // otcMarketDataLoadRequest
          return ((EurexMarketDataLoadRequest) bean).getOtcMarketDataLoadRequest();
        case -456758706:  // etdMarketDataLoadRequest
          return ((EurexMarketDataLoadRequest) bean).getEtdMarketDataLoadRequest();
        case -805535535:  // crossMarginDataLoadRequest
          return ((EurexMarketDataLoadRequest) bean).getCrossMarginDataLoadRequest();
        case 1064718880:  // baseCurrencies
          return ((EurexMarketDataLoadRequest) bean).getBaseCurrencies();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // This call is made for its side effect: an unknown property name fails here before quiet is
      // checked. The quiet flag only suppresses the error for known, read-only properties.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      // Every property is immutable, so any non-quiet write to a known property ends here.
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexMarketDataLoadRequest}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<EurexMarketDataLoadRequest> {

    private LocalDate _businessDate;
    private Optional<EurexOtcMarketDataLoadRequest> _otcMarketDataLoadRequest;
    private Optional<EurexEtdMarketDataLoadRequest> _etdMarketDataLoadRequest;
    private Optional<EurexCrossMarginDataLoadRequest> _crossMarginDataLoadRequest;
    /**
     * The builder defaults to an empty currency set, unlike every static factory, which uses
     * SUPPORTED_BASE_CURRENCIES. A bean built through the meta-bean without setting baseCurrencies
     * therefore produces results for no base currency.
     */
    private Set<Currency> _baseCurrencies = ImmutableSet.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -673234034:  // businessDate
          return _businessDate;
        case 911230053:  // otcMarketDataLoadRequest
          return _otcMarketDataLoadRequest;
        case -456758706:  // etdMarketDataLoadRequest
          return _etdMarketDataLoadRequest;
        case -805535535:  // crossMarginDataLoadRequest
          return _crossMarginDataLoadRequest;
        case 1064718880:  // baseCurrencies
          return _baseCurrencies;
        default:
          // Unlike the meta-bean lookup, the builder has no fallback: any name outside the five
          // properties throws.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -673234034:  // businessDate
          this._businessDate = (LocalDate) newValue;
          break;
        case 911230053:  // otcMarketDataLoadRequest
          // The unchecked cast verifies only that the value is an Optional, not its element type.
          // A wrong element type surfaces later, when the content is used.
          this._otcMarketDataLoadRequest = (Optional<EurexOtcMarketDataLoadRequest>) newValue;
          break;
        case -456758706:  // etdMarketDataLoadRequest
          this._etdMarketDataLoadRequest = (Optional<EurexEtdMarketDataLoadRequest>) newValue;
          break;
        case -805535535:  // crossMarginDataLoadRequest
          this._crossMarginDataLoadRequest = (Optional<EurexCrossMarginDataLoadRequest>) newValue;
          break;
        case 1064718880:  // baseCurrencies
          // The set is stored as given here; it is copied when build() runs the constructor.
          this._baseCurrencies = (Set<Currency>) newValue;
          break;
        default:
          // Unknown names are rejected rather than ignored, so setAll with an extra key fails.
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
      // The name is resolved through the meta-bean first, so an unknown name fails before any
      // string conversion.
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
    public EurexMarketDataLoadRequest build() {
      // This goes through the validating constructor. The builder's three Optional fields start as
      // null, so building without setting all of them throws.
      return new EurexMarketDataLoadRequest(
          _businessDate,
          _otcMarketDataLoadRequest,
          _etdMarketDataLoadRequest,
          _crossMarginDataLoadRequest,
          _baseCurrencies);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(192);
      buf.append("EurexMarketDataLoadRequest.Builder{");
      // Builder fields may still be null here, so every value goes through JodaBeanUtils.toString.
      buf.append("businessDate").append('=').append(JodaBeanUtils.toString(_businessDate)).append(',').append(' ');
      buf.append("otcMarketDataLoadRequest").append('=').append(JodaBeanUtils.toString(_otcMarketDataLoadRequest)).append(',').append(' ');
      buf.append("etdMarketDataLoadRequest").append('=').append(JodaBeanUtils.toString(_etdMarketDataLoadRequest)).append(',').append(' ');
      buf.append("crossMarginDataLoadRequest").append('=').append(JodaBeanUtils.toString(_crossMarginDataLoadRequest)).append(',').append(' ');
      buf.append("baseCurrencies").append('=').append(JodaBeanUtils.toString(_baseCurrencies));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
