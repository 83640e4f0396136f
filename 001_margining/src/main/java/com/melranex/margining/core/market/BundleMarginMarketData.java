/*
 * Keeps an immutable map from margin scenario id to market data bundle, and answers lookups, FX
 * matrix building and scenario filtering over it. The constructor also builds a second index,
 * grouping scenario ids by their scenario type. It takes that index from the same keys, so it
 * always covers exactly the bundle map's keys. Filtering never changes an instance; it passes a
 * filtered map through of, which runs the constructor again and rebuilds both structures.
 * Joda-Beans metadata exposes only the bundle map, as a read-only property. The private builder
 * feeds the same constructor, so the type index is always derived and never stored as a property.
 */
package com.melranex.margining.core.market;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Maps;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.ScenarioSetId;

import java.util.HashSet;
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
 * MarginMarketData implementation which stores market data per scenario.
 */
@BeanDefinition(builderScope = "private")
public final class BundleMarginMarketData
    implements MarginMarketData, ImmutableBean {

  /**
   * Shared instance with no scenarios: isEmpty is true, both getScenarioIds overloads return empty
   * sets, and get throws for any id.
   */
  public static final BundleMarginMarketData EMPTY = new BundleMarginMarketData(ImmutableMap.of());
  /**
   * Bundles for each margin scenario.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final ImmutableMap<MarginScenarioId, MarginMarketDataBundle> _marketDataBundles;
  /**
   * Mappings of scenario types to scenario ids.
   */
  private final ImmutableSetMultimap<MarginScenarioType, MarginScenarioId> _scenarioMappings;

  /**
   * Initialise an instance of market data from the map of data bundles.
   *
   * @param marketDataBundles The data bundles
   * @return The market data
   */
  public static BundleMarginMarketData of(Map<MarginScenarioId, ? extends MarginMarketDataBundle> marketDataBundles) {
    // Only public way to create an instance; all checking and copying happen in the constructor.
    return new BundleMarginMarketData(marketDataBundles);
  }

  /**
   * Initialise an instance of market data from the map of data bundles.
   *
   * @param marketDataBundles The data bundles per scenario
   */
  private BundleMarginMarketData(Map<MarginScenarioId, ? extends MarginMarketDataBundle> marketDataBundles) {

    // A null map fails here with its name in the message. ImmutableMap.copyOf rejects null keys
    // and values, and the copy widens the wildcard value type to MarginMarketDataBundle.
    JodaBeanUtils.notNull(marketDataBundles, "marketDataBundles");
    _marketDataBundles = ImmutableMap.copyOf(marketDataBundles);

    // A set multimap keeps each type-to-id pair once and keeps the input's iteration order within
    // each type.
    ImmutableSetMultimap.Builder<MarginScenarioType, MarginScenarioId> mappings = ImmutableSetMultimap.builder();
    for (Map.Entry<MarginScenarioId, ? extends MarginMarketDataBundle> entry : marketDataBundles.entrySet()) {
      // Example: ids A and B of type T and id C of type U give T to {A, B} and U to {C}.
      mappings.put(entry.getKey().getType(), entry.getKey());
    }
    _scenarioMappings = mappings.build();
  }

  @Override
  public boolean isEmpty() {

    return _marketDataBundles.isEmpty();
  }

  @Override
  public MarginMarketDataBundle get(MarginScenarioId scenario) {
    // A missing scenario is reported by exception rather than by a null return, including for
    // every id on EMPTY.
    MarginMarketDataBundle bundle = _marketDataBundles.get(scenario);
    if (bundle == null) {
      throw new IllegalArgumentException("No data for scenario: " + scenario);
    }
    return bundle;
  }

  @Override
  public ImmutableSet<MarginScenarioId> getScenarioIds() {
    // The key set is already immutable, so it is returned directly, in the insertion order of the
    // copied map.
    return _marketDataBundles.keySet();
  }

  @Override
  public ImmutableSet<MarginScenarioId> getScenarioIds(MarginScenarioType type) {

    // For a type with no scenarios, ImmutableSetMultimap.get returns an empty set, never null.
    return _scenarioMappings.get(type);
  }

  @Override
  public Map<MarginScenarioId, FXMatrix> buildFxMatrices() {

    // The keys come from a key set, so they are unique and the builder never sees a duplicate key.
    // Each bundle builds its own matrix.
    ImmutableMap.Builder<MarginScenarioId, FXMatrix> builder = ImmutableMap.builder();
    for (MarginScenarioId key : getScenarioIds()) {
      builder.put(key, get(key).buildFxMatrix());
    }
    return builder.build();
  }

  @Override
  public BundleMarginMarketData filter(Set<MarginScenarioId> scenarioIds, Set<ScenarioSetId> scenarioSetIds) {
    // With no scenario sets, the caller's set is used as the filter without copying.
    Set<MarginScenarioId> scenarioIdsToRetain = scenarioIds;
    if (!scenarioSetIds.isEmpty()) {
      // Copies first so that adding the set members leaves the caller's set unchanged.
      scenarioIdsToRetain = new HashSet<>(scenarioIds);
      for (ScenarioSetId scenarioSetId : scenarioSetIds) {
        // Example: scenarioIds {A} plus a set holding {B, C} retains {A, B, C}. Ids with no bundle
        // here simply match nothing.
        scenarioIdsToRetain.addAll(scenarioSetId.getScenarioIds());
      }
    }
    // Maps.filterKeys returns a view; of copies it at once, so the result is a separate instance
    // with its own type index.
    return BundleMarginMarketData.of(Maps.filterKeys(_marketDataBundles, Predicates.in(scenarioIdsToRetain)));
  }

  @Override
  public MarginMarketData filterTickers(Set<ExternalId> securityPrices, Set<ExternalId> quotes) {
    //TODO implement me
    return this;
  }

  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code BundleMarginMarketData}.
   * @return the meta-bean, not null
   */
  public static BundleMarginMarketData.Meta meta() {
    // Returns the singleton Meta, the same object that the static block registers.
    return BundleMarginMarketData.Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class loads, so Joda-Beans can look it up by bean type.
    JodaBeanUtils.registerMetaBean(BundleMarginMarketData.Meta.INSTANCE);
  }

  @Override
  public BundleMarginMarketData.Meta metaBean() {
    return BundleMarginMarketData.Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Resolves the name through Meta and binds the meta-property to this instance.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets bundles for each margin scenario.
   * @return the value of the property, not null
   */
  @Override
  public ImmutableMap<MarginScenarioId, MarginMarketDataBundle> getMarketDataBundles() {
    return _marketDataBundles;
  }

  //-----------------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj != null && obj.getClass() == this.getClass()) {
      BundleMarginMarketData other = (BundleMarginMarketData) obj;
      // Compares only the bundle map; the type index is derived from its keys, so it adds nothing
      // to equality.
      return JodaBeanUtils.equal(getMarketDataBundles(), other.getMarketDataBundles());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes in the class hash, then the bundle map, to match equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarketDataBundles());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("BundleMarginMarketData{");
    buf.append("marketDataBundles").append('=').append(JodaBeanUtils.toString(getMarketDataBundles()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code BundleMarginMarketData}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code marketDataBundles} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<MarginScenarioId, MarginMarketDataBundle>> _marketDataBundles = DirectMetaProperty.ofImmutable(
        this, "marketDataBundles", BundleMarginMarketData.class, (Class) ImmutableMap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "marketDataBundles");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Matches the name by hash code and falls back to the superclass for any name not matched.
      switch (propertyName.hashCode()) {
        case -346502325:  // marketDataBundles
          return _marketDataBundles;
      }
      // Names not handled above are resolved by the superclass.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends BundleMarginMarketData> builder() {
      return new BundleMarginMarketData.Builder();
    }

    @Override
    public Class<? extends BundleMarginMarketData> beanType() {
      return BundleMarginMarketData.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code marketDataBundles} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<MarginScenarioId, MarginMarketDataBundle>> marketDataBundles() {
      return _marketDataBundles;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -346502325:  // marketDataBundles
          // Reads go through the public getter.
          return ((BundleMarginMarketData) bean).getMarketDataBundles();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks up the meta-property first, so an unknown name fails even in quiet mode. For a known
      // name, quiet mode does nothing and non-quiet mode throws, since the bean cannot be written.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code BundleMarginMarketData}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<BundleMarginMarketData> {

    /**
     * Starts as an empty map, so a build with no set call yields an instance with no scenarios.
     */
    private Map<MarginScenarioId, MarginMarketDataBundle> _marketDataBundles = ImmutableMap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -346502325:  // marketDataBundles
          return _marketDataBundles;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -346502325:  // marketDataBundles
          // Unchecked cast; the map is kept as given until build passes it to the constructor.
          this._marketDataBundles = (Map<MarginScenarioId, MarginMarketDataBundle>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Overridden only to return Builder for chaining.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name to its meta-property, then converts the string through the typed
      // overload.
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
    public BundleMarginMarketData build() {
      // Builds through the private constructor, so the null check, the copy and the type index
      // apply here too.
      return new BundleMarginMarketData(
          _marketDataBundles);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("BundleMarginMarketData.Builder{");
      buf.append("marketDataBundles").append('=').append(JodaBeanUtils.toString(_marketDataBundles));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
