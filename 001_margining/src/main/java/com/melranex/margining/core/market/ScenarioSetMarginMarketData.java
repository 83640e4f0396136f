/*
 * Indexes margin market data held per scenario set so that each individual margin scenario can be
 * looked up directly. The constructor copies the map of scenario sets and, for each scenario id a
 * set lists, records a bundle built from the set id, the set's data and the scenario's position in
 * that set; lookups, id listings and FX matrix building all read that index. The filtering methods
 * leave the instance unchanged: they assemble a new map of scenario sets and pass it through the
 * factory, so the index is rebuilt from the data it describes. The rest is Joda-Beans support that
 * exposes the scenario-set map as a single read-only property, with equality based on that map
 * alone.
 */
package com.melranex.margining.core.market;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.engine.DefaultEngineInvoker;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.ScenarioSetId;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of market data for use in margining.
 * <p>
 * An implementation of {@code MarginMarketData} based on {@code ScenarioSetMarketData}.
 */
@BeanDefinition(builderScope = "private")
public final class ScenarioSetMarginMarketData
    implements MarginMarketData, ImmutableBean {

  /** Shared empty market data instance. */
  public static final ScenarioSetMarginMarketData EMPTY = new ScenarioSetMarginMarketData(ImmutableMap.of());

  /** Logger. */
  private static final Logger s_logger = LoggerFactory.getLogger(DefaultEngineInvoker.class);

  /** The market data by scenarioSetId. */
  @PropertyDefinition(validate = "notNull", get = "package")
  private final ImmutableMap<ScenarioSetId, ScenarioSetMarketData> _scenarioSetData;
  /** The market data by marginScenarioId. */
  private final ImmutableMap<MarginScenarioId, ScenarioSetMarginMarketDataBundle> _scenarioSetKey;

  // -------------------------------------------------------------------------
  /**
   * Obtains an instance from the map of {@link ScenarioSetMarketData} instances.
   *
   * @param scenarioSetData  a map of {@link ScenarioSetMarketData}
   * @return a {@link ScenarioSetMarginMarketData} instance for the supplied data
   */
  public static ScenarioSetMarginMarketData of(Map<ScenarioSetId, ScenarioSetMarketData> scenarioSetData) {
    // Both the factory and the bean builder reach the constructor below, so the scenario lookup
    // built on these paths is derived from the set map supplied.
    return new ScenarioSetMarginMarketData(scenarioSetData);
  }

  private ScenarioSetMarginMarketData(Map<ScenarioSetId, ScenarioSetMarketData> scenarioSetData) {
    // A null map fails here before any field is set; an empty map gives an instance with no
    // scenarios, like EMPTY.
    JodaBeanUtils.notNull(scenarioSetData, "scenarioSetData");
    _scenarioSetData = ImmutableMap.copyOf(scenarioSetData);
    // Guava's builder keeps insertion order and rejects duplicate keys at build(). A scenario id
    // listed by two sets, or twice by one set, therefore makes construction fail with
    // IllegalArgumentException.
    ImmutableMap.Builder<MarginScenarioId, ScenarioSetMarginMarketDataBundle> lookup = ImmutableMap.builder();
    for (Map.Entry<ScenarioSetId, ScenarioSetMarketData> entry : scenarioSetData.entrySet()) {
      ScenarioSetId ssid = entry.getKey();
      ScenarioSetMarketData ssmd = entry.getValue();
      // The loop variable is the scenario's position within its set and is passed to the bundle
      // with the set and its data. Example: a set listing [s1, s2] maps s1 to a bundle with index
      // 0 and s2 to one with index 1.
      for (int i = 0; i < ssid.getScenarioIds().size(); i++) {
        lookup.put(ssid.getScenarioIds().get(i), ScenarioSetMarginMarketDataBundle.of(ssid, ssmd, i));
      }
    }
    // Scenario order follows the set map's iteration order, then each set's own order.
    // getScenarioIds and buildFxMatrices return ids in this order.
    _scenarioSetKey = lookup.build();
  }

  /** Creates an instance reusing an existing scenario lookup. */
  private ScenarioSetMarginMarketData(ImmutableMap<ScenarioSetId, ScenarioSetMarketData> scenarioSetData,
      ImmutableMap<MarginScenarioId, ScenarioSetMarginMarketDataBundle> scenarioSetKey) {
    // This skips validation and does not rebuild the lookup. Callers must pass a lookup whose
    // scenario ids match the sets' ids and whose bundles are built from the same set data.
    _scenarioSetData = scenarioSetData;
    _scenarioSetKey = scenarioSetKey;
  }

  @Override
  public boolean isEmpty() {
    // Emptiness is judged by scenario sets, not scenarios. A map holding only a set with no
    // scenario ids is not empty, even though getScenarioIds returns nothing.
    return _scenarioSetData.isEmpty();
  }

  @Override
  public MarginMarketDataBundle get(MarginScenarioId scenario) {
    // An unknown scenario gives null from the lookup, which is turned into an
    // IllegalArgumentException instead of being returned.
    ScenarioSetMarginMarketDataBundle ssmd = _scenarioSetKey.get(scenario);
    if (ssmd == null) {
      throw new IllegalArgumentException("No data for scenario: " + scenario);
    }
    return ssmd;
  }

  @Override
  public ImmutableSet<MarginScenarioId> getScenarioIds() {
    // The key set of the immutable lookup is itself immutable and keeps construction order.
    return _scenarioSetKey.keySet();
  }

  @Override
  public ImmutableSet<MarginScenarioId> getScenarioIds(MarginScenarioType type) {
    // This is a linear scan over every scenario. The result keeps the lookup's order and is empty
    // when no scenario has the requested type.
    ImmutableSet.Builder<MarginScenarioId> builder = ImmutableSet.builder();
    for (MarginScenarioId scenarioId : _scenarioSetKey.keySet()) {
      if (scenarioId.getType().equals(type)) {
        builder.add(scenarioId);
      }
    }
    return builder.build();
  }

  @Override
  public ImmutableMap<MarginScenarioId, MarginMarketDataBundle> getMarketDataBundles() {
    // This class offers no whole map of bundles. Per-scenario bundles are reached one at a time
    // through get.
    throw new UnsupportedOperationException("Market data based on ScenarioSetId");
  }

  @Override
  public Map<MarginScenarioId, FXMatrix> buildFxMatrices() {
    ImmutableMap.Builder<MarginScenarioId, FXMatrix> builder = ImmutableMap.builder();

    for (MarginScenarioId key : getScenarioIds()) {
      // Each matrix is built by the scenario's own bundle. The result has one entry per scenario
      // id and is empty when there are no scenarios.
      builder.put(key, get(key).buildFxMatrix());
    }

    return builder.build();
  }

  @Override
  public ScenarioSetMarginMarketData filter(Set<MarginScenarioId> scenarioIds, Set<ScenarioSetId> scenarioSetIds) {
    if (s_logger.isDebugEnabled()) {
      s_logger.debug("Filter, IDs {} and {}", scenarioIds, scenarioSetIds);
    }
    // A mutable HashMap is used because the same set can be added more than once, first by set id
    // and again through a scenario it contains. put overwrites with the same data, whereas an
    // ImmutableMap builder would fail on the repeated key.
    Map<ScenarioSetId, ScenarioSetMarketData> filtered = new HashMap<>();
    // Requested set ids that have no data here are silently ignored, unlike unknown scenario ids
    // below.
    filtered.putAll(Maps.filterKeys(_scenarioSetData, Predicates.in(scenarioSetIds)));
    // Filtering keeps whole sets, so asking for one scenario brings in its entire set. Example:
    // with set A holding s1 and s2, filter({s1}, {}) returns set A, and the result still lists
    // both s1 and s2.
    for (MarginScenarioId scenarioId : scenarioIds) {
      if (!_scenarioSetKey.containsKey(scenarioId)) {
        //great ID mismatch! Scenario ID does not exist in Scenario Ids in Scenario Set
        throw new UnsupportedOperationException("MarginScenarioId does not exist in any ScenarioSetId: " + scenarioId);
      }
      // The bundle records which set the scenario came from, and the full data of that set is
      // taken from the stored map.
      ScenarioSetId scenarioSetId = ((ScenarioSetMarginMarketDataBundle)_scenarioSetKey.get(scenarioId)).getIdentifier();
      filtered.put(scenarioSetId, _scenarioSetData.get(scenarioSetId));
    }
      if (s_logger.isDebugEnabled()) {
        s_logger.debug("Filter result, Scenario sets: {}", filtered.keySet());
      }
    // The result goes through the factory, so its scenario lookup is rebuilt from the filtered
    // sets. Because of HashMap iteration, scenario order may differ from this instance.
    return of(filtered);
  }

  @Override
  public MarginMarketData filterTickers(Set<ExternalId> securityPrices, Set<ExternalId> quotes) {
    if (s_logger.isDebugEnabled()) {
      s_logger.debug("Filter, Tickers: {}, RawValues: {}", securityPrices, quotes);
    }
    ImmutableMap.Builder<ScenarioSetId, ScenarioSetMarketData> builder = ImmutableMap.builder();
    for (Map.Entry<ScenarioSetId, ScenarioSetMarketData> entry : _scenarioSetData.entrySet()) {
      ScenarioSetMarketData ssmd = entry.getValue();
      // Every set is kept and only its contents shrink. Security prices are filtered by the first
      // argument and quotes by the second; set ids, and so scenario ids, stay the same.
      builder.put(entry.getKey(), ssmd.filterSecurityPrices(securityPrices).filterQuotes(quotes));
    }
    ImmutableMap<ScenarioSetId, ScenarioSetMarketData> filtered = builder.build();
    // The per-set dump of tickers and raw values walks every filtered set, so it runs only when
    // debug logging is on.
    if (s_logger.isDebugEnabled()) {
      for (ScenarioSetId ssid : filtered.keySet()) {
        ScenarioSetMarketData ssmd = filtered.get(ssid);
        s_logger.debug("Filter result, Scenario set: {}, Tickers: {}, RawValues: {}",
            ssid, ssmd.getTickers().keySet(), ssmd.getRawValues().keySet());
      }
    }
    // Rebuilding through the factory recreates the bundles, so lookups on the result see the
    // filtered data.
    return of(filtered);
  }

  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code ScenarioSetMarginMarketData}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registering at class load lets Joda-Beans find the meta-bean for this type by its class.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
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
   * Gets the market data by scenarioSetId.
   * @return the value of the property, not null
   */
  ImmutableMap<ScenarioSetId, ScenarioSetMarketData> getScenarioSetData() {
    return _scenarioSetData;
  }

  //-----------------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj != null && obj.getClass() == this.getClass()) {
      ScenarioSetMarginMarketData other = (ScenarioSetMarginMarketData) obj;
      // Equality and the hash use only the set map. The scenario lookup is derived from that map
      // and is left out.
      return JodaBeanUtils.equal(getScenarioSetData(), other.getScenarioSetData());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioSetData());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("ScenarioSetMarginMarketData{");
    buf.append("scenarioSetData").append('=').append(JodaBeanUtils.toString(getScenarioSetData()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ScenarioSetMarginMarketData}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code scenarioSetData} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ScenarioSetId, ScenarioSetMarketData>> _scenarioSetData = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "scenarioSetData", ScenarioSetMarginMarketData.class, ImmutableMap.class);

    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "scenarioSetData");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Dispatch is on the name's hash, with the case labelled for scenarioSetData. Any other name
      // is left to the superclass.
      switch (propertyName.hashCode()) {
        case 99492220:  // scenarioSetData
          return _scenarioSetData;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends ScenarioSetMarginMarketData> builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ScenarioSetMarginMarketData> beanType() {
      return ScenarioSetMarginMarketData.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code scenarioSetData} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ScenarioSetId, ScenarioSetMarketData>> scenarioSetData() {
      return _scenarioSetData;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 99492220:  // scenarioSetData
          // This is the only readable property. The derived scenario lookup is not exposed as a
          // bean property.
          return ((ScenarioSetMarginMarketData) bean).getScenarioSetData();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // This call only checks that the property name is known. A known name then returns silently
      // in quiet mode, or fails because the bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ScenarioSetMarginMarketData}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<ScenarioSetMarginMarketData> {

    /**
     * Defaults to an empty map, so building without setting anything gives an instance equal to
     * EMPTY.
     */
    private Map<ScenarioSetId, ScenarioSetMarketData> _scenarioSetData = ImmutableMap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 99492220:  // scenarioSetData
          return _scenarioSetData;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 99492220:  // scenarioSetData
          // The cast is unchecked, and the value is first used by the constructor when build is
          // called.
          this._scenarioSetData = (Map<ScenarioSetId, ScenarioSetMarketData>) newValue;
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
    public ScenarioSetMarginMarketData build() {
      // Building goes through the validating constructor, so a null map set earlier fails here and
      // the scenario lookup is built from the map given.
      return new ScenarioSetMarginMarketData(
          _scenarioSetData);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("ScenarioSetMarginMarketData.Builder{");
      buf.append("scenarioSetData").append('=').append(JodaBeanUtils.toString(_scenarioSetData));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------

}
