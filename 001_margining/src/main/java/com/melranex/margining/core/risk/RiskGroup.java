package com.melranex.margining.core.risk;

import com.google.common.collect.ImmutableSet;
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
 * A group of one or more closely related risk sub-groups that are aggregated in a common way.
 */
@BeanDefinition
public final class RiskGroup implements ImmutableBean, RiskNode {

  /**
   * The name of this risk group.
   * The name is used as a label when printing the group.
   * It must not be empty.
   */
  @PropertyDefinition(validate = "notEmpty")
  private final String _name;
  /**
   * The sub-classifications for this group.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableSet<RiskSubGroup> _subGroups;
  /**
   * The function to aggregate this risk.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final RiskAggregation _aggregation;
  /**
   * The measure used to assess the risk for this group.
   */
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final PortfolioMeasure _measure;


  //-------------------------------------------------------------------------
  @Override
  public ImmutableSet<RiskNode> getNodes() {
    // The copy turns ImmutableSet<RiskSubGroup> into ImmutableSet<RiskNode>, because generic sets
    // are not covariant. Element order stays that of getSubGroups().
    return ImmutableSet.copyOf(getSubGroups());
  }

  @Override
  public String prettyPrint() {
    return toPrintNode().print(0, 2);
  }

  /**
   * RiskMethodology calls this to nest each group under its own node. Children follow the
   * sub-group iteration order.
   */
  PrettyPrintNode toPrintNode() {
    List<PrettyPrintNode> nodes = Lists.newArrayList();
    for (RiskSubGroup riskSubGroup : _subGroups) {
      nodes.add(riskSubGroup.toPrintNode());
    }
    // Sub-groups are left out of this line because they are printed as child nodes.
    // SHORT_PREFIX_STYLE gives a line such as RiskGroup[name=...,measure=...,aggregation=...].
    String thisLine = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("name", _name)
        .append("measure", _measure)
        .append("aggregation", _aggregation)
        .toString();
    return PrettyPrintNode.builder()
        .line(thisLine)
        .subNodes(nodes)
        .build();
  }

  //-------------------------------------------------------------------------

  ////CHECKSTYLE:OFF
  /**
   * The meta-bean for {@code RiskGroup}.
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
   * Every instance is created through here, so any RiskGroup has a non-empty name and non-null
   * sub-groups, aggregation and measure. An empty sub-group set is accepted.
   */
  private RiskGroup(
      String name,
      Set<RiskSubGroup> subGroups,
      RiskAggregation aggregation,
      PortfolioMeasure measure) {
    JodaBeanUtils.notEmpty(name, "name");
    JodaBeanUtils.notNull(subGroups, "subGroups");
    JodaBeanUtils.notNull(aggregation, "aggregation");
    JodaBeanUtils.notNull(measure, "measure");
    this._name = name;
    // Copying into an ImmutableSet stops later changes to a caller's set, passed through the
    // builder, from reaching this bean. Duplicates by equals collapse, and the first-seen order is
    // kept, which fixes the print order.
    this._subGroups = ImmutableSet.copyOf(subGroups);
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
  public <R> Property<R> property(String propertyName) {
    // An unknown name makes metaProperty throw before any property is created. The cast to R is
    // not checked at runtime.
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
   * Gets the name of this risk group.
   * The name is used as a label when printing the group.
   * It must not be empty.
   * @return the value of the property, not empty
   */
  public String getName() {
    return _name;
  }

  /**
   * Gets the sub-classifications for this group.
   * @return the value of the property, not null
   */
  public ImmutableSet<RiskSubGroup> getSubGroups() {
    return _subGroups;
  }

  /**
   * Gets the function to aggregate this risk.
   * @return the value of the property, not null
   */
  @Override
  public RiskAggregation getAggregation() {
    return _aggregation;
  }

  /**
   * Gets the measure used to assess the risk for this group.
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
      RiskGroup other = (RiskGroup) obj;
      // Set equality ignores order, so groups whose sub-groups were added in different orders are
      // equal.
      return JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getSubGroups(), other.getSubGroups()) &&
          JodaBeanUtils.equal(getAggregation(), other.getAggregation()) &&
          JodaBeanUtils.equal(getMeasure(), other.getMeasure());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is seeded with the class hash and mixes the same four properties as equals(), so
    // equal beans hash alike.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getSubGroups());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregation());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMeasure());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(160);
    buf.append("RiskGroup{");
    buf.append("name").append('=').append(getName()).append(',').append(' ');
    buf.append("subGroups").append('=').append(getSubGroups()).append(',').append(' ');
    buf.append("aggregation").append('=').append(getAggregation()).append(',').append(' ');
    buf.append("measure").append('=').append(JodaBeanUtils.toString(getMeasure()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code RiskGroup}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code name} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<String> _name = DirectMetaProperty.ofImmutable(
        this, "name", RiskGroup.class, (Class) String.class);
    /**
     * The meta-property for the {@code subGroups} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableSet<RiskSubGroup>> _subGroups = DirectMetaProperty.ofImmutable(
        this, "subGroups", RiskGroup.class, (Class) ImmutableSet.class);
    /**
     * The meta-property for the {@code aggregation} property.
     */
    private final MetaProperty<RiskAggregation> _aggregation = DirectMetaProperty.ofImmutable(
        this, "aggregation", RiskGroup.class, RiskAggregation.class);
    /**
     * The meta-property for the {@code measure} property.
     */
    private final MetaProperty<PortfolioMeasure> _measure = DirectMetaProperty.ofImmutable(
        this, "measure", RiskGroup.class, PortfolioMeasure.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "name",
        "subGroups",
        "aggregation",
        "measure");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant is the String.hashCode() of the name in its comment. For example,
      // "name" gives 110*31^3 + 97*31^2 + 109*31 + 101 = 3373707. If a property is renamed, its
      // constant must be recomputed here and in every other switch in this file.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -731065292:  // subGroups
          return _subGroups;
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
    public Class<? extends RiskGroup> beanType() {
      return RiskGroup.class;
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
     * The meta-property for the {@code subGroups} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableSet<RiskSubGroup>> subGroups() {
      return _subGroups;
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
        case 3373707:  // name
          return ((RiskGroup) bean).getName();
        case -731065292:  // subGroups
          return ((RiskGroup) bean).getSubGroups();
        case 841524962:  // aggregation
          return ((RiskGroup) bean).getAggregation();
        case 938321246:  // measure
          return ((RiskGroup) bean).getMeasure();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The meta-property is looked up first so that an unknown name fails even in quiet mode. A
      // known name is then ignored when quiet and rejected otherwise, because every property of
      // this bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code RiskGroup}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<RiskGroup> {

    private String _name;
    /**
     * Sub-groups default to an empty set, so a builder that never sets them still builds. Name,
     * aggregation and measure start null, and build() fails until they are set.
     */
    private Set<RiskSubGroup> _subGroups = ImmutableSet.of();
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
    private Builder(RiskGroup beanToCopy) {
      this._name = beanToCopy.getName();
      // The bean's set is already immutable, so holding the same reference is enough. A
      // replacement set is copied by the constructor at build().
      this._subGroups = beanToCopy.getSubGroups();
      this._aggregation = beanToCopy.getAggregation();
      this._measure = beanToCopy.getMeasure();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw rather than return null, so a null result always means a known
      // property that is not yet set.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -731065292:  // subGroups
          return _subGroups;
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
      // This path skips the not-null and not-empty checks of the typed setters, so bad values only
      // surface when build() runs the constructor. A value of the wrong class fails at the cast,
      // but the Set cast does not check the type of its elements.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case -731065292:  // subGroups
          this._subGroups = (Set<RiskSubGroup>) newValue;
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
    public RiskGroup build() {
      // Validation lives in the constructor, so a missing name, aggregation or measure, or a null
      // set passed through set(String, Object), fails here rather than at the setter.
      return new RiskGroup(
          _name,
          _subGroups,
          _aggregation,
          _measure);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the name of this risk group.
     * The name is used as a label when printing the group.
     * It must not be empty.
     * @param name  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder name(String name) {
      JodaBeanUtils.notEmpty(name, "name");
      this._name = name;
      return this;
    }

    /**
     * Sets the sub-classifications for this group.
     * @param subGroups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder subGroups(Set<RiskSubGroup> subGroups) {
      JodaBeanUtils.notNull(subGroups, "subGroups");
      // The caller's set is stored as given, so changes made to it before build() are still seen.
      // build() then takes an immutable copy.
      this._subGroups = subGroups;
      return this;
    }

    /**
     * Sets the sub-classifications for this group.
     * @param subGroups  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder subGroups(RiskSubGroup... subGroups) {
      // ImmutableSet.copyOf drops duplicate sub-groups and throws NullPointerException for a null
      // array or a null element.
      return subGroups(ImmutableSet.copyOf(subGroups));
    }


    /**
     * Sets the function to aggregate this risk.
     * @param aggregation  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder aggregation(RiskAggregation aggregation) {
      JodaBeanUtils.notNull(aggregation, "aggregation");
      this._aggregation = aggregation;
      return this;
    }

    /**
     * Sets the measure used to assess the risk for this group.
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
      StringBuilder buf = new StringBuilder(160);
      buf.append("RiskGroup.Builder{");
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("subGroups").append('=').append(JodaBeanUtils.toString(_subGroups)).append(',').append(' ');
      buf.append("aggregation").append('=').append(JodaBeanUtils.toString(_aggregation)).append(',').append(' ');
      buf.append("measure").append('=').append(JodaBeanUtils.toString(_measure));
      buf.append('}');
      return buf.toString();
    }

  }

  ////CHECKSTYLE:ON
}
