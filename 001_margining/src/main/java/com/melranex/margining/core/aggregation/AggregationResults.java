package com.melranex.margining.core.aggregation;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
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
 * A set of aggregated results, valuations, sensitivities, errors keyed by group name
 */
@BeanDefinition
public final class AggregationResults implements ImmutableBean {

  /** Names of the groups that contributed to the results */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableSet<String> _groups;

  /** The results from valuing the portfolio, keyed by the name of the group */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount> _results;

  /** The PnL of positions keyed by the aggregation */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount> _pnls;

  /** The bucketed curve sensitivities from valuing the portfolio, keyed by the group */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableTable<String, TradeMeasure, BucketedCurveSensitivities> _curveSensitivities;

  /** Errors from trades used to identify specific trades causing failures */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>> _errorsByTrade;

  /** Errors from aggregating trades keyed by group */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableTable<String, TradeMeasure, Result<?>> _errorsByBucket;

  /**
   * Builds a single set of all the errors that occurred on individual trades
   * @return All the errors that occurred
   */
  public Set<Result<?>> buildAllErrors() {
    // A LinkedHashSet keeps errors in first-seen order and collapses an equal Result reported for
    // several trades or measures into one entry.
    Set<Result<?>> allErrors = Sets.newLinkedHashSet();
    // Only per-trade errors are collected here. Errors held in errorsByBucket are not part of the
    // returned set.
    for (TradeWrapper<?> trade : _errorsByTrade.rowKeySet()) {
      ImmutableMap<TradeMeasure, Result<?>> tradeErrors = _errorsByTrade.row(trade);
      allErrors.addAll(tradeErrors.values());
    }
    return allErrors;
  }

  /**
   * Creates an empty set of aggregated results with the supplied groups
   * @param groups The groups that the trades were split into
   * @return An empty set of aggregated results with no errors
   */
  public static AggregationResults emptyResult(Set<String> groups) {
    // Every table is left at the empty default from applyDefaults. A null groups argument is
    // rejected by the builder.
    return AggregationResults.builder()
        .groups(groups)
        .build();
  }

  /**
   * Creates a new aggregation results that doesn't have a particular group, removing all associated results
   * @param group The name of the group to remove
   * @return A new set of aggregation results that doesn't have the supplied group
   */
  public AggregationResults removeGroup(String group) {

    // The fields are immutable, so the work is done on mutable copies. This instance is never
    // changed.
    Set<String> groups = Sets.newHashSet(_groups);
    Table<String, TradeMeasure, MultipleCurrencyAmount> results = HashBasedTable.create(_results);
    Table<String, TradeMeasure, MultipleCurrencyAmount> pnls = HashBasedTable.create(_pnls);
    Table<String, TradeMeasure, BucketedCurveSensitivities> curveSensitivities = HashBasedTable.create(_curveSensitivities);
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade = HashBasedTable.create(_errorsByTrade);
    Table<String, TradeMeasure, Result<?>> errorsByBucket = HashBasedTable.create(_errorsByBucket);

    // Removing a group that is not present changes nothing, and the result equals this instance.
    groups.remove(group);
    // Removing the row drops every measure recorded for the group in one step.
    results.rowMap().remove(group);
    pnls.rowMap().remove(group);
    curveSensitivities.rowMap().remove(group);
    errorsByTrade.rowMap().remove(group);
    errorsByBucket.rowMap().remove(group);

    return AggregationResults.builder()
        .groups(groups)
        .results(results)
        .pnls(pnls)
        .curveSensitivities(curveSensitivities)
        .errorsByTrade(errorsByTrade)
        .errorsByBucket(errorsByBucket)
        .build();
  }

  /**
   * Creates a new set of results that contains the merged categories of these results and the supplied results
   * @param other Another set of results to include
   * @return New aggregation results built from combining the data in the existing and the supplied aggregation
   *   results
   */
  public AggregationResults mergedWith(AggregationResults other) {

    // The work is done on mutable copies, so neither this instance nor other is changed.
    Set<String> groups = Sets.newHashSet(_groups);
    Table<String, TradeMeasure, MultipleCurrencyAmount> results = HashBasedTable.create(_results);
    Table<String, TradeMeasure, MultipleCurrencyAmount> pnls = HashBasedTable.create(_pnls);
    Table<String, TradeMeasure, BucketedCurveSensitivities> curveSensitivities = HashBasedTable.create(_curveSensitivities);
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade = HashBasedTable.create(_errorsByTrade);
    Table<String, TradeMeasure, Result<?>> errorsByBucket = HashBasedTable.create(_errorsByBucket);

    // The merged groups are the union of both sets.
    groups.addAll(other._groups);
    // Where both hold the same (group, measure) cell, the value from other replaces this one and
    // the two are not added. For example, this (USD, PV)=100 merged with other (USD, PV)=40 gives
    // 40.
    results.putAll(other._results);
    pnls.putAll(other._pnls);
    curveSensitivities.putAll(other._curveSensitivities);
    errorsByTrade.putAll(other._errorsByTrade);
    // Error tables follow the same rule: an error in other overwrites one stored under the same
    // keys.
    errorsByBucket.putAll(other._errorsByBucket);

    // build() copies the mutable tables back into immutable ones.
    return AggregationResults.builder()
        .groups(groups)
        .results(results)
        .pnls(pnls)
        .curveSensitivities(curveSensitivities)
        .errorsByTrade(errorsByTrade)
        .errorsByBucket(errorsByBucket)
        .build();
  }

  //------------------------- AUTOGENERATED START -------------------------
  static {
    // Registers the meta-bean when the class loads, so Joda-Beans can find it by bean type before
    // meta() is ever called.
    JodaBeanUtils.registerMetaBean(AggregationResults.Meta.INSTANCE);
  }

  /**
   * Every property starts empty, so builder().build() with nothing set still yields a valid bean
   * with no results and no errors.
   */
  private static void applyDefaults(Builder builder) {
    builder.groups = ImmutableSet.of();
    builder.results = ImmutableTable.of();
    builder.pnls = ImmutableTable.of();
    builder.curveSensitivities = ImmutableTable.of();
    builder.errorsByTrade = ImmutableTable.of();
    builder.errorsByBucket = ImmutableTable.of();
  }

  /**
   * The meta-bean for {@code AggregationResults}.
   * @return the meta-bean, not null
   */
  public static AggregationResults.Meta meta() {
    return AggregationResults.Meta.INSTANCE;
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static AggregationResults.Builder builder() {
    return new AggregationResults.Builder();
  }

  /**
   * Nulls are rejected and every collection is copied into an immutable one. Later changes to a
   * table passed to the builder cannot reach the bean.
   */
  private AggregationResults(
      Set<String> groups,
      Table<String, TradeMeasure, MultipleCurrencyAmount> results,
      Table<String, TradeMeasure, MultipleCurrencyAmount> pnls,
      Table<String, TradeMeasure, BucketedCurveSensitivities> curveSensitivities,
      Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade,
      Table<String, TradeMeasure, Result<?>> errorsByBucket) {
    JodaBeanUtils.notNull(groups, "groups");
    JodaBeanUtils.notNull(results, "results");
    JodaBeanUtils.notNull(pnls, "pnls");
    JodaBeanUtils.notNull(curveSensitivities, "curveSensitivities");
    JodaBeanUtils.notNull(errorsByTrade, "errorsByTrade");
    JodaBeanUtils.notNull(errorsByBucket, "errorsByBucket");
    // ImmutableSet.copyOf keeps the source's iteration order. Groups from removeGroup or
    // mergedWith therefore come out in HashSet order.
    this._groups = ImmutableSet.copyOf(groups);
    this._results = ImmutableTable.copyOf(results);
    this._pnls = ImmutableTable.copyOf(pnls);
    this._curveSensitivities = ImmutableTable.copyOf(curveSensitivities);
    this._errorsByTrade = ImmutableTable.copyOf(errorsByTrade);
    this._errorsByBucket = ImmutableTable.copyOf(errorsByBucket);
  }

  @Override
  public AggregationResults.Meta metaBean() {
    return AggregationResults.Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets names of the groups that contributed to the results
   * @return the value of the property, not null
   */
  public ImmutableSet<String> getGroups() {
    return _groups;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the results from valuing the portfolio, keyed by the name of the group
   * @return the value of the property, not null
   */
  public ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount> getResults() {
    return _results;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the PnL of positions keyed by the aggregation
   * @return the value of the property, not null
   */
  public ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount> getPnls() {
    return _pnls;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the bucketed curve sensitivities from valuing the portfolio, keyed by the group
   * @return the value of the property, not null
   */
  public ImmutableTable<String, TradeMeasure, BucketedCurveSensitivities> getCurveSensitivities() {
    return _curveSensitivities;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets errors from trades used to identify specific trades causing failures
   * @return the value of the property, not null
   */
  public ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>> getErrorsByTrade() {
    return _errorsByTrade;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets errors from aggregating trades keyed by group
   * @return the value of the property, not null
   */
  public ImmutableTable<String, TradeMeasure, Result<?>> getErrorsByBucket() {
    return _errorsByBucket;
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
    // An exact class match is used rather than instanceof. Every property below must also appear
    // in hashCode so that equal beans hash alike.
    if (obj == this) {
      return true;
    }
    if (obj != null && obj.getClass() == this.getClass()) {
      AggregationResults other = (AggregationResults) obj;
      return JodaBeanUtils.equal(getGroups(), other.getGroups()) &&
          JodaBeanUtils.equal(getResults(), other.getResults()) &&
          JodaBeanUtils.equal(getPnls(), other.getPnls()) &&
          JodaBeanUtils.equal(getCurveSensitivities(), other.getCurveSensitivities()) &&
          JodaBeanUtils.equal(getErrorsByTrade(), other.getErrorsByTrade()) &&
          JodaBeanUtils.equal(getErrorsByBucket(), other.getErrorsByBucket());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeded with the class hash. Each property is folded in with a factor of 31, using the same
    // properties as equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getGroups());
    hash = hash * 31 + JodaBeanUtils.hashCode(getResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getPnls());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurveSensitivities());
    hash = hash * 31 + JodaBeanUtils.hashCode(getErrorsByTrade());
    hash = hash * 31 + JodaBeanUtils.hashCode(getErrorsByBucket());
    return hash;
  }

  @Override
  public String toString() {
    // 224 only sets the starting capacity. A longer output grows the buffer.
    StringBuilder buf = new StringBuilder(224);
    buf.append("AggregationResults{");
    buf.append("groups").append('=').append(getGroups()).append(',').append(' ');
    buf.append("results").append('=').append(getResults()).append(',').append(' ');
    buf.append("pnls").append('=').append(getPnls()).append(',').append(' ');
    buf.append("curveSensitivities").append('=').append(getCurveSensitivities()).append(',').append(' ');
    buf.append("errorsByTrade").append('=').append(getErrorsByTrade()).append(',').append(' ');
    buf.append("errorsByBucket").append('=').append(JodaBeanUtils.toString(getErrorsByBucket()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code AggregationResults}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code groups} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableSet<String>> _groups = DirectMetaProperty.ofImmutable(
        this, "groups", AggregationResults.class, (Class) ImmutableSet.class);
    /**
     * The meta-property for the {@code results} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount>> _results = DirectMetaProperty.ofImmutable(
        this, "results", AggregationResults.class, (Class) ImmutableTable.class);
    /**
     * The meta-property for the {@code pnls} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount>> _pnls = DirectMetaProperty.ofImmutable(
        this, "pnls", AggregationResults.class, (Class) ImmutableTable.class);
    /**
     * The meta-property for the {@code curveSensitivities} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<String, TradeMeasure, BucketedCurveSensitivities>> _curveSensitivities = DirectMetaProperty.ofImmutable(
        this, "curveSensitivities", AggregationResults.class, (Class) ImmutableTable.class);
    /**
     * The meta-property for the {@code errorsByTrade} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>>> _errorsByTrade = DirectMetaProperty.ofImmutable(
        this, "errorsByTrade", AggregationResults.class, (Class) ImmutableTable.class);
    /**
     * The meta-property for the {@code errorsByBucket} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableTable<String, TradeMeasure, Result<?>>> _errorsByBucket = DirectMetaProperty.ofImmutable(
        this, "errorsByBucket", AggregationResults.class, (Class) ImmutableTable.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "groups",
        "results",
        "pnls",
        "curveSensitivities",
        "errorsByTrade",
        "errorsByBucket");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Dispatches on the property name's String.hashCode. Each case value is the hash of the name
      // written beside it, so renaming a property means changing its case value too. Names that
      // match no case go to the superclass.
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return _groups;
        case 1097546742:  // results
          return _results;
        case 3445765:  // pnls
          return _pnls;
        case 1432039118:  // curveSensitivities
          return _curveSensitivities;
        case -406315678:  // errorsByTrade
          return _errorsByTrade;
        case -223371860:  // errorsByBucket
          return _errorsByBucket;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public AggregationResults.Builder builder() {
      return new AggregationResults.Builder();
    }

    @Override
    public Class<? extends AggregationResults> beanType() {
      return AggregationResults.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code groups} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableSet<String>> groups() {
      return _groups;
    }

    /**
     * The meta-property for the {@code results} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount>> results() {
      return _results;
    }

    /**
     * The meta-property for the {@code pnls} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<String, TradeMeasure, MultipleCurrencyAmount>> pnls() {
      return _pnls;
    }

    /**
     * The meta-property for the {@code curveSensitivities} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<String, TradeMeasure, BucketedCurveSensitivities>> curveSensitivities() {
      return _curveSensitivities;
    }

    /**
     * The meta-property for the {@code errorsByTrade} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<TradeWrapper<?>, TradeMeasure, Result<?>>> errorsByTrade() {
      return _errorsByTrade;
    }

    /**
     * The meta-property for the {@code errorsByBucket} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableTable<String, TradeMeasure, Result<?>>> errorsByBucket() {
      return _errorsByBucket;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return ((AggregationResults) bean).getGroups();
        case 1097546742:  // results
          return ((AggregationResults) bean).getResults();
        case 3445765:  // pnls
          return ((AggregationResults) bean).getPnls();
        case 1432039118:  // curveSensitivities
          return ((AggregationResults) bean).getCurveSensitivities();
        case -406315678:  // errorsByTrade
          return ((AggregationResults) bean).getErrorsByTrade();
        case -223371860:  // errorsByBucket
          return ((AggregationResults) bean).getErrorsByBucket();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The name is looked up first, so an unknown name fails even when quiet. Known names are
      // read-only: quiet callers are ignored and others get an exception.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code AggregationResults}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<AggregationResults> {

    /**
     * These initialisers duplicate applyDefaults, so both must change together if a default
     * changes.
     */
    private Set<String> groups = ImmutableSet.of();
    private Table<String, TradeMeasure, MultipleCurrencyAmount> results = ImmutableTable.of();
    private Table<String, TradeMeasure, MultipleCurrencyAmount> pnls = ImmutableTable.of();
    private Table<String, TradeMeasure, BucketedCurveSensitivities> curveSensitivities = ImmutableTable.of();
    private Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade = ImmutableTable.of();
    private Table<String, TradeMeasure, Result<?>> errorsByBucket = ImmutableTable.of();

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
    private Builder(AggregationResults beanToCopy) {
      // The copy shares the bean's immutable collections. Setters replace references rather than
      // mutate them, so the source bean is never affected.
      this.groups = beanToCopy.getGroups();
      this.results = beanToCopy.getResults();
      this.pnls = beanToCopy.getPnls();
      this.curveSensitivities = beanToCopy.getCurveSensitivities();
      this.errorsByTrade = beanToCopy.getErrorsByTrade();
      this.errorsByBucket = beanToCopy.getErrorsByBucket();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw NoSuchElementException instead of returning null.
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return groups;
        case 1097546742:  // results
          return results;
        case 3445765:  // pnls
          return pnls;
        case 1432039118:  // curveSensitivities
          return curveSensitivities;
        case -406315678:  // errorsByTrade
          return errorsByTrade;
        case -223371860:  // errorsByBucket
          return errorsByBucket;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      // These casts are unchecked and there is no null check. A wrong or null value is only caught
      // when build() passes it to the constructor.
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          this.groups = (Set<String>) newValue;
          break;
        case 1097546742:  // results
          this.results = (Table<String, TradeMeasure, MultipleCurrencyAmount>) newValue;
          break;
        case 3445765:  // pnls
          this.pnls = (Table<String, TradeMeasure, MultipleCurrencyAmount>) newValue;
          break;
        case 1432039118:  // curveSensitivities
          this.curveSensitivities = (Table<String, TradeMeasure, BucketedCurveSensitivities>) newValue;
          break;
        case -406315678:  // errorsByTrade
          this.errorsByTrade = (Table<TradeWrapper<?>, TradeMeasure, Result<?>>) newValue;
          break;
        case -223371860:  // errorsByBucket
          this.errorsByBucket = (Table<String, TradeMeasure, Result<?>>) newValue;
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
      // Resolves the name through the meta-bean, so an unknown name fails there before any value
      // is converted.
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
    public AggregationResults build() {
      // The constructor validates and copies the builder's state, so the builder can be changed
      // and built again without affecting earlier beans.
      return new AggregationResults(
          groups,
          results,
          pnls,
          curveSensitivities,
          errorsByTrade,
          errorsByBucket);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets names of the groups that contributed to the results
     * @param groups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder groups(Set<String> groups) {
      // A null value is rejected here, at the call site, not later at build().
      JodaBeanUtils.notNull(groups, "groups");
      this.groups = groups;
      return this;
    }

    /**
     * Sets the {@code groups} property in the builder
     * from an array of objects.
     * @param groups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder groups(String... groups) {
      // Duplicates collapse and null elements are rejected. For example, groups("USD", "USD",
      // "EUR") gives two groups.
      return groups(ImmutableSet.copyOf(groups));
    }

    /**
     * Sets the results from valuing the portfolio, keyed by the name of the group
     * @param results  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder results(Table<String, TradeMeasure, MultipleCurrencyAmount> results) {
      JodaBeanUtils.notNull(results, "results");
      this.results = results;
      return this;
    }

    /**
     * Sets the PnL of positions keyed by the aggregation
     * @param pnls  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder pnls(Table<String, TradeMeasure, MultipleCurrencyAmount> pnls) {
      JodaBeanUtils.notNull(pnls, "pnls");
      this.pnls = pnls;
      return this;
    }

    /**
     * Sets the bucketed curve sensitivities from valuing the portfolio, keyed by the group
     * @param curveSensitivities  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder curveSensitivities(Table<String, TradeMeasure, BucketedCurveSensitivities> curveSensitivities) {
      JodaBeanUtils.notNull(curveSensitivities, "curveSensitivities");
      this.curveSensitivities = curveSensitivities;
      return this;
    }

    /**
     * Sets errors from trades used to identify specific trades causing failures
     * @param errorsByTrade  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder errorsByTrade(Table<TradeWrapper<?>, TradeMeasure, Result<?>> errorsByTrade) {
      JodaBeanUtils.notNull(errorsByTrade, "errorsByTrade");
      this.errorsByTrade = errorsByTrade;
      return this;
    }

    /**
     * Sets errors from aggregating trades keyed by group
     * @param errorsByBucket  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder errorsByBucket(Table<String, TradeMeasure, Result<?>> errorsByBucket) {
      JodaBeanUtils.notNull(errorsByBucket, "errorsByBucket");
      this.errorsByBucket = errorsByBucket;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(224);
      buf.append("AggregationResults.Builder{");
      buf.append("groups").append('=').append(JodaBeanUtils.toString(groups)).append(',').append(' ');
      buf.append("results").append('=').append(JodaBeanUtils.toString(results)).append(',').append(' ');
      buf.append("pnls").append('=').append(JodaBeanUtils.toString(pnls)).append(',').append(' ');
      buf.append("curveSensitivities").append('=').append(JodaBeanUtils.toString(curveSensitivities)).append(',').append(' ');
      buf.append("errorsByTrade").append('=').append(JodaBeanUtils.toString(errorsByTrade)).append(',').append(' ');
      buf.append("errorsByBucket").append('=').append(JodaBeanUtils.toString(errorsByBucket));
      buf.append('}');
      return buf.toString();
    }

  }

  //-------------------------- AUTOGENERATED END --------------------------
}
