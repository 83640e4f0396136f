package com.melranex.margining.eurex.prisma.replication.hedge;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

import java.util.Comparator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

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
import org.threeten.bp.LocalDate;

/**
 * Contains liquidity bucketed sensitivities, keyed by tenor.
 */
@BeanDefinition(builderScope = "private")
public final class EurexLiquidityBucketedSensitivities implements ImmutableBean {

  /**
   * A map from tenor (1Y, 2Y, 3Y, etc.) to sensitivities
   */
  @PropertyDefinition(validate = "notNull")
  private final ImmutableMap<Tenor, Double> _sensitivityMap;

  //-------------------------------------------------------------------------
  /**
   * Obtain an instance from a Map of each tenor to sensitivity
   * @param sensitivityMap A map from {@link Tenor} to sensitivity. Must not be null and not contain null keys or values.
   */
  public static EurexLiquidityBucketedSensitivities of(Map<Tenor, Double> sensitivityMap) {
    // The constructor copies the map into an ImmutableMap, so a null map is rejected by the
    // not-null check and null keys or values are rejected by the copy.
    return new EurexLiquidityBucketedSensitivities(sensitivityMap);
  }

  /**
   * Builds an instance of EurexLiquidityBucketedSensitivities from a DoubleLabelledMatrix1D
   * @param inputSensitivities Sensitivities with Matrix1D Tenor labels
   * @return the built EurexLiquidityBucketedSensitivities set from {@code inputSensitivities}
   */
  public static EurexLiquidityBucketedSensitivities from(DoubleLabelledMatrix1D inputSensitivities) {

    // ImmutableMap.builder rejects duplicate keys when built. Two labels resolving to an equal
    // Tenor make build() throw rather than overwrite.
    ImmutableMap.Builder<Tenor, Double> builder = ImmutableMap.builder();
    for (int i = 0; i < inputSensitivities.size(); i++) {
      // A null label fails here with a NullPointerException on toString. The values are read at
      // the same index, so labels and values must line up.
      Object tenorObject = inputSensitivities.getLabels()[i];
      Tenor tenor;
      if (tenorObject instanceof Tenor) {
        tenor = (Tenor) tenorObject;
      } else {
        // labels that are not tenors are parsed as periods without the leading P
        tenor = Tenor.parse("P" + tenorObject.toString());
      }
      builder.put(tenor, inputSensitivities.getValues()[i]);
    }
    return of(builder.build());
  }

  //-------------------------------------------------------------------------
  /**
   * Shifts all of the risk at tenors after {@code tenor} down the curve onto {@code tenor}.
   * {@code tenor} must not be before the first tenor on the curve.
   * @param benchmarkDate the date used to order the tenors
   * @param tenor the tenor to move the risk to
   * @return sensitivities with risk moved down the curve (and all sensitivities with larger tenors set to zero)
   */
  public EurexLiquidityBucketedSensitivities shiftRiskDown(LocalDate benchmarkDate, Tenor tenor) {

    // Longest tenor first, so the loop below can sweep risk from the far end of the curve towards
    // the target.
    SortedSet<Tenor> tenorsDescending = getTenorsDescending(benchmarkDate);

    // The last element of a descending set is the shortest tenor. An empty sensitivity map makes
    // last() throw NoSuchElementException.
    Tenor firstTenor = tenorsDescending.last();
    // A target equal to the first tenor is allowed. This check guarantees the loop below reaches
    // its else branch, because the first tenor is never after the target.
    ArgumentChecker.isFalse(isBefore(benchmarkDate, tenor, firstTenor),
        "Tenor {} is before than the first tenor on the curve: {}", tenor, tenorsDescending.last());

    double riskToShift = 0;
    // Tenors that reach the same date from benchmarkDate compare equal here and in
    // getTenorsDescending, so they occupy a single key. The method assumes no two keys collide
    // that way.
    SortedMap<Tenor, Double> newSensis = Maps.newTreeMap(new TenorComparator(benchmarkDate));
    newSensis.putAll(_sensitivityMap);

    // Example: 1Y=5, 2Y=3, 5Y=2 with target 2Y. 5Y is zeroed and riskToShift becomes 2, then 2Y
    // becomes 5. Result: 1Y=5, 2Y=5, 5Y=0. If the target is not a key, the nearest shorter key
    // receives the risk.
    for (Tenor sensiTenor: tenorsDescending) {
      // tenor after the target: collect its risk
      if (isBefore(benchmarkDate, tenor, sensiTenor)) {
        // put returns the old value, which is never null because every tenor in the set came from
        // the map. Keys are kept with zero rather than removed.
        Double oldValue = newSensis.put(sensiTenor, 0.);
        riskToShift += oldValue;
      } else {
        // first tenor not after the target: put the collected risk here
        Double existingSensi = newSensis.get(sensiTenor);
        newSensis.put(sensiTenor, existingSensi + riskToShift);
        // Tenors shorter than the receiving tenor are left unchanged.
        return of(newSensis);
      }
    }
    // shouldn't be able to fall out of this loop
    throw new IllegalStateException("Error shifting risk down the curve to tenor " + tenor + " for curve " + this);
  }

  /**
   * Strictly before, by date reached from benchmarkDate; a tenor is not before itself.
   */
  private boolean isBefore(LocalDate benchmarkDate, Tenor a, Tenor b) {
    TenorComparator comparator = new TenorComparator(benchmarkDate);
    return comparator.compare(a, b) < 0;
  }

  /**
   * The order depends on benchmarkDate, and the returned set is immutable.
   */
  public SortedSet<Tenor> getTenorsDescending(LocalDate benchmarkDate) {
    Comparator<Tenor> reverseComparator = Ordering.from(new EurexLiquidityBucketedSensitivities.TenorComparator(benchmarkDate)).reverse();
    return ImmutableSortedSet.orderedBy(reverseComparator).addAll(_sensitivityMap.keySet()).build();
  }

  //-------------------------------------------------------------------------
  /**
   * @param scalar A scalar to multiply the underlying sensitivities by.
   * @return A new EurexLiquidityBucketedSensitivities with all the sensitivities multiplied by {@code scalar}
   */
  public EurexLiquidityBucketedSensitivities multipliedBy(double scalar) {

    // Same keys in the same iteration order; only the values are scaled.
    ImmutableMap.Builder<Tenor, Double> builder = ImmutableMap.builder();

    for (Map.Entry<Tenor, Double> entry : _sensitivityMap.entrySet()) {

      Double sensi = _sensitivityMap.get(entry.getKey());
      builder.put(entry.getKey(), sensi * scalar);
     }
    return of(builder.build());
  }

  //-------------------------------------------------------------------------
  /**
   * Adds an EurexLiquidityBucketedSensitivities object to this instance.
   * @param other The instance to add. Cannot be null.
   * @return the sum of this object and {@code other}
   */
  public EurexLiquidityBucketedSensitivities plus(EurexLiquidityBucketedSensitivities other) {
    ImmutableMap.Builder<Tenor, Double> builder = ImmutableMap.builder();

    // A tenor present on only one side is copied unchanged, which is the same as treating the
    // missing side as zero. Sets.union has no duplicates, so the builder never sees a repeated
    // key. A null other throws here.
    for (Tenor tenor : Sets.union(_sensitivityMap.keySet(), other._sensitivityMap.keySet())) {

      if (_sensitivityMap.containsKey(tenor) && other._sensitivityMap.containsKey(tenor)) {
        // only sum when have both
        double sum = _sensitivityMap.get(tenor) + other._sensitivityMap.get(tenor);
        builder.put(tenor, sum);
      } else if (_sensitivityMap.containsKey(tenor)) {
        builder.put(tenor, _sensitivityMap.get(tenor));
      } else {
        builder.put(tenor, other._sensitivityMap.get(tenor));
      }
    }
    return of(builder.build());
  }

  //-------------------------------------------------------------------------
  /**
   * A comparator to sort tenors by the date they reach from a benchmark date
   */
  private static class TenorComparator implements Comparator<Tenor> {

    // compare dates instead of durations - don't assume that e.g. 24 months is after 2 years
    private final LocalDate _benchmarkDate;

    /**
     * The ordering depends on the benchmark date, so the same pair can compare differently for
     * different dates. Tenors reaching the same date compare as 0.
     */
    TenorComparator(LocalDate benchmarkDate) {
      _benchmarkDate = benchmarkDate;
    }

    @Override
    public int compare(Tenor o1, Tenor o2) {
      LocalDate futureDate1 = _benchmarkDate.plus(o1.getPeriod());
      LocalDate futureDate2 = _benchmarkDate.plus(o2.getPeriod());
      return futureDate1.compareTo(futureDate2);
    }
  }

  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code EurexLiquidityBucketedSensitivities}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private EurexLiquidityBucketedSensitivities(
      Map<Tenor, Double> sensitivityMap) {
    JodaBeanUtils.notNull(sensitivityMap, "sensitivityMap");
    // Callers may pass any Map; the stored field is always an immutable copy.
    this._sensitivityMap = ImmutableMap.copyOf(sensitivityMap);
  }

  @Override
  public EurexLiquidityBucketedSensitivities.Meta metaBean() {
    return EurexLiquidityBucketedSensitivities.Meta.INSTANCE;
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
   * Gets a map from tenor (1Y, 2Y, 3Y, etc.) to sensitivities
   * @return the value of the property, not null
   */
  public ImmutableMap<Tenor, Double> getSensitivityMap() {
    return _sensitivityMap;
  }

  //-----------------------------------------------------------------------
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexLiquidityBucketedSensitivities other = (EurexLiquidityBucketedSensitivities) obj;
      return JodaBeanUtils.equal(getSensitivityMap(), other.getSensitivityMap());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getSensitivityMap());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(64);
    buf.append("EurexLiquidityBucketedSensitivities{");
    buf.append("sensitivityMap").append('=').append(JodaBeanUtils.toString(getSensitivityMap()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexLiquidityBucketedSensitivities}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code sensitivityMap} property.
     */
    private final MetaProperty<ImmutableMap<Tenor, Double>> _sensitivityMap = DirectMetaProperty.ofImmutable(
        this, "sensitivityMap", EurexLiquidityBucketedSensitivities.class, (Class) ImmutableMap.class);

    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "sensitivityMap");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Names other than sensitivityMap are handled by the superclass.
      switch (propertyName.hashCode()) {
        case -641165763:  // sensitivityMap
          return _sensitivityMap;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public BeanBuilder<? extends EurexLiquidityBucketedSensitivities> builder() {
      return new EurexLiquidityBucketedSensitivities.Builder();
    }

    @Override
    public Class<? extends EurexLiquidityBucketedSensitivities> beanType() {
      return EurexLiquidityBucketedSensitivities.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code sensitivityMap} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMap<Tenor, Double>> sensitivityMap() {
      return _sensitivityMap;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -641165763:  // sensitivityMap
          return ((EurexLiquidityBucketedSensitivities) bean).getSensitivityMap();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Resolving the name first makes unknown names fail even when quiet. Known names are then
      // silently ignored in quiet mode, because the bean is immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexLiquidityBucketedSensitivities}.
   */
  private static final class Builder extends DirectFieldsBeanBuilder<EurexLiquidityBucketedSensitivities> {

    /**
     * Building without setting this property yields an empty instance, on which shiftRiskDown
     * throws.
     */
    private Map<Tenor, Double> _sensitivityMap = ImmutableMap.of();

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -641165763:  // sensitivityMap
          return _sensitivityMap;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public EurexLiquidityBucketedSensitivities.Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -641165763:  // sensitivityMap
          // Only the Map type is checked by this cast. Null or wrong-typed entries surface when
          // build() copies the map.
          this._sensitivityMap = (Map<Tenor, Double>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public EurexLiquidityBucketedSensitivities.Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public EurexLiquidityBucketedSensitivities.Builder setString(String propertyName, String value) {
      setString(meta().metaProperty(propertyName), value);
      return this;
    }

    @Override
    public EurexLiquidityBucketedSensitivities.Builder setString(MetaProperty<?> property, String value) {
      super.setString(property, value);
      return this;
    }

    @Override
    public EurexLiquidityBucketedSensitivities.Builder setAll(Map<String, ? extends Object> propertyValueMap) {
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public EurexLiquidityBucketedSensitivities build() {
      return new EurexLiquidityBucketedSensitivities(
          _sensitivityMap);
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(64);
      buf.append("EurexLiquidityBucketedSensitivities.Builder{");
      buf.append("sensitivityMap").append('=').append(JodaBeanUtils.toString(_sensitivityMap));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
