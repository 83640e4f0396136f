package com.melranex.margining.eurex.prisma.replication.market.parsers;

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
 * A key uniquely identifying an exchange rate used by Eurex Prisma.
 */
@BeanDefinition
public final class EurexFxKey implements ImmutableBean {

  /** A name of the set of FX rates. */
  @PropertyDefinition(validate = "notNull")
  private final String _fxSet;
  /** A name for a valuation configuration this exchange rate is used to value. */
  @PropertyDefinition(validate = "notNull")
  private final String _riskMeasureSet;
  /**
   * The scenario index if this exchange rate is a result of a shift.
   * 0 if this is scenario independent exchange rate, i.e. current-day exchange rate.
   */
  @PropertyDefinition(validate = "notNull")
  private final int _scenarioIndex;

  /**
   * Convenience factory that goes through the same private constructor as the builder, so both
   * strings must be non-null. Any int is accepted as the scenario index, and 0 marks the
   * current-day rate.
   */
  public static EurexFxKey of(String fxSet, String riskMeasureSet, int scenarioIndex) {
    return new EurexFxKey(fxSet, riskMeasureSet, scenarioIndex);
  }

  /**
   * The meta-bean for {@code EurexFxKey}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class is initialised, so JodaBeanUtils lookups by bean type
    // work before any instance is built.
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
   * Both the factory and Builder.build() create instances only through this constructor, so these
   * null checks guard every instance. A builder whose strings were never set fails here, not
   * earlier.
   */
  private EurexFxKey(
      String fxSet,
      String riskMeasureSet,
      int scenarioIndex) {
    JodaBeanUtils.notNull(fxSet, "fxSet");
    JodaBeanUtils.notNull(riskMeasureSet, "riskMeasureSet");
    JodaBeanUtils.notNull(scenarioIndex, "scenarioIndex");
    this._fxSet = fxSet;
    this._riskMeasureSet = riskMeasureSet;
    this._scenarioIndex = scenarioIndex;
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
   * Gets a name of the set of FX rates.
   * @return the value of the property, not null
   */
  public String getFxSet() {
    return _fxSet;
  }

  /**
   * Gets a name for a valuation configuration this exchange rate is used to value.
   * @return the value of the property, not null
   */
  public String getRiskMeasureSet() {
    return _riskMeasureSet;
  }

  /**
   * Gets the scenario index if this exchange rate is a result of a shift.
   * 0 if this is scenario independent exchange rate, i.e. current-day exchange rate.
   * @return the value of the property, not null
   */
  public int getScenarioIndex() {
    return _scenarioIndex;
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
    // Two keys are equal only when all three fields match. Keys that differ only in scenario index
    // are therefore distinct, which lets the parser store one rate per scenario for the same set
    // and pair.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexFxKey other = (EurexFxKey) obj;
      return JodaBeanUtils.equal(getFxSet(), other.getFxSet()) &&
          JodaBeanUtils.equal(getRiskMeasureSet(), other.getRiskMeasureSet()) &&
          (getScenarioIndex() == other.getScenarioIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields that equals compares, so equal keys always hash alike. Keep
    // the two methods in step if a property is added, because the keys are used as table row keys.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getFxSet());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRiskMeasureSet());
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioIndex());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("EurexFxKey").append('{');
    buf.append("fxSet").append('=').append(getFxSet()).append(',').append(' ');
    buf.append("riskMeasureSet").append('=').append(getRiskMeasureSet()).append(',').append(' ');
    buf.append("scenarioIndex").append('=').append(JodaBeanUtils.toString(getScenarioIndex()));
    buf.append('}');
    return buf.toString();
  }

  /**
   * The meta-bean for {@code EurexFxKey}.
   */
  public static final class Meta extends DirectMetaBean {

    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code fxSet} property.
     */
    private final MetaProperty<String> _fxSet = DirectMetaProperty.ofImmutable(
        this, "fxSet", EurexFxKey.class, String.class);
    /**
     * The meta-property for the {@code riskMeasureSet} property.
     */
    private final MetaProperty<String> _riskMeasureSet = DirectMetaProperty.ofImmutable(
        this, "riskMeasureSet", EurexFxKey.class, String.class);
    /**
     * The meta-property for the {@code scenarioIndex} property.
     */
    private final MetaProperty<Integer> _scenarioIndex = DirectMetaProperty.ofImmutable(
        this, "scenarioIndex", EurexFxKey.class, Integer.TYPE);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "fxSet",
        "riskMeasureSet",
        "scenarioIndex");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case constants are String.hashCode values of the property names in the trailing
      // comments. Renaming a property means updating these constants here, in propertyGet and in
      // the builder's get and set.
      switch (propertyName.hashCode()) {
        case 97857072:  // fxSet
          return _fxSet;
        case -2651565:  // riskMeasureSet
          return _riskMeasureSet;
        case -1197703390:  // scenarioIndex
          return _scenarioIndex;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new EurexFxKey.Builder();
    }

    @Override
    public Class<? extends EurexFxKey> beanType() {
      return EurexFxKey.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    /**
     * The meta-property for the {@code fxSet} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> fxSet() {
      return _fxSet;
    }

    /**
     * The meta-property for the {@code riskMeasureSet} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> riskMeasureSet() {
      return _riskMeasureSet;
    }

    /**
     * The meta-property for the {@code scenarioIndex} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> scenarioIndex() {
      return _scenarioIndex;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 97857072:  // fxSet
          return ((EurexFxKey) bean).getFxSet();
        case -2651565:  // riskMeasureSet
          return ((EurexFxKey) bean).getRiskMeasureSet();
        case -1197703390:  // scenarioIndex
          return ((EurexFxKey) bean).getScenarioIndex();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks up the property first so an unknown name throws even in quiet mode. All known
      // properties are immutable, so quiet mode returns without writing and otherwise an exception
      // is thrown.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  /**
   * The bean-builder for {@code EurexFxKey}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexFxKey> {

    private String _fxSet;
    private String _riskMeasureSet;
    /**
     * Unset builder strings stay null and make build() fail. An unset scenario index stays 0,
     * which means the current-day rate.
     */
    private int _scenarioIndex;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexFxKey beanToCopy) {
      this._fxSet = beanToCopy.getFxSet();
      this._riskMeasureSet = beanToCopy.getRiskMeasureSet();
      this._scenarioIndex = beanToCopy.getScenarioIndex();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 97857072:  // fxSet
          return _fxSet;
        case -2651565:  // riskMeasureSet
          return _riskMeasureSet;
        case -1197703390:  // scenarioIndex
          return _scenarioIndex;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 97857072:  // fxSet
          // Setting by name skips the notNull check made in fxSet(String), so a null here is only
          // rejected when build() runs.
          this._fxSet = (String) newValue;
          break;
        case -2651565:  // riskMeasureSet
          this._riskMeasureSet = (String) newValue;
          break;
        case -1197703390:  // scenarioIndex
          // Unboxing cast: the value must be an Integer, and a null throws NullPointerException.
          this._scenarioIndex = (Integer) newValue;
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
      // Resolves the name through the meta-bean so an unknown property fails before any string
      // conversion.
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
    public EurexFxKey build() {
      return new EurexFxKey(
          _fxSet,
          _riskMeasureSet,
          _scenarioIndex);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets a name of the set of FX rates.
     * @param fxSet  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder fxSet(String fxSet) {
      JodaBeanUtils.notNull(fxSet, "fxSet");
      this._fxSet = fxSet;
      return this;
    }

    /**
     * Sets a name for a valuation configuration this exchange rate is used to value.
     * @param riskMeasureSet  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder riskMeasureSet(String riskMeasureSet) {
      JodaBeanUtils.notNull(riskMeasureSet, "riskMeasureSet");
      this._riskMeasureSet = riskMeasureSet;
      return this;
    }

    /**
     * Sets the scenario index if this exchange rate is a result of a shift.
     * 0 if this is scenario independent exchange rate, i.e. current-day exchange rate.
     * @param scenarioIndex  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder scenarioIndex(int scenarioIndex) {
      JodaBeanUtils.notNull(scenarioIndex, "scenarioIndex");
      this._scenarioIndex = scenarioIndex;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EurexFxKey.Builder").append('{');
      buf.append("fxSet").append('=').append(JodaBeanUtils.toString(_fxSet)).append(',').append(' ');
      buf.append("riskMeasureSet").append('=').append(JodaBeanUtils.toString(_riskMeasureSet)).append(',').append(' ');
      buf.append("scenarioIndex").append('=').append(JodaBeanUtils.toString(_scenarioIndex));
      buf.append('}');
      return buf.toString();
    }

  }

}
