package com.melranex.margining.core.risk;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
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
 * A component of the VaR calculation where risks are sensitivities to a group of market data factors,
 * like PV01, thetas, or FX deltas.
 */
@BeanDefinition
public final class RiskSubGroup
    implements ImmutableBean, RiskNode {

  /**
   * A human friendly name for this VaR component.
   */
  @PropertyDefinition(validate = "notEmpty")
  private final String _name;

  /**
   * The risk measures used to compute the total.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableSet<RiskMeasure> _components;

  /**
   * The aggregation to apply to each VaR component.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final RiskAggregation _aggregation;

  /**
   * The measure used to compute the portfolio P&L for each scenario.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final PortfolioMeasure _measure;

  /**
   * The group of trades to apply the measure against.
   */
  @PropertyDefinition(validate = "notNull")
  private final PortfolioGroup _portfolioGroup;

  /**
   * The identifier of the base scenario to use.
   */
  @PropertyDefinition(validate = "notNull")
  private final MarginScenarioId _baseScenario;

  /**
   * The portfolio measures that the finalised risk will require to be calculated
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableSet<Class<? extends PortfolioMeasureCalculator>> _portfolioMeasureCalculators;

  private RiskSubGroup(
      String name,
      Set<RiskMeasure> components,
      RiskAggregation aggregation,
      PortfolioMeasure measure,
      PortfolioGroup portfolioGroup,
      MarginScenarioId baseScenario,
      Set<Class<? extends PortfolioMeasureCalculator>> portfolioMeasureCalculators) {
    // Rejects a null or empty name. The other six properties must be non-null, but the two sets
    // may be empty.
    JodaBeanUtils.notEmpty(name, "name");
    JodaBeanUtils.notNull(components, "components");
    JodaBeanUtils.notNull(aggregation, "aggregation");
    JodaBeanUtils.notNull(measure, "measure");
    JodaBeanUtils.notNull(portfolioGroup, "portfolioGroup");
    JodaBeanUtils.notNull(baseScenario, "baseScenario");
    JodaBeanUtils.notNull(portfolioMeasureCalculators, "portfolioMeasureCalculators");
    this._name = name;
    // Copies the sets because the builder setters store whatever Set the caller passed. After
    // this, later changes to the caller's set do not reach the bean.
    this._components = ImmutableSet.copyOf(components);
    this._aggregation = aggregation;
    this._measure = measure;
    this._portfolioGroup = portfolioGroup;
    this._baseScenario = baseScenario;
    this._portfolioMeasureCalculators = ImmutableSet.copyOf(portfolioMeasureCalculators);
  }

  @Override
  public ImmutableSet<RiskNode> getNodes() {
    // Returns no child nodes. The components are RiskMeasures rather than RiskNodes and appear
    // only as sub-lines in toPrintNode.
    return ImmutableSet.of();
  }

  @Override
  public String prettyPrint() {
    return toPrintNode().print(0, 2);
  }

  PrettyPrintNode toPrintNode() {
    final List<PrettyPrintNode> nodes = Lists.newArrayList();
    // Adds one sub-node per component, in the set's insertion order, under the summary line built
    // below.
    for (RiskMeasure component : _components) {
      PrettyPrintNode node =
          PrettyPrintNode.builder()
              .line(component.prettyPrint())
              .build();
      nodes.add(node);
    }

    // The summary line lists every property except the components, which are printed as the
    // sub-nodes instead.
    final String thisLine =
        new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("name", _name)
            .append("measure", _measure)
            .append("aggregation", _aggregation)
            .append("portfolioGroup", _portfolioGroup)
            .append("baseScenario", _baseScenario)
            .append("portfolioMeasureCalculator", _portfolioMeasureCalculators)
            .toString();
    return PrettyPrintNode.builder()
        .line(thisLine)
        .subNodes(nodes)
        .build();
  }

  /**
   * Filters market data so that it contains just the scenario data for this VaR calculation.
   *
   * @param marketData the market data to filter
   * @param tradeMeasures the measures calculated for all trades
   * @return the filtered market data
   */
  public MarginMarketData filterMarketData(final MarginMarketData marketData,
                                           Collection<TradeMeasure> tradeMeasures) {
    ImmutableSet.Builder<MarginScenarioId> scenarios = ImmutableSet.builder();
    // The base scenario is always kept, so with no trade measures the filter still keeps the base
    // data. A trade scenario equal to the base, or repeated across trades, is added only once
    // because the builder drops duplicates.
    scenarios.add(getBaseScenario());
    for (TradeMeasure measure : tradeMeasures) {
      scenarios.add(measure.getScenario());
    }
    // Scenario sets come only from the components, so data for a set that no component uses is
    // filtered out.
    return marketData.filter(scenarios.build(), getScenarioSetIdsExcludingBase());

  }

  /**
   * Filters the portfolio so it contains all trades matching the {@link PortfolioGroup}.
   *
   * @param portfolio the portfolio to filter
   * @return the filtered portfolio
   */
  public MarginPortfolio filterPortfolio(MarginPortfolio portfolio) {
    // copyOf consumes the lazy filtered view once. Group membership is therefore tested once per
    // trade at call time, and the result keeps the portfolio's trade order.
    List<TradeWrapper<?>> trades = ImmutableList.copyOf(Iterables.filter(portfolio.getTrades(), new Predicate<TradeWrapper<?>>() {
      @Override
      public boolean apply(TradeWrapper<?> input) {
        return getPortfolioGroup().contains(input);
      }
    }));
    return ImmutableMarginPortfolio.ofTrades(trades);
  }

  /**
   * Returns IDs of the scenario sets for this group, excluding the base scenario.
   *
   * @return IDs of the scenario sets for this group, excluding the base scenario
   */
  public ImmutableSet<ScenarioSetId> getScenarioSetIdsExcludingBase() {
    ImmutableSet.Builder<ScenarioSetId> ids = ImmutableSet.builder();
    // Components that share a scenario set contribute one id, since the builder drops duplicates.
    // No components gives an empty set.
    for (RiskMeasure measure : _components) {
      ids.add(measure.getScenarioSet());
    }
    return ids.build();
  }

  /**
   * Returns IDs of scenarios used by this VaR calculation.
   *
   * @return IDs of scenarios used by this VaR calculation
   */
  public ImmutableSet<MarginScenarioId> getAllScenarioIds() {
    ImmutableSet.Builder<MarginScenarioId> ids = ImmutableSet.builder();
    for (RiskMeasure measure : _components) {
      // Unions the scenario ids of every component's set. The base scenario appears only if one of
      // those sets lists it.
      ids.addAll(measure.getScenarioSet().getScenarioIds());
    }
    return ids.build();
  }

  /**
   * Returns scenarios used by the VaR calculation, excluding the base scenario.
   *
   * @return IDs of scenarios used by the VaR calculation, excluding the base scenario
   */
  public ImmutableSet<MarginScenarioId> getScenariosExcludingBase() {
    ImmutableSet.Builder<MarginScenarioId> ids = ImmutableSet.builder();
    for (RiskMeasure measure : _components) {
      ids.addAll(measure.getScenarioSet().getScenarioIds());
    }
    return ids.build();
  }

  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code RiskSubGroup}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class loads, so name-based lookups through JodaBeanUtils
    // find it before any instance exists.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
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
   * Gets the name of the component.
   * @return the value of the property, not empty
   */
  public String getName() {
    return _name;
  }

  /**
   * Gets the risk measures used to compute the total.
   * @return the value of the property, not null
   */
  public ImmutableSet<RiskMeasure> getComponents() {
    return _components;
  }

  /**
   * Gets the aggregation to apply to each VaR component.
   * @return the value of the property, not null
   */
  @Override
  public RiskAggregation getAggregation() {
    return _aggregation;
  }

  /**
   * Gets the measure used to compute the portfolio P&L for each scenario.
   * @return the value of the property, not null
   */
  @Override
  public PortfolioMeasure getMeasure() {
    return _measure;
  }

  /**
   * Gets the group of trades to apply the measure against.
   * @return the value of the property, not null
   */
  public PortfolioGroup getPortfolioGroup() {
    return _portfolioGroup;
  }

  /**
   * Gets the identifier of the base scenario to use.
   * @return the value of the property, not null
   */
  public MarginScenarioId getBaseScenario() {
    return _baseScenario;
  }

  /**
   * Gets the portfolio measures that the finalised risk will require to be calculated
   * @return the value of the property, not null
   */
  public ImmutableSet<Class<? extends PortfolioMeasureCalculator>> getPortfolioMeasureCalculators() {
    return _portfolioMeasureCalculators;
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
    // Requires an exact class match. Since the class is final, this only excludes null and other
    // types.
    if (obj != null && obj.getClass() == this.getClass()) {
      RiskSubGroup other = (RiskSubGroup) obj;
      return JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getComponents(), other.getComponents()) &&
          JodaBeanUtils.equal(getAggregation(), other.getAggregation()) &&
          JodaBeanUtils.equal(getMeasure(), other.getMeasure()) &&
          JodaBeanUtils.equal(getPortfolioGroup(), other.getPortfolioGroup()) &&
          JodaBeanUtils.equal(getBaseScenario(), other.getBaseScenario()) &&
          JodaBeanUtils.equal(getPortfolioMeasureCalculators(), other.getPortfolioMeasureCalculators());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds with the class hash and folds in the same seven properties that equals compares, so
    // equal beans hash equally. A new property must go into both.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getComponents());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregation());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMeasure());
    hash = hash * 31 + JodaBeanUtils.hashCode(getPortfolioGroup());
    hash = hash * 31 + JodaBeanUtils.hashCode(getBaseScenario());
    hash = hash * 31 + JodaBeanUtils.hashCode(getPortfolioMeasureCalculators());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(256);
    buf.append("RiskSubGroup");
    buf.append('{');
    buf.append("name").append('=').append(getName()).append(',').append(' ');
    buf.append("components").append('=').append(getComponents()).append(',').append(' ');
    buf.append("aggregation").append('=').append(getAggregation()).append(',').append(' ');
    buf.append("measure").append('=').append(getMeasure()).append(',').append(' ');
    buf.append("portfolioGroup").append('=').append(getPortfolioGroup()).append(',').append(' ');
    buf.append("baseScenario").append('=').append(getBaseScenario()).append(',').append(' ');
    buf.append("portfolioMeasureCalculators").append('=').append(JodaBeanUtils.toString(getPortfolioMeasureCalculators()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code RiskSubGroup}.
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
        this, "name", RiskSubGroup.class, String.class);
    /**
     * The meta-property for the {@code components} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableSet<RiskMeasure>> _components = DirectMetaProperty.ofImmutable(
        this, "components", RiskSubGroup.class, (Class) ImmutableSet.class);
    /**
     * The meta-property for the {@code aggregation} property.
     */
    private final MetaProperty<RiskAggregation> _aggregation = DirectMetaProperty.ofImmutable(
        this, "aggregation", RiskSubGroup.class, RiskAggregation.class);
    /**
     * The meta-property for the {@code measure} property.
     */
    private final MetaProperty<PortfolioMeasure> _measure = DirectMetaProperty.ofImmutable(
        this, "measure", RiskSubGroup.class, PortfolioMeasure.class);
    /**
     * The meta-property for the {@code portfolioGroup} property.
     */
    private final MetaProperty<PortfolioGroup> _portfolioGroup = DirectMetaProperty.ofImmutable(
        this, "portfolioGroup", RiskSubGroup.class, PortfolioGroup.class);
    /**
     * The meta-property for the {@code baseScenario} property.
     */
    private final MetaProperty<MarginScenarioId> _baseScenario = DirectMetaProperty.ofImmutable(
        this, "baseScenario", RiskSubGroup.class, MarginScenarioId.class);
    /**
     * The meta-property for the {@code portfolioMeasureCalculators} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableSet<Class<? extends PortfolioMeasureCalculator>>> _portfolioMeasureCalculators = DirectMetaProperty.ofImmutable(
        this, "portfolioMeasureCalculators", RiskSubGroup.class, (Class) ImmutableSet.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "name",
        "components",
        "aggregation",
        "measure",
        "portfolioGroup",
        "baseScenario",
        "portfolioMeasureCalculators");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Dispatches on String.hashCode of the property name. A new property needs a matching case
      // here, in propertyGet, and in the builder's get and set; otherwise it falls through to the
      // superclass.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -447446250:  // components
          return _components;
        case 841524962:  // aggregation
          return _aggregation;
        case 938321246:  // measure
          return _measure;
        case 108596759:  // portfolioGroup
          return _portfolioGroup;
        case 1850113409:  // baseScenario
          return _baseScenario;
        case -1079209765:  // portfolioMeasureCalculators
          return _portfolioMeasureCalculators;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends RiskSubGroup> beanType() {
      return RiskSubGroup.class;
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
     * The meta-property for the {@code components} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableSet<RiskMeasure>> components() {
      return _components;
    }

    /**
     * The meta-property for the {@code aggregation} property.
     * @return the meta-property, not null
     */
    public MetaProperty<RiskAggregation> aggregation() {
      return _aggregation;
    }

    /**
     * The meta-property for the {@code measure} property.
     * @return the meta-property, not null
     */
    public MetaProperty<PortfolioMeasure> measure() {
      return _measure;
    }

    /**
     * The meta-property for the {@code portfolioGroup} property.
     * @return the meta-property, not null
     */
    public MetaProperty<PortfolioGroup> portfolioGroup() {
      return _portfolioGroup;
    }

    /**
     * The meta-property for the {@code baseScenario} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginScenarioId> baseScenario() {
      return _baseScenario;
    }

    /**
     * The meta-property for the {@code portfolioMeasureCalculators} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableSet<Class<? extends PortfolioMeasureCalculator>>> portfolioMeasureCalculators() {
      return _portfolioMeasureCalculators;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return ((RiskSubGroup) bean).getName();
        case -447446250:  // components
          return ((RiskSubGroup) bean).getComponents();
        case 841524962:  // aggregation
          return ((RiskSubGroup) bean).getAggregation();
        case 938321246:  // measure
          return ((RiskSubGroup) bean).getMeasure();
        case 108596759:  // portfolioGroup
          return ((RiskSubGroup) bean).getPortfolioGroup();
        case 1850113409:  // baseScenario
          return ((RiskSubGroup) bean).getBaseScenario();
        case -1079209765:  // portfolioMeasureCalculators
          return ((RiskSubGroup) bean).getPortfolioMeasureCalculators();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks the name up only so that unknown properties fail, even in quiet mode. Every known
      // property is read-only, so a quiet write to one is ignored and any other write throws.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code RiskSubGroup}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<RiskSubGroup> {

    private String _name;
    /**
     * Defaults to empty, so build() succeeds without components. Name, aggregation, measure,
     * portfolioGroup and baseScenario have no default, so build() fails in the constructor checks
     * until each is set.
     */
    private Set<RiskMeasure> _components = ImmutableSet.of();
    private RiskAggregation _aggregation;
    private PortfolioMeasure _measure;
    private PortfolioGroup _portfolioGroup;
    private MarginScenarioId _baseScenario;
    private Set<Class<? extends PortfolioMeasureCalculator>> _portfolioMeasureCalculators = ImmutableSet.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(RiskSubGroup beanToCopy) {
      this._name = beanToCopy.getName();
      // Shares the bean's immutable sets. A later setter replaces the reference rather than
      // changing them.
      this._components = beanToCopy.getComponents();
      this._aggregation = beanToCopy.getAggregation();
      this._measure = beanToCopy.getMeasure();
      this._portfolioGroup = beanToCopy.getPortfolioGroup();
      this._baseScenario = beanToCopy.getBaseScenario();
      this._portfolioMeasureCalculators = beanToCopy.getPortfolioMeasureCalculators();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw NoSuchElementException rather than returning null.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -447446250:  // components
          return _components;
        case 841524962:  // aggregation
          return _aggregation;
        case 938321246:  // measure
          return _measure;
        case 108596759:  // portfolioGroup
          return _portfolioGroup;
        case 1850113409:  // baseScenario
          return _baseScenario;
        case -1079209765:  // portfolioMeasureCalculators
          return _portfolioMeasureCalculators;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      // Casts without validation. A wrong type throws ClassCastException here, while a null or
      // empty value is only rejected when build() runs the constructor checks.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case -447446250:  // components
          this._components = (Set<RiskMeasure>) newValue;
          break;
        case 841524962:  // aggregation
          this._aggregation = (RiskAggregation) newValue;
          break;
        case 938321246:  // measure
          this._measure = (PortfolioMeasure) newValue;
          break;
        case 108596759:  // portfolioGroup
          this._portfolioGroup = (PortfolioGroup) newValue;
          break;
        case 1850113409:  // baseScenario
          this._baseScenario = (MarginScenarioId) newValue;
          break;
        case -1079209765:  // portfolioMeasureCalculators
          this._portfolioMeasureCalculators = (Set<Class<? extends PortfolioMeasureCalculator>>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    /**
     * Overridden only to narrow the return type to Builder so that calls can be chained.
     */
    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean, so an unknown property throws there rather than
      // in set.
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
    public RiskSubGroup build() {
      return new RiskSubGroup(
          _name,
          _components,
          _aggregation,
          _measure,
          _portfolioGroup,
          _baseScenario,
          _portfolioMeasureCalculators);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the name of the component.
     * @param name  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder name(String name) {
      // Also validates at set time, so an empty name fails here rather than at build().
      JodaBeanUtils.notEmpty(name, "name");
      this._name = name;
      return this;
    }

    /**
     * Sets the risk measures used to compute the total.
     * @param components  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder components(Set<RiskMeasure> components) {
      JodaBeanUtils.notNull(components, "components");
      this._components = components;
      return this;
    }

    /**
     * Sets the {@code components} property in the builder
     * from an array of objects.
     * @param components  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder components(RiskMeasure... components) {
      // copyOf keeps the first of any repeated measures and throws on a null element before the
      // non-null check on the set runs.
      return components(ImmutableSet.copyOf(components));
    }

    /**
     * Sets the aggregation to apply to each VaR component.
     * @param aggregation  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder aggregation(RiskAggregation aggregation) {
      JodaBeanUtils.notNull(aggregation, "aggregation");
      this._aggregation = aggregation;
      return this;
    }

    /**
     * Sets the measure used to compute the portfolio P&L for each scenario.
     * @param measure  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder measure(PortfolioMeasure measure) {
      JodaBeanUtils.notNull(measure, "measure");
      this._measure = measure;
      return this;
    }

    /**
     * Sets the group of trades to apply the measure against.
     * @param portfolioGroup  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder portfolioGroup(PortfolioGroup portfolioGroup) {
      JodaBeanUtils.notNull(portfolioGroup, "portfolioGroup");
      this._portfolioGroup = portfolioGroup;
      return this;
    }

    /**
     * Sets the identifier of the base scenario to use.
     * @param baseScenario  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder baseScenario(MarginScenarioId baseScenario) {
      JodaBeanUtils.notNull(baseScenario, "baseScenario");
      this._baseScenario = baseScenario;
      return this;
    }

    /**
     * Sets the portfolio measures that the finalised risk will require to be calculated
     * @param portfolioMeasureCalculators  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder portfolioMeasureCalculators(Set<Class<? extends PortfolioMeasureCalculator>> portfolioMeasureCalculators) {
      JodaBeanUtils.notNull(portfolioMeasureCalculators, "portfolioMeasureCalculators");
      this._portfolioMeasureCalculators = portfolioMeasureCalculators;
      return this;
    }

    /**
     * Sets the {@code portfolioMeasureCalculators} property in the builder
     * from an array of objects.
     * @param portfolioMeasureCalculators  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder portfolioMeasureCalculators(Class<? extends PortfolioMeasureCalculator>... portfolioMeasureCalculators) {
      // As with components, duplicate classes collapse and a null element throws.
      return portfolioMeasureCalculators(ImmutableSet.copyOf(portfolioMeasureCalculators));
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(256);
      buf.append("RiskSubGroup.Builder");
      buf.append('{');
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("components").append('=').append(JodaBeanUtils.toString(_components)).append(',').append(' ');
      buf.append("aggregation").append('=').append(JodaBeanUtils.toString(_aggregation)).append(',').append(' ');
      buf.append("measure").append('=').append(JodaBeanUtils.toString(_measure)).append(',').append(' ');
      buf.append("portfolioGroup").append('=').append(JodaBeanUtils.toString(_portfolioGroup)).append(',').append(' ');
      buf.append("baseScenario").append('=').append(JodaBeanUtils.toString(_baseScenario)).append(',').append(' ');
      buf.append("portfolioMeasureCalculators").append('=').append(JodaBeanUtils.toString(_portfolioMeasureCalculators));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
