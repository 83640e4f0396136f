package com.melranex.margining.core.market;

import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.money.Currency;

import java.util.HashMap;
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
 * Holds the pricing environments (curves etc) for a set of scenarios.
 * The result can be used to create a market data environment for each possible scenario.
 */
@BeanDefinition(constructorScope = "package", builderScope = "private")
public final class ScenarioSetMarketData implements ImmutableBean {

  /** The number of scenarios this data is for. */
  @PropertyDefinition(validate = "notNull")
  private final int _scenarioCount;

  /** The base currency of the batch. */
  @PropertyDefinition(validate = "notNull")
  private final Currency _baseCurrency;

  /** The FX rate data for each currency pair. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<CurrencyPair, double[]> _fxRates;

  /** The price data for each external ID of a possible external data security. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<ExternalId, double[]> _tickers;

  /** The price of the external ID before curve building. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<ExternalId, double[]> _rawValues;

  /** The scenario curves/surfaces keyed off the id given to them. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableListMultimap<String, MulticurveBundle> _curves;
  /** The scenario inflation curves/surfaces keyed off the id given to them. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableListMultimap<String, InflationProviderBundle> _inflationCurves;

  /** The original par curve inputs for each scenario, keyed off the set ID. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableListMultimap<String, ParCurveGroup> _parCurveGroups;

  /** A set of scenarios described by the bucketed change required to the base parametric curve. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableListMultimap<String, DoubleMatrix1D> _curveBucketedShifts;

  /** Credit curves for all required scenarios. */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableListMultimap<CreditCurveDataKey, CreditCurveData> _creditCurves;

  /** Creates a builder for the scenario market data.
   *
   * @param scenarioCount the number of scenarios the data is for.
   * @param baseCurrency The base currency, not null.
   * @return the new Builder initialized with the scenario count and base currency.
   */
  public static ScenarioSetMarketDataBuilder builder(final int scenarioCount, final Currency baseCurrency) {
    // This returns the separate public builder class, not the private bean builder used by
    // Joda-Beans. The scenario count and base currency are fixed up front.
    return new ScenarioSetMarketDataBuilder(scenarioCount, baseCurrency);
  }

  /**
   * Merges another set of market data with this one. The scenario count and base currency
   * are copied from this object and individual scenario data must be of the same size.
   *
   * No other checks are carried out. FX rates, tickers and raw values in the other data with
   * the same ID as items in this data will override them; the multimap data is appended.
   *
   * @param other the market data to merge with this.
   * @return new market data with both data set merged.
   */
  public ScenarioSetMarketData mergedWith(final ScenarioSetMarketData other) {
    // Mutable copies are needed because the fields are immutable; the constructor copies the
    // results back into immutable collections. Neither this nor other is changed.
    final Map<CurrencyPair, double[]> fxRates = new HashMap<>(_fxRates);
    final Map<ExternalId, double[]> tickers = new HashMap<>(_tickers);
    final Map<ExternalId, double[]> rawValues = new HashMap<>(_rawValues);
    ListMultimap<String, MulticurveBundle> curves = ArrayListMultimap.create(_curves);
    ListMultimap<String, InflationProviderBundle> inflationCurves = ArrayListMultimap.create(_inflationCurves);
    ListMultimap<String, ParCurveGroup> parCurveGroups = ArrayListMultimap.create(_parCurveGroups);
    ListMultimap<String, DoubleMatrix1D> curveBucketedShifts = ArrayListMultimap.create(_curveBucketedShifts);
    ListMultimap<CreditCurveDataKey, CreditCurveData> creditCurves = ArrayListMultimap.create(_creditCurves);
    // Both copies start from this data. For a key present in both maps, the array from other
    // replaces the one from this; keys only in this are kept.
    fxRates.putAll(other.getFxRates());
    tickers.putAll(other.getTickers());
    rawValues.putAll(other.getRawValues());
    // Multimap values are appended, not replaced. For a shared key the list holds this data's
    // entries first, then other's, each in their original order. Merging two sets that both hold 5
    // entries under the same curve ID yields 10 entries under that ID.
    curves.putAll(other.getCurves());
    inflationCurves.putAll(other.getInflationCurves());
    parCurveGroups.putAll(other.getParCurveGroups());
    curveBucketedShifts.putAll(other.getCurveBucketedShifts());
    creditCurves.putAll(other.getCreditCurves());
    // The scenario count and base currency of other are ignored. Nothing here compares them with
    // this data or checks array lengths against the count.
    return new ScenarioSetMarketData(_scenarioCount,
                                     _baseCurrency,
                                     fxRates,
                                     tickers,
                                     rawValues,
                                     curves,
                                     inflationCurves,
                                     parCurveGroups,
                                     curveBucketedShifts,
                                     creditCurves);
  }

  /**
   * Returns new market data with all but the specified securities filtered.
   *
   * @param tickers the set of tickers to keep.
   * @return market data for just the specified items.
   */
  public ScenarioSetMarketData filterSecurityPrices(final Set<ExternalId> tickers) {
    // Maps.filterKeys returns a live view, but the constructor copies it, so the result does not
    // follow later changes to the tickers set. IDs in the set with no price data are ignored, and
    // an empty set leaves no ticker prices. Only tickers change; raw values, FX rates and curves
    // pass through untouched. Predicates.in rejects a null set.
    return new ScenarioSetMarketData(_scenarioCount,
                                     _baseCurrency,
                                     _fxRates,
                                     Maps.filterKeys(_tickers, Predicates.in(tickers)),
                                     _rawValues,
                                     _curves,
                                     _inflationCurves,
                                     _parCurveGroups,
                                     _curveBucketedShifts,
                                     _creditCurves);
  }

  /**
   * Returns new market data with all but the specified quotes filtered.
   *
   * @param tickers the set of tickers to keep.
   * @return market data for just the specified items.
   */
  public ScenarioSetMarketData filterQuotes(final Set<ExternalId> tickers) {
    // This works like filterSecurityPrices but filters raw values only; ticker prices are kept
    // whole.
    return new ScenarioSetMarketData(_scenarioCount,
        _baseCurrency,
        _fxRates,
        _tickers,
        Maps.filterKeys(_rawValues, Predicates.in(tickers)),
        _curves,
        _inflationCurves,
        _parCurveGroups,
        _curveBucketedShifts,
        _creditCurves);
  }

  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code ScenarioSetMarketData}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registering in the static initialiser makes the meta-bean available to Joda-Beans lookups by
    // class as soon as this class is initialised, without first calling meta().
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * Every path that creates an instance goes through this constructor, including mergedWith, the
   * filters and the bean builder. So the null checks and immutable copies here apply to all of
   * them. The scenario count is not range checked, so zero or a negative count is accepted.
   */
  ScenarioSetMarketData(
      int scenarioCount,
      Currency baseCurrency,
      Map<CurrencyPair, double[]> fxRates,
      Map<ExternalId, double[]> tickers,
      Map<ExternalId, double[]> rawValues,
      ListMultimap<String, MulticurveBundle> curves,
      ListMultimap<String, InflationProviderBundle> inflationCurves,
      ListMultimap<String, ParCurveGroup> parCurveGroups,
      ListMultimap<String, DoubleMatrix1D> curveBucketedShifts,
      ListMultimap<CreditCurveDataKey, CreditCurveData> creditCurves) {
    JodaBeanUtils.notNull(scenarioCount, "scenarioCount");
    JodaBeanUtils.notNull(baseCurrency, "baseCurrency");
    JodaBeanUtils.notNull(fxRates, "fxRates");
    JodaBeanUtils.notNull(tickers, "tickers");
    JodaBeanUtils.notNull(rawValues, "rawValues");
    JodaBeanUtils.notNull(curves, "curves");
    JodaBeanUtils.notNull(inflationCurves, "inflationCurves");
    JodaBeanUtils.notNull(parCurveGroups, "parCurveGroups");
    JodaBeanUtils.notNull(curveBucketedShifts, "curveBucketedShifts");
    JodaBeanUtils.notNull(creditCurves, "creditCurves");
    this._scenarioCount = scenarioCount;
    this._baseCurrency = baseCurrency;
    // ImmutableMap.copyOf copies only the map structure, not the double[] arrays. The arrays are
    // shared with the caller and with any instance derived from this one, so writing into an array
    // changes the data seen by every instance holding it. Guava rejects null keys or values here
    // with a NullPointerException.
    this._fxRates = ImmutableMap.copyOf(fxRates);
    this._tickers = ImmutableMap.copyOf(tickers);
    this._rawValues = ImmutableMap.copyOf(rawValues);
    // ImmutableListMultimap.copyOf keeps keys and per-key values in the source's iteration order,
    // so the appended order produced by mergedWith survives.
    this._curves = ImmutableListMultimap.copyOf(curves);
    this._inflationCurves = ImmutableListMultimap.copyOf(inflationCurves);
    this._parCurveGroups = ImmutableListMultimap.copyOf(parCurveGroups);
    this._curveBucketedShifts = ImmutableListMultimap.copyOf(curveBucketedShifts);
    this._creditCurves = ImmutableListMultimap.copyOf(creditCurves);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // An unknown name fails in the meta-property lookup before any property is created.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // Names come from the meta-property map in declaration order.
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the number of scenarios this data is for.
   * @return the value of the property, not null
   */
  public int getScenarioCount() {
    return _scenarioCount;
  }

  /**
   * Gets the base currency of the batch.
   * @return the value of the property, not null
   */
  public Currency getBaseCurrency() {
    return _baseCurrency;
  }

  /**
   * Gets the FX rate data for each currency pair.
   * @return the value of the property, not null
   */
  public ImmutableMap<CurrencyPair, double[]> getFxRates() {
    // The returned map cannot be modified, but the arrays inside it can, and they are shared.
    return _fxRates;
  }

  /**
   * Gets the price data for each external ID of a possible external data security.
   * @return the value of the property, not null
   */
  public ImmutableMap<ExternalId, double[]> getTickers() {
    return _tickers;
  }

  /**
   * Gets the price of the external ID before curve building.
   * @return the value of the property, not null
   */
  public ImmutableMap<ExternalId, double[]> getRawValues() {
    return _rawValues;
  }

  /**
   * Gets the scenario curves/surfaces keyed off the id given to them.
   * @return the value of the property, not null
   */
  public ImmutableListMultimap<String, MulticurveBundle> getCurves() {
    return _curves;
  }

  /**
   * Gets the scenario inflation curves/surfaces keyed off the id given to them.
   * @return the value of the property, not null
   */
  public ImmutableListMultimap<String, InflationProviderBundle> getInflationCurves() {
    return _inflationCurves;
  }

  /**
   * Gets the original par curve inputs for each scenario, keyed off the set ID.
   * @return the value of the property, not null
   */
  public ImmutableListMultimap<String, ParCurveGroup> getParCurveGroups() {
    return _parCurveGroups;
  }

  /**
   * Gets a set of scenarios described by the bucketed change required to the base parametric curve.
   * @return the value of the property, not null
   */
  public ImmutableListMultimap<String, DoubleMatrix1D> getCurveBucketedShifts() {
    return _curveBucketedShifts;
  }

  /**
   * Gets credit curves for all required scenarios.
   * @return the value of the property, not null
   */
  public ImmutableListMultimap<CreditCurveDataKey, CreditCurveData> getCreditCurves() {
    return _creditCurves;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // The class is final, so this class check is equivalent to an instanceof test.
    if (obj != null && obj.getClass() == this.getClass()) {
      ScenarioSetMarketData other = (ScenarioSetMarketData) obj;
      // The map values are double[] arrays, and Map equality compares values with equals, which
      // for arrays is reference identity. Two instances holding arrays with the same numbers but
      // different array objects are therefore not equal. Only shared array instances compare
      // equal.
      return (getScenarioCount() == other.getScenarioCount()) &&
          JodaBeanUtils.equal(getBaseCurrency(), other.getBaseCurrency()) &&
          JodaBeanUtils.equal(getFxRates(), other.getFxRates()) &&
          JodaBeanUtils.equal(getTickers(), other.getTickers()) &&
          JodaBeanUtils.equal(getRawValues(), other.getRawValues()) &&
          JodaBeanUtils.equal(getCurves(), other.getCurves()) &&
          JodaBeanUtils.equal(getInflationCurves(), other.getInflationCurves()) &&
          JodaBeanUtils.equal(getParCurveGroups(), other.getParCurveGroups()) &&
          JodaBeanUtils.equal(getCurveBucketedShifts(), other.getCurveBucketedShifts()) &&
          JodaBeanUtils.equal(getCreditCurves(), other.getCreditCurves());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash combines the same fields in the same order as equals. Array values contribute their
    // identity hash, which matches the reference comparison in equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioCount());
    hash = hash * 31 + JodaBeanUtils.hashCode(getBaseCurrency());
    hash = hash * 31 + JodaBeanUtils.hashCode(getFxRates());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTickers());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRawValues());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurves());
    hash = hash * 31 + JodaBeanUtils.hashCode(getInflationCurves());
    hash = hash * 31 + JodaBeanUtils.hashCode(getParCurveGroups());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurveBucketedShifts());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCreditCurves());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(352);
    buf.append("ScenarioSetMarketData{");
    buf.append("scenarioCount").append('=').append(getScenarioCount()).append(',').append(' ');
    buf.append("baseCurrency").append('=').append(getBaseCurrency()).append(',').append(' ');
    // The double[] values print with Object.toString, which shows the type and identity hash
    // rather than the numbers. The same applies to tickers and raw values.
    buf.append("fxRates").append('=').append(getFxRates()).append(',').append(' ');
    buf.append("tickers").append('=').append(getTickers()).append(',').append(' ');
    buf.append("rawValues").append('=').append(getRawValues()).append(',').append(' ');
    buf.append("curves").append('=').append(getCurves()).append(',').append(' ');
    buf.append("inflationCurves").append('=').append(getInflationCurves()).append(',').append(' ');
    buf.append("parCurveGroups").append('=').append(getParCurveGroups()).append(',').append(' ');
    buf.append("curveBucketedShifts").append('=').append(getCurveBucketedShifts()).append(',').append(' ');
    buf.append("creditCurves").append('=').append(JodaBeanUtils.toString(getCreditCurves()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ScenarioSetMarketData}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code scenarioCount} property.
     */
    private final MetaProperty<Integer> _scenarioCount = DirectMetaProperty.ofImmutable(
        this, "scenarioCount", ScenarioSetMarketData.class, Integer.TYPE);
    /**
     * The meta-property for the {@code baseCurrency} property.
     */
    private final MetaProperty<Currency> _baseCurrency = DirectMetaProperty.ofImmutable(
        this, "baseCurrency", ScenarioSetMarketData.class, Currency.class);
    /**
     * The meta-property for the {@code fxRates} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<CurrencyPair, double[]>> _fxRates = DirectMetaProperty.ofImmutable(
        this, "fxRates", ScenarioSetMarketData.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code tickers} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ExternalId, double[]>> _tickers = DirectMetaProperty.ofImmutable(
        this, "tickers", ScenarioSetMarketData.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code rawValues} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ExternalId, double[]>> _rawValues = DirectMetaProperty.ofImmutable(
        this, "rawValues", ScenarioSetMarketData.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code curves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableListMultimap<String, MulticurveBundle>> _curves = DirectMetaProperty.ofImmutable(
        this, "curves", ScenarioSetMarketData.class, (Class) ImmutableListMultimap.class);
    /**
     * The meta-property for the {@code inflationCurves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableListMultimap<String, InflationProviderBundle>> _inflationCurves = DirectMetaProperty.ofImmutable(
        this, "inflationCurves", ScenarioSetMarketData.class, (Class) ImmutableListMultimap.class);
    /**
     * The meta-property for the {@code parCurveGroups} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableListMultimap<String, ParCurveGroup>> _parCurveGroups = DirectMetaProperty.ofImmutable(
        this, "parCurveGroups", ScenarioSetMarketData.class, (Class) ImmutableListMultimap.class);
    /**
     * The meta-property for the {@code curveBucketedShifts} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableListMultimap<String, DoubleMatrix1D>> _curveBucketedShifts = DirectMetaProperty.ofImmutable(
        this, "curveBucketedShifts", ScenarioSetMarketData.class, (Class) ImmutableListMultimap.class);
    /**
     * The meta-property for the {@code creditCurves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableListMultimap<CreditCurveDataKey, CreditCurveData>> _creditCurves = DirectMetaProperty.ofImmutable(
        this, "creditCurves", ScenarioSetMarketData.class, (Class) ImmutableListMultimap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "scenarioCount",
        "baseCurrency",
        "fxRates",
        "tickers",
        "rawValues",
        "curves",
        "inflationCurves",
        "parCurveGroups",
        "curveBucketedShifts",
        "creditCurves");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant must be the String.hashCode of the property name in its trailing
      // comment. Renaming a property without recomputing the constant leaves this switch unable to
      // find it. The same constants are repeated in propertyGet and in the builder's get and set,
      // so all four switches must change together.
      switch (propertyName.hashCode()) {
        case -1203198113:  // scenarioCount
          return _scenarioCount;
        case -1093862910:  // baseCurrency
          return _baseCurrency;
        case -449673759:  // fxRates
          return _fxRates;
        case -1322977623:  // tickers
          return _tickers;
        case -1843690646:  // rawValues
          return _rawValues;
        case -1349116572:  // curves
          return _curves;
        case 1509755694:  // inflationCurves
          return _inflationCurves;
        case -2114908094:  // parCurveGroups
          return _parCurveGroups;
        case -206919575:  // curveBucketedShifts
          return _curveBucketedShifts;
        case -1612130883:  // creditCurves
          return _creditCurves;
      }
      // Names whose hash matches no case fall through to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends ScenarioSetMarketData> builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ScenarioSetMarketData> beanType() {
      return ScenarioSetMarketData.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code scenarioCount} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> scenarioCount() {
      return _scenarioCount;
    }

    /**
     * The meta-property for the {@code baseCurrency} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Currency> baseCurrency() {
      return _baseCurrency;
    }

    /**
     * The meta-property for the {@code fxRates} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<CurrencyPair, double[]>> fxRates() {
      return _fxRates;
    }

    /**
     * The meta-property for the {@code tickers} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ExternalId, double[]>> tickers() {
      return _tickers;
    }

    /**
     * The meta-property for the {@code rawValues} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ExternalId, double[]>> rawValues() {
      return _rawValues;
    }

    /**
     * The meta-property for the {@code curves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableListMultimap<String, MulticurveBundle>> curves() {
      return _curves;
    }

    /**
     * The meta-property for the {@code inflationCurves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableListMultimap<String, InflationProviderBundle>> inflationCurves() {
      return _inflationCurves;
    }

    /**
     * The meta-property for the {@code parCurveGroups} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableListMultimap<String, ParCurveGroup>> parCurveGroups() {
      return _parCurveGroups;
    }

    /**
     * The meta-property for the {@code curveBucketedShifts} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableListMultimap<String, DoubleMatrix1D>> curveBucketedShifts() {
      return _curveBucketedShifts;
    }

    /**
     * The meta-property for the {@code creditCurves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableListMultimap<CreditCurveDataKey, CreditCurveData>> creditCurves() {
      return _creditCurves;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1203198113:  // scenarioCount
          return ((ScenarioSetMarketData) bean).getScenarioCount();
        case -1093862910:  // baseCurrency
          return ((ScenarioSetMarketData) bean).getBaseCurrency();
        case -449673759:  // fxRates
          return ((ScenarioSetMarketData) bean).getFxRates();
        case -1322977623:  // tickers
          return ((ScenarioSetMarketData) bean).getTickers();
        case -1843690646:  // rawValues
          return ((ScenarioSetMarketData) bean).getRawValues();
        case -1349116572:  // curves
          return ((ScenarioSetMarketData) bean).getCurves();
        case 1509755694:  // inflationCurves
          return ((ScenarioSetMarketData) bean).getInflationCurves();
        case -2114908094:  // parCurveGroups
          return ((ScenarioSetMarketData) bean).getParCurveGroups();
        case -206919575:  // curveBucketedShifts
          return ((ScenarioSetMarketData) bean).getCurveBucketedShifts();
        case -1612130883:  // creditCurves
          return ((ScenarioSetMarketData) bean).getCreditCurves();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The meta-property is looked up first, so an unknown name fails even when quiet is true.
      // Only known properties are silently ignored.
      metaProperty(propertyName);
      // All properties are read-only. A quiet write to a known property does nothing, and a
      // non-quiet one throws.
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ScenarioSetMarketData}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<ScenarioSetMarketData> {

    /**
     * This defaults to zero if never set, and the constructor accepts that.
     */
    private int _scenarioCount;
    /**
     * This stays null unless set, and build() then fails on the constructor's baseCurrency check.
     */
    private Currency _baseCurrency;
    /**
     * Collections default to empty, so a bean built from only the scenario count and base currency
     * still passes the constructor's null checks.
     */
    private Map<CurrencyPair, double[]> _fxRates = ImmutableMap.of();
    private Map<ExternalId, double[]> _tickers = ImmutableMap.of();
    private Map<ExternalId, double[]> _rawValues = ImmutableMap.of();
    private ListMultimap<String, MulticurveBundle> _curves = ImmutableListMultimap.of();
    private ListMultimap<String, InflationProviderBundle> _inflationCurves = ImmutableListMultimap.of();
    private ListMultimap<String, ParCurveGroup> _parCurveGroups = ImmutableListMultimap.of();
    private ListMultimap<String, DoubleMatrix1D> _curveBucketedShifts = ImmutableListMultimap.of();
    private ListMultimap<CreditCurveDataKey, CreditCurveData> _creditCurves = ImmutableListMultimap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -1203198113:  // scenarioCount
          return _scenarioCount;
        case -1093862910:  // baseCurrency
          return _baseCurrency;
        case -449673759:  // fxRates
          return _fxRates;
        case -1322977623:  // tickers
          return _tickers;
        case -1843690646:  // rawValues
          return _rawValues;
        case -1349116572:  // curves
          return _curves;
        case 1509755694:  // inflationCurves
          return _inflationCurves;
        case -2114908094:  // parCurveGroups
          return _parCurveGroups;
        case -206919575:  // curveBucketedShifts
          return _curveBucketedShifts;
        case -1612130883:  // creditCurves
          return _creditCurves;
        default:
          // Unlike the meta-bean, the builder rejects unknown names directly with
          // NoSuchElementException.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1203198113:  // scenarioCount
          // A null value fails on unboxing with a NullPointerException. A value of the wrong type
          // fails at the cast with a ClassCastException.
          this._scenarioCount = (Integer) newValue;
          break;
        case -1093862910:  // baseCurrency
          this._baseCurrency = (Currency) newValue;
          break;
        case -449673759:  // fxRates
          // The map is held by reference until build(), so changes the caller makes to it before
          // then are seen. build() copies it.
          this._fxRates = (Map<CurrencyPair, double[]>) newValue;
          break;
        case -1322977623:  // tickers
          this._tickers = (Map<ExternalId, double[]>) newValue;
          break;
        case -1843690646:  // rawValues
          this._rawValues = (Map<ExternalId, double[]>) newValue;
          break;
        case -1349116572:  // curves
          this._curves = (ListMultimap<String, MulticurveBundle>) newValue;
          break;
        case 1509755694:  // inflationCurves
          this._inflationCurves = (ListMultimap<String, InflationProviderBundle>) newValue;
          break;
        case -2114908094:  // parCurveGroups
          this._parCurveGroups = (ListMultimap<String, ParCurveGroup>) newValue;
          break;
        case -206919575:  // curveBucketedShifts
          this._curveBucketedShifts = (ListMultimap<String, DoubleMatrix1D>) newValue;
          break;
        case -1612130883:  // creditCurves
          this._creditCurves = (ListMultimap<CreditCurveDataKey, CreditCurveData>) newValue;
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
      // The name is resolved through the meta-bean, so an unknown name fails there before any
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
    public ScenarioSetMarketData build() {
      // Each call copies the current builder state into a new instance. The builder can be built
      // more than once, and later sets do not affect earlier results.
      return new ScenarioSetMarketData(
          _scenarioCount,
          _baseCurrency,
          _fxRates,
          _tickers,
          _rawValues,
          _curves,
          _inflationCurves,
          _parCurveGroups,
          _curveBucketedShifts,
          _creditCurves);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(352);
      buf.append("ScenarioSetMarketData.Builder{");
      buf.append("scenarioCount").append('=').append(JodaBeanUtils.toString(_scenarioCount)).append(',').append(' ');
      buf.append("baseCurrency").append('=').append(JodaBeanUtils.toString(_baseCurrency)).append(',').append(' ');
      buf.append("fxRates").append('=').append(JodaBeanUtils.toString(_fxRates)).append(',').append(' ');
      buf.append("tickers").append('=').append(JodaBeanUtils.toString(_tickers)).append(',').append(' ');
      buf.append("rawValues").append('=').append(JodaBeanUtils.toString(_rawValues)).append(',').append(' ');
      buf.append("curves").append('=').append(JodaBeanUtils.toString(_curves)).append(',').append(' ');
      buf.append("inflationCurves").append('=').append(JodaBeanUtils.toString(_inflationCurves)).append(',').append(' ');
      buf.append("parCurveGroups").append('=').append(JodaBeanUtils.toString(_parCurveGroups)).append(',').append(' ');
      buf.append("curveBucketedShifts").append('=').append(JodaBeanUtils.toString(_curveBucketedShifts)).append(',').append(' ');
      buf.append("creditCurves").append('=').append(JodaBeanUtils.toString(_creditCurves));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
