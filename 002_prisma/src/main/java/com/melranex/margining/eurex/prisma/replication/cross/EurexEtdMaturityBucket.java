package com.melranex.margining.eurex.prisma.replication.cross;

import com.melranex.id.ExternalId;
import com.melranex.util.money.Currency;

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
 * Maturity buckets for EurexEtd instruments
 */
@BeanDefinition
public final class EurexEtdMaturityBucket implements ImmutableBean {

  /**
   * The currency.
   */
  @PropertyDefinition(validate = "notNull")
  private final Currency _currency;
  
  /**
   * The currency priority.
   */
  @PropertyDefinition(validate = "notNull")
  private final Integer _currencyPriority;
  
  /**
   * The OTC bucket number.
   */
  @PropertyDefinition(validate = "notNull")
  private final Integer _otcBucketNumber;
  
  /**
   * The product id.
   */
  @PropertyDefinition(validate = "notNull")
  private final ExternalId _productId;
  
  /**
   * The product priority number.
   */
  @PropertyDefinition(validate = "notNull")
  private final Integer _productPriorityNumber;
  
  /**
   * The intra product priority.
   */
  @PropertyDefinition(validate = "notNull")
  private final IntraProductPriority _intraProductPriority;
  
  /**
   * The money market bucket value.
   */
  @PropertyDefinition()
  private final Integer _moneyMarketBucket;

  static {
    // Registering in the static initializer makes the meta-bean available through JodaBeanUtils by
    // class as soon as this class is initialized.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }
  
  /**
   * Every bucket must carry one of these values. Reordering the constants changes their ordinals
   * and their natural ordering.
   */
  public static enum IntraProductPriority {
    DELTA,
    EXPIRY
  }

  /**
   * The meta-bean for {@code EurexEtdMaturityBucket}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    // A fresh builder has every field null, so all six required properties must be set before
    // build succeeds.
    return new Builder();
  }
  
  ///CLOVER:OFF
  /**
   * Creates an instance.
   * 
   * @param currency  the currency
   */
  private EurexEtdMaturityBucket(
      Currency currency,
      Integer currencyPriority,
      Integer otcBucketNumber,
      ExternalId productId,
      Integer productPriorityNumber,
      IntraProductPriority intraProductPriority,
      Integer moneyMarketBucket) {
    
    // Six properties are required. moneyMarketBucket is the only one allowed to be null, and
    // equals, hashCode and toString all accept that null.
    JodaBeanUtils.notNull(currency, "currency");
    JodaBeanUtils.notNull(currencyPriority, "currencyPriority");
    JodaBeanUtils.notNull(otcBucketNumber, "otcBucketNumber");
    JodaBeanUtils.notNull(productId, "productId");
    JodaBeanUtils.notNull(productPriorityNumber, "productPriorityNumber");
    JodaBeanUtils.notNull(intraProductPriority, "intraProductPriority");

    this._currency = currency;
    this._currencyPriority = currencyPriority;
    this._otcBucketNumber = otcBucketNumber;
    this._productId = productId;
    this._productPriorityNumber = productPriorityNumber;
    this._intraProductPriority = intraProductPriority;
    this._moneyMarketBucket = moneyMarketBucket;
  }
  //CLOVER:ON

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // An unknown name makes metaProperty throw before any property is created.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the currency.
   * @return the value of the property, not null
   */
  public Currency getCurrency() {
    return _currency;
  }

  /**
   * Gets the currency priority
   * @return the value of the property, not null
   */
  public Integer getCurrencyPriority() {
    return _currencyPriority;
  }

  /**
   * Gets the OTC bucket number
   * @return the value of the property, not null
   */
  public Integer getOtcBucketNumber() {
    return _otcBucketNumber;
  }

  /**
   * Gets the product id
   * @return the value of the property, not null
   */
  public ExternalId getProductId() {
    return _productId;
  }

  /**
   * Gets the product priority number
   * @return the value of the property, not null
   */
  public Integer getProductPriorityNumber() {
    return _productPriorityNumber;
  }

  /**
   * Gets the intra product priority
   * @return the value of the property, not null
   */
  public IntraProductPriority getIntraProductPriority() {
    return _intraProductPriority;
  }

  /**
   * Gets the money market bucket
   * @return the value of the property
   */
  public Integer getMoneyMarketBucket() {
    return _moneyMarketBucket;
  }

  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The builder starts from this bean's values. The fields here are final, so later changes to
    // the builder never alter this instance.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj != null && obj.getClass() == this.getClass()) {
      EurexEtdMaturityBucket other = (EurexEtdMaturityBucket) obj;
      // Every property takes part, including the nullable moneyMarketBucket. Keep this list and
      // hashCode in step when a property is added or removed.
      return JodaBeanUtils.equal(getCurrency(), other.getCurrency()) &&
              JodaBeanUtils.equal(getCurrencyPriority(), other.getCurrencyPriority()) &&
              JodaBeanUtils.equal(getOtcBucketNumber(), other.getOtcBucketNumber()) &&
              JodaBeanUtils.equal(getProductId(), other.getProductId()) &&
              JodaBeanUtils.equal(getProductPriorityNumber(), other.getProductPriorityNumber()) &&
              JodaBeanUtils.equal(getIntraProductPriority(), other.getIntraProductPriority()) &&
              JodaBeanUtils.equal(getMoneyMarketBucket(), other.getMoneyMarketBucket());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The seed is the class hash, which is not guaranteed to be the same between JVM runs, so hash
    // values must not be stored or compared across processes. Each field is then folded in as hash
    // * 31 + fieldHash, in the same order as equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurrency());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurrencyPriority());
    hash = hash * 31 + JodaBeanUtils.hashCode(getOtcBucketNumber());
    hash = hash * 31 + JodaBeanUtils.hashCode(getProductId());
    hash = hash * 31 + JodaBeanUtils.hashCode(getProductPriorityNumber());
    hash = hash * 31 + JodaBeanUtils.hashCode(getIntraProductPriority());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMoneyMarketBucket());
    return hash;
  }

  @Override
  public String toString() {
    // 256 is only the initial capacity; longer output grows the buffer.
    StringBuilder buf = new StringBuilder(256);
    buf.append("EurexEtdMaturityBucket{");
    buf.append("currency").append('=').append(getCurrency()).append(',').append(' ');
    buf.append("currencyPriority").append('=').append(getCurrencyPriority()).append(',').append(' ');
    buf.append("otcBucketNumber").append('=').append(getOtcBucketNumber()).append(',').append(' ');
    buf.append("productId").append('=').append(getProductId()).append(',').append(' ');
    buf.append("productPriorityNumber").append('=').append(getProductPriorityNumber()).append(',').append(' ');
    buf.append("intraProductPriority").append('=').append(getIntraProductPriority()).append(',').append(' ');
    // The nullable field goes through JodaBeanUtils.toString. It is the last entry, so it has no
    // trailing comma and space.
    buf.append("moneyMarketBucket").append('=').append(JodaBeanUtils.toString(getMoneyMarketBucket()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  
  /**
   * The meta-bean for {@code EurexEtdMaturityBucket}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code currency} property.
     */
    private final MetaProperty<Currency> _currency = DirectMetaProperty.ofImmutable(
        this, "currency", EurexEtdMaturityBucket.class, Currency.class);
    
    /**
     * The meta-property for the {@code currencyPriority} property. 
     */
    private final MetaProperty<Integer> _currencyPriority = DirectMetaProperty.ofImmutable(
        this, "currencyPriority", EurexEtdMaturityBucket.class, Integer.class);

    /**
     * The meta-property for the {@code otcBucketNumber} property. 
     */
    private final MetaProperty<Integer> _otcBucketNumber = DirectMetaProperty.ofImmutable(
        this, "otcBucketNumber", EurexEtdMaturityBucket.class, Integer.class);
    
    /**
     * The meta-property for the {@code productId} property. 
     */
    private final MetaProperty<ExternalId> _productId = DirectMetaProperty.ofImmutable(
        this, "productId", EurexEtdMaturityBucket.class, ExternalId.class);   
    
    /**
     * The meta-property for the {@code productPriorityNumber} property. 
     */
    private final MetaProperty<Integer> _productPriorityNumber = DirectMetaProperty.ofImmutable(
        this, "productPriorityNumber", EurexEtdMaturityBucket.class, Integer.class);
    
    /**
     * The meta-property for the {@code intraProductPriority} property. 
     */
    private final MetaProperty<IntraProductPriority> _intraProductPriority = DirectMetaProperty.ofImmutable(
        this, "intraProductPriority", EurexEtdMaturityBucket.class, IntraProductPriority.class);

    /**
     * The meta-property for the {@code moneyMarketBucket} property. 
     */
    private final MetaProperty<Integer> _moneyMarketBucket = DirectMetaProperty.ofImmutable(
        this, "moneyMarketBucket", EurexEtdMaturityBucket.class, Integer.class);
    
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "currency",
        "currencyPriority",
        "otcBucketNumber",
        "productId",
        "productPriorityNumber",
        "intraProductPriority",
        "moneyMarketBucket");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The switch compares only String hash codes, so each case constant has to stay equal to the
      // hash of the property name written beside it. The same constants recur in propertyGet and
      // in the builder's get and set, so renaming a property means changing all four switches and
      // the meta-property map together.
      switch (propertyName.hashCode()) {
        case 575402001:  // currency
          return _currency;
        case 1716137173:  // currencyPriority
          return _currencyPriority;
        case -2071412719:  // otcBucketNumber
          return _otcBucketNumber;
        case -1051830678:  // productId
          return _productId;
        case 693977308:  // productPriorityNumber
          return _productPriorityNumber;
        case 1584813429: // intraProductPriority
          return _intraProductPriority;
        case -2095644122:  // money market bucket
          return _moneyMarketBucket;
      }
      // Names whose hash matches none of the cases are passed to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends EurexEtdMaturityBucket> beanType() {
      return EurexEtdMaturityBucket.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    
    /**
     * The meta-property for the {@code currency} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Currency> currency() {
      return _currency;
    }
    
    /**
     * The meta-property for the {@code currencyPriority} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> currencyPriority() {
      return _currencyPriority;
    }

    /**
     * The meta-property for the {@code otcBucketNumber} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> otcBucketNumber() {
      return _otcBucketNumber;
    }

    /**
     * The meta-property for the {@code productId} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ExternalId> productId() {
      return _productId;
    }

    /**
     * The meta-property for the {@code productPriorityNumber} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> productPriorityNumber() {
      return _productPriorityNumber;
    }

    /**
     * The meta-property for the {@code intraProductPriority} property.
     * @return the meta-property, not null
     */
    public MetaProperty<IntraProductPriority> intraProductPriority() {
      return _intraProductPriority;
    }

    /**
     * The meta-property for the {@code moneyMarketBucket} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> moneyMarketBucket() {
      return _moneyMarketBucket;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 575402001:  // currency
          return ((EurexEtdMaturityBucket) bean).getCurrency();         
        case 1716137173:  // currencyPriority
          return ((EurexEtdMaturityBucket) bean).getCurrencyPriority();
        case -2071412719:  // otcBucketNumber
          return ((EurexEtdMaturityBucket) bean).getOtcBucketNumber();
        case -1051830678:  // productId
          return ((EurexEtdMaturityBucket) bean).getProductId();
        case 693977308:  // productPriorityNumber
          return ((EurexEtdMaturityBucket) bean).getProductPriorityNumber();
        case 1584813429:  // intraProductPriority
          return ((EurexEtdMaturityBucket) bean).getIntraProductPriority();   
        case -2095644122:  // money market bucket
          return ((EurexEtdMaturityBucket) bean).getMoneyMarketBucket();
      }
      // Names whose hash matches none of the cases are passed to the superclass.
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The meta-property is looked up first so that an unknown name fails even in quiet mode.
      // Only known names reach the quiet check, where the write is silently skipped; otherwise it
      // throws, because every property is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexEtdMaturityBucket}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexEtdMaturityBucket> {

    private Currency _currency;
    private Integer _currencyPriority;
    private Integer _otcBucketNumber;
    private ExternalId _productId;
    private Integer _productPriorityNumber;
    private IntraProductPriority _intraProductPriority;
    private Integer _moneyMarketBucket;
    
    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexEtdMaturityBucket beanToCopy) {
      // All seven values are copied, including a null moneyMarketBucket, so build on an unchanged
      // copy gives an equal bean.
      this._currency = beanToCopy.getCurrency();
      this._currencyPriority = beanToCopy.getCurrencyPriority();
      this._otcBucketNumber = beanToCopy.getOtcBucketNumber();
      this._productId = beanToCopy.getProductId();
      this._productPriorityNumber = beanToCopy.getProductPriorityNumber();
      this._intraProductPriority = beanToCopy.getIntraProductPriority();
      this._moneyMarketBucket = beanToCopy.getMoneyMarketBucket();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 575402001:  // currency
          return _currency;
        case 1716137173:  // currencyPriority 
          return _currencyPriority;
        case -2071412719:  // otcBucketNumber
          return _otcBucketNumber;
        case -1051830678:  // productId
          return _productId;
        case 693977308:  // productPriorityNumber
          return _productPriorityNumber;
        case 1584813429:  // intraProductPriority
          return _intraProductPriority;
        case -2095644122:  // money market bucket
          return _moneyMarketBucket;
        default:
          // The builder throws directly for an unknown name instead of delegating to a superclass.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 575402001:  // currency
          // Setting by name skips the null check of the typed setters and casts without a type
          // check, so a value of the wrong type throws ClassCastException here, while a null is
          // only rejected at build.
          this._currency = (Currency) newValue;
          break;
        case 1716137173:  // currencyPriority 
          this._currencyPriority = (Integer) newValue;
          break;
        case -2071412719:  // otcBucketNumber
          this._otcBucketNumber = (Integer) newValue;
          break;
        case -1051830678:  // productId
          this._productId = (ExternalId) newValue;
          break;
        case 693977308:  // productPriorityNumber
          this._productPriorityNumber = (Integer) newValue;
          break;
        case 1584813429:  // intraProductPriority
          this._intraProductPriority = (IntraProductPriority) newValue;
          break;
        case -2095644122:  // money market bucket
          this._moneyMarketBucket = (Integer) newValue;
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
      // Resolving the name throws for an unknown property before any conversion from text is
      // attempted.
      setString(EurexEtdMaturityBucket.meta().metaProperty(propertyName), value);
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
    public EurexEtdMaturityBucket build() {
      // Required fields are only checked here, by the constructor. A builder filled through
      // set(String, Object) or setAll can hold nulls until build, which then fails on the first
      // missing property in declaration order.
      return new EurexEtdMaturityBucket(_currency, _currencyPriority, _otcBucketNumber, 
          _productId, _productPriorityNumber, _intraProductPriority, _moneyMarketBucket);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code currency} property in the builder.
     * @param currency  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder currency(Currency currency) {
      // The typed setters reject null at once rather than waiting for build.
      JodaBeanUtils.notNull(currency, "currency");
      this._currency = currency;
      return this;
    }
    
    /**
     * Sets the {@code currencyPriority} property in the builder
     * @param currencyPriority  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder currencyPriority(Integer currencyPriority) {
      JodaBeanUtils.notNull(currencyPriority, "currencyPriority");
      this._currencyPriority = currencyPriority;
      return this;
    }

    /**
     * Sets the {@code otcBucketNumber} property in the builder
     * @param otcBucketNumber the new value, not null
     * @return this, for chaining, not null
     */
    public Builder otcBucketNumber(Integer otcBucketNumber) {
      JodaBeanUtils.notNull(otcBucketNumber, "otcBucketNumber");
      this._otcBucketNumber = otcBucketNumber;
      return this;
    }

    /**
     * Sets the {@code productId} property in the builder
     * @param productId the new value, not null
     * @return this, for chaining, not null
     */
    public Builder productId(ExternalId productId) {
      JodaBeanUtils.notNull(productId, "productId");
      this._productId = productId;
      return this;
    }

    /**
     * Sets the {@code productPriorityNumber} property in the builder
     * @param productPriorityNumber the new value, not null
     * @return this, for chaining, not null
     */
    public Builder productPriorityNumber(Integer productPriorityNumber) {
      JodaBeanUtils.notNull(productPriorityNumber, "productPriorityNumber");
      this._productPriorityNumber = productPriorityNumber;
      return this;
    }
    
    /**
     * Sets the {@code intraProductPriority} property in the builder
     * @param intraProductPriority the new value, not null
     * @return this, for chaining, not null
     */
    public Builder intraProductPriority(IntraProductPriority intraProductPriority) {
      JodaBeanUtils.notNull(intraProductPriority, "intraProductPriority");
      this._intraProductPriority = intraProductPriority;
      return this;
    }
    
    /**
     * Sets the {@code moneyMarketBucket} property in the builder
     * @param moneyMarketBucket the new value
     * @return this, for chaining, not null
     */
    public Builder moneyMarketBucket(Integer moneyMarketBucket) {
      // There is no null check, so passing null clears the optional money market bucket.
      this._moneyMarketBucket = moneyMarketBucket;
      return this;
    }

    //-----------------------------------------------------------------------

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(256);
      buf.append("EurexEtdMaturityBucket.Builder{");
      buf.append("currency").append('=').append(JodaBeanUtils.toString(_currency)).append(',').append(' ');
      buf.append("currencyPriority").append('=').append(JodaBeanUtils.toString(_currencyPriority)).append(',').append(' ');
      buf.append("otcBucketNumber").append('=').append(JodaBeanUtils.toString(_otcBucketNumber)).append(',').append(' ');
      buf.append("productId").append('=').append(JodaBeanUtils.toString(_productId)).append(',').append(' ');
      buf.append("productPriorityNumber").append('=').append(JodaBeanUtils.toString(_productPriorityNumber)).append(',').append(' ');
      buf.append("intraProductPriority").append('=').append(JodaBeanUtils.toString(_intraProductPriority)).append(',').append(' ');
      buf.append("moneyMarketBucket").append('=').append(JodaBeanUtils.toString(_moneyMarketBucket));
      buf.append('}');
      return buf.toString();
    }
    
  }

}
