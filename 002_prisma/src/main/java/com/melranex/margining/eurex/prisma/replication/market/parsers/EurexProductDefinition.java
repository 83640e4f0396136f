/*
 * Holds one product's reference data as an immutable Joda-Beans value: identifiers, tick size and
 * value, currency, a margin style, liquidity and liquidation labels, optional contract year, month
 * and bucket id, expiry date and day count, a series definition and a map of scenario prices keyed
 * by price-point key. Instances come only from the nested Builder, whose build() passes every
 * field to the private constructor; the constructor checks the non-null rules and copies the
 * scenario map into an immutable map. The nested Meta singleton exposes each of the fourteen
 * properties by name for reflective access, dispatching on the name's hash code, and refuses
 * writes. equals, hashCode and toString walk all fourteen properties in the same declared order.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.collect.ImmutableMap;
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
import org.threeten.bp.LocalDate;

/**
 * All fields are final and the constructor is private, so a built instance never changes; a
 * modified copy is made with toBuilder(), the builder setters and a fresh build().
 */
@BeanDefinition
@SuppressWarnings("all")
public final class EurexProductDefinition implements ImmutableBean {

  /**
   * Required: null is rejected by the typed builder setter and again in the constructor. Only null
   * is checked, so an empty string is accepted.
   */
  @PropertyDefinition(validate = "notNull")
  private final String _productId;

  /**
   * Primitive, so it cannot be null and is 0.0 when the builder never sets it; no range or sign
   * check is applied here.
   */
  @PropertyDefinition
  private final double _tickSize;

  /**
   * Primitive like tickSize, with the same default of 0.0 and no range check.
   */
  @PropertyDefinition
  private final double _tickValue;

  /**
   * Required; checked for null in the builder setter and in the constructor.
   */
  @PropertyDefinition(validate = "notNull")
  private final Currency _currency;

  /**
   * Required, and once the null check passes it is always one of the two constants of MarginStyle.
   */
  @PropertyDefinition(validate = "notNull")
  private final MarginStyle _marginStyle;

  /**
   * Required string; as with productId only null is refused, not empty text.
   */
  @PropertyDefinition(validate = "notNull")
  private final String _liquidityClass;

  /**
   * Required string with the same null-only check as liquidityClass.
   */
  @PropertyDefinition(validate = "notNull")
  private final String _liquidationGroup;

  /**
   * Optional: a boxed Integer with no validation, so null is a legal value and flows through
   * equals, hashCode and toString without error.
   */
  @PropertyDefinition()
  private final Integer _contractYear;

  /**
   * Optional in the same way as contractYear; no range of month values is enforced here.
   */
  @PropertyDefinition()
  private final Integer _contractMonth;

  /**
   * Required; null is refused both at the builder setter and in the constructor.
   */
  @PropertyDefinition(validate = "notNull")
  private final LocalDate _expirationDate;

  /**
   * Primitive, 0 when never set. It is stored exactly as supplied; this class enforces no link
   * between it and expirationDate.
   */
  @PropertyDefinition
  private final int _daysToExpiry;

  /**
   * Optional boxed Integer; null is allowed and no range is checked.
   */
  @PropertyDefinition()
  private final Integer _xmMaturityBucketId;

  /**
   * Required; null is refused at set time and at construction.
   */
  @PropertyDefinition(validate = "notNull")
  private final EurexSeriesDefinition _seriesDefinition;

  /**
   * Required. The constructor keeps its own immutable copy, so later changes to the caller's map
   * do not reach the bean, and Guava's copy refuses null keys or values.
   */
  @PropertyDefinition(validate = "notNull")
  private final Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> _scenarioPrices;

  static {
    // Registers the meta-bean with Joda-Beans when the class initialises, so lookups of this
    // bean's metadata by class succeed once the class is loaded.
    JodaBeanUtils.registerMetaBean(EurexProductDefinition.Meta.INSTANCE);
  }

  /**
   * Only these two constants exist; the type is nested so that marginStyle values are confined to
   * them.
   */
  public enum MarginStyle {
    F, T;
  }

  /**
   * Returns the single shared Meta, the same object metaBean() returns on every instance.
   */
  public static EurexProductDefinition.Meta meta() {
    return EurexProductDefinition.Meta.INSTANCE;
  }

  /**
   * A new builder starts with the seven required reference fields null, the numbers at zero and an
   * empty scenario map, so productId, currency, marginStyle, liquidityClass, liquidationGroup,
   * expirationDate and seriesDefinition must all be set before build() succeeds.
   */
  public static EurexProductDefinition.Builder builder() {
    return new EurexProductDefinition.Builder();
  }

  /**
   * Runs every check before assigning anything, so a failed check throws before any field is set
   * and no partly built instance escapes. The eight notNull calls match the eight fields marked
   * notNull; the three boxed Integer fields and the primitives are taken unchecked.
   */
  private EurexProductDefinition(
      final String productId,
      final double tickSize,
      final double tickValue,
      final Currency currency,
      final MarginStyle marginStyle,
      final String liquidityClass,
      final String liquidationGroup,
      final Integer contractYear,
      final Integer contractMonth,
      final LocalDate expirationDate,
      final int daysToExpiry,
      final Integer xmMaturityBucketId,
      final EurexSeriesDefinition seriesDefinition,
      final Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenarioPrices) {
    super();
    JodaBeanUtils.notNull(productId, "productId");
    JodaBeanUtils.notNull(currency, "currency");
    JodaBeanUtils.notNull(marginStyle, "marginStyle");
    JodaBeanUtils.notNull(liquidityClass, "liquidityClass");
    JodaBeanUtils.notNull(liquidationGroup, "liquidationGroup");
    JodaBeanUtils.notNull(expirationDate, "expirationDate");
    JodaBeanUtils.notNull(seriesDefinition, "seriesDefinition");
    JodaBeanUtils.notNull(scenarioPrices, "scenarioPrices");
    this._productId = productId;
    this._tickSize = tickSize;
    this._tickValue = tickValue;
    this._currency = currency;
    this._marginStyle = marginStyle;
    this._liquidityClass = liquidityClass;
    this._liquidationGroup = liquidationGroup;
    this._contractYear = contractYear;
    this._contractMonth = contractMonth;
    this._expirationDate = expirationDate;
    this._daysToExpiry = daysToExpiry;
    this._xmMaturityBucketId = xmMaturityBucketId;
    this._seriesDefinition = seriesDefinition;
    // Only the map is copied; ImmutableMap.copyOf also fails on a null key or value, which adds to
    // the notNull check above.
    this._scenarioPrices = ImmutableMap.copyOf(scenarioPrices);
  }

  @Override
  public EurexProductDefinition.Meta metaBean() {
    return EurexProductDefinition.Meta.INSTANCE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <R> Property<R> property(String propertyName) {
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  public String getProductId() {
    return _productId;
  }

  public double getTickSize() {
    return _tickSize;
  }

  public double getTickValue() {
    return _tickValue;
  }

  public Currency getCurrency() {
    return _currency;
  }

  public MarginStyle getMarginStyle() {
    return _marginStyle;
  }

  public String getLiquidityClass() {
    return _liquidityClass;
  }

  public String getLiquidationGroup() {
    return _liquidationGroup;
  }

  public Integer getContractYear() {
    return _contractYear;
  }

  public Integer getContractMonth() {
    return _contractMonth;
  }

  public LocalDate getExpirationDate() {
    return _expirationDate;
  }

  public int getDaysToExpiry() {
    return _daysToExpiry;
  }

  public Integer getXmMaturityBucketId() {
    return _xmMaturityBucketId;
  }

  public EurexSeriesDefinition getSeriesDefinition() {
    return _seriesDefinition;
  }

  /**
   * Returns the immutable copy taken at construction; attempts to modify it through Guava's
   * ImmutableMap throw instead of changing the bean.
   */
  public Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition> getScenarioPrices() {
    return _scenarioPrices;
  }


  /**
   * The builder starts as a copy of every field of this bean, with the scenario map copied again,
   * so edits to the builder never touch this instance.
   */
  public EurexProductDefinition.Builder toBuilder() {
    return new EurexProductDefinition.Builder(this);
  }

  /**
   * Requires the exact same class rather than an instanceof test; the class is final, so the two
   * agree. All fourteen properties are compared with short-circuit and, stopping at the first
   * mismatch.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // A null argument fails this test and falls through to false.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexProductDefinition other = (EurexProductDefinition) obj;
      // JodaBeanUtils.equal handles null on either side, which matters for the three optional
      // Integer properties; daysToExpiry below is a plain int comparison.
      return JodaBeanUtils.equal(getProductId(), other.getProductId()) &&
          JodaBeanUtils.equal(getTickSize(), other.getTickSize()) &&
          JodaBeanUtils.equal(getTickValue(), other.getTickValue()) &&
          JodaBeanUtils.equal(getCurrency(), other.getCurrency()) &&
          JodaBeanUtils.equal(getMarginStyle(), other.getMarginStyle()) &&
          JodaBeanUtils.equal(getLiquidityClass(), other.getLiquidityClass()) &&
          JodaBeanUtils.equal(getLiquidationGroup(), other.getLiquidationGroup()) &&
          JodaBeanUtils.equal(getContractYear(), other.getContractYear()) &&
          JodaBeanUtils.equal(getContractMonth(), other.getContractMonth()) &&
          JodaBeanUtils.equal(getExpirationDate(), other.getExpirationDate()) &&
          (getDaysToExpiry() == other.getDaysToExpiry()) &&
          JodaBeanUtils.equal(getXmMaturityBucketId(), other.getXmMaturityBucketId()) &&
          JodaBeanUtils.equal(getSeriesDefinition(), other.getSeriesDefinition()) &&
          JodaBeanUtils.equal(getScenarioPrices(), other.getScenarioPrices());
    }
    return false;
  }

  /**
   * Seeds with the class's hash and folds in each property with the multiplier 31, in the same
   * order equals compares them, so equal beans give equal hashes. With a seed h and property
   * hashes a then b the value is (h*31 + a)*31 + b; int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getProductId());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTickSize());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTickValue());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCurrency());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarginStyle());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLiquidityClass());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLiquidationGroup());
    hash = hash * 31 + JodaBeanUtils.hashCode(getContractYear());
    hash = hash * 31 + JodaBeanUtils.hashCode(getContractMonth());
    hash = hash * 31 + JodaBeanUtils.hashCode(getExpirationDate());
    hash = hash * 31 + JodaBeanUtils.hashCode(getDaysToExpiry());
    hash = hash * 31 + JodaBeanUtils.hashCode(getXmMaturityBucketId());
    hash = hash * 31 + JodaBeanUtils.hashCode(getSeriesDefinition());
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioPrices());
    return hash;
  }

  @Override
  public String toString() {
    // 480 is only the starting capacity; the builder grows if a long series definition or scenario
    // map makes the text longer.
    StringBuilder buf = new StringBuilder(480);
    buf.append("EurexProductDefinition{");
    // Each entry ends with a comma and space; only the last entry, scenarioPrices, omits it before
    // the closing brace.
    buf.append("productId").append('=').append(getProductId()).append(',').append(' ');
    buf.append("tickSize").append('=').append(getTickSize()).append(',').append(' ');
    buf.append("tickValue").append('=').append(getTickValue()).append(',').append(' ');
    buf.append("currency").append('=').append(getCurrency()).append(',').append(' ');
    buf.append("marginStyle").append('=').append(getMarginStyle()).append(',').append(' ');
    buf.append("liquidityClass").append('=').append(getLiquidityClass()).append(',').append(' ');
    buf.append("liquidationGroup").append('=').append(getLiquidationGroup()).append(',').append(' ');
    buf.append("contractYear").append('=').append(getContractYear()).append(',').append(' ');
    buf.append("contractMonth").append('=').append(getContractMonth()).append(',').append(' ');
    buf.append("expirationDate").append('=').append(getExpirationDate()).append(',').append(' ');
    buf.append("daysToExpiry").append('=').append(getDaysToExpiry()).append(',').append(' ');
    buf.append("xmMaturityBucketId").append('=').append(getXmMaturityBucketId()).append(',').append(' ');
    buf.append("seriesDefinition").append('=').append(getSeriesDefinition()).append(',').append(' ');
    // The map goes through JodaBeanUtils.toString, unlike the getters above which StringBuilder
    // appends directly, where null would print as null.
    buf.append("scenarioPrices").append('=').append(JodaBeanUtils.toString(getScenarioPrices()));
    buf.append('}');
    return buf.toString();
  }


  /**
   * Metadata for the bean: one read-only meta-property per field, a name-to-property map, and
   * name-based get dispatch used by Joda-Beans' generic machinery.
   */
  public static final class Meta extends DirectMetaBean {

    /**
     * Created once when Meta is initialised; the outer class's static block and every meta() call
     * hand out this same object.
     */
    static final Meta INSTANCE = new Meta();


    /**
     * Each meta-property is made with ofImmutable, marking it read-only. The name string must
     * equal the bean property name, since the switches below and the property map key on it.
     */
    private final MetaProperty<String> _productId = DirectMetaProperty.ofImmutable(
        this, "productId", EurexProductDefinition.class, String.class);

    /**
     * Double.TYPE denotes the primitive double, matching the primitive field; values read through
     * this property are boxed.
     */
    private final MetaProperty<Double> _tickSize = DirectMetaProperty.ofImmutable(
        this, "tickSize", EurexProductDefinition.class, Double.TYPE);

    private final MetaProperty<Double> _tickValue = DirectMetaProperty.ofImmutable(
        this, "tickValue", EurexProductDefinition.class, Double.TYPE);

    private final MetaProperty<Currency> _currency = DirectMetaProperty.ofImmutable(
        this, "currency", EurexProductDefinition.class, Currency.class);

    private final MetaProperty<MarginStyle> _marginStyle = DirectMetaProperty.ofImmutable(
        this, "marginStyle", EurexProductDefinition.class, MarginStyle.class);

    private final MetaProperty<String> _liquidityClass = DirectMetaProperty.ofImmutable(
        this, "liquidityClass", EurexProductDefinition.class, String.class);

    private final MetaProperty<String> _liquidationGroup = DirectMetaProperty.ofImmutable(
        this, "liquidationGroup", EurexProductDefinition.class, String.class);

    private final MetaProperty<Integer> _contractYear = DirectMetaProperty.ofImmutable(
        this, "contractYear", EurexProductDefinition.class, Integer.class);

    private final MetaProperty<Integer> _contractMonth = DirectMetaProperty.ofImmutable(
        this, "contractMonth", EurexProductDefinition.class, Integer.class);

    private final MetaProperty<LocalDate> _expirationDate = DirectMetaProperty.ofImmutable(
        this, "expirationDate", EurexProductDefinition.class, LocalDate.class);

    /**
     * Integer.TYPE marks the primitive int field, unlike the boxed Integer.class used for the
     * optional Integer properties.
     */
    private final MetaProperty<Integer> _daysToExpiry = DirectMetaProperty.ofImmutable(
        this, "daysToExpiry", EurexProductDefinition.class, Integer.TYPE);

    private final MetaProperty<Integer> _xmMaturityBucketId = DirectMetaProperty.ofImmutable(
        this, "xmMaturityBucketId", EurexProductDefinition.class, Integer.class);

    private final MetaProperty<EurexSeriesDefinition> _seriesDefinition = DirectMetaProperty.ofImmutable(
        this, "seriesDefinition", EurexProductDefinition.class, EurexSeriesDefinition.class);

    /**
     * The raw Map.class cast is needed because a parameterised class literal cannot be written;
     * key and value types are therefore not checked at runtime through this property.
     */
    private final MetaProperty<Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition>> _scenarioPrices = DirectMetaProperty.ofImmutable(
        this, "scenarioPrices", EurexProductDefinition.class, (Class) Map.class);

    /**
     * The null parent means no properties are inherited. The order of the names listed here is the
     * order propertyNames() and metaPropertyMap() report.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "productId",
        "tickSize",
        "tickValue",
        "currency",
        "marginStyle",
        "liquidityClass",
        "liquidationGroup",
        "contractYear",
        "contractMonth",
        "expirationDate",
        "daysToExpiry",
        "xmMaturityBucketId",
        "seriesDefinition",
        "scenarioPrices");

    /**
     * Private so INSTANCE stays the only Meta.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      switch (propertyName.hashCode()) {
        case -1051830678:  // productId
          return _productId;
        case 1936822078:  // tickSize
          return _tickSize;
        case -85538348:  // tickValue
          return _tickValue;
        case 575402001:  // currency
          return _currency;
        case 976356515:  // marginStyle
          return _marginStyle;
        case 304384678:  // liquidityClass
          return _liquidityClass;
        case 341519046:  // liquidationGroup
          return _liquidationGroup;
        case -1402194833:  // contractYear
          return _contractYear;
        case -529138546:  // contractMonth
          return _contractMonth;
        case -668811523:  // expirationDate
          return _expirationDate;
        case -3867387:  // daysToExpiry
          return _daysToExpiry;
        case -1528009621:  // xmMaturityBucketId
          return _xmMaturityBucketId;
        case 1455859498:  // seriesDefinition
          return _seriesDefinition;
        case 1730145274:  // scenarioPrices
          return _scenarioPrices;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public EurexProductDefinition.Builder builder() {
      return new EurexProductDefinition.Builder();
    }

    @Override
    public Class<? extends EurexProductDefinition> beanType() {
      return EurexProductDefinition.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }


    /**
     * Typed handles for each property, letting callers reach a property without a string lookup
     * and with its value type known.
     */
    public MetaProperty<String> productId() {
      return _productId;
    }

    public MetaProperty<Double> tickSize() {
      return _tickSize;
    }

    public MetaProperty<Double> tickValue() {
      return _tickValue;
    }

    public MetaProperty<Currency> currency() {
      return _currency;
    }

    public MetaProperty<MarginStyle> marginStyle() {
      return _marginStyle;
    }

    public MetaProperty<String> liquidityClass() {
      return _liquidityClass;
    }

    public MetaProperty<String> liquidationGroup() {
      return _liquidationGroup;
    }

    public MetaProperty<Integer> contractYear() {
      return _contractYear;
    }

    public MetaProperty<Integer> contractMonth() {
      return _contractMonth;
    }

    public MetaProperty<LocalDate> expirationDate() {
      return _expirationDate;
    }

    public MetaProperty<Integer> daysToExpiry() {
      return _daysToExpiry;
    }

    public MetaProperty<Integer> xmMaturityBucketId() {
      return _xmMaturityBucketId;
    }

    public MetaProperty<EurexSeriesDefinition> seriesDefinition() {
      return _seriesDefinition;
    }

    public MetaProperty<Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition>> scenarioPrices() {
      return _scenarioPrices;
    }

    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1051830678:  // productId
          return ((EurexProductDefinition) bean).getProductId();
        case 1936822078:  // tickSize
          return ((EurexProductDefinition) bean).getTickSize();
        case -85538348:  // tickValue
          return ((EurexProductDefinition) bean).getTickValue();
        case 575402001:  // currency
          return ((EurexProductDefinition) bean).getCurrency();
        case 976356515:  // marginStyle
          return ((EurexProductDefinition) bean).getMarginStyle();
        case 304384678:  // liquidityClass
          return ((EurexProductDefinition) bean).getLiquidityClass();
        case 341519046:  // liquidationGroup
          return ((EurexProductDefinition) bean).getLiquidationGroup();
        case -1402194833:  // contractYear
          return ((EurexProductDefinition) bean).getContractYear();
        case -529138546:  // contractMonth
          return ((EurexProductDefinition) bean).getContractMonth();
        case -668811523:  // expirationDate
          return ((EurexProductDefinition) bean).getExpirationDate();
        case -3867387:  // daysToExpiry
          return ((EurexProductDefinition) bean).getDaysToExpiry();
        case -1528009621:  // xmMaturityBucketId
          return ((EurexProductDefinition) bean).getXmMaturityBucketId();
        case 1455859498:  // seriesDefinition
          return ((EurexProductDefinition) bean).getSeriesDefinition();
        case 1730145274:  // scenarioPrices
          return ((EurexProductDefinition) bean).getScenarioPrices();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }


  /**
   * Mutable collector for one bean's values. Typed setters reject null for required fields at once
   * and return this for chaining; the full set of rules is applied only when build() calls the
   * constructor.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexProductDefinition> {

    private String _productId;
    private double _tickSize;
    private double _tickValue;
    private Currency _currency;
    private MarginStyle _marginStyle;
    private String _liquidityClass;
    private String _liquidationGroup;
    private Integer _contractYear;
    private Integer _contractMonth;
    private LocalDate _expirationDate;
    private int _daysToExpiry;
    private Integer _xmMaturityBucketId;
    private EurexSeriesDefinition _seriesDefinition;
    /**
     * Defaults to an empty map so scenarioPrices may be left unset; every other reference field
     * defaults to null.
     */
    private Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition> _scenarioPrices = ImmutableMap.of();

    private Builder() {
    }

    /**
     * Used by toBuilder(); takes each value from the source bean so the new builder reproduces it
     * exactly until a setter is called.
     */
    private Builder(EurexProductDefinition beanToCopy) {
      this._productId = beanToCopy.getProductId();
      this._tickSize = beanToCopy.getTickSize();
      this._tickValue = beanToCopy.getTickValue();
      this._currency = beanToCopy.getCurrency();
      this._marginStyle = beanToCopy.getMarginStyle();
      this._liquidityClass = beanToCopy.getLiquidityClass();
      this._liquidationGroup = beanToCopy.getLiquidationGroup();
      this._contractYear = beanToCopy.getContractYear();
      this._contractMonth = beanToCopy.getContractMonth();
      this._expirationDate = beanToCopy.getExpirationDate();
      this._daysToExpiry = beanToCopy.getDaysToExpiry();
      this._xmMaturityBucketId = beanToCopy.getXmMaturityBucketId();
      this._seriesDefinition = beanToCopy.getSeriesDefinition();
      // The map is copied again, keeping the builder's map separate from the source bean's.
      this._scenarioPrices = ImmutableMap.copyOf(beanToCopy.getScenarioPrices());
    }

    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -1051830678:  // productId
          return _productId;
        case 1936822078:  // tickSize
          return _tickSize;
        case -85538348:  // tickValue
          return _tickValue;
        case 575402001:  // currency
          return _currency;
        case 976356515:  // marginStyle
          return _marginStyle;
        case 304384678:  // liquidityClass
          return _liquidityClass;
        case 341519046:  // liquidationGroup
          return _liquidationGroup;
        case -1402194833:  // contractYear
          return _contractYear;
        case -529138546:  // contractMonth
          return _contractMonth;
        case -668811523:  // expirationDate
          return _expirationDate;
        case -3867387:  // daysToExpiry
          return _daysToExpiry;
        case -1528009621:  // xmMaturityBucketId
          return _xmMaturityBucketId;
        case 1455859498:  // seriesDefinition
          return _seriesDefinition;
        case 1730145274:  // scenarioPrices
          return _scenarioPrices;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public EurexProductDefinition.Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -1051830678:  // productId
          this._productId = (String) newValue;
          break;
        case 1936822078:  // tickSize
          // The cast target is the boxed Double, so passing null here fails while unboxing into
          // the primitive field; tickValue and daysToExpiry behave the same way.
          this._tickSize = (Double) newValue;
          break;
        case -85538348:  // tickValue
          this._tickValue = (Double) newValue;
          break;
        case 575402001:  // currency
          this._currency = (Currency) newValue;
          break;
        case 976356515:  // marginStyle
          this._marginStyle = (MarginStyle) newValue;
          break;
        case 304384678:  // liquidityClass
          this._liquidityClass = (String) newValue;
          break;
        case 341519046:  // liquidationGroup
          this._liquidationGroup = (String) newValue;
          break;
        case -1402194833:  // contractYear
          this._contractYear = (Integer) newValue;
          break;
        case -529138546:  // contractMonth
          this._contractMonth = (Integer) newValue;
          break;
        case -668811523:  // expirationDate
          this._expirationDate = (LocalDate) newValue;
          break;
        case -3867387:  // daysToExpiry
          this._daysToExpiry = (Integer) newValue;
          break;
        case -1528009621:  // xmMaturityBucketId
          this._xmMaturityBucketId = (Integer) newValue;
          break;
        case 1455859498:  // seriesDefinition
          this._seriesDefinition = (EurexSeriesDefinition) newValue;
          break;
        case 1730145274:  // scenarioPrices
          // Unchecked cast: only the Map type is verified at runtime, not its key or value types.
          // The map is stored as passed and copied only at build().
          this._scenarioPrices = (Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition>) newValue;
          break;
        default:
          // Unknown names fail immediately instead of being ignored.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public EurexProductDefinition.Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public EurexProductDefinition.Builder setString(String propertyName, String value) {
      setString(EurexProductDefinition.meta().metaProperty(propertyName), value);
      return this;
    }

    @Override
    public EurexProductDefinition.Builder setString(MetaProperty<?> property, String value) {
      // Narrows the return type; the base builder performs the conversion from text to the
      // property's type.
      super.setString(property, value);
      return this;
    }

    @Override
    public EurexProductDefinition.Builder setAll(Map<String, ? extends Object> propertyValueMap) {
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public EurexProductDefinition build() {
      return new EurexProductDefinition(
          _productId,
          _tickSize,
          _tickValue,
          _currency,
          _marginStyle,
          _liquidityClass,
          _liquidationGroup,
          _contractYear,
          _contractMonth,
          _expirationDate,
          _daysToExpiry,
          _xmMaturityBucketId,
          _seriesDefinition,
          _scenarioPrices);
    }


    /**
     * Each typed setter for a required field checks null at once, so the mistake surfaces at the
     * call that made it rather than at build().
     */
    public EurexProductDefinition.Builder productId(String productId) {
      JodaBeanUtils.notNull(productId, "productId");
      this._productId = productId;
      return this;
    }

    /**
     * No check: any double, including negative values or NaN, is stored as given.
     */
    public EurexProductDefinition.Builder tickSize(double tickSize) {
      this._tickSize = tickSize;
      return this;
    }

    public EurexProductDefinition.Builder tickValue(double tickValue) {
      this._tickValue = tickValue;
      return this;
    }

    public EurexProductDefinition.Builder currency(Currency currency) {
      JodaBeanUtils.notNull(currency, "currency");
      this._currency = currency;
      return this;
    }

    public EurexProductDefinition.Builder marginStyle(MarginStyle marginStyle) {
      JodaBeanUtils.notNull(marginStyle, "marginStyle");
      this._marginStyle = marginStyle;
      return this;
    }

    public EurexProductDefinition.Builder liquidityClass(String liquidityClass) {
      JodaBeanUtils.notNull(liquidityClass, "liquidityClass");
      this._liquidityClass = liquidityClass;
      return this;
    }

    public EurexProductDefinition.Builder liquidationGroup(String liquidationGroup) {
      JodaBeanUtils.notNull(liquidationGroup, "liquidationGroup");
      this._liquidationGroup = liquidationGroup;
      return this;
    }

    /**
     * No null check, matching the optional field; passing null clears a value copied in by
     * toBuilder().
     */
    public EurexProductDefinition.Builder contractYear(Integer contractYear) {
      this._contractYear = contractYear;
      return this;
    }

    public EurexProductDefinition.Builder contractMonth(Integer contractMonth) {
      this._contractMonth = contractMonth;
      return this;
    }

    public EurexProductDefinition.Builder expirationDate(LocalDate expirationDate) {
      JodaBeanUtils.notNull(expirationDate, "expirationDate");
      this._expirationDate = expirationDate;
      return this;
    }

    /**
     * Stored as given; no relation to expirationDate is computed or checked.
     */
    public EurexProductDefinition.Builder daysToExpiry(int daysToExpiry) {
      this._daysToExpiry = daysToExpiry;
      return this;
    }

    /**
     * Null is accepted, as for the other optional Integer properties.
     */
    public EurexProductDefinition.Builder xmMaturityBucketId(Integer xmMaturityBucketId) {
      this._xmMaturityBucketId = xmMaturityBucketId;
      return this;
    }

    public EurexProductDefinition.Builder seriesDefinition(EurexSeriesDefinition seriesDefinition) {
      JodaBeanUtils.notNull(seriesDefinition, "seriesDefinition");
      this._seriesDefinition = seriesDefinition;
      return this;
    }

    /**
     * Null is refused here, but the map itself is stored uncopied; the immutable copy is taken in
     * the constructor, so changes the caller makes to this map before build() are included in the
     * bean.
     */
    public EurexProductDefinition.Builder scenarioPrices(Map<EurexScenarioPricePointKey,EurexScenarioPriceDefinition> scenarioPrices) {
      JodaBeanUtils.notNull(scenarioPrices, "scenarioPrices");
      this._scenarioPrices = scenarioPrices;
      return this;
    }

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(480);
      buf.append("EurexProductDefinition.Builder{");
      buf.append("productId").append('=').append(JodaBeanUtils.toString(_productId)).append(',').append(' ');
      buf.append("tickSize").append('=').append(JodaBeanUtils.toString(_tickSize)).append(',').append(' ');
      buf.append("tickValue").append('=').append(JodaBeanUtils.toString(_tickValue)).append(',').append(' ');
      buf.append("currency").append('=').append(JodaBeanUtils.toString(_currency)).append(',').append(' ');
      buf.append("marginStyle").append('=').append(JodaBeanUtils.toString(_marginStyle)).append(',').append(' ');
      buf.append("liquidityClass").append('=').append(JodaBeanUtils.toString(_liquidityClass)).append(',').append(' ');
      buf.append("liquidationGroup").append('=').append(JodaBeanUtils.toString(_liquidationGroup)).append(',').append(' ');
      buf.append("contractYear").append('=').append(JodaBeanUtils.toString(_contractYear)).append(',').append(' ');
      buf.append("contractMonth").append('=').append(JodaBeanUtils.toString(_contractMonth)).append(',').append(' ');
      buf.append("expirationDate").append('=').append(JodaBeanUtils.toString(_expirationDate)).append(',').append(' ');
      buf.append("daysToExpiry").append('=').append(JodaBeanUtils.toString(_daysToExpiry)).append(',').append(' ');
      buf.append("xmMaturityBucketId").append('=').append(JodaBeanUtils.toString(_xmMaturityBucketId)).append(',').append(' ');
      buf.append("seriesDefinition").append('=').append(JodaBeanUtils.toString(_seriesDefinition)).append(',').append(' ');
      buf.append("scenarioPrices").append('=').append(JodaBeanUtils.toString(_scenarioPrices));
      buf.append('}');
      return buf.toString();
    }

  }

}
