package com.melranex.margining.core.data.holidays;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.melranex.margining.core.data.MarginDataLoadRequest;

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
import org.threeten.bp.LocalDate;

/**
 * Request to load holidays into the system.
 */
@BeanDefinition
public final class MarginHolidaysLoadRequest implements ImmutableBean, MarginDataLoadRequest {

  /**
   * The holiday values, mapped by calendar name ID to a list of LocalDate objects representing holidays.
   */
  @PropertyDefinition(validate = "multimapNotEmpty")
  private final ImmutableMultimap<String, LocalDate> _holidays;

  static {
    // Registers the meta-bean when the class loads, so JodaBeanUtils can find it from the class
    // alone, for example during deserialization.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private static void multimapNotEmpty(Multimap<String, LocalDate> values, String propertyName) {
    if (values == null || values.isEmpty()) {
      throw new IllegalArgumentException("Argument '" + propertyName + "' must not be null or empty");
    }
  }

  /**
   * Reached only through Builder.build(). Any path that skips the eager check in holidays(...) is
   * validated here instead.
   */
  private MarginHolidaysLoadRequest(
      Multimap<String, LocalDate> holidays) {
    // A builder whose holidays were never set, or were set through set(String, Object), fails here
    // with IllegalArgumentException.
    multimapNotEmpty(holidays, "holidays");
    // Stored as an ImmutableMultimap, so later changes to a mutable multimap passed in do not
    // reach the bean.
    this._holidays = (holidays != null ? ImmutableMultimap.copyOf(holidays) : null);
  }

  @Override
  public Meta metaBean() {
    return MarginHolidaysLoadRequest.Meta.INSTANCE;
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
   * Gets the holiday values, mapped by calendar name ID to a list of LocalDate objects representing holidays.
   * @return the value of the property
   */
  public ImmutableMultimap<String, LocalDate> getHolidays() {
    return _holidays;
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
    // Requires an exact class match rather than instanceof. The class is final, so this only
    // excludes other types.
    if (obj != null && obj.getClass() == this.getClass()) {
      MarginHolidaysLoadRequest other = (MarginHolidaysLoadRequest) obj;
      return JodaBeanUtils.equal(getHolidays(), other.getHolidays());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The class hash is mixed in, so beans of different types holding equal holidays still hash
    // differently.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getHolidays());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("MarginHolidaysLoadRequest{");
    buf.append("holidays").append('=').append(JodaBeanUtils.toString(getHolidays()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code MarginHolidaysLoadRequest}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code holidays} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<String, LocalDate>> _holidays = DirectMetaProperty.ofImmutable(
        this, "holidays", MarginHolidaysLoadRequest.class, (Class) ImmutableMultimap.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "holidays");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Switches on String.hashCode to avoid string comparisons. The constant is the hash of
      // "holidays", so renaming the property means recomputing every case label in this file.
      switch (propertyName.hashCode()) {
        case -510663909:  // holidays
          return _holidays;
      }
      // Names not matched above fall through to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public MarginHolidaysLoadRequest.Builder builder() {
      return new MarginHolidaysLoadRequest.Builder();
    }

    @Override
    public Class<? extends MarginHolidaysLoadRequest> beanType() {
      return MarginHolidaysLoadRequest.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code holidays} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<String, LocalDate>> holidays() {
      return _holidays;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -510663909:  // holidays
          return ((MarginHolidaysLoadRequest) bean).getHolidays();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The name is looked up first, so an unknown property fails even in quiet mode. Quiet mode
      // only suppresses the read-only error.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code MarginHolidaysLoadRequest}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<MarginHolidaysLoadRequest> {

    private Multimap<String, LocalDate> _holidays;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(MarginHolidaysLoadRequest beanToCopy) {
      // The builder holds the bean's immutable multimap directly. build() produces a fresh bean
      // from it.
      this._holidays = beanToCopy.getHolidays();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -510663909:  // holidays
          return _holidays;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -510663909:  // holidays
          // Unchecked cast with no emptiness check. A wrong type or an empty value surfaces only
          // at build().
          this._holidays = (Multimap<String, LocalDate>) newValue;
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
    public MarginHolidaysLoadRequest build() {
      // Validation runs again inside the constructor, so build() can throw
      // IllegalArgumentException.
      return new MarginHolidaysLoadRequest(
          _holidays);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the holiday values, mapped by calendar name ID to a list of LocalDate objects representing holidays.
     * @param holidays  the new value
     * @return this, for chaining, not null
     */
    public Builder holidays(Multimap<String, LocalDate> holidays) {
      // Validated eagerly, so holidays(null) or an empty multimap fails at the call rather than at
      // build().
      multimapNotEmpty(holidays, "holidays");
      this._holidays = holidays;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("MarginHolidaysLoadRequest.Builder{");
      buf.append("holidays").append('=').append(JodaBeanUtils.toString(_holidays));
      buf.append('}');
      return buf.toString();
    }

  }

  //-------------------------------------------------------------------------
  /**
   * Returns a meta-bean instance for introspecting and building instances.
   *
   * @return the instance, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  /**
   * Returns a builder used to create an instance of the bean.
   *
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
  }

}
