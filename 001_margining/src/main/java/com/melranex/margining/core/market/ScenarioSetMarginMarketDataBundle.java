/*
 * Presents one scenario, chosen by a zero-based index, out of a whole scenario set as a single
 * margin market data bundle. The set stores each quantity as a per-key series, either an array or
 * a list per key. Each map getter builds a fresh immutable map by taking element _index from every
 * series, so one shared ScenarioSetMarketData can back many bundles that differ only in index. The
 * base currency is shared by every scenario, and credit curve data is always absent. merge
 * flattens this scenario and another bundle into a MapMarginMarketDataBundle; the rest is
 * Joda-Beans support for an immutable bean with a cached hash code.
 */
package com.melranex.margining.core.market;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.margining.core.scenario.ScenarioSetId;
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
 * Representation of market data provider of a scenario from the scenario set
 */
@BeanDefinition(cacheHashCode = true)
public final class ScenarioSetMarginMarketDataBundle implements MarginMarketDataBundle, ImmutableBean{

  /**
   * Identifies the scenario set. It takes part in equality and hashing along with data and index,
   * but no market data getter reads it.
   */
  @PropertyDefinition(validate = "notNull")
  private final ScenarioSetId _identifier;

  /** Full set of scenarios */
  @PropertyDefinition(validate = "notNull",get = "private")
  private final ScenarioSetMarketData _data;

  /** Scenario index within the scenario set */
  @PropertyDefinition(get = "private")
  private final int _index;

  /** The cached hash code, zero until first computed. */
  private int cachedHashCode;

  static {
    // Registering at class load lets Joda-Beans find the meta-bean from the class alone, before
    // any other code touches Meta.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  public static ScenarioSetMarginMarketDataBundle of(ScenarioSetId identifier,
                                                     ScenarioSetMarketData data,
                                                     int index) {
    // Goes through the same constructor as the builder: identifier and data must be non-null,
    // while index is taken as given. The index must therefore lie within every series length, or
    // the slicing getters throw when called.
    return new ScenarioSetMarginMarketDataBundle(identifier, data, index);
  }

  @Override
  public Currency getBaseCurrency() {
    // Not sliced: the scenario set carries one base currency for all of its scenarios.
    return _data.getBaseCurrency();
  }

  @Override
  public Map<CurrencyPair, Double> getFxRates() {
    // Each map getter rebuilds its map on every call, so a caller that reads the same map
    // repeatedly should keep the result.
    return slice(_data.getFxRates(), _index);
  }

  @Override
  public Map<String, MulticurveBundle> getCurves() {
    return slice(_data.getCurves(), _index);
  }

  @Override
  public Map<String, InflationProviderBundle> getInflationCurves() {
    return slice(_data.getInflationCurves(), _index);
  }

  @Override
  public Map<String, ParCurveGroup> getParCurveGroups() {
    return slice(_data.getParCurveGroups(), _index);
  }

  @Override
  public Map<String, DoubleMatrix1D> getCurveBucketedShifts() {
    return slice(_data.getCurveBucketedShifts(), _index);
  }

  @Override
  public Optional<CreditCurveDataSnapshot> getCreditCurveData() {
    // Scenario sets carry no credit curves here, so this bundle never offers any.
    return Optional.absent();
  }

  @Override
  public Map<ExternalId, Double> getTickers() {
    return slice(_data.getTickers(), _index);
  }

  @Override
  public Double getTickerValue(ExternalId ticker) {
    // The raw ticker map keeps one array per ticker, indexed by scenario; reading one ticker this
    // way avoids slicing the whole map.
    double[] values = _data.getTickers().get(ticker);
    // An unknown ticker yields null rather than an exception. A known ticker with values {1.0,
    // 1.5, 2.0} at index 2 returns 2.0.
    return values != null ? values[_index] : null;
  }

  @Override
  public Map<ExternalId, Double> getRawValues() {
    return slice(_data.getRawValues(), _index);
  }

  /**
   * Turns a map of per-scenario arrays into a map of plain values at one position; for example
   * {EURUSD=[1.10, 1.12, 1.08]} at index 1 becomes {EURUSD=1.12}. An array shorter than index+1
   * throws ArrayIndexOutOfBoundsException, and keys keep the source map's iteration order.
   */
  private static <K> Map<K, Double> slice(Map<K, double[]> values, int index) {
    ImmutableMap.Builder<K, Double> builder = ImmutableMap.builder();
    for (Map.Entry<K, double[]> entry : values.entrySet()) {
      builder.put(entry.getKey(), entry.getValue()[index]);
    }
    return builder.build();
  }

  /**
   * Same slicing for a multimap whose list under each key holds one value per scenario. The list
   * lookup throws IndexOutOfBoundsException when a key has too few entries, and ImmutableMap
   * rejects a null element.
   */
  private static <K, V> ImmutableMap<K, V> slice(ListMultimap<K, V> values, int index) {
    ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
    for (K key : values.keySet()) {
      builder.put(key, values.get(key).get(index));
    }
    return builder.build();
  }

  @Override
  public FXMatrix buildFxMatrix() {
    // Builds the matrix from this scenario's sliced rates only, so different indices over the same
    // data give different matrices.
    return FxUtils.buildFXMatrix(getFxRates());
  }

  @Override
  public MarginMarketDataBundle merge(MarginMarketDataBundle other) {
    // At most one side may supply credit data. Because this bundle never has any, the check passes
    // whatever the other bundle holds.
    ArgumentChecker.isFalse(getCreditCurveData().isPresent() && other.getCreditCurveData().isPresent(),
        "Cannot merge credit curves");

    // Throws IllegalArgumentException when the two bundles name different base currencies.
    Currency currency = inferBaseCurrency(getBaseCurrency(), other.getBaseCurrency());
    // Takes this bundle's credit data if present, otherwise the other's, which may also be absent.
    Optional<CreditCurveDataSnapshot> credit = getCreditCurveData().or(other.getCreditCurveData());
    // The result is a map-backed bundle holding this scenario's values, no longer tied to an
    // index. On any key that both sides define, the other bundle's value wins.
    return MapMarginMarketDataBundle.builder()
        .baseCurrency(currency)
        .curves(mergeMaps(getCurves(), other.getCurves()))
        .creditCurveData(credit)
        .curveBucketedShifts(mergeMaps(getCurveBucketedShifts(), other.getCurveBucketedShifts()))
        .fxRates(mergeMaps(getFxRates(), other.getFxRates()))
        .parCurveGroups(mergeMaps(getParCurveGroups(), other.getParCurveGroups()))
        .rawValues(mergeMaps(getRawValues(), other.getRawValues()))
        .tickers(mergeMaps(getTickers(), other.getTickers()))
        .build();
  }

  /**
   * Later puts overwrite earlier ones, so map2 takes priority on shared keys: {A=1, B=2} merged
   * with {B=5} gives {A=1, B=5}. The HashMap step drops insertion order, and ImmutableMap.copyOf
   * rejects null keys or values.
   */
  private <K, V> ImmutableMap<K, V> mergeMaps(Map<K, V> map1, Map<K, V> map2) {
    Map<K, V> map = Maps.newHashMap();
    map.putAll(map1);
    map.putAll(map2);
    return ImmutableMap.copyOf(map);
  }

  /**
   * Combines two possibly null currencies. Equal values, including both null, return the first; a
   * single null defers to the other. So USD with null gives USD, while USD with EUR throws.
   */
  private Currency inferBaseCurrency(Currency baseCurrency1, Currency baseCurrency2) {
    if (Objects.equal(baseCurrency1, baseCurrency2)) {
      return baseCurrency1;
    }
    if (baseCurrency1 == null) {
      return baseCurrency2;
    }
    if (baseCurrency2 == null) {
      return baseCurrency1;
    }
    throw new IllegalArgumentException("Different base currencies found: " + baseCurrency1 + " " + baseCurrency2);
  }

  /**
   * The meta-bean for {@code ScenarioSetMarginMarketDataBundle}.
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

  ////////////////////////// CONSTRUCTORS /////////////////////////////

  /**
   * Creates an instance, validating that the identifier and data are not null.
   *
   */
  private ScenarioSetMarginMarketDataBundle(
      ScenarioSetId identifier,
      ScenarioSetMarketData data,
      int index) {

    // Both checks run before any field is set, so a failed build never yields a partial instance.
    // The index is stored unchecked, so a range error appears only when a getter slices.
    JodaBeanUtils.notNull(identifier, "identifier");
    JodaBeanUtils.notNull(data, "data");
    this._identifier = identifier;
    this._data = data;
    this._index = index;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public <R> Property<R> property(String propertyName) {
    // Looks up the meta-property by name and binds it to this instance, which gives a read-only
    // property view because the bean is immutable.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  public Set<String> propertyNames() {
    // The names come from the meta-property map: identifier, data and index.
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the identifier.
   * @return the value of the property, not null
   */
  public ScenarioSetId getIdentifier() {
    return _identifier;
  }

  /**
   * Gets full set of scenarios
   *
   * @return the value of the property, not null
   */
  private ScenarioSetMarketData getData() {
    // Kept private so that equals, hashCode, toString, Meta and the copy builder can read data and
    // index without exposing them publicly.
    return _data;
  }

  /**
   * Gets scenario index within the scenario set
   * @return the value of the property
   */
  private int getIndex() {
    return _index;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The copy builder starts from this bean's three values, so changing only the index and
    // building gives another scenario over the same data.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires the exact runtime class, then compares identifier, data and index. Equality of data
    // rests on ScenarioSetMarketData's own equals.
    if (obj != null && obj.getClass() == this.getClass()) {
      ScenarioSetMarginMarketDataBundle other = (ScenarioSetMarginMarketDataBundle) obj;
      return JodaBeanUtils.equal(getIdentifier(), other.getIdentifier()) &&
          JodaBeanUtils.equal(getData(), other.getData()) &&
          (getIndex() == other.getIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed. A hash that happens to be zero is recomputed on each call,
    // though it yields the same value every time.
    int hash = cachedHashCode;
    if (hash == 0) {
      // Starting from the class hash and multiplying by 31 before each property makes the order of
      // identifier, data and index affect the result.
      hash = getClass().hashCode();
      hash = hash * 31 + JodaBeanUtils.hashCode(getIdentifier());
      hash = hash * 31 + JodaBeanUtils.hashCode(getData());
      hash = hash * 31 + JodaBeanUtils.hashCode(getIndex());
      cachedHashCode = hash;
    }
    return hash;
  }

  @Override
  public String toString() {
    // Values are appended directly, so the data object's own toString decides how the scenario set
    // is rendered.
    StringBuilder buf = new StringBuilder(128);
    buf.append("ScenarioSetMarginMarketDataBundle{");
    buf.append("identifier").append('=').append(getIdentifier()).append(',').append(' ');
    buf.append("data").append('=').append(getData()).append(',').append(' ');
    buf.append("index").append('=').append(JodaBeanUtils.toString(getIndex()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ScenarioSetMarginMarketDataBundle}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code identifier} property.
     */
    private final MetaProperty<ScenarioSetId> _identifier = DirectMetaProperty.ofImmutable(
        this, "identifier", ScenarioSetMarginMarketDataBundle.class, ScenarioSetId.class);
    /**
     * The meta-property for the {@code data} property.
     */
    private final MetaProperty<ScenarioSetMarketData> _data = DirectMetaProperty.ofImmutable(
        this, "data", ScenarioSetMarginMarketDataBundle.class, ScenarioSetMarketData.class);
    /**
     * The meta-property for the {@code index} property.
     */
    private final MetaProperty<Integer> _index = DirectMetaProperty.ofImmutable(
        this, "index", ScenarioSetMarginMarketDataBundle.class, Integer.TYPE);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "identifier",
        "data",
        "index");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case constants are the String hash codes of the property names shown beside them. An
      // unmatched name falls through to the superclass lookup.
      switch (propertyName.hashCode()) {
        case -1618432855:  // identifier
          return _identifier;
        case 3076010:  // data
          return _data;
        case 100346066:  // index
          return _index;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      // Each call returns a new, empty builder.
      return new Builder();
    }

    @Override
    public Class<? extends ScenarioSetMarginMarketDataBundle> beanType() {
      return ScenarioSetMarginMarketDataBundle.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      // Holds identifier, data and index in that order, as set up by the field initialiser.
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code identifier} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ScenarioSetId> identifier() {
      return _identifier;
    }

    /**
     * The meta-property for the {@code data} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ScenarioSetMarketData> data() {
      return _data;
    }

    /**
     * The meta-property for the {@code index} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> index() {
      return _index;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Uses the same hash-code dispatch as metaPropertyGet, reading through the bean's getters,
      // including the private ones.
      switch (propertyName.hashCode()) {
        case -1618432855:  // identifier
          return ((ScenarioSetMarginMarketDataBundle) bean).getIdentifier();
        case 3076010:  // data
          return ((ScenarioSetMarginMarketDataBundle) bean).getData();
        case 100346066:  // index
          return ((ScenarioSetMarginMarketDataBundle) bean).getIndex();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The call is kept for its check: it fails for an unknown property name even in quiet mode,
      // before the immutability rule applies.
      metaProperty(propertyName);
      // Quiet mode ignores writes to known properties; otherwise every write is rejected because
      // the bean is immutable.
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ScenarioSetMarginMarketDataBundle}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<ScenarioSetMarginMarketDataBundle> {

    /**
     * These fields start as null, null and 0, so build fails unless identifier and data are set.
     */
    private ScenarioSetId _identifier;
    private ScenarioSetMarketData _data;
    private int _index;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(ScenarioSetMarginMarketDataBundle beanToCopy) {
      // Copies references, so the new builder shares the same scenario set data object.
      this._identifier = beanToCopy.getIdentifier();
      this._data = beanToCopy.getData();
      this._index = beanToCopy.getIndex();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unlike Meta, an unknown name throws NoSuchElementException here rather than deferring to a
      // superclass.
      switch (propertyName.hashCode()) {
        case -1618432855:  // identifier
          return _identifier;
        case 3076010:  // data
          return _data;
        case 100346066:  // index
          return _index;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1618432855:  // identifier
          this._identifier = (ScenarioSetId) newValue;
          break;
        case 3076010:  // data
          this._data = (ScenarioSetMarketData) newValue;
          break;
        case 100346066:  // index
          // Unboxing means a null index throws NullPointerException, and a value that is not an
          // Integer throws ClassCastException.
          this._index = (Integer) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Overridden only so that chained calls return Builder.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the meta-property by name, then lets the superclass convert the string to the
      // property's type.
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
    public ScenarioSetMarginMarketDataBundle build() {
      // The constructor repeats the not-null checks, which covers values set through the generic
      // set methods that skip them.
      return new ScenarioSetMarginMarketDataBundle(
          _identifier,
          _data,
          _index);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code identifier} property in the builder.
     * @param identifier  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder identifier(ScenarioSetId identifier) {
      // Fails at once here rather than later at build time.
      JodaBeanUtils.notNull(identifier, "identifier");
      this._identifier = identifier;
      return this;
    }

    /**
     * Sets the {@code data} property in the builder.
     * @param data  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder data(ScenarioSetMarketData data) {
      JodaBeanUtils.notNull(data, "data");
      this._data = data;
      return this;
    }

    /**
     * Sets the {@code index} property in the builder.
     * @param index  the new value
     * @return this, for chaining, not null
     */
    public Builder index(int index) {
      // Accepted without a range check; whether it is valid depends on the series lengths in data.
      this._index = index;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      // Reports the builder's current field values, which may differ from any bean already built
      // from it.
      StringBuilder buf = new StringBuilder(128);
      buf.append("ScenarioSetMarginMarketDataBundle.Builder{");
      buf.append("identifier").append('=').append(JodaBeanUtils.toString(_identifier)).append(',').append(' ');
      buf.append("data").append('=').append(JodaBeanUtils.toString(_data)).append(',').append(' ');
      buf.append("index").append('=').append(JodaBeanUtils.toString(_index));
      buf.append('}');
      return buf.toString();
    }

  }

}
