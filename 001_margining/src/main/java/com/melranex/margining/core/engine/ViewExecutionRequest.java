package com.melranex.margining.core.engine;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.tuple.Pair;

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
import org.threeten.bp.LocalDate;

/**
 * A fully specified request to calculate some complete set of measures.
 */
@BeanDefinition
public final class ViewExecutionRequest implements ImmutableBean {

  @PropertyDefinition
  private final String _name;

  /**
   * Required; the builder setter and the constructor both reject null.
   */
  @PropertyDefinition(validate = "notNull")
  private final LocalDate _businessDate;

  @PropertyDefinition(validate = "notNull")
  private final MarginValuationDate _marginValuationDate;

  @PropertyDefinition(validate = "notNull")
  private final ViewConfig _viewConfig;

  /**
   * A multimap whose keys are the simulation scenario/currency pairs and whose values are the target currencies into which PVs will be converted.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMultimap<Pair<MarginScenarioId, String>, MarginCurrency> _targetCurrencies;

  /**
   * The IDs of the simulation scenarios against which risk measures are to be calculated.
   */
  @PropertyDefinition(validate = "notEmpty")
  private final ImmutableSet<MarginScenarioId> _scenarios;

  /**
   * The day count convention to use to convert tenor-based simulation scenarios into actual dates.
   */
  @PropertyDefinition(validate = "notNull")
  private final DayCount _modelDayCount;

  /**
   * A filter to apply to restrict the number of trades to process.
   */
  @PropertyDefinition(validate = "notNull")
  private final Predicate<TradeWrapper<?>> _tradeFilter;

  /**
   * The market data bundle to use directly as the valuation date market data.
   */
  @PropertyDefinition
  private final MarginMarketData _valuationDateMarketData;

  static {
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * The only default applied. Only the no-argument Builder constructor calls this, so a fresh
   * builder accepts every trade unless a filter is set. The copy constructor keeps the copied
   * bean's filter instead.
   */
  private static void applyDefaults(final Builder builder) {
    // Guava's alwaysTrue is a shared singleton, so two requests left with the default filter still
    // compare equal in equals().
    builder.tradeFilter(Predicates.alwaysTrue());
  }

  /**
   * The meta-bean for {@code ViewExecutionRequest}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every check runs before any field is assigned, so a failed check never leaves a partly built
   * instance. Only name and valuationDateMarketData may be null.
   */
  private ViewExecutionRequest(
      final String name, final LocalDate businessDate, final MarginValuationDate marginValuationDate, final ViewConfig viewConfig,
      final Multimap<Pair<MarginScenarioId, String>, MarginCurrency> targetCurrencies,
      final Set<MarginScenarioId> scenarios, final DayCount modelDayCount, final Predicate<TradeWrapper<?>> tradeFilter,
      final MarginMarketData valuationDateMarketData) {
    JodaBeanUtils.notNull(businessDate, "businessDate");
    JodaBeanUtils.notNull(marginValuationDate, "marginValuationDate");
    JodaBeanUtils.notNull(viewConfig, "viewConfig");
    // An empty multimap is accepted; only null is rejected.
    JodaBeanUtils.notNull(targetCurrencies, "targetCurrencies");
    // Rejects both null and an empty set. The builder's default is an empty set, so build() fails
    // unless scenarios are set.
    JodaBeanUtils.notEmpty(scenarios, "scenarios");
    JodaBeanUtils.notNull(modelDayCount, "modelDayCount");
    JodaBeanUtils.notNull(tradeFilter, "tradeFilter");
    this._name = name;
    this._businessDate = businessDate;
    this._marginValuationDate = marginValuationDate;
    this._viewConfig = viewConfig;
    // Copies into Guava immutable collections, so later changes to the caller's multimap or set
    // cannot reach this bean. Guava's copyOf also rejects null keys, values or elements.
    this._targetCurrencies = ImmutableMultimap.copyOf(targetCurrencies);
    this._scenarios = ImmutableSet.copyOf(scenarios);
    this._modelDayCount = modelDayCount;
    // The predicate is stored as given, not copied.
    this._tradeFilter = tradeFilter;
    this._valuationDateMarketData = valuationDateMarketData;
  }

  //-------------------------------------------------------------------------
  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(final String propertyName) {
    // The cast is unchecked, so the caller picks R. A wrong type shows up as a ClassCastException
    // where the value is used, not here.
    return (Property<R>) metaBean().metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the name.
   * @return the value of the property
   */
  public String getName() {
    return _name;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the businessDate.
   * @return the value of the property, not null
   */
  public LocalDate getBusinessDate() {
    return _businessDate;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the marginValuationDate.
   * @return the value of the property, not null
   */
  public MarginValuationDate getMarginValuationDate() {
    return _marginValuationDate;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the viewConfig.
   * @return the value of the property, not null
   */
  public ViewConfig getViewConfig() {
    return _viewConfig;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets a multimap whose keys are the simulation scenario/currency pairs and whose values are the target currencies into which PVs will be converted.
   * @return the value of the property, not null
   */
  public ImmutableMultimap<Pair<MarginScenarioId, String>, MarginCurrency> getTargetCurrencies() {
    return _targetCurrencies;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the IDs of the simulation scenarios against which risk measures are to be calculated.
   * @return the value of the property, not empty
   */
  public ImmutableSet<MarginScenarioId> getScenarios() {
    return _scenarios;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the day count convention to use to convert tenor-based simulation scenarios into actual dates.
   * @return the value of the property, not null
   */
  public DayCount getModelDayCount() {
    return _modelDayCount;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets a filter to apply to restrict the number of trades to process.
   * @return the value of the property, not null
   */
  public Predicate<TradeWrapper<?>> getTradeFilter() {
    return _tradeFilter;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the market data bundle to use directly as the valuation date market data.
   * @return the value of the property
   */
  public MarginMarketData getValuationDateMarketData() {
    return _valuationDateMarketData;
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
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // Exact class comparison; because the class is final this matches an instanceof test.
    if (obj != null && obj.getClass() == this.getClass()) {
      ViewExecutionRequest other = (ViewExecutionRequest) obj;
      // All nine properties take part, including the trade filter. Two filters that behave the
      // same but are different objects can make otherwise identical requests unequal, unless the
      // predicate overrides equals.
      return JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getBusinessDate(), other.getBusinessDate()) &&
          JodaBeanUtils.equal(getMarginValuationDate(), other.getMarginValuationDate()) &&
          JodaBeanUtils.equal(getViewConfig(), other.getViewConfig()) &&
          JodaBeanUtils.equal(getTargetCurrencies(), other.getTargetCurrencies()) &&
          JodaBeanUtils.equal(getScenarios(), other.getScenarios()) &&
          JodaBeanUtils.equal(getModelDayCount(), other.getModelDayCount()) &&
          JodaBeanUtils.equal(getTradeFilter(), other.getTradeFilter()) &&
          JodaBeanUtils.equal(getValuationDateMarketData(), other.getValuationDateMarketData());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the same fields in the same order as equals(). Any property added to one must be
    // added to the other to keep the equals/hashCode contract.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getBusinessDate());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarginValuationDate());
    hash = hash * 31 + JodaBeanUtils.hashCode(getViewConfig());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTargetCurrencies());
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarios());
    hash = hash * 31 + JodaBeanUtils.hashCode(getModelDayCount());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTradeFilter());
    hash = hash * 31 + JodaBeanUtils.hashCode(getValuationDateMarketData());
    return hash;
  }

  @Override
  public String toString() {
    // 320 is only an initial capacity hint; the buffer grows if the text is longer.
    StringBuilder buf = new StringBuilder(320);
    buf.append("ViewExecutionRequest{");
    buf.append("name").append('=').append(getName()).append(',').append(' ');
    buf.append("businessDate").append('=').append(getBusinessDate()).append(',').append(' ');
    buf.append("marginValuationDate").append('=').append(getMarginValuationDate()).append(',').append(' ');
    buf.append("viewConfig").append('=').append(getViewConfig()).append(',').append(' ');
    buf.append("targetCurrencies").append('=').append(getTargetCurrencies()).append(',').append(' ');
    buf.append("scenarios").append('=').append(getScenarios()).append(',').append(' ');
    buf.append("modelDayCount").append('=').append(getModelDayCount()).append(',').append(' ');
    buf.append("tradeFilter").append('=').append(getTradeFilter()).append(',').append(' ');
    // The last entry has no trailing ", " separator.
    buf.append("valuationDateMarketData").append('=').append(JodaBeanUtils.toString(getValuationDateMarketData()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ViewExecutionRequest}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code name} property.
     */
    private final MetaProperty<String> _name = DirectMetaProperty.ofImmutable(
        this, "name", ViewExecutionRequest.class, String.class);
    /**
     * The meta-property for the {@code businessDate} property.
     */
    private final MetaProperty<LocalDate> _businessDate = DirectMetaProperty.ofImmutable(
        this, "businessDate", ViewExecutionRequest.class, LocalDate.class);
    /**
     * The meta-property for the {@code marginValuationDate} property.
     */
    private final MetaProperty<MarginValuationDate> _marginValuationDate = DirectMetaProperty.ofImmutable(
        this, "marginValuationDate", ViewExecutionRequest.class, MarginValuationDate.class);
    /**
     * The meta-property for the {@code viewConfig} property.
     */
    private final MetaProperty<ViewConfig> _viewConfig = DirectMetaProperty.ofImmutable(
        this, "viewConfig", ViewExecutionRequest.class, ViewConfig.class);
    /**
     * The meta-property for the {@code targetCurrencies} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<Pair<MarginScenarioId, String>, MarginCurrency>> _targetCurrencies = DirectMetaProperty.ofImmutable(
        this, "targetCurrencies", ViewExecutionRequest.class, (Class) ImmutableMultimap.class);
    /**
     * The meta-property for the {@code scenarios} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableSet<MarginScenarioId>> _scenarios = DirectMetaProperty.ofImmutable(
        this, "scenarios", ViewExecutionRequest.class, (Class) ImmutableSet.class);
    /**
     * The meta-property for the {@code modelDayCount} property.
     */
    private final MetaProperty<DayCount> _modelDayCount = DirectMetaProperty.ofImmutable(
        this, "modelDayCount", ViewExecutionRequest.class, DayCount.class);
    /**
     * The meta-property for the {@code tradeFilter} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Predicate<TradeWrapper<?>>> _tradeFilter = DirectMetaProperty.ofImmutable(
        this, "tradeFilter", ViewExecutionRequest.class, (Class) Predicate.class);
    /**
     * The meta-property for the {@code valuationDateMarketData} property.
     */
    private final MetaProperty<MarginMarketData> _valuationDateMarketData = DirectMetaProperty.ofImmutable(
        this, "valuationDateMarketData", ViewExecutionRequest.class, MarginMarketData.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "name",
        "businessDate",
        "marginValuationDate",
        "viewConfig",
        "targetCurrencies",
        "scenarios",
        "modelDayCount",
        "tradeFilter",
        "valuationDateMarketData");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(final String propertyName) {
      // Each case constant must equal String.hashCode() of the property name in its trailing
      // comment. Renaming or adding a property means updating this switch, propertyGet and the
      // Builder's get and set together. Unmatched names fall through to the superclass lookup.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -673234034:  // businessDate
          return _businessDate;
        case -657476031:  // marginValuationDate
          return _marginValuationDate;
        case 1970035271:  // viewConfig
          return _viewConfig;
        case -2075112224:  // targetCurrencies
          return _targetCurrencies;
        case 1726545635:  // scenarios
          return _scenarios;
        case 1885988124:  // modelDayCount
          return _modelDayCount;
        case 1585188348:  // tradeFilter
          return _tradeFilter;
        case 730734773:  // valuationDateMarketData
          return _valuationDateMarketData;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ViewExecutionRequest> beanType() {
      return ViewExecutionRequest.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code name} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> name() {
      return _name;
    }

    /**
     * The meta-property for the {@code businessDate} property.
     * @return the meta-property, not null
     */
    public MetaProperty<LocalDate> businessDate() {
      return _businessDate;
    }

    /**
     * The meta-property for the {@code marginValuationDate} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginValuationDate> marginValuationDate() {
      return _marginValuationDate;
    }

    /**
     * The meta-property for the {@code viewConfig} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ViewConfig> viewConfig() {
      return _viewConfig;
    }

    /**
     * The meta-property for the {@code targetCurrencies} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<Pair<MarginScenarioId, String>, MarginCurrency>> targetCurrencies() {
      return _targetCurrencies;
    }

    /**
     * The meta-property for the {@code scenarios} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableSet<MarginScenarioId>> scenarios() {
      return _scenarios;
    }

    /**
     * The meta-property for the {@code modelDayCount} property.
     * @return the meta-property, not null
     */
    public MetaProperty<DayCount> modelDayCount() {
      return _modelDayCount;
    }

    /**
     * The meta-property for the {@code tradeFilter} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Predicate<TradeWrapper<?>>> tradeFilter() {
      return _tradeFilter;
    }

    /**
     * The meta-property for the {@code valuationDateMarketData} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginMarketData> valuationDateMarketData() {
      return _valuationDateMarketData;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(final Bean bean, final String propertyName, final boolean quiet) {
      // Same hash-to-property mapping as metaPropertyGet; the two must stay in step.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return ((ViewExecutionRequest) bean).getName();
        case -673234034:  // businessDate
          return ((ViewExecutionRequest) bean).getBusinessDate();
        case -657476031:  // marginValuationDate
          return ((ViewExecutionRequest) bean).getMarginValuationDate();
        case 1970035271:  // viewConfig
          return ((ViewExecutionRequest) bean).getViewConfig();
        case -2075112224:  // targetCurrencies
          return ((ViewExecutionRequest) bean).getTargetCurrencies();
        case 1726545635:  // scenarios
          return ((ViewExecutionRequest) bean).getScenarios();
        case 1885988124:  // modelDayCount
          return ((ViewExecutionRequest) bean).getModelDayCount();
        case 1585188348:  // tradeFilter
          return ((ViewExecutionRequest) bean).getTradeFilter();
        case 730734773:  // valuationDateMarketData
          return ((ViewExecutionRequest) bean).getValuationDateMarketData();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(final Bean bean, final String propertyName, final Object newValue, final boolean quiet) {
      // Called only for its side effect: an unknown property name fails here even when quiet is
      // true. Quiet only suppresses the read-only error below.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      // Every property is immutable, so no name is writable through the meta-bean. Changes go
      // through toBuilder() instead.
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ViewExecutionRequest}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<ViewExecutionRequest> {

    private String _name;
    private LocalDate _businessDate;
    private MarginValuationDate _marginValuationDate;
    private ViewConfig _viewConfig;
    /**
     * Starts empty rather than null, so build() succeeds when target currencies are never set.
     */
    private Multimap<Pair<MarginScenarioId, String>, MarginCurrency> _targetCurrencies = ImmutableMultimap.of();
    /**
     * Starts empty, which the constructor rejects. Callers must always supply at least one
     * scenario.
     */
    private Set<MarginScenarioId> _scenarios = ImmutableSet.of();
    private DayCount _modelDayCount;
    /**
     * Null only until the no-argument constructor's applyDefaults call sets it.
     */
    private Predicate<TradeWrapper<?>> _tradeFilter;
    private MarginMarketData _valuationDateMarketData;

    /**
     * Restricted constructor.
     */
    private Builder() {
      applyDefaults(this);
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(final ViewExecutionRequest beanToCopy) {
      // Unlike the no-argument constructor this skips applyDefaults. Every field, including the
      // trade filter, comes straight from the bean, which already satisfies its checks. The
      // immutable collections are shared with the bean, not copied.
      this._name = beanToCopy.getName();
      this._businessDate = beanToCopy.getBusinessDate();
      this._marginValuationDate = beanToCopy.getMarginValuationDate();
      this._viewConfig = beanToCopy.getViewConfig();
      this._targetCurrencies = beanToCopy.getTargetCurrencies();
      this._scenarios = beanToCopy.getScenarios();
      this._modelDayCount = beanToCopy.getModelDayCount();
      this._tradeFilter = beanToCopy.getTradeFilter();
      this._valuationDateMarketData = beanToCopy.getValuationDateMarketData();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(final String propertyName) {
      // Returns the raw builder field, which may still be null or empty because validation waits
      // until build().
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -673234034:  // businessDate
          return _businessDate;
        case -657476031:  // marginValuationDate
          return _marginValuationDate;
        case 1970035271:  // viewConfig
          return _viewConfig;
        case -2075112224:  // targetCurrencies
          return _targetCurrencies;
        case 1726545635:  // scenarios
          return _scenarios;
        case 1885988124:  // modelDayCount
          return _modelDayCount;
        case 1585188348:  // tradeFilter
          return _tradeFilter;
        case 730734773:  // valuationDateMarketData
          return _valuationDateMarketData;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(final String propertyName, final Object newValue) {
      // Unlike the typed setters, this path does no null or empty checks; build() catches invalid
      // values instead. Unknown names throw NoSuchElementException.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case -673234034:  // businessDate
          this._businessDate = (LocalDate) newValue;
          break;
        case -657476031:  // marginValuationDate
          this._marginValuationDate = (MarginValuationDate) newValue;
          break;
        case 1970035271:  // viewConfig
          this._viewConfig = (ViewConfig) newValue;
          break;
        case -2075112224:  // targetCurrencies
          // Only the raw Multimap type is checked at runtime. Keys and values of the wrong type
          // are not detected here.
          this._targetCurrencies = (Multimap<Pair<MarginScenarioId, String>, MarginCurrency>) newValue;
          break;
        case 1726545635:  // scenarios
          // Only the raw Set type is checked; element types are not.
          this._scenarios = (Set<MarginScenarioId>) newValue;
          break;
        case 1885988124:  // modelDayCount
          this._modelDayCount = (DayCount) newValue;
          break;
        case 1585188348:  // tradeFilter
          // Only the raw Predicate type is checked; the argument type is not.
          this._tradeFilter = (Predicate<TradeWrapper<?>>) newValue;
          break;
        case 730734773:  // valuationDateMarketData
          this._valuationDateMarketData = (MarginMarketData) newValue;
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
      // Resolves the name through the meta-bean first, so an unknown name fails there before any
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
    public ViewExecutionRequest build() {
      // The constructor copies the collections, so this builder can be changed and built again
      // without affecting instances already built.
      return new ViewExecutionRequest(
          _name,
          _businessDate,
          _marginValuationDate,
          _viewConfig,
          _targetCurrencies,
          _scenarios,
          _modelDayCount,
          _tradeFilter,
          _valuationDateMarketData);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code name} property in the builder.
     * @param name  the new value
     * @return this, for chaining, not null
     */
    public Builder name(String name) {
      // No check: name is optional and may be set back to null.
      this._name = name;
      return this;
    }

    /**
     * Sets the {@code businessDate} property in the builder.
     * @param businessDate  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder businessDate(LocalDate businessDate) {
      JodaBeanUtils.notNull(businessDate, "businessDate");
      this._businessDate = businessDate;
      return this;
    }

    /**
     * Sets the {@code marginValuationDate} property in the builder.
     * @param marginValuationDate  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder marginValuationDate(MarginValuationDate marginValuationDate) {
      JodaBeanUtils.notNull(marginValuationDate, "marginValuationDate");
      this._marginValuationDate = marginValuationDate;
      return this;
    }

    /**
     * Sets the {@code viewConfig} property in the builder.
     * @param viewConfig  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder viewConfig(ViewConfig viewConfig) {
      JodaBeanUtils.notNull(viewConfig, "viewConfig");
      this._viewConfig = viewConfig;
      return this;
    }

    /**
     * Sets the {@code targetCurrencies} property in the builder.
     * @param targetCurrencies  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder targetCurrencies(Multimap<Pair<MarginScenarioId, String>, MarginCurrency> targetCurrencies) {
      // Null is rejected; an empty multimap is allowed.
      JodaBeanUtils.notNull(targetCurrencies, "targetCurrencies");
      // Stored by reference; changes the caller makes to this multimap before build() are included
      // in the built bean.
      this._targetCurrencies = targetCurrencies;
      return this;
    }

    /**
     * Sets the {@code scenarios} property in the builder.
     * @param scenarios  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder scenarios(Set<MarginScenarioId> scenarios) {
      // Checked at set time too, so an empty set fails here rather than at build(). A set that
      // passes is still stored by reference until build().
      JodaBeanUtils.notEmpty(scenarios, "scenarios");
      this._scenarios = scenarios;
      return this;
    }

    /**
     * Sets the {@code scenarios} property in the builder.
     * @param scenarios  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder scenarios(MarginScenarioId... scenarios) {
      // Calling with no arguments yields an empty set, which the check above rejects. A null
      // element fails inside ImmutableSet.copyOf, and duplicates collapse: scenarios(a, a, b)
      // stores two ids.
      return scenarios(ImmutableSet.copyOf(scenarios));
    }

    /**
     * Sets the {@code modelDayCount} property in the builder.
     * @param modelDayCount  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder modelDayCount(DayCount modelDayCount) {
      JodaBeanUtils.notNull(modelDayCount, "modelDayCount");
      this._modelDayCount = modelDayCount;
      return this;
    }

    /**
     * Sets the {@code tradeFilter} property in the builder.
     * @param tradeFilter  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder tradeFilter(Predicate<TradeWrapper<?>> tradeFilter) {
      JodaBeanUtils.notNull(tradeFilter, "tradeFilter");
      this._tradeFilter = tradeFilter;
      return this;
    }

    /**
     * Sets the {@code valuationDateMarketData} property in the builder.
     * @param valuationDateMarketData  the new value
     * @return this, for chaining, not null
     */
    public Builder valuationDateMarketData(MarginMarketData valuationDateMarketData) {
      // No check: null is allowed and clears any previously set market data.
      this._valuationDateMarketData = valuationDateMarketData;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      // Every field goes through JodaBeanUtils.toString because any builder field may still be
      // null before build().
      StringBuilder buf = new StringBuilder(320);
      buf.append("ViewExecutionRequest.Builder{");
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("businessDate").append('=').append(JodaBeanUtils.toString(_businessDate)).append(',').append(' ');
      buf.append("marginValuationDate").append('=').append(JodaBeanUtils.toString(_marginValuationDate)).append(',').append(' ');
      buf.append("viewConfig").append('=').append(JodaBeanUtils.toString(_viewConfig)).append(',').append(' ');
      buf.append("targetCurrencies").append('=').append(JodaBeanUtils.toString(_targetCurrencies)).append(',').append(' ');
      buf.append("scenarios").append('=').append(JodaBeanUtils.toString(_scenarios)).append(',').append(' ');
      buf.append("modelDayCount").append('=').append(JodaBeanUtils.toString(_modelDayCount)).append(',').append(' ');
      buf.append("tradeFilter").append('=').append(JodaBeanUtils.toString(_tradeFilter)).append(',').append(' ');
      buf.append("valuationDateMarketData").append('=').append(JodaBeanUtils.toString(_valuationDateMarketData));
      buf.append('}');
      return buf.toString();
    }

  }

}
