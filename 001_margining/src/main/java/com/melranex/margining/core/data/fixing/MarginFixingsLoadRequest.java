package com.melranex.margining.core.data.fixing;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.data.MarginDataLoadRequest;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;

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
 * Structure used for requesting that new fixings are loaded into the system
 */
@BeanDefinition
public final class MarginFixingsLoadRequest implements ImmutableBean, MarginDataLoadRequest {
  
  /**
   * The time series to load into the system, each time series will be retrieved by the key
   */
  @PropertyDefinition(validate = "notEmpty")
  private final ImmutableMap<String, LocalDateDoubleTimeSeries> _timeSeries;
  
  /**
   * The business day to extend the time series to, optional. If no business date is supplied
   * then the time series will be left as is
   */
  @PropertyDefinition
  private final LocalDate _businessDate;

  static {
    // Registers the meta-bean when the class loads, so lookups by bean type can find it before any
    // instance exists.
    JodaBeanUtils.registerMetaBean(MarginFixingsLoadRequest.Meta.INSTANCE);
  }

  public static MarginFixingsLoadRequest.Meta meta() {
    return MarginFixingsLoadRequest.Meta.INSTANCE;
  }
  
  public static MarginFixingsLoadRequest.Builder builder() {
    return new MarginFixingsLoadRequest.Builder();
  }
  /**
   * Every instance is built through here, so the non-empty rule holds for builder and reflective
   * construction alike.
   */
  private MarginFixingsLoadRequest(
      Map<String, LocalDateDoubleTimeSeries> timeSeries,
      LocalDate businessDate) {
    // Rejects a null or empty map. Because the builder defaults to an empty map, build() fails if
    // timeSeries was never set.
    JodaBeanUtils.notEmpty(timeSeries, "timeSeries");
    // The defensive copy detaches the bean from later changes to the caller's map. Guava's copyOf
    // also rejects null keys or values.
    this._timeSeries = ImmutableMap.copyOf(timeSeries);
    // Null is allowed and means the series are written without extension.
    this._businessDate = businessDate;
  }
  @Override
  public MarginFixingsLoadRequest.Meta metaBean() {
    return MarginFixingsLoadRequest.Meta.INSTANCE;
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
   * Gets the time series to load into the system, each time series will be retrieved by the key
   * @return the value of the property
   */
  public ImmutableMap<String, LocalDateDoubleTimeSeries> getTimeSeries() {
    return _timeSeries;
  }
  //-----------------------------------------------------------------------
  /**
   * Gets the business day to extend the time series to, optional. If no business date is supplied
   * then the time series will be left as is
   * @return the value of the property
   */
  public LocalDate getBusinessDate() {
    return _businessDate;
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
    // Exact class comparison rather than instanceof; equality covers both properties.
    if (obj != null && obj.getClass() == this.getClass()) {
      MarginFixingsLoadRequest other = (MarginFixingsLoadRequest) obj;
      return JodaBeanUtils.equal(getTimeSeries(), other.getTimeSeries()) &&
          JodaBeanUtils.equal(getBusinessDate(), other.getBusinessDate());
    }
    return false;
  }
  @Override
  public int hashCode() {
    // Seeding with the class hash and folding in the same properties as equals keeps hashCode
    // consistent with it.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getTimeSeries());
    hash = hash * 31 + JodaBeanUtils.hashCode(getBusinessDate());
    return hash;
  }
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(96);
    buf.append("MarginFixingsLoadRequest{");
    buf.append("timeSeries").append('=').append(getTimeSeries()).append(',').append(' ');
    buf.append("businessDate").append('=').append(JodaBeanUtils.toString(getBusinessDate()));
    buf.append('}');
    return buf.toString();
  }
  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code MarginFixingsLoadRequest}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code timeSeries} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMap<String, LocalDateDoubleTimeSeries>> _timeSeries = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "timeSeries", MarginFixingsLoadRequest.class, (Class) ImmutableMap.class);
    /**
     * The meta-property for the {@code businessDate} property.
     */
    private final MetaProperty<LocalDate> _businessDate = DirectMetaProperty.ofImmutable(
        this, "businessDate", MarginFixingsLoadRequest.class, LocalDate.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "timeSeries",
        "businessDate");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case constants are the String hashCodes of the property names. Renaming a property
      // means updating them here, in propertyGet and in the Builder. Other names fall through to
      // the superclass.
      switch (propertyName.hashCode()) {
        case 779431844:  // timeSeries
          return _timeSeries;
        case -673234034:  // businessDate
          return _businessDate;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public MarginFixingsLoadRequest.Builder builder() {
      return new MarginFixingsLoadRequest.Builder();
    }

    @Override
    public Class<? extends MarginFixingsLoadRequest> beanType() {
      return MarginFixingsLoadRequest.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }
    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code timeSeries} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<String, LocalDateDoubleTimeSeries>> timeSeries() {
      return _timeSeries;
    }
    /**
     * The meta-property for the {@code businessDate} property.
     * @return the meta-property, not null
     */
    public MetaProperty<LocalDate> businessDate() {
      return _businessDate;
    }
    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 779431844:  // timeSeries
          return ((MarginFixingsLoadRequest) bean).getTimeSeries();
        case -673234034:  // businessDate
          return ((MarginFixingsLoadRequest) bean).getBusinessDate();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks up the name first so an unknown property still throws even when quiet; quiet only
      // suppresses the read-only error.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      // The bean is immutable; changes go through toBuilder().
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }
  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code MarginFixingsLoadRequest}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<MarginFixingsLoadRequest> {

    /**
     * The empty default makes build() fail unless a non-empty map is supplied.
     */
    private Map<String, LocalDateDoubleTimeSeries> _timeSeries = ImmutableMap.of();
    private LocalDate _businessDate;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(MarginFixingsLoadRequest beanToCopy) {
      // Shares the bean's immutable map; build() copies it again.
      this._timeSeries = beanToCopy.getTimeSeries();
      this._businessDate = beanToCopy.getBusinessDate();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case 779431844:  // timeSeries
          return _timeSeries;
        case -673234034:  // businessDate
          return _businessDate;
        default:
          // Unknown names throw rather than returning null.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case 779431844:  // timeSeries
          // This generic setter casts unchecked and skips the non-empty check; validation waits
          // until build().
          this._timeSeries = (Map<String, LocalDateDoubleTimeSeries>) newValue;
          break;
        case -673234034:  // businessDate
          this._businessDate = (LocalDate) newValue;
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
      // Resolves the meta-property so the string is converted to that property's type.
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
    public MarginFixingsLoadRequest build() {
      return new MarginFixingsLoadRequest(
          _timeSeries,
          _businessDate);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the time series to load into the system, each time series will be retrieved by the key
     * @param timeSeries  the new value, not empty
     * @return this, for chaining, not null
     */
    public Builder timeSeries(Map<String, LocalDateDoubleTimeSeries> timeSeries) {
      // Validates eagerly, unlike set(String, Object).
      JodaBeanUtils.notEmpty(timeSeries, "timeSeries");
      // Keeps the caller's map without copying, so changes made before build() are seen; build()
      // takes the copy.
      this._timeSeries = timeSeries;
      return this;
    }

    /**
     * Sets the business day to extend the time series to, optional. If no business date is supplied
     * then the time series will be left as is
     * @param businessDate  the new value
     * @return this, for chaining, not null
     */
    public Builder businessDate(LocalDate businessDate) {
      this._businessDate = businessDate;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(96);
      buf.append("MarginFixingsLoadRequest.Builder{");
      buf.append("timeSeries").append('=').append(JodaBeanUtils.toString(_timeSeries)).append(',').append(' ');
      buf.append("businessDate").append('=').append(JodaBeanUtils.toString(_businessDate));
      buf.append('}');
      return buf.toString();
    }

  }

}
