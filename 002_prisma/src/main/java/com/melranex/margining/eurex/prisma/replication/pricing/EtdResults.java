/*
 * Holds the results for exchange traded derivatives as an immutable Joda bean: margin results plus
 * two tables, unit PnLs and other unit measures, each keyed by trade UniqueId and TradeMeasure.
 * Every instance is made by the private constructor, which rejects nulls and stores immutable
 * copies of both tables. The nested Meta class gives reflective access to the three properties by
 * switching on the property name's hash code. The private Builder is reached only through
 * meta().builder(); it starts with empty tables and null margin results, so build fails unless
 * partialMarginResults has been set.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.PartialMarginResults;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.joda.beans.Bean;
import org.joda.beans.BeanBuilder;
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
 * Represents result for exchange traded derivatives.
 */
@BeanDefinition(builderScope = "private")
public final class EtdResults implements ImmutableBean {

  /**
   * Results from Margin calculation.
   */
  @PropertyDefinition(validate = "notNull")
  private final PartialMarginResults _partialMarginResults;

  /**
   * Unit PnL results per trade.
   */
  @PropertyDefinition(validate = "notNull")
  private final Table<UniqueId, TradeMeasure, Result<?>> _unitPnls;
  
  /**
   * Unit measures other than PVs and PnLs per trade.
   */
  @PropertyDefinition(validate = "notNull")
  private final Table<UniqueId, TradeMeasure, Result<?>> _unitMeasures;
  
  /**
   * @param partialMarginResults  Margin results
   * @param unitPnls  unit PnL results
   * @param unitMeasures  unit results other than PV and PnL
   * @return the object
   */
  public static EtdResults of(
      PartialMarginResults partialMarginResults,
      Table<UniqueId, TradeMeasure, Result<?>> unitPnls,
      Table<UniqueId, TradeMeasure, Result<?>> unitMeasures) {
    // Delegates to the constructor, so the null checks and table copies apply here too.
    return new EtdResults(partialMarginResults, unitPnls, unitMeasures);
  }
  
  public static EtdResults empty() {
    // Gives empty margin results and two empty tables, so callers never have to handle nulls.
    return of(PartialMarginResults.empty(), ImmutableTable.of(), ImmutableTable.of());
  }
  
  
  /**
   * The checks run before any field is set, so a null argument throws and no half-built instance
   * ever exists.
   */
  private EtdResults(
      PartialMarginResults partialMarginResults,
      Table<UniqueId, TradeMeasure, Result<?>> unitPnls,
      Table<UniqueId, TradeMeasure, Result<?>> unitMeasures) {
    JodaBeanUtils.notNull(partialMarginResults, "partialMarginResults");
    JodaBeanUtils.notNull(unitPnls, "unitPnls");
    JodaBeanUtils.notNull(unitMeasures, "unitMeasures");
    this._partialMarginResults = partialMarginResults;
    // ImmutableTable.copyOf means later changes to the caller's tables do not show in this bean;
    // Guava immutable tables also refuse null cells.
    this._unitPnls = ImmutableTable.copyOf(unitPnls);
    this._unitMeasures = ImmutableTable.copyOf(unitMeasures);
  }

  /**
   * The meta-bean for {@code EtdResults}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registering at class load lets JodaBeanUtils find this meta-bean from the EtdResults type
    // alone.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // The name is resolved through the Meta lookup below, so only the three declared property
    // names work.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // The names come from the meta-property map, in the order partialMarginResults, unitPnls,
    // unitMeasures.
    return metaBean().metaPropertyMap().keySet();
  }

  /**
   * Gets the partialMarginResults.
   * @return the value of the property, not null
   */
  public PartialMarginResults getPartialMarginResults() {
    return _partialMarginResults;
  }

  /**
   * Gets the unitPnls.
   * @return the value of the property, not null
   */
  public Table<UniqueId, TradeMeasure, Result<?>> getUnitPnls() {
    // The table returned is the immutable copy made in the constructor, so callers cannot change
    // it.
    return _unitPnls;
  }

  /**
   * Gets the table of unit results other than PV and PnL.
   * @return the value, not null
   */
  public Table<UniqueId, TradeMeasure, Result<?>> getUnitMeasures() {
    return _unitMeasures;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // An exact class match is required, and all three properties must be equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      EtdResults other = (EtdResults) obj;
      return JodaBeanUtils.equal(getPartialMarginResults(), other.getPartialMarginResults()) &&
          JodaBeanUtils.equal(getUnitPnls(), other.getUnitPnls()) &&
          JodaBeanUtils.equal(getUnitMeasures(), other.getUnitMeasures());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts from the class hash and folds in the same three properties that equals
    // compares, times 31 each step, so equal beans always hash the same.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getPartialMarginResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getUnitPnls());
    hash = hash * 31 + JodaBeanUtils.hashCode(getUnitMeasures());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(128);
    buf.append("EtdResults{");
    buf.append("partialMarginResults").append('=').append(getPartialMarginResults()).append(',').append(' ');
    buf.append("unitPnls").append('=').append(getUnitPnls()).append(',').append(' ');
    buf.append("unitMeasures").append('=').append(JodaBeanUtils.toString(getUnitMeasures()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EtdResults}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code partialMarginResults} property.
     */
    private final MetaProperty<PartialMarginResults> _partialMarginResults = DirectMetaProperty.ofImmutable(
        this, "partialMarginResults", EtdResults.class, PartialMarginResults.class);
    /**
     * The meta-property for the {@code unitPnls} property.
     */
    private final MetaProperty<Table<UniqueId, TradeMeasure, Result<?>>> _unitPnls = DirectMetaProperty.ofImmutable(
        this, "unitPnls", EtdResults.class, (Class) Table.class);
    /**
     * The raw Class cast is needed because Table.class cannot carry its generic type arguments.
     */
    private final MetaProperty<Table<UniqueId, TradeMeasure, Result<?>>> _unitMeasures = DirectMetaProperty.ofImmutable(
        this, "unitMeasures", EtdResults.class, (Class) Table.class);
    
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "partialMarginResults",
        "unitPnls",
        "unitMeasures");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case is the hash of the property name noted beside it; any other name goes to the
      // superclass lookup.
      switch (propertyName.hashCode()) {
        case -1956131225:  // partialMarginResults
          return _partialMarginResults;
        case -292782167:  // unitPnls
          return _unitPnls;
        case -1455914887:  // unitMeasures
          return _unitMeasures;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends EtdResults> builder() {
      // The only way to get a Builder, because its constructor is private.
      return new EtdResults.Builder();
    }

    @Override
    public Class<? extends EtdResults> beanType() {
      return EtdResults.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code partialMarginResults} property.
     * @return the meta-property, not null
     */
    public MetaProperty<PartialMarginResults> partialMarginResults() {
      return _partialMarginResults;
    }

    /**
     * The meta-property for the {@code unitPnls} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Table<UniqueId, TradeMeasure, Result<?>>> unitPnls() {
      return _unitPnls;
    }
    
    public MetaProperty<Table<UniqueId, TradeMeasure, Result<?>>> unitMeasures() {
      return _unitMeasures; 
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1956131225:  // partialMarginResults
          return ((EtdResults) bean).getPartialMarginResults();
        case -292782167:  // unitPnls
          return ((EtdResults) bean).getUnitPnls();
        case -1455914887:  // unitMeasures
          return ((EtdResults) bean).getUnitMeasures();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The lookup comes first, so an unknown name fails even when quiet is true; a known name is
      // ignored when quiet and otherwise rejected, because the bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EtdResults}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<EtdResults> {

    /**
     * This stays null until it is set, so build without it fails the constructor's null check,
     * while both tables default to empty.
     */
    private PartialMarginResults _partialMarginResults;
    private Table<UniqueId, TradeMeasure, Result<?>> _unitPnls = ImmutableTable.of();
    private Table<UniqueId, TradeMeasure, Result<?>> _unitMeasures  = ImmutableTable.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // The get method only reads the builder's current values; a name outside the three throws
      // NoSuchElementException.
      switch (propertyName.hashCode()) {
        case -1956131225:  // partialMarginResults
          return _partialMarginResults;
        case -292782167:  // unitPnls
          return _unitPnls;
        case -1455914887:  // unitMeasures
          return _unitMeasures;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1956131225:  // partialMarginResults
          // The casts are unchecked: a value of the wrong class throws ClassCastException here,
          // but the generic parameters of a Table are never checked.
          this._partialMarginResults = (PartialMarginResults) newValue;
          break;
        case -292782167:  // unitPnls
          this._unitPnls = (Table<UniqueId, TradeMeasure, Result<?>>) newValue;
          break;
        case -1455914887:  // unitMeasures
          this._unitMeasures = (Table<UniqueId, TradeMeasure, Result<?>>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // The work is left to the superclass; the override only narrows the return type to Builder
      // so calls can be chained.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // The name is resolved first, so an unknown property fails before any string conversion is
      // tried.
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
    public EtdResults build() {
      // Going through the constructor applies the same null checks and immutable table copies as
      // the of method.
      return new EtdResults(
          _partialMarginResults,
          _unitPnls, 
          _unitMeasures);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(128);
      buf.append("EtdResults.Builder{");
      // Unlike the bean's toString, every value is formatted with JodaBeanUtils.toString, which
      // also copes with margin results that are still null.
      buf.append("partialMarginResults").append('=').append(JodaBeanUtils.toString(_partialMarginResults)).append(',').append(' ');
      buf.append("unitPnls").append('=').append(JodaBeanUtils.toString(_unitPnls)).append(',').append(' ');
      buf.append("unitMeasures").append('=').append(JodaBeanUtils.toString(_unitMeasures));
      buf.append('}');
      return buf.toString();
    }

  }

}
