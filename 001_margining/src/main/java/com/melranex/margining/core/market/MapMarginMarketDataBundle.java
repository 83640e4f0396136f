/*
 * Holds one immutable snapshot of margin market data: FX rates, named curve bundles, par curve
 * groups, bucketed curve shifts, optional credit curve data, inflation curves, and id-keyed ticker
 * and raw values. It can also combine two snapshots through merge. Values flow from the Builder,
 * whose no-argument constructor seeds defaults, through build() into the private constructor,
 * which rejects null maps, copies each into an ImmutableMap and then runs validate(). merge reads
 * both bundles through their getters and builds a new instance, so every merged result passes the
 * same checks. The nested Meta and Builder give string-keyed reflective access; Meta refuses
 * writes, so new values come only through builder() or toBuilder(), and the hash code is cached in
 * the only non-final field.
 */
package com.melranex.margining.core.market;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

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
 * Implementation of a {@link MarginMarketDataBundle} using simple maps.
 */
@BeanDefinition(cacheHashCode = true)
public final class MapMarginMarketDataBundle implements MarginMarketDataBundle, ImmutableBean {

  /**
   * Built from defaults alone: null base currency, every map empty and credit data absent, which
   * validate() accepts because fxRates is empty. Used as the left side of merge it contributes no
   * entries, no credit data and no base currency of its own.
   */
  public static final MapMarginMarketDataBundle EMPTY = MapMarginMarketDataBundle.builder().build();

  /**
   * The only property without a notNull check, so it may be null; validate() requires it only when
   * fxRates has entries.
   */
  @PropertyDefinition(overrideGet = true)
  private final Currency _baseCurrency;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<CurrencyPair, Double> _fxRates;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<String, MulticurveBundle> _curves;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<String, ParCurveGroup> _parCurveGroups;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<String, DoubleMatrix1D> _curveBucketedShifts;
  /**
   * Absent rather than null means no credit data; merge allows at most one of the two bundles to
   * have it present.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final Optional<CreditCurveDataSnapshot> _creditCurveData;
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<String, InflationProviderBundle> _inflationCurves;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<ExternalId, Double> _tickers;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<ExternalId, Double> _rawValues;
  /**
   * The cached hash code, zero until first computed.
   */
  private int cachedHashCode;

  /**
   * Called only from the no-argument Builder constructor, after the builder's field initializers
   * have run. Setting creditCurveData to absent matters: that builder field has no initializer,
   * and without it the constructor's notNull check would fail on build(). parCurveGroups and
   * inflationCurves are not set here because their builder field initializers already supply empty
   * maps.
   */
  private static void applyDefaults(Builder builder) {
    builder.curves(ImmutableMap.of());
    builder.fxRates(ImmutableMap.of());
    builder.tickers(ImmutableMap.of());
    builder.curveBucketedShifts(ImmutableMap.of());
    builder.creditCurveData(Optional.absent());
    builder.rawValues(ImmutableMap.of());
  }

  /**
   * Example: fxRates {EUR/USD: 1.1} with a null base currency fails here; the same rates with base
   * USD pass, and so does a null base currency with no rates.
   */
  private void validate() {
    ArgumentChecker.isFalse(_baseCurrency == null && !_fxRates.isEmpty(), "baseCurrency parameter must be specified if fxRates is non-empty");
  }

  /**
   * Fails before anything is built when both bundles carry credit data, since no rule combines two
   * credit snapshots.
   */
  @Override
  public MapMarginMarketDataBundle merge(MarginMarketDataBundle other) {
    ArgumentChecker.isFalse(getCreditCurveData().isPresent() && other.getCreditCurveData().isPresent(),
                            "Cannot merge credit curves");

    // Throws IllegalArgumentException when the two sides name different non-null currencies; see
    // inferBaseCurrency.
    Currency currency = inferBaseCurrency(getBaseCurrency(), other.getBaseCurrency());

    // After the check above, at most one side is present; this bundle's value wins if present,
    // otherwise other's value is passed on as it is.
    Optional<CreditCurveDataSnapshot> credit;
    if (getCreditCurveData().isPresent()) {
      credit = getCreditCurveData();
    } else {
      credit = other.getCreditCurveData();
    }

    // Each map is merged with other's entries taking precedence on equal keys. Example: fxRates
    // {EUR/USD: 1.10} merged with other's {EUR/USD: 1.12, GBP/USD: 1.25} gives {EUR/USD: 1.12,
    // GBP/USD: 1.25}. build() reruns the null checks and validate(), so a merged result holding fx
    // rates but no base currency fails here.
    return MapMarginMarketDataBundle.builder()
        .baseCurrency(currency)
        .curves(mergeMaps(getCurves(), other.getCurves()))
        .creditCurveData(credit)
        .inflationCurves(mergeMaps(getInflationCurves(), other.getInflationCurves()))
        .curveBucketedShifts(mergeMaps(getCurveBucketedShifts(), other.getCurveBucketedShifts()))
        .fxRates(mergeMaps(getFxRates(), other.getFxRates()))
        .parCurveGroups(mergeMaps(getParCurveGroups(), other.getParCurveGroups()))
        .rawValues(mergeMaps(getRawValues(), other.getRawValues()))
        .tickers(mergeMaps(getTickers(), other.getTickers()))
        .build();
  }

  // entries of the second map replace those of the first with the same key
  private <K, V> ImmutableMap<K, V> mergeMaps(Map<K, V> map1, Map<K, V> map2) {
    // The HashMap gives overwrite-by-key; the ImmutableMap then follows the HashMap's iteration
    // order, not the order of either input. ImmutableMap.copyOf rejects null keys and values, so a
    // null entry in either map fails here with a NullPointerException.
    Map<K, V> map = Maps.newHashMap();
    map.putAll(map1);
    map.putAll(map2);
    return ImmutableMap.copyOf(map);
  }

  /**
   * Null means unspecified. Equal values, including both null, return that value; USD and null
   * give USD; null and EUR give EUR; USD and EUR throw with both currencies in the message.
   */
  private Currency inferBaseCurrency(Currency baseCurrency1, Currency baseCurrency2) {
    if (Objects.equal(baseCurrency1, baseCurrency2)) {
      return baseCurrency1;
    } else if (baseCurrency1 == null) {
      return baseCurrency2;
    } else if (baseCurrency2 == null) {
      return baseCurrency1;
    } else {
      throw new IllegalArgumentException("Different base currencies found: " + baseCurrency1 + " " + baseCurrency2);
    }
  }

  @Override
  public FXMatrix buildFxMatrix() {
    // Builds a new FXMatrix from the current rates on every call; nothing is cached.
    return FxUtils.buildFXMatrix(getFxRates());
  }

  @Override
  public Double getTickerValue(ExternalId ticker) {
    // Returns null rather than throwing when the ticker has no entry, so callers must handle a
    // missing value.
    return _tickers.get(ticker);
  }

  //-------------------------------------------------------------------------
  /**
   * The meta-bean for {@code MapMarginMarketDataBundle}.
   * @return the meta-bean, not null
   */
  @SuppressWarnings("rawtypes")
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class is initialised so Joda-Beans can find it from the
    // bean class.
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
   */
  private MapMarginMarketDataBundle(
      Currency baseCurrency,
      Map<CurrencyPair, Double> fxRates,
      Map<String, MulticurveBundle> curves,
      Map<String, ParCurveGroup> parCurveGroups,
      Map<String, DoubleMatrix1D> curveBucketedShifts,
      Optional<CreditCurveDataSnapshot> creditCurveData,
      Map<String, InflationProviderBundle> inflationCurves,
      Map<ExternalId, Double> tickers,
      Map<ExternalId, Double> rawValues) {
    // Every property except baseCurrency must be non-null. The checks run before any copying, so a
    // null fails with its property name rather than inside copyOf.
    JodaBeanUtils.notNull(fxRates, "fxRates");
    JodaBeanUtils.notNull(curves, "curves");
    JodaBeanUtils.notNull(parCurveGroups, "parCurveGroups");
    JodaBeanUtils.notNull(curveBucketedShifts, "curveBucketedShifts");
    JodaBeanUtils.notNull(creditCurveData, "creditCurveData");
    JodaBeanUtils.notNull(inflationCurves, "inflationCurves");
    JodaBeanUtils.notNull(tickers, "tickers");
    JodaBeanUtils.notNull(rawValues, "rawValues");
    this._baseCurrency = baseCurrency;
    // copyOf decouples the bean from the caller's maps, so later changes to a mutable map given to
    // the builder do not reach this instance.
    this._fxRates = ImmutableMap.copyOf(fxRates);
    this._curves = ImmutableMap.copyOf(curves);
    this._parCurveGroups = ImmutableMap.copyOf(parCurveGroups);
    this._curveBucketedShifts = ImmutableMap.copyOf(curveBucketedShifts);
    // The Optional is stored as given; only the maps are copied.
    this._creditCurveData = creditCurveData;
    this._inflationCurves = ImmutableMap.copyOf(inflationCurves);
    this._tickers = ImmutableMap.copyOf(tickers);
    this._rawValues = ImmutableMap.copyOf(rawValues);
    // Must come after the assignments because validate() reads the fields rather than the
    // parameters.
    validate();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Looks up the meta-property by name and binds it to this instance; names not in Meta's switch
    // go to the superclass lookup.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  @Override
  public Currency getBaseCurrency() {
    return _baseCurrency;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<CurrencyPair, Double> getFxRates() {
    return _fxRates;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<String, MulticurveBundle> getCurves() {
    return _curves;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<String, ParCurveGroup> getParCurveGroups() {
    return _parCurveGroups;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<String, DoubleMatrix1D> getCurveBucketedShifts() {
    return _curveBucketedShifts;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the credit curve data.
   * @return the value of the property, not null
   */
  @Override
  public Optional<CreditCurveDataSnapshot> getCreditCurveData() {
    return _creditCurveData;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<String, InflationProviderBundle> getInflationCurves() {
    return _inflationCurves;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<ExternalId, Double> getTickers() {
    return _tickers;
  }

  //-----------------------------------------------------------------------
  @Override
  public ImmutableMap<ExternalId, Double> getRawValues() {
    return _rawValues;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The new builder starts from this bean's immutable maps and Optional, so nothing done through
    // the builder changes this bean.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires the exact class and then compares all nine properties; cachedHashCode is left out,
    // so a bean with a cached hash equals one whose hash is not yet computed.
    if (obj != null && obj.getClass() == this.getClass()) {
      MapMarginMarketDataBundle other = (MapMarginMarketDataBundle) obj;
      return JodaBeanUtils.equal(getBaseCurrency(), other.getBaseCurrency()) &&
          JodaBeanUtils.equal(getFxRates(), other.getFxRates()) &&
          JodaBeanUtils.equal(getCurves(), other.getCurves()) &&
          JodaBeanUtils.equal(getParCurveGroups(), other.getParCurveGroups()) &&
          JodaBeanUtils.equal(getCurveBucketedShifts(), other.getCurveBucketedShifts()) &&
          JodaBeanUtils.equal(getCreditCurveData(), other.getCreditCurveData()) &&
          JodaBeanUtils.equal(getInflationCurves(), other.getInflationCurves()) &&
          JodaBeanUtils.equal(getTickers(), other.getTickers()) &&
          JodaBeanUtils.equal(getRawValues(), other.getRawValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Zero marks a hash not yet computed; a bean whose real hash is 0 recomputes it on each call
    // but still returns the same value. All properties are final, so any recomputation yields the
    // same number.
    int hash = cachedHashCode;
    if (hash == 0) {
      // Seeded with the class hash and folded with 31 over the same properties, in the same order,
      // as equals, so equal beans give equal hashes.
      hash = getClass().hashCode();
      hash = hash * 31 + JodaBeanUtils.hashCode(getBaseCurrency());
      hash = hash * 31 + JodaBeanUtils.hashCode(getFxRates());
      hash = hash * 31 + JodaBeanUtils.hashCode(getCurves());
      hash = hash * 31 + JodaBeanUtils.hashCode(getParCurveGroups());
      hash = hash * 31 + JodaBeanUtils.hashCode(getCurveBucketedShifts());
      hash = hash * 31 + JodaBeanUtils.hashCode(getCreditCurveData());
      hash = hash * 31 + JodaBeanUtils.hashCode(getInflationCurves());
      hash = hash * 31 + JodaBeanUtils.hashCode(getTickers());
      hash = hash * 31 + JodaBeanUtils.hashCode(getRawValues());
      cachedHashCode = hash;
    }
    return hash;
  }

  @Override
  public String toString() {
    // Lists all nine properties in declaration order; 320 is only the initial buffer capacity,
    // which grows as needed.
    StringBuilder buf = new StringBuilder(320);
    buf.append("MapMarginMarketDataBundle{");
    buf.append("baseCurrency").append('=').append(getBaseCurrency()).append(',').append(' ');
    buf.append("fxRates").append('=').append(getFxRates()).append(',').append(' ');
    buf.append("curves").append('=').append(getCurves()).append(',').append(' ');
    buf.append("parCurveGroups").append('=').append(getParCurveGroups()).append(',').append(' ');
    buf.append("curveBucketedShifts").append('=').append(getCurveBucketedShifts()).append(',').append(' ');
    buf.append("creditCurveData").append('=').append(getCreditCurveData()).append(',').append(' ');
    buf.append("inflationCurves").append('=').append(getInflationCurves()).append(',').append(' ');
    buf.append("tickers").append('=').append(getTickers()).append(',').append(' ');
    buf.append("rawValues").append('=').append(JodaBeanUtils.toString(getRawValues()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code MapMarginMarketDataBundle}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code baseCurrency} property.
     */
    private final MetaProperty<Currency> _baseCurrency = DirectMetaProperty.ofImmutable(
        this, "baseCurrency", MapMarginMarketDataBundle.class, Currency.class);
    /**
     * The meta-property for the {@code fxRates} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<CurrencyPair, Double>> _fxRates = DirectMetaProperty.ofImmutable(
        this, "fxRates", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code curves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, MulticurveBundle>> _curves = DirectMetaProperty.ofImmutable(
        this, "curves", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code parCurveGroups} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, ParCurveGroup>> _parCurveGroups = DirectMetaProperty.ofImmutable(
        this, "parCurveGroups", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code curveBucketedShifts} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, DoubleMatrix1D>> _curveBucketedShifts = DirectMetaProperty.ofImmutable(
        this, "curveBucketedShifts", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code creditCurveData} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Optional<CreditCurveDataSnapshot>> _creditCurveData = DirectMetaProperty.ofImmutable(
        this, "creditCurveData", MapMarginMarketDataBundle.class, (Class) Optional.class);
    /**
     * The meta-property for the {@code inflationCurves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, InflationProviderBundle>> _inflationCurves = DirectMetaProperty.ofImmutable(
        this, "inflationCurves", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code tickers} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ExternalId, Double>> _tickers = DirectMetaProperty.ofImmutable(
        this, "tickers", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code rawValues} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ExternalId, Double>> _rawValues = DirectMetaProperty.ofImmutable(
        this, "rawValues", MapMarginMarketDataBundle.class, (Class) ImmutableMap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "baseCurrency",
        "fxRates",
        "curves",
        "parCurveGroups",
        "curveBucketedShifts",
        "creditCurveData",
        "inflationCurves",
        "tickers",
        "rawValues");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Switches on String.hashCode of the name, each case labelled with the name it stands for;
      // any other name falls through to DirectMetaBean's lookup.
      switch (propertyName.hashCode()) {
        case -1093862910:  // baseCurrency
          return _baseCurrency;
        case -449673759:  // fxRates
          return _fxRates;
        case -1349116572:  // curves
          return _curves;
        case -2114908094:  // parCurveGroups
          return _parCurveGroups;
        case -206919575:  // curveBucketedShifts
          return _curveBucketedShifts;
        case -668134848:  // creditCurveData
          return _creditCurveData;
        case 1509755694:  // inflationCurves
          return _inflationCurves;
        case -1322977623:  // tickers
          return _tickers;
        case -1843690646:  // rawValues
          return _rawValues;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public MapMarginMarketDataBundle.Builder builder() {
      // Gives a fresh builder with defaults applied, the same as
      // MapMarginMarketDataBundle.builder().
      return new MapMarginMarketDataBundle.Builder();
    }

    @Override
    public Class<? extends MapMarginMarketDataBundle> beanType() {
      return MapMarginMarketDataBundle.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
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
    public MetaProperty<ImmutableMap<CurrencyPair, Double>> fxRates() {
      return _fxRates;
    }

    /**
     * The meta-property for the {@code curves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, MulticurveBundle>> curves() {
      return _curves;
    }

    /**
     * The meta-property for the {@code parCurveGroups} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, ParCurveGroup>> parCurveGroups() {
      return _parCurveGroups;
    }

    /**
     * The meta-property for the {@code curveBucketedShifts} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, DoubleMatrix1D>> curveBucketedShifts() {
      return _curveBucketedShifts;
    }

    /**
     * The meta-property for the {@code creditCurveData} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Optional<CreditCurveDataSnapshot>> creditCurveData() {
      return _creditCurveData;
    }

    /**
     * The meta-property for the {@code inflationCurves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, InflationProviderBundle>> inflationCurves() {
      return _inflationCurves;
    }

    /**
     * The meta-property for the {@code tickers} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ExternalId, Double>> tickers() {
      return _tickers;
    }

    /**
     * The meta-property for the {@code rawValues} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ExternalId, Double>> rawValues() {
      return _rawValues;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Uses the same hash-code dispatch as metaPropertyGet and reads through the getters; a bean
      // of another class fails the cast with ClassCastException.
      switch (propertyName.hashCode()) {
        case -1093862910:  // baseCurrency
          return ((MapMarginMarketDataBundle) bean).getBaseCurrency();
        case -449673759:  // fxRates
          return ((MapMarginMarketDataBundle) bean).getFxRates();
        case -1349116572:  // curves
          return ((MapMarginMarketDataBundle) bean).getCurves();
        case -2114908094:  // parCurveGroups
          return ((MapMarginMarketDataBundle) bean).getParCurveGroups();
        case -206919575:  // curveBucketedShifts
          return ((MapMarginMarketDataBundle) bean).getCurveBucketedShifts();
        case -668134848:  // creditCurveData
          return ((MapMarginMarketDataBundle) bean).getCreditCurveData();
        case 1509755694:  // inflationCurves
          return ((MapMarginMarketDataBundle) bean).getInflationCurves();
        case -1322977623:  // tickers
          return ((MapMarginMarketDataBundle) bean).getTickers();
        case -1843690646:  // rawValues
          return ((MapMarginMarketDataBundle) bean).getRawValues();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Called for its lookup alone: an unknown name fails here even in quiet mode, while a known
      // one is then ignored quietly or refused, since every property is read-only.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code MapMarginMarketDataBundle}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<MapMarginMarketDataBundle> {

    /**
     * Starts null and is built as null unless set, which validate() allows as long as fxRates
     * stays empty.
     */
    private Currency _baseCurrency;
    private Map<CurrencyPair, Double> _fxRates = ImmutableMap.of();
    private Map<String, MulticurveBundle> _curves = ImmutableMap.of();
    private Map<String, ParCurveGroup> _parCurveGroups = ImmutableMap.of();
    private Map<String, DoubleMatrix1D> _curveBucketedShifts = ImmutableMap.of();
    /**
     * Has no initializer, so applyDefaults or the copy constructor must set it, or build() fails
     * the notNull check.
     */
    private Optional<CreditCurveDataSnapshot> _creditCurveData;
    private Map<String, InflationProviderBundle> _inflationCurves = ImmutableMap.of();
    private Map<ExternalId, Double> _tickers = ImmutableMap.of();
    private Map<ExternalId, Double> _rawValues = ImmutableMap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
      // The map fields already hold empty maps from their initializers, so the default that
      // changes anything here is creditCurveData.
      applyDefaults(this);
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(MapMarginMarketDataBundle beanToCopy) {
      // Skips applyDefaults; every field, creditCurveData included, comes from the bean, which has
      // already passed the null checks.
      this._baseCurrency = beanToCopy.getBaseCurrency();
      this._fxRates = beanToCopy.getFxRates();
      this._curves = beanToCopy.getCurves();
      this._parCurveGroups = beanToCopy.getParCurveGroups();
      this._curveBucketedShifts = beanToCopy.getCurveBucketedShifts();
      this._creditCurveData = beanToCopy.getCreditCurveData();
      this._inflationCurves = beanToCopy.getInflationCurves();
      this._tickers = beanToCopy.getTickers();
      this._rawValues = beanToCopy.getRawValues();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Returns the pending value, which may still be a caller's map not yet copied; an unknown
      // name throws NoSuchElementException.
      switch (propertyName.hashCode()) {
        case -1093862910:  // baseCurrency
          return _baseCurrency;
        case -449673759:  // fxRates
          return _fxRates;
        case -1349116572:  // curves
          return _curves;
        case -2114908094:  // parCurveGroups
          return _parCurveGroups;
        case -206919575:  // curveBucketedShifts
          return _curveBucketedShifts;
        case -668134848:  // creditCurveData
          return _creditCurveData;
        case 1509755694:  // inflationCurves
          return _inflationCurves;
        case -1322977623:  // tickers
          return _tickers;
        case -1843690646:  // rawValues
          return _rawValues;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      // Unlike the typed setters, this path has no null check, so a null map is taken here and
      // only rejected by build(). The generic casts are unchecked: a Map with the wrong key or
      // value types is not caught here, and a value that is not a Map fails with
      // ClassCastException.
      switch (propertyName.hashCode()) {
        case -1093862910:  // baseCurrency
          this._baseCurrency = (Currency) newValue;
          break;
        case -449673759:  // fxRates
          this._fxRates = (Map<CurrencyPair, Double>) newValue;
          break;
        case -1349116572:  // curves
          this._curves = (Map<String, MulticurveBundle>) newValue;
          break;
        case -2114908094:  // parCurveGroups
          this._parCurveGroups = (Map<String, ParCurveGroup>) newValue;
          break;
        case -206919575:  // curveBucketedShifts
          this._curveBucketedShifts = (Map<String, DoubleMatrix1D>) newValue;
          break;
        case -668134848:  // creditCurveData
          this._creditCurveData = (Optional<CreditCurveDataSnapshot>) newValue;
          break;
        case 1509755694:  // inflationCurves
          this._inflationCurves = (Map<String, InflationProviderBundle>) newValue;
          break;
        case -1322977623:  // tickers
          this._tickers = (Map<ExternalId, Double>) newValue;
          break;
        case -1843690646:  // rawValues
          this._rawValues = (Map<ExternalId, Double>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Overridden only to return Builder so calls keep chaining.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean, so an unknown name fails there, then delegates to
      // the MetaProperty overload.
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
    public MapMarginMarketDataBundle build() {
      // Each call constructs a new bean and leaves the builder's values in place, so the builder
      // can be adjusted and built again.
      return new MapMarginMarketDataBundle(
          _baseCurrency,
          _fxRates,
          _curves,
          _parCurveGroups,
          _curveBucketedShifts,
          _creditCurveData,
          _inflationCurves,
          _tickers,
          _rawValues);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the baseCurrency.
     * @param baseCurrency  the new value
     * @return this, for chaining, not null
     */
    public Builder baseCurrency(Currency baseCurrency) {
      // No null check: a null base currency is valid unless fxRates is non-empty when build()
      // runs.
      this._baseCurrency = baseCurrency;
      return this;
    }

    /**
     * Sets the fxRates.
     * @param fxRates  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder fxRates(Map<CurrencyPair, Double> fxRates) {
      // Null is rejected at once, but the map is held by reference until build() copies it, so
      // changes made to it before build() are included.
      JodaBeanUtils.notNull(fxRates, "fxRates");
      this._fxRates = fxRates;
      return this;
    }

    /**
     * Sets the curves.
     * @param curves  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder curves(Map<String, MulticurveBundle> curves) {
      JodaBeanUtils.notNull(curves, "curves");
      this._curves = curves;
      return this;
    }

    /**
     * Sets the parCurveGroups.
     * @param parCurveGroups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder parCurveGroups(Map<String, ParCurveGroup> parCurveGroups) {
      JodaBeanUtils.notNull(parCurveGroups, "parCurveGroups");
      this._parCurveGroups = parCurveGroups;
      return this;
    }

    /**
     * Sets the curveBucketedShifts.
     * @param curveBucketedShifts  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder curveBucketedShifts(Map<String, DoubleMatrix1D> curveBucketedShifts) {
      JodaBeanUtils.notNull(curveBucketedShifts, "curveBucketedShifts");
      this._curveBucketedShifts = curveBucketedShifts;
      return this;
    }

    /**
     * Sets the creditCurveData.
     * @param creditCurveData  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder creditCurveData(Optional<CreditCurveDataSnapshot> creditCurveData) {
      JodaBeanUtils.notNull(creditCurveData, "creditCurveData");
      this._creditCurveData = creditCurveData;
      return this;
    }

    /**
     * Sets the inflationCurves.
     * @param inflationCurves  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder inflationCurves(Map<String, InflationProviderBundle> inflationCurves) {
      JodaBeanUtils.notNull(inflationCurves, "inflationCurves");
      this._inflationCurves = inflationCurves;
      return this;
    }

    /**
     * Sets the tickers.
     * @param tickers  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder tickers(Map<ExternalId, Double> tickers) {
      JodaBeanUtils.notNull(tickers, "tickers");
      this._tickers = tickers;
      return this;
    }

    /**
     * Sets the rawValues.
     * @param rawValues  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder rawValues(Map<ExternalId, Double> rawValues) {
      JodaBeanUtils.notNull(rawValues, "rawValues");
      this._rawValues = rawValues;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      // Shows the pending values, which may still be caller-supplied maps not yet copied into
      // ImmutableMaps.
      StringBuilder buf = new StringBuilder(320);
      buf.append("MapMarginMarketDataBundle.Builder{");
      buf.append("baseCurrency").append('=').append(JodaBeanUtils.toString(_baseCurrency)).append(',').append(' ');
      buf.append("fxRates").append('=').append(JodaBeanUtils.toString(_fxRates)).append(',').append(' ');
      buf.append("curves").append('=').append(JodaBeanUtils.toString(_curves)).append(',').append(' ');
      buf.append("parCurveGroups").append('=').append(JodaBeanUtils.toString(_parCurveGroups)).append(',').append(' ');
      buf.append("curveBucketedShifts").append('=').append(JodaBeanUtils.toString(_curveBucketedShifts)).append(',').append(' ');
      buf.append("creditCurveData").append('=').append(JodaBeanUtils.toString(_creditCurveData)).append(',').append(' ');
      buf.append("inflationCurves").append('=').append(JodaBeanUtils.toString(_inflationCurves)).append(',').append(' ');
      buf.append("tickers").append('=').append(JodaBeanUtils.toString(_tickers)).append(',').append(' ');
      buf.append("rawValues").append('=').append(JodaBeanUtils.toString(_rawValues));
      buf.append('}');
      return buf.toString();
    }

  }

}
