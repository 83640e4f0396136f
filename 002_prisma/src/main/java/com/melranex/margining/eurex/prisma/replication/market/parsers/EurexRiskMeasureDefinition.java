/*
 * Immutable Joda bean describing one risk measure: a name, an aggregation string, and its
 * risk-measure sets keyed by name. Instances are made through Builder, whose build passes itself
 * to the protected constructor, and toBuilder goes the other way for copy-and-modify. The nested
 * Meta singleton exposes the three properties for access by name. It is registered with
 * JodaBeanUtils when the class initializes and rejects every write, because the bean has no
 * setters.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.collect.ImmutableMap;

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

@BeanDefinition
public class EurexRiskMeasureDefinition implements ImmutableBean {

  /**
   * Filled through ImmutableMap.copyOf, so later changes to the map given to the builder do not
   * reach the bean; a null map stays null.
   */
  @PropertyDefinition
  private final ImmutableMap<String, EurexRiskMeasureSetDefinition> _riskMeasureSets;
  @PropertyDefinition
  private final String _name;
  @PropertyDefinition
  private final String _aggregtion;

  /**
   * Returns a builder with every property null; nothing is validated at build time.
   */
  public static Builder builder() {
    return new Builder();
  }

  //-------------------------------------------------------------------------
  public static EurexRiskMeasureDefinition.Meta meta() {
    return EurexRiskMeasureDefinition.Meta.INSTANCE;
  }

  static {
    // Runs at class initialization, so JodaBeanUtils can find this bean type's meta-bean before
    // any instance exists.
    JodaBeanUtils.registerMetaBean(EurexRiskMeasureDefinition.Meta.INSTANCE);
  }

  @Override
  public EurexRiskMeasureDefinition.Meta metaBean() {
    return EurexRiskMeasureDefinition.Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Delegates to the meta-property found by name, so an unknown name fails in the meta-bean
    // lookup.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  protected EurexRiskMeasureDefinition(Builder builder) {
    // ImmutableMap.copyOf throws on null keys or values, so such a builder map fails here rather
    // than later.
    this._riskMeasureSets =
        builder._riskMeasureSets != null ? ImmutableMap.copyOf(builder._riskMeasureSets) : null;
    this._name = builder._name;
    this._aggregtion = builder._aggregtion;
  }

  public ImmutableMap<String, EurexRiskMeasureSetDefinition> getRiskMeasureSets() {
    return _riskMeasureSets;
  }

  public String getName() {
    return _name;
  }

  public String getAggregtion() {
    return _aggregtion;
  }

  /**
   * The new builder refers to this bean's immutable map, so rebuilding after changing only name or
   * aggregation reuses that map.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never equals a base instance even when
    // all three properties match.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexRiskMeasureDefinition other = (EurexRiskMeasureDefinition) obj;
      return JodaBeanUtils.equal(getRiskMeasureSets(), other.getRiskMeasureSets()) &&
          JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getAggregtion(), other.getAggregtion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from the class hash and folds in each property with factor 31, in the same order
    // equals compares them, so equal beans hash alike.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getRiskMeasureSets());
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregtion());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("EurexRiskMeasureDefinition").append('{');
    // Records the prefix length; if the protected toString appended anything, the trailing ", " is
    // cut, giving for example EurexRiskMeasureDefinition{riskMeasureSets=..., name=M1,
    // aggregtion=...}.
    int len = buf.length();
    toString(buf);
    if (buf.length() > len) {
      buf.setLength(buf.length() - 2);
    }
    buf.append('}');
    return buf.toString();
  }

  /**
   * Each entry ends with ", " so the caller's fixed two-character trim stays correct, including
   * for subclasses that append more entries the same way.
   */
  protected void toString(StringBuilder buf) {
    buf.append("riskMeasureSets").append('=').append(JodaBeanUtils.toString(getRiskMeasureSets())).append(',').append(' ');
    buf.append("name").append('=').append(JodaBeanUtils.toString(getName())).append(',').append(' ');
    buf.append("aggregtion").append('=').append(JodaBeanUtils.toString(getAggregtion())).append(',').append(' ');
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexRiskMeasureDefinition}.
   */
  public static class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code riskMeasureSets} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, EurexRiskMeasureSetDefinition>> _riskMeasureSets = DirectMetaProperty.ofImmutable(
        this, "riskMeasureSets", EurexRiskMeasureDefinition.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code name} property.
     */
    private final MetaProperty<String> _name = DirectMetaProperty.ofImmutable(
        this, "name", EurexRiskMeasureDefinition.class, String.class);
    /**
     * The meta-property for the {@code aggregtion} property.
     */
    private final MetaProperty<String> _aggregtion = DirectMetaProperty.ofImmutable(
        this, "aggregtion", EurexRiskMeasureDefinition.class, String.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "riskMeasureSets",
        "name",
        "aggregtion");

    /**
     * Restricted constructor.
     */
    protected Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Matches on the hash of the requested name, one case per property, and sends any other name
      // to the superclass lookup.
      switch (propertyName.hashCode()) {
        case -82198400:  // riskMeasureSets
          return _riskMeasureSets;
        case 3373707:  // name
          return _name;
        case 1136080263:  // aggregtion
          return _aggregtion;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public EurexRiskMeasureDefinition.Builder builder() {
      return new EurexRiskMeasureDefinition.Builder();
    }

    @Override
    public Class<? extends EurexRiskMeasureDefinition> beanType() {
      return EurexRiskMeasureDefinition.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code riskMeasureSets} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<ImmutableMap<String, EurexRiskMeasureSetDefinition>> riskMeasureSets() {
      return _riskMeasureSets;
    }

    /**
     * The meta-property for the {@code name} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<String> name() {
      return _name;
    }

    /**
     * The meta-property for the {@code aggregtion} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<String> aggregtion() {
      return _aggregtion;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -82198400:  // riskMeasureSets
          return ((EurexRiskMeasureDefinition) bean).getRiskMeasureSets();
        case 3373707:  // name
          return ((EurexRiskMeasureDefinition) bean).getName();
        case 1136080263:  // aggregtion
          return ((EurexRiskMeasureDefinition) bean).getAggregtion();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks the name up first so an unknown property fails as a lookup error; a known one is
      // silently ignored when quiet and otherwise rejected.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexRiskMeasureDefinition}.
   */
  public static class Builder extends DirectFieldsBeanBuilder<EurexRiskMeasureDefinition> {

    /**
     * Mutable state held only until build; the map is stored by reference and copied only by the
     * bean constructor.
     */
    private Map<String, EurexRiskMeasureSetDefinition> _riskMeasureSets;
    private String _name;
    private String _aggregtion;

    /**
     * Restricted constructor.
     */
    protected Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    protected Builder(EurexRiskMeasureDefinition beanToCopy) {
      // Takes values through the getters, so the builder starts with the bean's immutable map,
      // which later setters replace rather than modify.
      this._riskMeasureSets = beanToCopy.getRiskMeasureSets();
      this._name = beanToCopy.getName();
      this._aggregtion = beanToCopy.getAggregtion();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -82198400:  // riskMeasureSets
          return _riskMeasureSets;
        case 3373707:  // name
          return _name;
        case 1136080263:  // aggregtion
          return _aggregtion;
        // Unlike Meta, the builder has no superclass fallback, so any name other than the three
        // properties throws NoSuchElementException.
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -82198400:  // riskMeasureSets
          // Only the cast to Map is checked at runtime; a non-Map value throws ClassCastException
          // here, but key and value types are not verified.
          this._riskMeasureSets = (Map<String, EurexRiskMeasureSetDefinition>) newValue;
          break;
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case 1136080263:  // aggregtion
          this._aggregtion = (String) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Overridden only to narrow the return type to Builder so chained calls keep the concrete
      // type.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean first, so an unknown name fails there before any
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
    public EurexRiskMeasureDefinition build() {
      // Builds with whatever is set, including nulls; the constructor makes the only copy of the
      // set map.
      return new EurexRiskMeasureDefinition(this);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code riskMeasureSets} property in the builder.
     * @param riskMeasureSets  the new value
     * @return this, for chaining, not null
     */
    public Builder riskMeasureSets(Map<String, EurexRiskMeasureSetDefinition> riskMeasureSets) {
      // Stores the caller's map as given; changes made to it before build are visible in the built
      // bean, changes after are not.
      this._riskMeasureSets = riskMeasureSets;
      return this;
    }

    /**
     * Sets the {@code name} property in the builder.
     * @param name  the new value
     * @return this, for chaining, not null
     */
    public Builder name(String name) {
      this._name = name;
      return this;
    }

    /**
     * Sets the {@code aggregtion} property in the builder.
     * @param aggregtion  the new value
     * @return this, for chaining, not null
     */
    public Builder aggregtion(String aggregtion) {
      this._aggregtion = aggregtion;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EurexRiskMeasureDefinition.Builder").append('{');
      int len = buf.length();
      toString(buf);
      if (buf.length() > len) {
        // Applies the same two-character trim as the bean's toString, but reads the builder
        // fields, so partly filled or null state can be shown.
        buf.setLength(buf.length() - 2);
      }
      buf.append('}');
      return buf.toString();
    }

    protected void toString(StringBuilder buf) {
      buf.append("riskMeasureSets").append('=').append(JodaBeanUtils.toString(_riskMeasureSets)).append(',').append(' ');
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("aggregtion").append('=').append(JodaBeanUtils.toString(_aggregtion)).append(',').append(' ');
    }

  }

}
