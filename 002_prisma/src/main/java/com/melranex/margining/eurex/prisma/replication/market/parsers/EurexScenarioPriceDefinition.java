package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.util.money.Currency;

import java.util.Map;
import java.util.Set;

import org.joda.beans.Bean;
import org.joda.beans.BeanBuilder;
import org.joda.beans.BeanDefinition;
import org.joda.beans.JodaBeanUtils;
import org.joda.beans.MetaProperty;
import org.joda.beans.Property;
import org.joda.beans.PropertyDefinition;
import org.joda.beans.impl.direct.DirectBeanBuilder;
import org.joda.beans.impl.direct.DirectMetaBean;
import org.joda.beans.impl.direct.DirectMetaProperty;
import org.joda.beans.impl.direct.DirectMetaPropertyMap;

/**
 * Scenario definition for Eurex market conditions.
 * Represent all the information gathered for a given scenario and currency.
 */
@BeanDefinition
public final class EurexScenarioPriceDefinition implements Bean {
  @PropertyDefinition(validate = "notNull")
  private double[] _prices;

  /**
   * The getter is private so that reads go through getCompressionError, which turns gaps into
   * zero.
   */
  @PropertyDefinition(validate = "notNull", get = "private")
  private Map<String, Map<Currency, Double>> _compressionErrors;

  @PropertyDefinition(validate = "notNull")
  private Map<Currency, Double> _aivarShort;

  @PropertyDefinition(validate = "notNull")
  private Map<Currency, Double> _ivarShort;

  @PropertyDefinition(validate = "notNull")
  private Map<Currency, Double> _aivarLong;

  @PropertyDefinition(validate = "notNull")
  private Map<Currency, Double> _ivarLong;

  @PropertyDefinition(validate = "notNull")
  private MarginScenarioTypeImpl _scenarioType;

  /**
   * This is a primitive with no validation. It defaults to 0, and zero or negative values are
   * accepted.
   */
  @PropertyDefinition
  private int _liquidationHorizon;

  @PropertyDefinition(validate = "notNull")
  private String _fxSet;

  /**
   * Retrieves scenario count.
   *
   * @return scenario count
   */
  public int getScenarioCount() {
    // A bean made by the builder has no prices until they are set, so calling this earlier throws
    // NullPointerException.
    return _prices.length;
  }

  /**
   * Retrieves price for given scenario index.
   *
   * @param scenarioIndex scenario index
   * @return scenario price
   */
  public double getPrice(int scenarioIndex) {
    // Valid indexes run from 0 to getScenarioCount() - 1. Any other index throws
    // ArrayIndexOutOfBoundsException.
    return _prices[scenarioIndex];
  }

  /**
   * Retrieves compression error for given subgroup id and currency.
   *
   * @param subGroupId the subGroup id
   * @param currency the currency
   * @return compression error for given subgroup id and currency
   */
  public double getCompressionError(String subGroupId, Currency currency) {
    // A null subgroup id short-circuits to zero, so callers without a subgroup need no lookup. An
    // absent subgroup or currency also yields zero, so a missing entry cannot be told apart from a
    // stored zero.
    if (subGroupId == null) {
      return 0d;
    }
    // This is the only public way to read the compression errors, because the getter for the whole
    // map is private.
    Map<Currency, Double> cmpErrors = _compressionErrors.get(subGroupId);
    if (cmpErrors == null) {
      return 0d;
    }
    // The stored value may be a null Double, which also maps to zero instead of failing on
    // unboxing.
    Double result = cmpErrors.get(currency);
    return (result != null) ? result : 0d;
  }

  /// CLOVER:OFF
  /**
   * The meta-bean for {@code EurexScenarioPriceDefinition}.
   * @return the meta-bean, not null
   */
  public static EurexScenarioPriceDefinition.Meta meta() {
    // This always returns the same singleton that the static block registers.
    return EurexScenarioPriceDefinition.Meta.INSTANCE;
  }

  static {
    // Registering on class load lets JodaBeanUtils find the meta-bean from the class alone, before
    // any instance has asked for it.
    JodaBeanUtils.registerMetaBean(EurexScenarioPriceDefinition.Meta.INSTANCE);
  }

  @Override
  public EurexScenarioPriceDefinition.Meta metaBean() {
    return EurexScenarioPriceDefinition.Meta.INSTANCE;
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
   * Gets the _prices.
   * @return the value of the property, not null
   */
  public double[] getPrices() {
    // This returns the stored array itself, so changes made by the caller show up in this bean and
    // in its equals and hashCode.
    return _prices;
  }

  /**
   * Sets the _prices.
   * @param prices  the new value of the property, not null
   */
  public void setPrices(double[] prices) {
    JodaBeanUtils.notNull(prices, "prices");
    // The array is kept by reference, not copied, so the caller must not reuse it for another
    // scenario.
    this._prices = prices;
  }

  /**
   * Gets the the {@code prices} property.
   * @return the property, not null
   */
  public final Property<double[]> prices() {
    return metaBean().prices().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _compressionErrors.
   * @return the value of the property, not null
   */
  private Map<String, Map<Currency, Double>> getCompressionErrors() {
    return _compressionErrors;
  }

  /**
   * Sets the _compressionErrors.
   * @param compressionErrors  the new value of the property, not null
   */
  public void setCompressionErrors(Map<String, Map<Currency, Double>> compressionErrors) {
    JodaBeanUtils.notNull(compressionErrors, "compressionErrors");
    // The map and its inner maps are kept by reference. Later changes to them change what
    // getCompressionError returns.
    this._compressionErrors = compressionErrors;
  }

  /**
   * Gets the the {@code compressionErrors} property.
   * @return the property, not null
   */
  public final Property<Map<String, Map<Currency, Double>>> compressionErrors() {
    return metaBean().compressionErrors().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _aivarShort.
   * @return the value of the property, not null
   */
  public Map<Currency, Double> getAivarShort() {
    return _aivarShort;
  }

  /**
   * Sets the _aivarShort.
   * @param aivarShort  the new value of the property, not null
   */
  public void setAivarShort(Map<Currency, Double> aivarShort) {
    JodaBeanUtils.notNull(aivarShort, "aivarShort");
    this._aivarShort = aivarShort;
  }

  /**
   * Gets the the {@code aivarShort} property.
   * @return the property, not null
   */
  public final Property<Map<Currency, Double>> aivarShort() {
    return metaBean().aivarShort().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _ivarShort.
   * @return the value of the property, not null
   */
  public Map<Currency, Double> getIvarShort() {
    return _ivarShort;
  }

  /**
   * Sets the _ivarShort.
   * @param ivarShort  the new value of the property, not null
   */
  public void setIvarShort(Map<Currency, Double> ivarShort) {
    JodaBeanUtils.notNull(ivarShort, "ivarShort");
    this._ivarShort = ivarShort;
  }

  /**
   * Gets the the {@code ivarShort} property.
   * @return the property, not null
   */
  public final Property<Map<Currency, Double>> ivarShort() {
    return metaBean().ivarShort().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _aivarLong.
   * @return the value of the property, not null
   */
  public Map<Currency, Double> getAivarLong() {
    return _aivarLong;
  }

  /**
   * Sets the _aivarLong.
   * @param aivarLong  the new value of the property, not null
   */
  public void setAivarLong(Map<Currency, Double> aivarLong) {
    JodaBeanUtils.notNull(aivarLong, "aivarLong");
    this._aivarLong = aivarLong;
  }

  /**
   * Gets the the {@code aivarLong} property.
   * @return the property, not null
   */
  public final Property<Map<Currency, Double>> aivarLong() {
    return metaBean().aivarLong().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _ivarLong.
   * @return the value of the property, not null
   */
  public Map<Currency, Double> getIvarLong() {
    return _ivarLong;
  }

  /**
   * Sets the _ivarLong.
   * @param ivarLong  the new value of the property, not null
   */
  public void setIvarLong(Map<Currency, Double> ivarLong) {
    JodaBeanUtils.notNull(ivarLong, "ivarLong");
    this._ivarLong = ivarLong;
  }

  /**
   * Gets the the {@code ivarLong} property.
   * @return the property, not null
   */
  public final Property<Map<Currency, Double>> ivarLong() {
    return metaBean().ivarLong().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _scenarioType.
   * @return the value of the property, not null
   */
  public MarginScenarioTypeImpl getScenarioType() {
    return _scenarioType;
  }

  /**
   * Sets the _scenarioType.
   * @param scenarioType  the new value of the property, not null
   */
  public void setScenarioType(MarginScenarioTypeImpl scenarioType) {
    JodaBeanUtils.notNull(scenarioType, "scenarioType");
    this._scenarioType = scenarioType;
  }

  /**
   * Gets the the {@code scenarioType} property.
   * @return the property, not null
   */
  public final Property<MarginScenarioTypeImpl> scenarioType() {
    return metaBean().scenarioType().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _liquidationHorizon.
   * @return the value of the property
   */
  public int getLiquidationHorizon() {
    return _liquidationHorizon;
  }

  /**
   * Sets the _liquidationHorizon.
   * @param liquidationHorizon  the new value of the property
   */
  public void setLiquidationHorizon(int liquidationHorizon) {
    // Unlike the other setters, there is no null check here because the type is primitive.
    this._liquidationHorizon = liquidationHorizon;
  }

  /**
   * Gets the the {@code liquidationHorizon} property.
   * @return the property, not null
   */
  public final Property<Integer> liquidationHorizon() {
    return metaBean().liquidationHorizon().createProperty(this);
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the _fxSet.
   * @return the value of the property, not null
   */
  public String getFxSet() {
    return _fxSet;
  }

  /**
   * Sets the _fxSet.
   * @param fxSet  the new value of the property, not null
   */
  public void setFxSet(String fxSet) {
    JodaBeanUtils.notNull(fxSet, "fxSet");
    this._fxSet = fxSet;
  }

  /**
   * Gets the the {@code fxSet} property.
   * @return the property, not null
   */
  public final Property<String> fxSet() {
    return metaBean().fxSet().createProperty(this);
  }

  //-----------------------------------------------------------------------
  @Override
  public EurexScenarioPriceDefinition clone() {
    // This copies through the meta-bean, so the result is checked against the same property
    // definitions as this instance.
    return JodaBeanUtils.cloneAlways(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // An exact class match is required. Because the class is final, this behaves the same as an
    // instanceof check.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexScenarioPriceDefinition other = (EurexScenarioPriceDefinition) obj;
      // Every property, including the private compression-error map, takes part in equality. Any
      // property added here must also be added to hashCode.
      return JodaBeanUtils.equal(getPrices(), other.getPrices()) &&
          JodaBeanUtils.equal(getCompressionErrors(), other.getCompressionErrors()) &&
          JodaBeanUtils.equal(getAivarShort(), other.getAivarShort()) &&
          JodaBeanUtils.equal(getIvarShort(), other.getIvarShort()) &&
          JodaBeanUtils.equal(getAivarLong(), other.getAivarLong()) &&
          JodaBeanUtils.equal(getIvarLong(), other.getIvarLong()) &&
          JodaBeanUtils.equal(getScenarioType(), other.getScenarioType()) &&
          (getLiquidationHorizon() == other.getLiquidationHorizon()) &&
          JodaBeanUtils.equal(getFxSet(), other.getFxSet());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // This seeds the hash with the class hash and folds each property in with the usual factor of
    // 31. It must list the same properties as equals, or equal beans could hash differently.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getPrices());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCompressionErrors());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAivarShort());
    hash = hash * 31 + JodaBeanUtils.hashCode(getIvarShort());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAivarLong());
    hash = hash * 31 + JodaBeanUtils.hashCode(getIvarLong());
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioType());
    // The int horizon is boxed here so it goes through the same hashing helper as the other
    // fields.
    hash = hash * 31 + JodaBeanUtils.hashCode(getLiquidationHorizon());
    hash = hash * 31 + JodaBeanUtils.hashCode(getFxSet());
    return hash;
  }

  @Override
  public String toString() {
    // 320 is only the starting capacity. The builder grows as needed for large maps.
    StringBuilder buf = new StringBuilder(320);
    buf.append("EurexScenarioPriceDefinition{");
    buf.append("prices").append('=').append(getPrices()).append(',').append(' ');
    buf.append("compressionErrors").append('=').append(getCompressionErrors()).append(',').append(' ');
    buf.append("aivarShort").append('=').append(getAivarShort()).append(',').append(' ');
    buf.append("ivarShort").append('=').append(getIvarShort()).append(',').append(' ');
    buf.append("aivarLong").append('=').append(getAivarLong()).append(',').append(' ');
    buf.append("ivarLong").append('=').append(getIvarLong()).append(',').append(' ');
    buf.append("scenarioType").append('=').append(getScenarioType()).append(',').append(' ');
    buf.append("liquidationHorizon").append('=').append(getLiquidationHorizon()).append(',').append(' ');
    buf.append("fxSet").append('=').append(JodaBeanUtils.toString(getFxSet()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexScenarioPriceDefinition}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code prices} property.
     */
    private final MetaProperty<double[]> _prices = DirectMetaProperty.ofReadWrite(
        this, "prices", EurexScenarioPriceDefinition.class, double[].class);
    /**
     * The meta-property for the {@code compressionErrors} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Map<String, Map<Currency, Double>>> _compressionErrors = DirectMetaProperty.ofReadWrite(
        this, "compressionErrors", EurexScenarioPriceDefinition.class, (Class) Map.class);
    /**
     * The meta-property for the {@code aivarShort} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Map<Currency, Double>> _aivarShort = DirectMetaProperty.ofReadWrite(
        this, "aivarShort", EurexScenarioPriceDefinition.class, (Class) Map.class);
    /**
     * The meta-property for the {@code ivarShort} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Map<Currency, Double>> _ivarShort = DirectMetaProperty.ofReadWrite(
        this, "ivarShort", EurexScenarioPriceDefinition.class, (Class) Map.class);
    /**
     * The meta-property for the {@code aivarLong} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Map<Currency, Double>> _aivarLong = DirectMetaProperty.ofReadWrite(
        this, "aivarLong", EurexScenarioPriceDefinition.class, (Class) Map.class);
    /**
     * The meta-property for the {@code ivarLong} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Map<Currency, Double>> _ivarLong = DirectMetaProperty.ofReadWrite(
        this, "ivarLong", EurexScenarioPriceDefinition.class, (Class) Map.class);
    /**
     * The meta-property for the {@code scenarioType} property.
     */
    private final MetaProperty<MarginScenarioTypeImpl> _scenarioType = DirectMetaProperty.ofReadWrite(
        this, "scenarioType", EurexScenarioPriceDefinition.class, MarginScenarioTypeImpl.class);
    /**
     * The meta-property for the {@code liquidationHorizon} property.
     */
    private final MetaProperty<Integer> _liquidationHorizon = DirectMetaProperty.ofReadWrite(
        this, "liquidationHorizon", EurexScenarioPriceDefinition.class, Integer.TYPE);
    /**
     * The meta-property for the {@code fxSet} property.
     */
    private final MetaProperty<String> _fxSet = DirectMetaProperty.ofReadWrite(
        this, "fxSet", EurexScenarioPriceDefinition.class, String.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "prices",
        "compressionErrors",
        "aivarShort",
        "ivarShort",
        "aivarLong",
        "ivarLong",
        "scenarioType",
        "liquidationHorizon",
        "fxSet");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // This matches on String.hashCode() only. Each case constant must equal the hash of the
      // property name in its comment, so renaming a property means recomputing the constant in all
      // three switches.
      switch (propertyName.hashCode()) {
        case -979994550:  // prices
          return _prices;
        case 74027121:  // compressionErrors
          return _compressionErrors;
        case 339186109:  // aivarShort
          return _aivarShort;
        case -2073840386:  // ivarShort
          return _ivarShort;
        case -681997029:  // aivarLong
          return _aivarLong;
        case -1452573254:  // ivarLong
          return _ivarLong;
        case -1008128278:  // scenarioType
          return _scenarioType;
        case -1708636126:  // liquidationHorizon
          return _liquidationHorizon;
        case 97857072:  // fxSet
          return _fxSet;
      }
      // Names that match no case are handed to the superclass, which deals with unknown
      // properties.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends EurexScenarioPriceDefinition> builder() {
      // The builder fills a fresh instance made by the default constructor, so every reference
      // field is null until set and validate catches any that were skipped.
      return new DirectBeanBuilder<>(new EurexScenarioPriceDefinition());
    }

    @Override
    public Class<? extends EurexScenarioPriceDefinition> beanType() {
      return EurexScenarioPriceDefinition.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code prices} property.
     * @return the meta-property, not null
     */
    public MetaProperty<double[]> prices() {
      return _prices;
    }

    /**
     * The meta-property for the {@code compressionErrors} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Map<String, Map<Currency, Double>>> compressionErrors() {
      return _compressionErrors;
    }

    /**
     * The meta-property for the {@code aivarShort} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Map<Currency, Double>> aivarShort() {
      return _aivarShort;
    }

    /**
     * The meta-property for the {@code ivarShort} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Map<Currency, Double>> ivarShort() {
      return _ivarShort;
    }

    /**
     * The meta-property for the {@code aivarLong} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Map<Currency, Double>> aivarLong() {
      return _aivarLong;
    }

    /**
     * The meta-property for the {@code ivarLong} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Map<Currency, Double>> ivarLong() {
      return _ivarLong;
    }

    /**
     * The meta-property for the {@code scenarioType} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginScenarioTypeImpl> scenarioType() {
      return _scenarioType;
    }

    /**
     * The meta-property for the {@code liquidationHorizon} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> liquidationHorizon() {
      return _liquidationHorizon;
    }

    /**
     * The meta-property for the {@code fxSet} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> fxSet() {
      return _fxSet;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // The int horizon is autoboxed to Integer here.
      switch (propertyName.hashCode()) {
        case -979994550:  // prices
          return ((EurexScenarioPriceDefinition) bean).getPrices();
        case 74027121:  // compressionErrors
          return ((EurexScenarioPriceDefinition) bean).getCompressionErrors();
        case 339186109:  // aivarShort
          return ((EurexScenarioPriceDefinition) bean).getAivarShort();
        case -2073840386:  // ivarShort
          return ((EurexScenarioPriceDefinition) bean).getIvarShort();
        case -681997029:  // aivarLong
          return ((EurexScenarioPriceDefinition) bean).getAivarLong();
        case -1452573254:  // ivarLong
          return ((EurexScenarioPriceDefinition) bean).getIvarLong();
        case -1008128278:  // scenarioType
          return ((EurexScenarioPriceDefinition) bean).getScenarioType();
        case -1708636126:  // liquidationHorizon
          return ((EurexScenarioPriceDefinition) bean).getLiquidationHorizon();
        case 97857072:  // fxSet
          return ((EurexScenarioPriceDefinition) bean).getFxSet();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The casts throw ClassCastException when the value has the wrong type. The notNull checks
      // in the setters reject null for every property except liquidationHorizon.
      switch (propertyName.hashCode()) {
        case -979994550:  // prices
          ((EurexScenarioPriceDefinition) bean).setPrices((double[]) newValue);
          return;
        case 74027121:  // compressionErrors
          ((EurexScenarioPriceDefinition) bean).setCompressionErrors((Map<String, Map<Currency, Double>>) newValue);
          return;
        case 339186109:  // aivarShort
          ((EurexScenarioPriceDefinition) bean).setAivarShort((Map<Currency, Double>) newValue);
          return;
        case -2073840386:  // ivarShort
          ((EurexScenarioPriceDefinition) bean).setIvarShort((Map<Currency, Double>) newValue);
          return;
        case -681997029:  // aivarLong
          ((EurexScenarioPriceDefinition) bean).setAivarLong((Map<Currency, Double>) newValue);
          return;
        case -1452573254:  // ivarLong
          ((EurexScenarioPriceDefinition) bean).setIvarLong((Map<Currency, Double>) newValue);
          return;
        case -1008128278:  // scenarioType
          ((EurexScenarioPriceDefinition) bean).setScenarioType((MarginScenarioTypeImpl) newValue);
          return;
        case -1708636126:  // liquidationHorizon
          ((EurexScenarioPriceDefinition) bean).setLiquidationHorizon((Integer) newValue);
          return;
        case 97857072:  // fxSet
          ((EurexScenarioPriceDefinition) bean).setFxSet((String) newValue);
          return;
      }
      super.propertySet(bean, propertyName, newValue, quiet);
    }

    @Override
    protected void validate(Bean bean) {
      // This repeats the setter checks for beans filled through the builder, where fields start
      // null. liquidationHorizon is left out because an int cannot be null.
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._prices, "prices");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._compressionErrors, "compressionErrors");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._aivarShort, "aivarShort");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._ivarShort, "ivarShort");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._aivarLong, "aivarLong");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._ivarLong, "ivarLong");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._scenarioType, "scenarioType");
      JodaBeanUtils.notNull(((EurexScenarioPriceDefinition) bean)._fxSet, "fxSet");
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
