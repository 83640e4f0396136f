package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.scenario.MarginScenarioType;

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
 * The params required to apply the adjustments to the Eurex measures for VAR type scenarios.
 */
@BeanDefinition
public final class EurexVarParams implements ImmutableBean {
  /**
   * Weighted Cross Term Correction (WCTC) weights.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<MarginScenarioType, Double> _weight;
  /**
   * Tail Scenarios Scaling Factor.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<MarginScenarioType, Double> _scaling;
  
  /**
   * Confidence Level for the tail.
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<MarginScenarioType, Double> _confidenceLevel;
  
  /**
   * The scenario type under which the CBA parameters are stored.
   */
  public static final MarginScenarioType CBA = new CBA();
  /**
   * This class does not override equals or hashCode, so map lookups match by identity. Only the
   * CBA constant will find values stored under it.
   */
  private static class CBA implements MarginScenarioType {
    
    @Override
    public String getType() {
      return "CBA";
    }
  }
  
  /**
   * Returns the weight to be applied for the type, or the defaultValue if not set.
   * @param type the scenario type of interest.
   * @param defaultValue the default value to return.
   * @return the weight or the default value.
   */
  public double getWeight(MarginScenarioType type, double defaultValue) {
    // A missing weight falls back to the caller's default. Confidence level and scaling throw for
    // a missing type instead.
    if (_weight.containsKey(type)) {
      return _weight.get(type);
    }
    
    return defaultValue;
  }
  
  /**
   * Gets the confidence level. 
   * @param type the type being looked up.
   * @return the confidence level.
   */
  public double getConfidenceLevel(MarginScenarioType type) {
    // Unlike getWeight, this lookup has no default, so every scenario type queried here must have
    // been configured.
    if (!_confidenceLevel.containsKey(type)) {
      throw new IllegalArgumentException("Confidence level not set for " + type);
    }
    return _confidenceLevel.get(type);
  }
  
  /**
   * Returns the scaling factor for a scenario type.
   * @param type the type to look up.
   * @return the scaling factor.
   */
  public double getScalingFactor(MarginScenarioType type) {
    // A missing type is an error here rather than a default, in the same way as for confidence
    // levels.
    if (!_scaling.containsKey(type)) {
      throw new IllegalArgumentException("Scaling not set for " + type);
    }
    return _scaling.get(type);
  }
  
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code EurexVarParams}.
   * @return the meta-bean, not null
   */
  public static EurexVarParams.Meta meta() {
    return EurexVarParams.Meta.INSTANCE;
  }
  
  static {
    // Registering the meta-bean when the class loads lets Joda-Beans find it by type before any
    // instance exists.
    JodaBeanUtils.registerMetaBean(EurexVarParams.Meta.INSTANCE);
  }
  
  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static EurexVarParams.Builder builder() {
    return new EurexVarParams.Builder();
  }
  
  /**
   * Restricted constructor.
   * @param weight  the weights, not null
   * @param scaling  the scaling factors, not null
   * @param confidenceLevel  the confidence levels, not null
   */
  private EurexVarParams(
      Map<MarginScenarioType, Double> weight,
      Map<MarginScenarioType, Double> scaling,
      Map<MarginScenarioType, Double> confidenceLevel) {
    // Each map is checked for null, then copied into an ImmutableMap. Later changes to the maps
    // passed in, including maps still held by a builder, do not affect this bean. The Guava copy
    // also rejects null keys or values.
    JodaBeanUtils.notNull(weight, "weight");
    JodaBeanUtils.notNull(scaling, "scaling");
    JodaBeanUtils.notNull(confidenceLevel, "confidenceLevel");
    this._weight = ImmutableMap.copyOf(weight);
    this._scaling = ImmutableMap.copyOf(scaling);
    this._confidenceLevel = ImmutableMap.copyOf(confidenceLevel);
  }
  
  @Override
  public EurexVarParams.Meta metaBean() {
    return EurexVarParams.Meta.INSTANCE;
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
   * Gets weighted Cross Term Correction (WCTC) weights.
   * @return the value of the property, not null
   */
  public ImmutableMap<MarginScenarioType, Double> getWeight() {
    return _weight;
  }
  
  //-----------------------------------------------------------------------
  /**
   * Gets tail Scenarios Scaling Factor.
   * @return the value of the property, not null
   */
  public ImmutableMap<MarginScenarioType, Double> getScaling() {
    return _scaling;
  }
  
  //-----------------------------------------------------------------------
  /**
   * Gets confidence Level for the tail.
   * @return the value of the property, not null
   */
  public ImmutableMap<MarginScenarioType, Double> getConfidenceLevel() {
    return _confidenceLevel;
  }
  
  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public EurexVarParams.Builder toBuilder() {
    return new EurexVarParams.Builder(this);
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // The exact class must match. Because the class is final, this is equivalent to an instanceof
    // test.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexVarParams other = (EurexVarParams) obj;
      return JodaBeanUtils.equal(getWeight(), other.getWeight()) &&
          JodaBeanUtils.equal(getScaling(), other.getScaling()) &&
          JodaBeanUtils.equal(getConfidenceLevel(), other.getConfidenceLevel());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // The hash is seeded with the class and combines the fields in the same order that equals
    // compares them, keeping it consistent with equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getWeight());
    hash = hash * 31 + JodaBeanUtils.hashCode(getScaling());
    hash = hash * 31 + JodaBeanUtils.hashCode(getConfidenceLevel());
    return hash;
  }
  
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("EurexVarParams{");
    buf.append("weight").append('=').append(getWeight()).append(',').append(' ');
    buf.append("scaling").append('=').append(getScaling()).append(',').append(' ');
    buf.append("confidenceLevel").append('=').append(JodaBeanUtils.toString(getConfidenceLevel()));
    buf.append('}');
    return buf.toString();
  }
  
  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexVarParams}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();
    
    /**
     * The meta-property for the {@code weight} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<MarginScenarioType, Double>> _weight = DirectMetaProperty.ofImmutable(
        this, "weight", EurexVarParams.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code scaling} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<MarginScenarioType, Double>> _scaling = DirectMetaProperty.ofImmutable(
        this, "scaling", EurexVarParams.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code confidenceLevel} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<MarginScenarioType, Double>> _confidenceLevel = DirectMetaProperty.ofImmutable(
        this, "confidenceLevel", EurexVarParams.class, (Class) ImmutableMap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "weight",
        "scaling",
        "confidenceLevel");
    
    /**
     * Restricted constructor.
     */
    private Meta() {
    }
    
    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant is the String.hashCode of the property name in its trailing comment.
      // Renaming a property means updating every such constant in this file. Any other name falls
      // through to the superclass lookup.
      switch (propertyName.hashCode()) {
        case -791592328:  // weight
          return _weight;
        case 1910897543:  // scaling
          return _scaling;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
      }
      return super.metaPropertyGet(propertyName);
    }
    
    @Override
    public EurexVarParams.Builder builder() {
      return new EurexVarParams.Builder();
    }
    
    @Override
    public Class<? extends EurexVarParams> beanType() {
      return EurexVarParams.class;
    }
    
    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }
    
    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code weight} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<MarginScenarioType, Double>> weight() {
      return _weight;
    }
    
    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code scaling} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<MarginScenarioType, Double>> scaling() {
      return _scaling;
    }
    
    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code confidenceLevel} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<MarginScenarioType, Double>> confidenceLevel() {
      return _confidenceLevel;
    }
    
    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -791592328:  // weight
          return ((EurexVarParams) bean).getWeight();
        case 1910897543:  // scaling
          return ((EurexVarParams) bean).getScaling();
        case 35181338:  // confidenceLevel
          return ((EurexVarParams) bean).getConfidenceLevel();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }
    
    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The lookup rejects unknown property names even in quiet mode. Known properties are
      // read-only, so quiet mode silently drops the write and non-quiet mode throws.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }
  }
  
  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexVarParams}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexVarParams> {
    
    /**
     * A builder left untouched builds params with empty maps. getWeight then always returns its
     * default, while the confidence level and scaling lookups always throw.
     */
    private Map<MarginScenarioType, Double> _weight = ImmutableMap.of();
    private Map<MarginScenarioType, Double> _scaling = ImmutableMap.of();
    private Map<MarginScenarioType, Double> _confidenceLevel = ImmutableMap.of();
    
    /**
     * Restricted constructor.
     */
    private Builder() {
    }
    
    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexVarParams beanToCopy) {
      // The copy shares the bean's immutable maps. This is harmless, because build copies them
      // again.
      this._weight = beanToCopy.getWeight();
      this._scaling = beanToCopy.getScaling();
      this._confidenceLevel = beanToCopy.getConfidenceLevel();
    }
    
    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Any name other than the three properties throws NoSuchElementException.
      switch (propertyName.hashCode()) {
        case -791592328:  // weight
          return _weight;
        case 1910897543:  // scaling
          return _scaling;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public EurexVarParams.Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -791592328:  // weight
          // This is an unchecked cast with no null check. A null or wrongly typed value is only
          // detected later, when build copies the map or a getter unboxes a value.
          this._weight = (Map<MarginScenarioType, Double>) newValue;
          break;
        case 1910897543:  // scaling
          this._scaling = (Map<MarginScenarioType, Double>) newValue;
          break;
        case 35181338:  // confidenceLevel
          this._confidenceLevel = (Map<MarginScenarioType, Double>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }
    
    @Override
    public EurexVarParams.Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }
    
    @Override
    public EurexVarParams.Builder setString(String propertyName, String value) {
      setString(meta().metaProperty(propertyName), value);
      return this;
    }
    
    @Override
    public EurexVarParams.Builder setString(MetaProperty<?> property, String value) {
      super.setString(property, value);
      return this;
    }
    
    @Override
    public EurexVarParams.Builder setAll(Map<String, ? extends Object> propertyValueMap) {
      super.setAll(propertyValueMap);
      return this;
    }
    
    @Override
    public EurexVarParams build() {
      // The constructor copies each map, so the built bean is unaffected by further use of this
      // builder.
      return new EurexVarParams(
          _weight,
          _scaling,
          _confidenceLevel);
    }
    
    //-----------------------------------------------------------------------
    /**
     * Sets weighted Cross Term Correction (WCTC) weights.
     * @param weight  the new value, not null
     * @return this, for chaining, not null
     */
    public EurexVarParams.Builder weight(Map<MarginScenarioType, Double> weight) {
      // The caller's map is stored without a copy. Changes made to it before build are therefore
      // included in the result.
      JodaBeanUtils.notNull(weight, "weight");
      this._weight = weight;
      return this;
    }
    
    //-----------------------------------------------------------------------
    /**
     * Sets tail Scenarios Scaling Factor.
     * @param scaling  the new value, not null
     * @return this, for chaining, not null
     */
    public EurexVarParams.Builder scaling(Map<MarginScenarioType, Double> scaling) {
      JodaBeanUtils.notNull(scaling, "scaling");
      this._scaling = scaling;
      return this;
    }
    
    //-----------------------------------------------------------------------
    /**
     * Sets confidence Level for the tail.
     * @param confidenceLevel  the new value, not null
     * @return this, for chaining, not null
     */
    public EurexVarParams.Builder confidenceLevel(Map<MarginScenarioType, Double> confidenceLevel) {
      JodaBeanUtils.notNull(confidenceLevel, "confidenceLevel");
      this._confidenceLevel = confidenceLevel;
      return this;
    }
    
    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EurexVarParams.Builder{");
      buf.append("weight").append('=').append(JodaBeanUtils.toString(_weight)).append(',').append(' ');
      buf.append("scaling").append('=').append(JodaBeanUtils.toString(_scaling)).append(',').append(' ');
      buf.append("confidenceLevel").append('=').append(JodaBeanUtils.toString(_confidenceLevel));
      buf.append('}');
      return buf.toString();
    }
  
  }
  
  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
