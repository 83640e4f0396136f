package com.melranex.margining.core.curves;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.melranex.financial.analytics.curve.CurveConstructionConfiguration;
import com.melranex.financial.analytics.curve.CurveGroupConfiguration;
import com.melranex.financial.analytics.curve.CurveTypeConfiguration;
import com.melranex.margining.core.curves.adaptor.CurveConfigurationAdaptor;
import com.melranex.util.ArgumentChecker;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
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
 * A group of curves which affect pricing of some set of Underlyings.
 *
 */
@BeanDefinition(builderScope = "private")
public final class ParCurveGroup implements ImmutableBean, Serializable {

  /** The version id for serialization */
  private static final long serialVersionUID = 1L;

  /** The name of the curve group */
  @PropertyDefinition(validate = "notNull")
  private final String _name;

  /**
   * Map from role in the group to the curve it applies to.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<ParCurveRole, String> _curveRoles;

  /**
   * The curves in this group.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<String, ParCurve> _curves;

  /**
   * List of curve names for each configured group of curves
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMultimap<Integer, String> _curveGroups;

  /**
   * Checks that no child curve has the same name as the group.
   */
  private void validate() {
    // Runs from the constructor after every field is assigned, so each build path is checked,
    // including the bean builder. A clash throws and no group is created.
    for (ParCurve parCurve : _curves.values()) {
      ArgumentChecker.isFalse(parCurve.getName().equals(_name),
          "Child ParCurve found with same name as group name '{}'", _name);
    }
  }

  /**
   * Configures all the curves
   * @param adaptor The curve configuration adaptor for registering curves
   */
  public void configure(final CurveConfigurationAdaptor adaptor) {
    // One curve can hold several roles. Each curve name therefore maps to a list of type
    // configurations, one per role it currently holds.
    final ListMultimap<String, CurveTypeConfiguration> curveTypeConfigs = ArrayListMultimap.create();
    for (Map.Entry<ParCurveRole, String> curveRole : _curveRoles.entrySet()) {
      final String curveName = curveRole.getValue();
      final ParCurveRole role = curveRole.getKey();
      curveTypeConfigs.put(curveName, role.toCurveTypeConfiguration());
    }

    final List<CurveGroupConfiguration> curveGroups = Lists.newArrayList();
    for (Map.Entry<Integer, Collection<String>> groupEntry : _curveGroups.asMap().entrySet()) {
      final int groupNumber = groupEntry.getKey();
      final Map<String, List<? extends CurveTypeConfiguration>> curveTypes = Maps.newHashMap();
      for (String curveName : groupEntry.getValue()) {
        // A curve whose roles were all reassigned to later curves has no entry in
        // curveTypeConfigs. For that name, get on the ArrayListMultimap yields an empty list, not
        // null.
        curveTypes.put(curveName, curveTypeConfigs.get(curveName));
      }
      // The group number is passed explicitly. It is the builder's counter value at the time the
      // curves were added, not the position in curveGroups.
      final CurveGroupConfiguration curveGroupConfig = new CurveGroupConfiguration(groupNumber, curveTypes);
      curveGroups.add(curveGroupConfig);
    }

    // Each curve is configured under the group name before the group's own construction
    // configuration is registered under that same name.
    for (ParCurve curve : _curves.values()) {
      curve.configure(_name, adaptor);
    }
    final CurveConstructionConfiguration curveConstructionConfiguration =
        new CurveConstructionConfiguration(_name, curveGroups, ImmutableList.of());
    adaptor.registerConfig(_name, curveConstructionConfiguration);

  }

  /**
   * Gets a new builder
   * @return A new GroupBuilder
   */
  public static GroupBuilder builder() {
    return new GroupBuilder();
  }

  /**
   * Builder for curve groups
   */
  public static class GroupBuilder {

    /** The name of the curve group */
    private String _name;
    /** The number of the current group of curves */
    private int _currentGroup;
    /** curve roles */
    private Map<ParCurveRole, String> _curveRoles = Maps.newHashMap();
    /** curves */
    private Map<String, ParCurve> _curves = Maps.newHashMap();
    /** curve groups */
    private Multimap<Integer, String> _curveGroups = HashMultimap.create();

    /**
     * Sets the name of the curve group
     * @param name The name of the curve group
     * @return The builder
     */
    public GroupBuilder name(final String name) {
      this._name = name;
      return this;
    }

    /**
     * Starts a new group
     * @return The group builder for chaining
     */
    public GroupBuilder startNewGroup() {
      // This only bumps the counter. A number with no curves never appears in curveGroups, so two
      // calls in a row leave a gap, e.g. groups 0 and 2. Calling this before the first addCurve
      // starts numbering at 1.
      _currentGroup++;
      return this;
    }

    /**
     * Adds a curve to the group
     * @param curve the curve to add
     * @param roles The roles for the group
     * @return The builder for chaining
     */
    public GroupBuilder addCurve(final ParCurve curve, final ParCurveRole... roles) {
      // Both checks run before any state changes, so a rejected call leaves the builder unchanged.
      // Names must be unique across the whole group, not only within the current numbered group.
      ArgumentChecker.isFalse(roles.length == 0, "No role given for curve '{}'", curve.getName());
      ArgumentChecker.isFalse(_curves.containsKey(curve.getName()), "Curve already defined with name '{}'",
          curve.getName());
      _curves.put(curve.getName(), curve);
      // The curve joins whichever numbered group is current when it is added. The counter starts
      // at 0.
      _curveGroups.put(_currentGroup, curve.getName());
      for (ParCurveRole role : roles) {
        // A role maps to a single curve. Reusing a role replaces the earlier mapping, and the
        // earlier curve can then be left with no role at all.
        _curveRoles.put(role, curve.getName());
      }
      return this;
    }

    /**
     * Builds a new ParCurveGroup
     * @return The ParCurveGroup
     */
    public ParCurveGroup build() {
      // The constructor copies these maps, so adding curves after build does not change the
      // returned group. If name was never set, the constructor throws.
      return new ParCurveGroup(_name, _curveRoles, _curves, _curveGroups);
    }
  }

  ///CLOVER:OFF
  /**
   * The meta-bean for {@code ParCurveGroup}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private ParCurveGroup(
      String name,
      Map<ParCurveRole, String> curveRoles,
      Map<String, ParCurve> curves,
      Multimap<Integer, String> curveGroups) {
    // All four are checked before copying, so a null argument fails with its property name. The
    // copyOf calls below also reject null keys and values.
    JodaBeanUtils.notNull(name, "name");
    JodaBeanUtils.notNull(curveRoles, "curveRoles");
    JodaBeanUtils.notNull(curves, "curves");
    JodaBeanUtils.notNull(curveGroups, "curveGroups");
    this._name = name;
    this._curveRoles = ImmutableMap.copyOf(curveRoles);
    this._curves = ImmutableMap.copyOf(curves);
    // Copies into immutable collections, detaching the instance from the caller's mutable maps and
    // multimap.
    this._curveGroups = ImmutableMultimap.copyOf(curveGroups);
    // This must stay after the assignments because validate reads _name and _curves.
    validate();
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

  //-----------------------------------------------------------------------
  /**
   * Gets the name of the curve group
   * @return the value of the property, not null
   */
  public String getName() {
    return _name;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets map from role in the group to the curve it applies to.
   * @return the value of the property, not null
   */
  public ImmutableMap<ParCurveRole, String> getCurveRoles() {
    return _curveRoles;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the curves in this group.
   * @return the value of the property, not null
   */
  public ImmutableMap<String, ParCurve> getCurves() {
    return _curves;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets list of curve names for each configured group of curves
   * @return the value of the property, not null
   */
  public ImmutableMultimap<Integer, String> getCurveGroups() {
    return _curveGroups;
  }

  //-----------------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Exact class comparison. The class is final, so only another ParCurveGroup with equal
    // properties is equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      ParCurveGroup other = (ParCurveGroup) obj;
      return JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getCurveRoles(), other.getCurveRoles()) &&
          JodaBeanUtils.equal(getCurves(), other.getCurves()) &&
          JodaBeanUtils.equal(getCurveGroups(), other.getCurveGroups());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeded with the class hash. Properties are then folded in the same order that equals
    // compares them.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurveRoles());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurves());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurveGroups());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(160);
    buf.append("ParCurveGroup{");
    buf.append("name").append('=').append(getName()).append(',').append(' ');
    buf.append("curveRoles").append('=').append(getCurveRoles()).append(',').append(' ');
    buf.append("curves").append('=').append(getCurves()).append(',').append(' ');
    buf.append("curveGroups").append('=').append(JodaBeanUtils.toString(getCurveGroups()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ParCurveGroup}.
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
        this, "name", ParCurveGroup.class, String.class);
    /**
     * The meta-property for the {@code curveRoles} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<ParCurveRole, String>> _curveRoles = DirectMetaProperty.ofImmutable(
        this, "curveRoles", ParCurveGroup.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code curves} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, ParCurve>> _curves = DirectMetaProperty.ofImmutable(
        this, "curves", ParCurveGroup.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code curveGroups} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<Integer, String>> _curveGroups = DirectMetaProperty.ofImmutable(
        this, "curveGroups", ParCurveGroup.class, (Class) ImmutableMultimap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "name",
        "curveRoles",
        "curves",
        "curveGroups");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case label is String.hashCode() of the property name noted beside it. Renaming a
      // property means updating every such switch in this file.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -1859921138:  // curveRoles
          return _curveRoles;
        case -1349116572:  // curves
          return _curves;
        case -2135025757:  // curveGroups
          return _curveGroups;
      }
      // Names not matched above fall through to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends ParCurveGroup> builder() {
      return new ParCurveGroup.Builder();
    }

    @Override
    public Class<? extends ParCurveGroup> beanType() {
      return ParCurveGroup.class;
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
     * The meta-property for the {@code curveRoles} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<ParCurveRole, String>> curveRoles() {
      return _curveRoles;
    }

    /**
     * The meta-property for the {@code curves} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, ParCurve>> curves() {
      return _curves;
    }

    /**
     * The meta-property for the {@code curveGroups} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<Integer, String>> curveGroups() {
      return _curveGroups;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return ((ParCurveGroup) bean).getName();
        case -1859921138:  // curveRoles
          return ((ParCurveGroup) bean).getCurveRoles();
        case -1349116572:  // curves
          return ((ParCurveGroup) bean).getCurves();
        case -2135025757:  // curveGroups
          return ((ParCurveGroup) bean).getCurveGroups();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The lookup runs first, so an unknown name throws even when quiet. The quiet flag only
      // silences writes to known properties, all of which are read-only.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ParCurveGroup}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<ParCurveGroup> {

    private String _name;
    /**
     * Unset collection properties default to empty. Name defaults to null, so building without
     * setting it throws.
     */
    private Map<ParCurveRole, String> _curveRoles = ImmutableMap.of();
    private Map<String, ParCurve> _curves = ImmutableMap.of();
    private Multimap<Integer, String> _curveGroups = ImmutableMultimap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case -1859921138:  // curveRoles
          return _curveRoles;
        case -1349116572:  // curves
          return _curves;
        case -2135025757:  // curveGroups
          return _curveGroups;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case -1859921138:  // curveRoles
          this._curveRoles = (Map<ParCurveRole, String>) newValue;
          break;
        case -1349116572:  // curves
          this._curves = (Map<String, ParCurve>) newValue;
          break;
        case -2135025757:  // curveGroups
          this._curveGroups = (Multimap<Integer, String>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Overridden only to narrow the return type for chaining.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean, so an unknown name fails here.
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
    public ParCurveGroup build() {
      return new ParCurveGroup(
          _name,
          _curveRoles,
          _curves,
          _curveGroups);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(160);
      buf.append("ParCurveGroup.Builder{");
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("curveRoles").append('=').append(JodaBeanUtils.toString(_curveRoles)).append(',').append(' ');
      buf.append("curves").append('=').append(JodaBeanUtils.toString(_curves)).append(',').append(' ');
      buf.append("curveGroups").append('=').append(JodaBeanUtils.toString(_curveGroups));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
}
