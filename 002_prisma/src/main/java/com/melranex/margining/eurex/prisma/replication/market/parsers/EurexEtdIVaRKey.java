package com.melranex.margining.eurex.prisma.replication.market.parsers;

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
 * Immutable key made of three non-null parts. Two keys are equal only when the security id, lgs
 * name and margin currency all match.
 */
@BeanDefinition
public final class EurexEtdIVaRKey implements ImmutableBean {

  /** The external ID for security listed on EUREX */
  @PropertyDefinition(validate = "notNull")
  private final ExternalId _securityId;

  /** The os_lgs_name field on the relevant EDD files */
  @PropertyDefinition(validate = "notNull")
  private final String _lgsName;

  /** The currency in which margin is calculated **/
  @PropertyDefinition(validate = "notNull")
  private final Currency _marginCurrency;

  /**
   * The single path to an instance, used by build(). Each field is checked here because the
   * no-argument builder starts with all three null, so building without setting every property
   * fails at this point.
   */
  private EurexEtdIVaRKey(ExternalId securityId, String lgsName, Currency marginCurrency) {
    JodaBeanUtils.notNull(securityId, "securityId");
    JodaBeanUtils.notNull(lgsName, "lgsName");
    JodaBeanUtils.notNull(marginCurrency, "marginCurrency");
    _securityId = securityId;
    _lgsName = lgsName;
    _marginCurrency = marginCurrency;
  }

  ////CLOVER:OFF
  /**
   * The meta-bean for {@code EurexEtdIVaRKey}.
   * @return the meta-bean, not null
   */
  public static EurexEtdIVaRKey.Meta meta() {
    return EurexEtdIVaRKey.Meta.INSTANCE;
  }

  static {
    // Registering at class load lets lookups by bean type find this meta-bean as soon as the class
    // is initialised.
    JodaBeanUtils.registerMetaBean(EurexEtdIVaRKey.Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static EurexEtdIVaRKey.Builder builder() {
    return new EurexEtdIVaRKey.Builder();
  }

  @Override
  public EurexEtdIVaRKey.Meta metaBean() {
    return EurexEtdIVaRKey.Meta.INSTANCE;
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
   * Gets the {@code securityId} property.
   * @return the value of the property, not null
   */
  public ExternalId getSecurityId() {
    return _securityId;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code lgsName} property.
   * @return the value of the property, not null
   */
  public String getLgsName() {
    return _lgsName;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the currency in which margin is calculated *.
   * @return the value of the property, not null
   */
  public Currency getMarginCurrency() {
    return _marginCurrency;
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
    // Exact class comparison rather than instanceof; the class is final, so only instances of this
    // type can be equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexEtdIVaRKey other = (EurexEtdIVaRKey) obj;
      return JodaBeanUtils.equal(getSecurityId(), other.getSecurityId()) &&
          JodaBeanUtils.equal(getLgsName(), other.getLgsName()) &&
          JodaBeanUtils.equal(getMarginCurrency(), other.getMarginCurrency());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeded with the class hash and folded in the same field order that equals compares, so equal
    // keys always produce equal hashes.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getSecurityId());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLgsName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarginCurrency());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("EurexEtdIVaRKey{");
    // Values are appended with their own toString, so a present value prints as itself; the
    // builder version routes every field through JodaBeanUtils.toString because its fields may
    // still be null.
    buf.append("securityId").append('=').append(getSecurityId()).append(',').append(' ');
    buf.append("lgsName").append('=').append(getLgsName()).append(',').append(' ');
    buf.append("marginCurrency").append('=').append(JodaBeanUtils.toString(getMarginCurrency()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexEtdIVaRKey}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code securityId} property.
     */
    private final MetaProperty<ExternalId> _securityId = DirectMetaProperty.ofImmutable(
        this, "securityId", EurexEtdIVaRKey.class, ExternalId.class);
    /**
     * The meta-property for the {@code lgsName} property.
     */
    private final MetaProperty<String> _lgsName = DirectMetaProperty.ofImmutable(
        this, "lgsName", EurexEtdIVaRKey.class, String.class);
    /**
     * The meta-property for the {@code marginCurrency} property.
     */
    private final MetaProperty<Currency> _marginCurrency = DirectMetaProperty.ofImmutable(
        this, "marginCurrency", EurexEtdIVaRKey.class, Currency.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "securityId",
        "lgsName",
        "marginCurrency");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case labels must equal the String hashCode of each property name, so renaming a
      // property means recomputing its constant here and in the other three switches. Names
      // matching no case fall through to the superclass lookup.
      switch (propertyName.hashCode()) {
        case 1574023291:  // securityId
          return _securityId;
        case 123577603:  // lgsName
          return _lgsName;
        case -304002081:  // marginCurrency
          return _marginCurrency;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public EurexEtdIVaRKey.Builder builder() {
      return new EurexEtdIVaRKey.Builder();
    }

    @Override
    public Class<? extends EurexEtdIVaRKey> beanType() {
      return EurexEtdIVaRKey.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code securityId} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ExternalId> securityId() {
      return _securityId;
    }

    /**
     * The meta-property for the {@code lgsName} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> lgsName() {
      return _lgsName;
    }

    /**
     * The meta-property for the {@code marginCurrency} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Currency> marginCurrency() {
      return _marginCurrency;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 1574023291:  // securityId
          return ((EurexEtdIVaRKey) bean).getSecurityId();
        case 123577603:  // lgsName
          return ((EurexEtdIVaRKey) bean).getLgsName();
        case -304002081:  // marginCurrency
          return ((EurexEtdIVaRKey) bean).getMarginCurrency();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Called only for its side effect: an unknown name throws here even when quiet is true. A
      // known name is then silently ignored when quiet, otherwise rejected, because every property
      // is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexEtdIVaRKey}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexEtdIVaRKey> {

    private ExternalId _securityId;
    private String _lgsName;
    private Currency _marginCurrency;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexEtdIVaRKey beanToCopy) {
      // Copies the references as they are. All three values were checked non-null when the source
      // bean was built, so a copied builder can be built again unchanged.
      this._securityId = beanToCopy.getSecurityId();
      this._lgsName = beanToCopy.getLgsName();
      this._marginCurrency = beanToCopy.getMarginCurrency();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unknown names throw NoSuchElementException rather than returning null, so null always
      // means a known property that has not been set yet.
      switch (propertyName.hashCode()) {
        case 1574023291:  // securityId
          return _securityId;
        case 123577603:  // lgsName
          return _lgsName;
        case -304002081:  // marginCurrency
          return _marginCurrency;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 1574023291:  // securityId
          // The cast throws ClassCastException for a value of the wrong type. Unlike the named
          // setters, null is accepted here and is only rejected when build() runs the constructor
          // checks.
          this._securityId = (ExternalId) newValue;
          break;
        case 123577603:  // lgsName
          this._lgsName = (String) newValue;
          break;
        case -304002081:  // marginCurrency
          this._marginCurrency = (Currency) newValue;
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
      // Resolves the name through the meta-bean first, so an unknown name fails there before any
      // string conversion is attempted.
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
    public EurexEtdIVaRKey build() {
      // Missing or null values are not checked here; the constructor rejects them and names the
      // offending property.
      return new EurexEtdIVaRKey(
          _securityId,
          _lgsName,
          _marginCurrency);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the externalId for security listed on EUREX.
     * @param securityId  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder securityId(ExternalId securityId) {
      // Null is rejected at the point of setting, so the failure names the caller's mistake
      // instead of surfacing later in build().
      JodaBeanUtils.notNull(securityId, "securityId");
      this._securityId = securityId;
      return this;
    }

    /**
     * Sets the {@code lgsName} property in the builder.
     * @param lgsName  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder lgsName(String lgsName) {
      JodaBeanUtils.notNull(lgsName, "lgsName");
      this._lgsName = lgsName;
      return this;
    }

    /**
     * Sets the currency in which margin is calculated *.
     * @param marginCurrency  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder marginCurrency(Currency marginCurrency) {
      JodaBeanUtils.notNull(marginCurrency, "marginCurrency");
      this._marginCurrency = marginCurrency;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EurexEtdIVaRKey.Builder{");
      buf.append("securityId").append('=').append(JodaBeanUtils.toString(_securityId)).append(',').append(' ');
      buf.append("lgsName").append('=').append(JodaBeanUtils.toString(_lgsName)).append(',').append(' ');
      buf.append("marginCurrency").append('=').append(JodaBeanUtils.toString(_marginCurrency));
      buf.append('}');
      return buf.toString();
    }

  }

  ////CLOVER:ON
}
