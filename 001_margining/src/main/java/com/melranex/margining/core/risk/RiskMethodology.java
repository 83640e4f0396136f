package com.melranex.margining.core.risk;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.melranex.margining.core.request.PortfolioMeasure;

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
 * Combines the risk groups into a methodology for calculating the risk.
 */
@BeanDefinition
public final class RiskMethodology implements ImmutableBean, RiskNode {

  /**
   * The risk groups of this risk methodology.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableSet<RiskGroup> _groups;
  /**
   * The function to aggregate risk.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final RiskAggregation _aggregation;
  /**
   * The measure used to assess the risk for this methodology.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final PortfolioMeasure _measure;

  //-------------------------------------------------------------------------
  @Override
  public ImmutableSet<RiskNode> getNodes() {
    // The copy turns ImmutableSet<RiskGroup> into ImmutableSet<RiskNode>, because generic sets are
    // not covariant. Order follows getGroups().
    return ImmutableSet.copyOf(getGroups());
  }

  @Override
  public String prettyPrint() {
    return toPrintNode().print(0, 2);
  }

  PrettyPrintNode toPrintNode() {
    List<PrettyPrintNode> nodes = Lists.newArrayList();
    // Each element is a RiskGroup, and its own toPrintNode() carries its sub-groups along, so the
    // tree nests methodology, groups and sub-groups.
    for (RiskGroup riskSubGroup : _groups) {
      nodes.add(riskSubGroup.toPrintNode());
    }
    // The methodology has no name, so its line shows only measure and aggregation, such as
    // RiskMethodology[measure=...,aggregation=...]. Groups are printed as child nodes.
    String thisLine = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("measure", _measure)
        .append("aggregation", _aggregation)
        .toString();
    return PrettyPrintNode.builder()
        .line(thisLine)
        .subNodes(nodes)
        .build();
  }

  //-------------------------------------------------------------------------
  public Iterable<RiskSubGroup> getAllSubGroups() {
    // This returns a lazy view that walks the groups in iteration order, yielding each group's
    // sub-groups in turn. Nothing is deduplicated, so a sub-group held by two groups appears
    // twice. All the underlying sets are immutable, so every iteration yields the same sequence.
    return Iterables.concat(
        Iterables.transform(
            _groups,
            new Function<RiskGroup, Iterable<RiskSubGroup>>() {

              @Override
              public Iterable<RiskSubGroup> apply(RiskGroup input) {
                return input.getSubGroups();
              }
            }));
  }

  //-------------------------------------------------------------------------

  ////CHECKSTYLE:OFF
  /**
   * The meta-bean for {@code RiskMethodology}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registration during class initialisation makes this meta-bean available to JodaBeanUtils
    // lookups by bean type.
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
   * Every instance passes these checks, so groups, aggregation and measure are never null. An
   * empty group set is accepted.
   */
  private RiskMethodology(
      Set<RiskGroup> groups,
      RiskAggregation aggregation,
      PortfolioMeasure measure) {
    JodaBeanUtils.notNull(groups, "groups");
    JodaBeanUtils.notNull(aggregation, "aggregation");
    JodaBeanUtils.notNull(measure, "measure");
    // The copy keeps later changes to a caller's set out of this bean. Duplicate groups collapse
    // and first-seen order is kept, which also fixes the order of getNodes(), getAllSubGroups()
    // and the printout.
    this._groups = ImmutableSet.copyOf(groups);
    this._aggregation = aggregation;
    this._measure = measure;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  /**
   * Gets a property by name.
   *
   * @param <R>  the return type, no good way to avoid this
   * @param propertyName  the property name
   * @return the property
   */
  @SuppressWarnings("unchecked")
  public <R> Property<R> property(String propertyName) {
    // An unknown name makes metaProperty throw. The cast to R is not checked at runtime.
    return (Property<R>) metaBean().metaProperty(propertyName).createProperty(this);
  }

  /**
   * Returns the set of property names.
   *
   * @return the unmodifiable set of property names
   */
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the risk groups of this risk methodology.
   * @return the value of the property, not null
   */
  public ImmutableSet<RiskGroup> getGroups() {
    return _groups;
  }

  /**
   * Gets the function to aggregate risk.
   * @return the value of the property, not null
   */
  @Override
  public RiskAggregation getAggregation() {
    return _aggregation;
  }

  /**
   * Gets the measure used to assess the risk for this methodology.
   * @return the value of the property, not null
   */
  @Override
  public PortfolioMeasure getMeasure() {
    return _measure;
  }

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
    if (obj != null && obj.getClass() == this.getClass()) {
      RiskMethodology other = (RiskMethodology) obj;
      // Set equality ignores order, so methodologies built from the same groups in different
      // orders are equal.
      return JodaBeanUtils.equal(getGroups(), other.getGroups()) &&
          JodaBeanUtils.equal(getAggregation(), other.getAggregation()) &&
          JodaBeanUtils.equal(getMeasure(), other.getMeasure());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    // This mixes the same three properties as equals(), so equal beans hash alike.
    hash = hash * 31 + JodaBeanUtils.hashCode(getGroups());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregation());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMeasure());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("RiskMethodology{");
    buf.append("groups").append('=').append(getGroups()).append(',').append(' ');
    buf.append("aggregation").append('=').append(getAggregation()).append(',').append(' ');
    buf.append("measure").append('=').append(JodaBeanUtils.toString(getMeasure()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code RiskMethodology}.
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
    private final MetaProperty<ImmutableSet<RiskGroup>> _groups = DirectMetaProperty.ofImmutable(
        this, "groups", RiskMethodology.class, (Class) ImmutableSet.class);
    /**
     * The meta-property for the {@code aggregation} property.
     */
    private final MetaProperty<RiskAggregation> _aggregation = DirectMetaProperty.ofImmutable(
        this, "aggregation", RiskMethodology.class, RiskAggregation.class);
    /**
     * The meta-property for the {@code measure} property.
     */
    private final MetaProperty<PortfolioMeasure> _measure = DirectMetaProperty.ofImmutable(
        this, "measure", RiskMethodology.class, PortfolioMeasure.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "groups",
        "aggregation",
        "measure");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Case constants are the String.hashCode() of the commented names, computed as in RiskGroup.
      // If a property is renamed, its constant must be recomputed here and in every other switch
      // in this file.
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return _groups;
        case 841524962:  // aggregation
          return _aggregation;
        case 938321246:  // measure
          return _measure;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends RiskMethodology> beanType() {
      return RiskMethodology.class;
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
    public MetaProperty<ImmutableSet<RiskGroup>> groups() {
      return _groups;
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

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return ((RiskMethodology) bean).getGroups();
        case 841524962:  // aggregation
          return ((RiskMethodology) bean).getAggregation();
        case 938321246:  // measure
          return ((RiskMethodology) bean).getMeasure();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The meta-property is looked up first so that an unknown name fails even in quiet mode. A
      // known name is ignored when quiet and rejected otherwise, because the bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code RiskMethodology}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<RiskMethodology> {

    /**
     * Groups default to an empty set, so a methodology with no groups still builds. Aggregation
     * and measure start null, and build() fails until they are set.
     */
    private Set<RiskGroup> _groups = ImmutableSet.of();
    private RiskAggregation _aggregation;
    private PortfolioMeasure _measure;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(RiskMethodology beanToCopy) {
      // The source set is immutable, so holding the same reference is enough.
      this._groups = beanToCopy.getGroups();
      this._aggregation = beanToCopy.getAggregation();
      this._measure = beanToCopy.getMeasure();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw, so a null result always means a known property that is not yet set.
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          return _groups;
        case 841524962:  // aggregation
          return _aggregation;
        case 938321246:  // measure
          return _measure;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1237460524:  // groups
          // This skips the null check of groups(Set), so a null only fails at build(). The cast
          // checks only that the value is a Set, not the type of its elements.
          this._groups = (Set<RiskGroup>) newValue;
          break;
        case 841524962:  // aggregation
          this._aggregation = (RiskAggregation) newValue;
          break;
        case 938321246:  // measure
          this._measure = (PortfolioMeasure) newValue;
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
      // The name is resolved first, so an unknown name fails before any string conversion.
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
    public RiskMethodology build() {
      // The constructor validates, so a missing aggregation or measure fails here rather than when
      // it is set.
      return new RiskMethodology(
          _groups,
          _aggregation,
          _measure);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the risk groups of this risk methodology.
     * @param groups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder groups(Set<RiskGroup> groups) {
      JodaBeanUtils.notNull(groups, "groups");
      // The caller's set is stored as given, so changes made to it before build() are still seen.
      // build() takes an immutable copy.
      this._groups = groups;
      return this;
    }

    /**
     * Sets the risk groups of this risk methodology.
     * @param groups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder groups(RiskGroup... groups) {
      // ImmutableSet.copyOf drops duplicate groups and throws NullPointerException for a null
      // array or a null element.
      return groups(ImmutableSet.copyOf(groups));
    }

    /**
     * Sets the function to aggregate risk.
     * @param aggregation  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder aggregation(RiskAggregation aggregation) {
      JodaBeanUtils.notNull(aggregation, "aggregation");
      this._aggregation = aggregation;
      return this;
    }

    /**
     * Sets the measure used to assess the risk for this methodology.
     * @param measure  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder measure(PortfolioMeasure measure) {
      JodaBeanUtils.notNull(measure, "measure");
      this._measure = measure;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("RiskMethodology.Builder{");
      buf.append("groups").append('=').append(JodaBeanUtils.toString(_groups)).append(',').append(' ');
      buf.append("aggregation").append('=').append(JodaBeanUtils.toString(_aggregation)).append(',').append(' ');
      buf.append("measure").append('=').append(JodaBeanUtils.toString(_measure));
      buf.append('}');
      return buf.toString();
    }

  }

  ////CHECKSTYLE:ON
}
