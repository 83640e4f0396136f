/*
 * Immutable Joda-Bean value that identifies a methodology by a name and a version, both of which
 * must be non-empty. Instances come from of(), from the Builder or from the meta-bean's builder,
 * and every route ends in the private constructor, which enforces the non-empty rule. The Meta
 * singleton maps the two property names to getters for reflective access. Equality, hashing and
 * ordering all use the name followed by the version.
 */
package com.melranex.margining.core;

import java.io.Serializable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.lang.builder.CompareToBuilder;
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
 * Class to hold an identifier for a specific version of a margining methodology.
 */
@BeanDefinition(cacheHashCode = true)
public final class MarginMethodologyId implements ImmutableBean, Comparable<MarginMethodologyId>, Serializable {

  @PropertyDefinition(validate = "notEmpty")
  private final String _methodologyName;
  @PropertyDefinition(validate = "notEmpty")
  private final String _methodologyVersion;

  /**
   * Static factory equivalent to builder().methodologyName(n).methodologyVersion(v).build(); both
   * routes apply the same checks.
   */
  public static MarginMethodologyId of(String methodologyName, String methodologyVersion) {
    return new MarginMethodologyId(methodologyName, methodologyVersion);
  }

  @Override
  public int compareTo(MarginMethodologyId other) {
    // Compares the name first, then the version, as plain strings: ("A","2") sorts before
    // ("B","1"), and version "10" sorts before "9".
    return new CompareToBuilder().append(getMethodologyName(), other.getMethodologyName())
        .append(getMethodologyVersion(), other.getMethodologyVersion())
        .toComparison();
  }

  /**
   * The meta-bean for {@code MarginMethodologyId}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registration at class load lets Joda-Beans look up this meta-bean from the bean class.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * The serialization version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    // Starts with both parts null, so both must be set before build() succeeds.
    return new Builder();
  }

  /**
   * Single point of validation; a null or empty argument is rejected, so no instance exists with a
   * missing part.
   */
  private MarginMethodologyId(
      String methodologyName,
      String methodologyVersion) {
    JodaBeanUtils.notEmpty(methodologyName, "methodologyName");
    JodaBeanUtils.notEmpty(methodologyVersion, "methodologyVersion");
    this._methodologyName = methodologyName;
    this._methodologyVersion = methodologyVersion;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Lookup of an unknown name fails in the meta-bean before any property is created.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // Always the two names methodologyName and methodologyVersion, taken from the meta-property
    // map.
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the methodologyName.
   * @return the value of the property, not empty
   */
  public String getMethodologyName() {
    // Never empty, since construction rejects empty values.
    return _methodologyName;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the methodologyVersion.
   * @return the value of the property, not empty
   */
  public String getMethodologyVersion() {
    return _methodologyVersion;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The builder starts from this instance's values; this instance itself is never changed.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Consistent with compareTo: ids equal here compare as 0, since both check the name and the
    // version.
    if (obj != null && obj.getClass() == this.getClass()) {
      MarginMethodologyId other = (MarginMethodologyId) obj;
      return JodaBeanUtils.equal(getMethodologyName(), other.getMethodologyName()) &&
          JodaBeanUtils.equal(getMethodologyVersion(), other.getMethodologyVersion());
    }
    return false;
  }

  /**
   * Zero means not yet computed; a hash that truly works out to 0 is simply recomputed on each
   * call with the same result.
   */
  private int cachedHashCode;
  @Override
  public int hashCode() {
    int hash = cachedHashCode;
    if (hash == 0) {
      // Seeded with the class hash, then each part is folded in as hash*31 + part, with int
      // overflow wrapping silently.
      hash = getClass().hashCode();
      hash = hash * 31 + JodaBeanUtils.hashCode(getMethodologyName());
      hash = hash * 31 + JodaBeanUtils.hashCode(getMethodologyVersion());
      cachedHashCode = hash;
    }
    return hash;
  }

  @Override
  public String toString() {
    // For name A and version 1 this produces MarginMethodologyId{methodologyName=A,
    // methodologyVersion=1}.
    StringBuilder buf = new StringBuilder(96);
    buf.append("MarginMethodologyId{");
    buf.append("methodologyName").append('=').append(getMethodologyName()).append(',').append(' ');
    buf.append("methodologyVersion").append('=').append(JodaBeanUtils.toString(getMethodologyVersion()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code MarginMethodologyId}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code methodologyName} property.
     */
    private final MetaProperty<String> _methodologyName = DirectMetaProperty.ofImmutable(
        this, "methodologyName", MarginMethodologyId.class, String.class);
    /**
     * The meta-property for the {@code methodologyVersion} property.
     */
    private final MetaProperty<String> _methodologyVersion = DirectMetaProperty.ofImmutable(
        this, "methodologyVersion", MarginMethodologyId.class, String.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "methodologyName",
        "methodologyVersion");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Case labels are the String hash codes of the property names, as the trailing notes say;
      // other names defer to the superclass lookup.
      switch (propertyName.hashCode()) {
        case 1365282702:  // methodologyName
          return _methodologyName;
        case -1573567243:  // methodologyVersion
          return _methodologyVersion;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public MarginMethodologyId.Builder builder() {
      // Fresh, empty builder, the same as the static builder().
      return new MarginMethodologyId.Builder();
    }

    @Override
    public Class<? extends MarginMethodologyId> beanType() {
      return MarginMethodologyId.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code methodologyName} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> methodologyName() {
      return _methodologyName;
    }

    /**
     * The meta-property for the {@code methodologyVersion} property.
     * @return the meta-property, not null
     */
    public MetaProperty<String> methodologyVersion() {
      return _methodologyVersion;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Reads through the getters; names outside the two cases go to the superclass.
      switch (propertyName.hashCode()) {
        case 1365282702:  // methodologyName
          return ((MarginMethodologyId) bean).getMethodologyName();
        case -1573567243:  // methodologyVersion
          return ((MarginMethodologyId) bean).getMethodologyVersion();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looking the name up first makes an unknown name fail even in quiet mode; known names are
      // read-only, so they throw unless quiet.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      // Thrown because the bean is immutable; changes go through toBuilder() instead.
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code MarginMethodologyId}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<MarginMethodologyId> {

    /**
     * Stay null until set; build() rejects them if they are still missing or empty.
     */
    private String _methodologyName;
    private String _methodologyVersion;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(MarginMethodologyId beanToCopy) {
      // Copies both values so toBuilder() can change one part and rebuild.
      this._methodologyName = beanToCopy.getMethodologyName();
      this._methodologyVersion = beanToCopy.getMethodologyVersion();
    }

    //-------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Returns the raw pending value, which may still be null.
      switch (propertyName.hashCode()) {
        case 1365282702:  // methodologyName
          return _methodologyName;
        case -1573567243:  // methodologyVersion
          return _methodologyVersion;
        default:
          // Unknown names throw rather than return null, so a null result means a known property
          // that has not been set.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      // Unlike the typed setters, this path does no emptiness check; validation waits for build(),
      // and a non-String value fails at the cast.
      switch (propertyName.hashCode()) {
        case 1365282702:  // methodologyName
          this._methodologyName = (String) newValue;
          break;
        case -1573567243:  // methodologyVersion
          this._methodologyVersion = (String) newValue;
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
      // Resolves the name through the meta-bean, so an unknown name fails there before any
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
    public MarginMethodologyId build() {
      // Routes through the private constructor, so the non-empty checks apply however the values
      // were set.
      return new MarginMethodologyId(
          _methodologyName,
          _methodologyVersion);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code methodologyName} property in the builder.
     * @param methodologyName  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder methodologyName(String methodologyName) {
      // Fails fast at the setter instead of waiting for build().
      JodaBeanUtils.notEmpty(methodologyName, "methodologyName");
      this._methodologyName = methodologyName;
      return this;
    }

    /**
     * Sets the {@code methodologyVersion} property in the builder.
     * @param methodologyVersion  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder methodologyVersion(String methodologyVersion) {
      // Same early check as for the name.
      JodaBeanUtils.notEmpty(methodologyVersion, "methodologyVersion");
      this._methodologyVersion = methodologyVersion;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(96);
      buf.append("MarginMethodologyId.Builder{");
      // Unset values may appear here because the builder is not validated until build().
      buf.append("methodologyName").append('=').append(JodaBeanUtils.toString(_methodologyName)).append(',').append(' ');
      buf.append("methodologyVersion").append('=').append(JodaBeanUtils.toString(_methodologyVersion));
      buf.append('}');
      return buf.toString();
    }

  }

}
