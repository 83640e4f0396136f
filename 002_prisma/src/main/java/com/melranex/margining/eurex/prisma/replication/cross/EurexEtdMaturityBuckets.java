/*
 * Holds, as an immutable Joda bean, a multimap from product ID to ETD maturity buckets; the
 * portfolio filter looks it up with an ID built from the EUREX scheme and a definition's product
 * ID to find the buckets an ETD may fall into. One product ID can map to several buckets, and the
 * filter keeps only those whose money market bucket matches the product definition. Instances are
 * made through Builder, whose build passes the held multimap to the private constructor, which
 * copies it into an ImmutableMultimap. Meta gives read access to the single property by name and
 * refuses every write.
 */
package com.melranex.margining.eurex.prisma.replication.cross;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.melranex.id.ExternalId;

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
 * The maturity buckets for ETD products
 */
@BeanDefinition
public final class EurexEtdMaturityBuckets implements ImmutableBean {
  /** Product ID -> Bucket Definition */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMultimap<ExternalId, EurexEtdMaturityBucket> _buckets;

  static {
    // Registering in a static block ties Meta.INSTANCE to this class as soon as the class loads,
    // so name-based lookups through JodaBeanUtils can find the meta-bean before any instance
    // exists.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * The meta-bean for {@code EurexEtdMaturityBuckets}.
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
    return new Builder();
  }

  private EurexEtdMaturityBuckets(Multimap<ExternalId, EurexEtdMaturityBucket> buckets) {
    // This check is what stops a null reaching the bean when it was put in through
    // Builder.set(String, Object), which assigns without checking.
    JodaBeanUtils.notNull(buckets, "buckets");
    // Copying into an ImmutableMultimap means later changes to a mutable multimap handed to the
    // builder, such as an ArrayListMultimap, cannot reach the built bean.
    _buckets = ImmutableMultimap.copyOf(buckets);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  public <R> Property<R> property(String propertyName) {
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the buckets.
   * @return the value of the property, not null
   */
  public ImmutableMultimap<ExternalId, EurexEtdMaturityBucket> getBuckets() {
    return _buckets;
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
    // Requires the exact same runtime class, not just a subtype, before comparing the single
    // buckets property.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexEtdMaturityBuckets other = (EurexEtdMaturityBuckets) obj;
      return JodaBeanUtils.equal(getBuckets(), other.getBuckets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from the class hash and folds in the buckets hash with factor 31, so two beans that
    // are equal by the check above also hash alike.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getBuckets());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("EurexEtdMaturityBuckets{");
    buf.append("buckets").append('=').append(JodaBeanUtils.toString(getBuckets()));
    buf.append('}');
    return buf.toString();
  }

  /**
   * The meta-bean for {@code EurexEtdMaturityBuckets}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code buckets} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<ExternalId, EurexEtdMaturityBucket>> _buckets = (DirectMetaProperty) DirectMetaProperty.ofImmutable(
        this, "buckets", EurexEtdMaturityBuckets.class, ImmutableMultimap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "buckets");

    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The name's hash code selects the case; any name that does not match falls through to the
      // superclass lookup.
      switch (propertyName.hashCode()) {
        case 225375177:  // buckets
          return _buckets;
        default:
          return super.metaPropertyGet(propertyName);
      }
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    public Class<? extends EurexEtdMaturityBuckets> beanType() {
      return EurexEtdMaturityBuckets.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    /**
     * The meta-property for the {@code buckets} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<ExternalId, EurexEtdMaturityBucket>> buckets() {
      return _buckets;
    }

    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 225375177:  // buckets
          return ((EurexEtdMaturityBuckets) bean).getBuckets();
        default:
          return super.propertyGet(bean, propertyName, quiet);
      }
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looking up the meta-property first means an unknown name still fails even when quiet is
      // true; quiet only suppresses the read-only error for the known property.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }
  }

  /**
   * The bean-builder for {@code EurexEtdMaturityBuckets}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexEtdMaturityBuckets> {

    /**
     * Defaults to an empty multimap, so building without setting buckets gives a bean in which the
     * filter finds no bucket for any product and so places no ETD.
     */
    private Multimap<ExternalId, EurexEtdMaturityBucket> _buckets = ImmutableMultimap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy the bean to copy from, not null
     */
    private Builder(EurexEtdMaturityBuckets beanToCopy) {
      // Sharing the bean's multimap is harmless because it is immutable and buckets(...) replaces
      // the reference rather than changing the map.
      _buckets = beanToCopy.getBuckets();
    }

    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 225375177:  // buckets
          return _buckets;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 225375177:  // buckets
          // The cast is unchecked and null is not rejected here; a null only fails later in the
          // constructor, and a wrong type only when that constructor copies it.
          _buckets = (Multimap<ExternalId, EurexEtdMaturityBucket>) newValue;
          return this;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      setString(EurexEtdMaturityBuckets.meta().metaProperty(propertyName), value);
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
    public EurexEtdMaturityBuckets build() {
      // Hands the current multimap to the constructor, which both validates and copies it, so the
      // builder can still be changed afterwards without affecting this result.
      return new EurexEtdMaturityBuckets(_buckets);
    }

    /**
     * Sets the {@code buckets} property in the builder.
     * @param buckets  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder buckets(Multimap<ExternalId, EurexEtdMaturityBucket> buckets) {
      // Rejects null at once, unlike set(String, Object), which defers the failure until build.
      JodaBeanUtils.notNull(buckets, "buckets");
      _buckets = buckets;
      return this;
    }

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("EurexEtdMaturityBuckets.Builder{");
      buf.append("buckets").append('=').append(JodaBeanUtils.toString(_buckets));
      buf.append('}');
      return buf.toString();
    }
  }
}
