/*
 * Holds the configured OTC maturity buckets as an immutable table with currency as row key and an
 * integer bucket index as column key. Instances come only from the Builder, whose build goes
 * through the private constructor, so every bean holds a non-null ImmutableTable copied from the
 * caller's table. The portfolio filter reads one currency's row through getMaturityBuckets().row;
 * an empty row means that currency has no buckets and its trades are skipped. The nested Meta
 * class gives by-name read access to the single property and refuses every write through it.
 */
package com.melranex.margining.eurex.prisma.replication.cross;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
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
 * The OTC maturity buckets, indexed by currency and bucket index.
 */
@BeanDefinition
public final class EurexOtcMaturityBuckets implements ImmutableBean {

  // table is indexed by currency and maturity bucket
  @PropertyDefinition(validate = "notNull")
  private final Table<Currency, Integer, EurexOtcMaturityBucket> _maturityBuckets;


  /**
   * Currencies with at least one bucket, copied from the table's row keys so the returned set
   * cannot be changed by callers.
   */
  public ImmutableSet<Currency> getCurrencies() {
    return ImmutableSet.copyOf(_maturityBuckets.rowKeySet());
  }


  /**
   * The meta-bean for {@code EurexOtcMaturityBuckets}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registering at class load lets JodaBeanUtils find the meta-bean by bean type before any
    // instance exists.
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
   * Both Builder.build and nothing else reach this constructor, so the null check and the copy
   * into an ImmutableTable hold for every instance; the copy keeps later changes to the caller's
   * table out of this bean.
   */
  private EurexOtcMaturityBuckets(
      Table<Currency, Integer, EurexOtcMaturityBucket> maturityBuckets) {
    JodaBeanUtils.notNull(maturityBuckets, "maturityBuckets");
    this._maturityBuckets = ImmutableTable.copyOf(maturityBuckets);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <R> Property<R> property(String propertyName) {
    // An unknown name fails in metaProperty before any property object is created.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the maturityBuckets table indexed by Currency and Integer.
   * @return the value of the property, not null
   */
  public Table<Currency, Integer, EurexOtcMaturityBucket> getMaturityBuckets() {
    // The filter places each trade in the first bucket of its currency's row whose maturity range
    // holds it, so this table's iteration order decides the bucket when ranges overlap.
    return _maturityBuckets;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The copy constructor copies the table again, so changes made through the builder never touch
    // this bean.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Exact class comparison; because the class is final this accepts the same objects an
    // instanceof check would.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexOtcMaturityBuckets other = (EurexOtcMaturityBuckets) obj;
      return JodaBeanUtils.equal(getMaturityBuckets(), other.getMaturityBuckets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    // Built from the same single property that equals compares, so equal beans give equal hashes.
    hash = hash * 31 + JodaBeanUtils.hashCode(getMaturityBuckets());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("EurexOtcMaturityBuckets{");
    buf.append("maturityBuckets").append('=').append(JodaBeanUtils.toString(getMaturityBuckets()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexOtcMaturityBuckets}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code maturityBuckets} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Table<Currency, Integer, EurexOtcMaturityBucket>> _maturityBuckets = DirectMetaProperty.ofImmutable(
        this, "maturityBuckets", EurexOtcMaturityBuckets.class, (Class) Table.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "maturityBuckets");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Matches the hash of the one property name; any other name goes to the superclass, which
      // reports it as unknown.
      switch (propertyName.hashCode()) {
        case -1475070216:  // maturityBuckets
          return _maturityBuckets;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends EurexOtcMaturityBuckets> beanType() {
      return EurexOtcMaturityBuckets.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code maturityBuckets} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Table<Currency, Integer, EurexOtcMaturityBucket>> maturityBuckets() {
      return _maturityBuckets;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1475070216:  // maturityBuckets
          // Read access returns the same immutable table as the getter.
          return ((EurexOtcMaturityBuckets) bean).getMaturityBuckets();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The name is resolved first so an unknown property fails even in quiet mode; known
      // properties are read-only and only a non-quiet call throws.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexOtcMaturityBuckets}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexOtcMaturityBuckets> {

    /**
     * Starting from an empty table means builder().build() with no setter gives a bean with no
     * currencies rather than failing the constructor's null check.
     */
    private Table<Currency, Integer, EurexOtcMaturityBucket> _maturityBuckets =
        ImmutableTable.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexOtcMaturityBuckets beanToCopy) {
      // Copying here keeps the builder's state independent of the source bean.
      this._maturityBuckets = ImmutableTable.copyOf(beanToCopy.getMaturityBuckets());
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -1475070216:  // maturityBuckets
          return _maturityBuckets;
        default:
          // Unknown names throw here directly instead of falling back to a superclass.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1475070216:  // maturityBuckets
          // Unlike maturityBuckets(Table), this path has no null check; a null only fails later
          // when build reaches the constructor's notNull.
          this._maturityBuckets = (Table<Currency, Integer, EurexOtcMaturityBucket>) newValue;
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
      // The name is resolved through the meta-bean, so an unknown name fails before any value is
      // converted.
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
    public EurexOtcMaturityBuckets build() {
      // The constructor copies the builder's table, so the builder can be changed and built again
      // without affecting beans already built.
      return new EurexOtcMaturityBuckets(
          _maturityBuckets);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code maturityBuckets} property in the builder.
     * @param maturityBuckets  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder maturityBuckets(Table<Currency, Integer, EurexOtcMaturityBucket> maturityBuckets) {
      // Rejects null at set time, so the error points at the caller rather than at build.
      JodaBeanUtils.notNull(maturityBuckets, "maturityBuckets");
      this._maturityBuckets = maturityBuckets;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("EurexOtcMaturityBuckets.Builder{");
      buf.append("maturityBuckets").append('=').append(JodaBeanUtils.toString(_maturityBuckets));
      buf.append('}');
      return buf.toString();
    }

  }

}
