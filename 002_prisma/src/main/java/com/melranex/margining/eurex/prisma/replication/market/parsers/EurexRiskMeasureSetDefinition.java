package com.melranex.margining.eurex.prisma.replication.market.parsers;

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
 * This is an immutable holder for the twelve parameters of one risk measure set, created through
 * Builder. Every member below repeats the same twelve-property list, so adding, removing or
 * renaming a property means changing each of them: fields, constructor, equals, hashCode,
 * toString, meta-properties, switches and builder.
 */
@BeanDefinition
public class EurexRiskMeasureSetDefinition
    implements ImmutableBean {

  @PropertyDefinition
  private final String _name;
  @PropertyDefinition
  private final String _aggregation;
  @PropertyDefinition
  private final double _confidenceLevel;
  @PropertyDefinition
  private final double _weighting;
  @PropertyDefinition
  private final double _robustnessScaling;
  @PropertyDefinition
  private final int _cbaSubWindow;
  @PropertyDefinition
  private final double _cbaConfidenceLevel;
  @PropertyDefinition
  private final double _cbaScaling;
  @PropertyDefinition
  private final double _cbaCap;
  @PropertyDefinition
  private final double _cbaFloor;
  @PropertyDefinition
  private final double _lraConfidence;
  @PropertyDefinition
  private final double _lraFloor;


  /**
   * The meta-bean for {@code EurexRiskMeasureSetDefinition}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registering at class load lets lookups by bean type find this meta-bean before anything
    // calls meta().
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * The bean-builder for {@code EurexRiskMeasureSetDefinition}.
   * @return the builder, not null
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Restricted constructor.
   * @param builder  the builder to copy from, not null
   */
  protected EurexRiskMeasureSetDefinition(Builder builder) {
    _name = builder._name;
    _aggregation = builder._aggregation;
    _confidenceLevel = builder._confidenceLevel;
    _weighting = builder._weighting;
    _robustnessScaling = builder._robustnessScaling;
    _cbaSubWindow = builder._cbaSubWindow;
    _cbaConfidenceLevel = builder._cbaConfidenceLevel;
    _cbaScaling = builder._cbaScaling;
    _cbaCap = builder._cbaCap;
    _cbaFloor = builder._cbaFloor;
    _lraConfidence = builder._lraConfidence;
    _lraFloor = builder._lraFloor;
  }

  @Override
  public Meta metaBean() {
    // Every instance shares the one Meta singleton, the same one registered in the static block.
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // This throws for a name outside the twelve properties. The returned property reads its value
    // from this instance.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // The names come from the shared meta-property map, so they are the same twelve for every
    // instance.
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the name.
   * @return the value of the property
   */
  public String getName() {
    return _name;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the aggregation.
   * @return the value of the property
   */
  public String getAggregation() {
    return _aggregation;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the confidenceLevel.
   * @return the value of the property
   */
  public double getConfidenceLevel() {
    return _confidenceLevel;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the weighting.
   * @return the value of the property
   */
  public double getWeighting() {
    return _weighting;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the robustnessScaling.
   * @return the value of the property
   */
  public double getRobustnessScaling() {
    return _robustnessScaling;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaSubWindow.
   * @return the value of the property
   */
  public int getCbaSubWindow() {
    return _cbaSubWindow;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaConfidenceLevel.
   * @return the value of the property
   */
  public double getCbaConfidenceLevel() {
    return _cbaConfidenceLevel;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaScaling.
   * @return the value of the property
   */
  public double getCbaScaling() {
    return _cbaScaling;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaCap.
   * @return the value of the property
   */
  public double getCbaCap() {
    return _cbaCap;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaFloor.
   * @return the value of the property
   */
  public double getCbaFloor() {
    return _cbaFloor;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the lraConfidence.
   * @return the value of the property
   */
  public double getLraConfidence() {
    return _lraConfidence;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the lraFloor.
   * @return the value of the property
   */
  public double getLraFloor() {
    return _lraFloor;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The builder starts with all twelve current values. Changing it never alters this instance,
    // since every field is a String or a primitive.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Comparing exact classes means a subclass instance never equals an instance of this class,
    // even when all twelve values match.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexRiskMeasureSetDefinition other = (EurexRiskMeasureSetDefinition) obj;
      // Doubles are compared by bit pattern, as Double.equals does, so NaN equals NaN while 0.0
      // and -0.0 differ. The two strings are compared null-safely.
      return JodaBeanUtils.equal(getName(), other.getName()) &&
          JodaBeanUtils.equal(getAggregation(), other.getAggregation()) &&
          JodaBeanUtils.equal(getConfidenceLevel(), other.getConfidenceLevel()) &&
          JodaBeanUtils.equal(getWeighting(), other.getWeighting()) &&
          JodaBeanUtils.equal(getRobustnessScaling(), other.getRobustnessScaling()) &&
          (getCbaSubWindow() == other.getCbaSubWindow()) &&
          JodaBeanUtils.equal(getCbaConfidenceLevel(), other.getCbaConfidenceLevel()) &&
          JodaBeanUtils.equal(getCbaScaling(), other.getCbaScaling()) &&
          JodaBeanUtils.equal(getCbaCap(), other.getCbaCap()) &&
          JodaBeanUtils.equal(getCbaFloor(), other.getCbaFloor()) &&
          JodaBeanUtils.equal(getLraConfidence(), other.getLraConfidence()) &&
          JodaBeanUtils.equal(getLraFloor(), other.getLraFloor());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeding with the class hash and folding each property in by 31, in the same order as equals,
    // keeps equal beans hashing alike. A property added to equals must be added here too.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getName());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregation());
    hash = hash * 31 + JodaBeanUtils.hashCode(getConfidenceLevel());
    hash = hash * 31 + JodaBeanUtils.hashCode(getWeighting());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRobustnessScaling());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaSubWindow());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaConfidenceLevel());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaScaling());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaCap());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaFloor());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLraConfidence());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLraFloor());
    return hash;
  }

  @Override
  public String toString() {
    // 416 is only an initial capacity; longer output simply grows the buffer.
    StringBuilder buf = new StringBuilder(416);
    buf.append("EurexRiskMeasureSetDefinition{");
    int len = buf.length();
    toString(buf);
    // Every property append ends with ", ", so the last two characters are dropped. For example
    // "{name=A, ..., lraFloor=0.0, " becomes "{name=A, ..., lraFloor=0.0}". The length check skips
    // the trim when nothing was appended, which leaves "{}".
    if (buf.length() > len) {
      buf.setLength(buf.length() - 2);
    }
    buf.append('}');
    return buf.toString();
  }

  /**
   * This method is protected so a subclass can override it and add entries. Each entry must end
   * with ", " for the trim in toString to remove exactly the last separator.
   */
  protected void toString(StringBuilder buf) {
    buf.append("name").append('=').append(JodaBeanUtils.toString(getName())).append(',').append(' ');
    buf.append("aggregation").append('=').append(JodaBeanUtils.toString(getAggregation())).append(',').append(' ');
    buf.append("confidenceLevel").append('=').append(JodaBeanUtils.toString(getConfidenceLevel())).append(',').append(' ');
    buf.append("weighting").append('=').append(JodaBeanUtils.toString(getWeighting())).append(',').append(' ');
    buf.append("robustnessScaling").append('=').append(JodaBeanUtils.toString(getRobustnessScaling())).append(',').append(' ');
    buf.append("cbaSubWindow").append('=').append(JodaBeanUtils.toString(getCbaSubWindow())).append(',').append(' ');
    buf.append("cbaConfidenceLevel").append('=').append(JodaBeanUtils.toString(getCbaConfidenceLevel())).append(',').append(' ');
    buf.append("cbaScaling").append('=').append(JodaBeanUtils.toString(getCbaScaling())).append(',').append(' ');
    buf.append("cbaCap").append('=').append(JodaBeanUtils.toString(getCbaCap())).append(',').append(' ');
    buf.append("cbaFloor").append('=').append(JodaBeanUtils.toString(getCbaFloor())).append(',').append(' ');
    buf.append("lraConfidence").append('=').append(JodaBeanUtils.toString(getLraConfidence())).append(',').append(' ');
    buf.append("lraFloor").append('=').append(JodaBeanUtils.toString(getLraFloor())).append(',').append(' ');
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexRiskMeasureSetDefinition}.
   */
  public static class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code name} property.
     */
    private final MetaProperty<String> _name = DirectMetaProperty.ofImmutable(
        this, "name", EurexRiskMeasureSetDefinition.class, String.class);
    /**
     * The meta-property for the {@code aggregation} property.
     */
    private final MetaProperty<String> _aggregation = DirectMetaProperty.ofImmutable(
        this, "aggregation", EurexRiskMeasureSetDefinition.class, String.class);
    /**
     * The meta-property for the {@code confidenceLevel} property.
     */
    private final MetaProperty<Double> _confidenceLevel = DirectMetaProperty.ofImmutable(
        this, "confidenceLevel", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code weighting} property.
     */
    private final MetaProperty<Double> _weighting = DirectMetaProperty.ofImmutable(
        this, "weighting", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code robustnessScaling} property.
     */
    private final MetaProperty<Double> _robustnessScaling = DirectMetaProperty.ofImmutable(
        this, "robustnessScaling", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaSubWindow} property.
     */
    private final MetaProperty<Integer> _cbaSubWindow = DirectMetaProperty.ofImmutable(
        this, "cbaSubWindow", EurexRiskMeasureSetDefinition.class, Integer.TYPE);
    /**
     * The meta-property for the {@code cbaConfidenceLevel} property.
     */
    private final MetaProperty<Double> _cbaConfidenceLevel = DirectMetaProperty.ofImmutable(
        this, "cbaConfidenceLevel", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaScaling} property.
     */
    private final MetaProperty<Double> _cbaScaling = DirectMetaProperty.ofImmutable(
        this, "cbaScaling", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaCap} property.
     */
    private final MetaProperty<Double> _cbaCap = DirectMetaProperty.ofImmutable(
        this, "cbaCap", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaFloor} property.
     */
    private final MetaProperty<Double> _cbaFloor = DirectMetaProperty.ofImmutable(
        this, "cbaFloor", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code lraConfidence} property.
     */
    private final MetaProperty<Double> _lraConfidence = DirectMetaProperty.ofImmutable(
        this, "lraConfidence", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-property for the {@code lraFloor} property.
     */
    private final MetaProperty<Double> _lraFloor = DirectMetaProperty.ofImmutable(
        this, "lraFloor", EurexRiskMeasureSetDefinition.class, Double.TYPE);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "name",
        "aggregation",
        "confidenceLevel",
        "weighting",
        "robustnessScaling",
        "cbaSubWindow",
        "cbaConfidenceLevel",
        "cbaScaling",
        "cbaCap",
        "cbaFloor",
        "lraConfidence",
        "lraFloor");

    /**
     * Restricted constructor.
     */
    protected Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant is the String.hashCode of the property name in its trailing comment.
      // For "name" it is 110*31^3 + 97*31^2 + 109*31 + 101 = 3373707. Renaming a property means
      // recomputing its constant here and in the three matching switches in propertyGet,
      // Builder.get and Builder.set, or lookups for it stop matching.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case 841524962:  // aggregation
          return _aggregation;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
        case 1338483306:  // weighting
          return _weighting;
        case 1893517023:  // robustnessScaling
          return _robustnessScaling;
        case -272616306:  // cbaSubWindow
          return _cbaSubWindow;
        case 610405080:  // cbaConfidenceLevel
          return _cbaConfidenceLevel;
        case 1812582725:  // cbaScaling
          return _cbaScaling;
        case -1367219056:  // cbaCap
          return _cbaCap;
        case 365580618:  // cbaFloor
          return _cbaFloor;
        case 524900485:  // lraConfidence
          return _lraConfidence;
        case 186161457:  // lraFloor
          return _lraFloor;
      }
      // Names not matched above are passed to the superclass lookup rather than rejected here.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new EurexRiskMeasureSetDefinition.Builder();
    }

    @Override
    public Class<? extends EurexRiskMeasureSetDefinition> beanType() {
      return EurexRiskMeasureSetDefinition.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code name} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<String> name() {
      return _name;
    }

    /**
     * The meta-property for the {@code aggregation} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<String> aggregation() {
      return _aggregation;
    }

    /**
     * The meta-property for the {@code confidenceLevel} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> confidenceLevel() {
      return _confidenceLevel;
    }

    /**
     * The meta-property for the {@code weighting} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> weighting() {
      return _weighting;
    }

    /**
     * The meta-property for the {@code robustnessScaling} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> robustnessScaling() {
      return _robustnessScaling;
    }

    /**
     * The meta-property for the {@code cbaSubWindow} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Integer> cbaSubWindow() {
      return _cbaSubWindow;
    }

    /**
     * The meta-property for the {@code cbaConfidenceLevel} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> cbaConfidenceLevel() {
      return _cbaConfidenceLevel;
    }

    /**
     * The meta-property for the {@code cbaScaling} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> cbaScaling() {
      return _cbaScaling;
    }

    /**
     * The meta-property for the {@code cbaCap} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> cbaCap() {
      return _cbaCap;
    }

    /**
     * The meta-property for the {@code cbaFloor} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> cbaFloor() {
      return _cbaFloor;
    }

    /**
     * The meta-property for the {@code lraConfidence} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> lraConfidence() {
      return _lraConfidence;
    }

    /**
     * The meta-property for the {@code lraFloor} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> lraFloor() {
      return _lraFloor;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return ((EurexRiskMeasureSetDefinition) bean).getName();
        case 841524962:  // aggregation
          return ((EurexRiskMeasureSetDefinition) bean).getAggregation();
        case 35181338:  // confidenceLevel
          return ((EurexRiskMeasureSetDefinition) bean).getConfidenceLevel();
        case 1338483306:  // weighting
          return ((EurexRiskMeasureSetDefinition) bean).getWeighting();
        case 1893517023:  // robustnessScaling
          return ((EurexRiskMeasureSetDefinition) bean).getRobustnessScaling();
        case -272616306:  // cbaSubWindow
          return ((EurexRiskMeasureSetDefinition) bean).getCbaSubWindow();
        case 610405080:  // cbaConfidenceLevel
          return ((EurexRiskMeasureSetDefinition) bean).getCbaConfidenceLevel();
        case 1812582725:  // cbaScaling
          return ((EurexRiskMeasureSetDefinition) bean).getCbaScaling();
        case -1367219056:  // cbaCap
          return ((EurexRiskMeasureSetDefinition) bean).getCbaCap();
        case 365580618:  // cbaFloor
          return ((EurexRiskMeasureSetDefinition) bean).getCbaFloor();
        case 524900485:  // lraConfidence
          return ((EurexRiskMeasureSetDefinition) bean).getLraConfidence();
        case 186161457:  // lraFloor
          return ((EurexRiskMeasureSetDefinition) bean).getLraFloor();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The name is looked up before the quiet check, so an unknown name still fails in quiet
      // mode. A known name is silently ignored when quiet and otherwise rejected, because every
      // property is read-only once built.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexRiskMeasureSetDefinition}.
   */
  public static class Builder extends DirectFieldsBeanBuilder<EurexRiskMeasureSetDefinition> {

    private String _name;
    private String _aggregation;
    private double _confidenceLevel;
    private double _weighting;
    private double _robustnessScaling;
    /**
     * Unset fields keep Java defaults: null for the two strings, 0 for cbaSubWindow and 0.0 for
     * the doubles. build() accepts them as they are.
     */
    private int _cbaSubWindow;
    private double _cbaConfidenceLevel;
    private double _cbaScaling;
    private double _cbaCap;
    private double _cbaFloor;
    private double _lraConfidence;
    private double _lraFloor;

    /**
     * Restricted constructor.
     */
    protected Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    protected Builder(EurexRiskMeasureSetDefinition beanToCopy) {
      // Values are copied through the getters, so a subclass that overrides a getter changes what
      // toBuilder carries over.
      this._name = beanToCopy.getName();
      this._aggregation = beanToCopy.getAggregation();
      this._confidenceLevel = beanToCopy.getConfidenceLevel();
      this._weighting = beanToCopy.getWeighting();
      this._robustnessScaling = beanToCopy.getRobustnessScaling();
      this._cbaSubWindow = beanToCopy.getCbaSubWindow();
      this._cbaConfidenceLevel = beanToCopy.getCbaConfidenceLevel();
      this._cbaScaling = beanToCopy.getCbaScaling();
      this._cbaCap = beanToCopy.getCbaCap();
      this._cbaFloor = beanToCopy.getCbaFloor();
      this._lraConfidence = beanToCopy.getLraConfidence();
      this._lraFloor = beanToCopy.getLraFloor();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // An unknown name throws NoSuchElementException rather than returning null; numeric values
      // come back boxed.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          return _name;
        case 841524962:  // aggregation
          return _aggregation;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
        case 1338483306:  // weighting
          return _weighting;
        case 1893517023:  // robustnessScaling
          return _robustnessScaling;
        case -272616306:  // cbaSubWindow
          return _cbaSubWindow;
        case 610405080:  // cbaConfidenceLevel
          return _cbaConfidenceLevel;
        case 1812582725:  // cbaScaling
          return _cbaScaling;
        case -1367219056:  // cbaCap
          return _cbaCap;
        case 365580618:  // cbaFloor
          return _cbaFloor;
        case 524900485:  // lraConfidence
          return _lraConfidence;
        case 186161457:  // lraFloor
          return _lraFloor;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      // Values are cast, not converted. A null for a numeric property fails on unboxing with
      // NullPointerException. A boxed value of another type, such as a Long for cbaSubWindow or an
      // Integer for a double property, fails with ClassCastException. Text input goes through
      // setString instead.
      switch (propertyName.hashCode()) {
        case 3373707:  // name
          this._name = (String) newValue;
          break;
        case 841524962:  // aggregation
          this._aggregation = (String) newValue;
          break;
        case 35181338:  // confidenceLevel
          this._confidenceLevel = (Double) newValue;
          break;
        case 1338483306:  // weighting
          this._weighting = (Double) newValue;
          break;
        case 1893517023:  // robustnessScaling
          this._robustnessScaling = (Double) newValue;
          break;
        case -272616306:  // cbaSubWindow
          this._cbaSubWindow = (Integer) newValue;
          break;
        case 610405080:  // cbaConfidenceLevel
          this._cbaConfidenceLevel = (Double) newValue;
          break;
        case 1812582725:  // cbaScaling
          this._cbaScaling = (Double) newValue;
          break;
        case -1367219056:  // cbaCap
          this._cbaCap = (Double) newValue;
          break;
        case 365580618:  // cbaFloor
          this._cbaFloor = (Double) newValue;
          break;
        case 524900485:  // lraConfidence
          this._lraConfidence = (Double) newValue;
          break;
        case 186161457:  // lraFloor
          this._lraFloor = (Double) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // This is overridden only to return Builder for chaining; the superclass stores the value.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // The name is resolved against this class's meta-bean, so an unknown name fails before any
      // conversion. The superclass then converts the text to the property's type.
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
    public EurexRiskMeasureSetDefinition build() {
      // Each call creates a new instance from the current values. The builder stays usable, and
      // later changes do not reach beans already built.
      return new EurexRiskMeasureSetDefinition(this);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code name} property in the builder.
     * @param name  the new value
     * @return this, for chaining, not null
     */
    public Builder name(String name) {
      this._name = name;
      return this;
    }

    /**
     * Sets the {@code aggregation} property in the builder.
     * @param aggregation  the new value
     * @return this, for chaining, not null
     */
    public Builder aggregation(String aggregation) {
      this._aggregation = aggregation;
      return this;
    }

    /**
     * Sets the {@code confidenceLevel} property in the builder.
     * @param confidenceLevel  the new value
     * @return this, for chaining, not null
     */
    public Builder confidenceLevel(double confidenceLevel) {
      this._confidenceLevel = confidenceLevel;
      return this;
    }

    /**
     * Sets the {@code weighting} property in the builder.
     * @param weighting  the new value
     * @return this, for chaining, not null
     */
    public Builder weighting(double weighting) {
      this._weighting = weighting;
      return this;
    }

    /**
     * Sets the {@code robustnessScaling} property in the builder.
     * @param robustnessScaling  the new value
     * @return this, for chaining, not null
     */
    public Builder robustnessScaling(double robustnessScaling) {
      this._robustnessScaling = robustnessScaling;
      return this;
    }

    /**
     * Sets the {@code cbaSubWindow} property in the builder.
     * @param cbaSubWindow  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaSubWindow(int cbaSubWindow) {
      this._cbaSubWindow = cbaSubWindow;
      return this;
    }

    /**
     * Sets the {@code cbaConfidenceLevel} property in the builder.
     * @param cbaConfidenceLevel  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaConfidenceLevel(double cbaConfidenceLevel) {
      this._cbaConfidenceLevel = cbaConfidenceLevel;
      return this;
    }

    /**
     * Sets the {@code cbaScaling} property in the builder.
     * @param cbaScaling  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaScaling(double cbaScaling) {
      this._cbaScaling = cbaScaling;
      return this;
    }

    /**
     * Sets the {@code cbaCap} property in the builder.
     * @param cbaCap  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaCap(double cbaCap) {
      this._cbaCap = cbaCap;
      return this;
    }

    /**
     * Sets the {@code cbaFloor} property in the builder.
     * @param cbaFloor  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaFloor(double cbaFloor) {
      this._cbaFloor = cbaFloor;
      return this;
    }

    /**
     * Sets the {@code lraConfidence} property in the builder.
     * @param lraConfidence  the new value
     * @return this, for chaining, not null
     */
    public Builder lraConfidence(double lraConfidence) {
      this._lraConfidence = lraConfidence;
      return this;
    }

    /**
     * Sets the {@code lraFloor} property in the builder.
     * @param lraFloor  the new value
     * @return this, for chaining, not null
     */
    public Builder lraFloor(double lraFloor) {
      this._lraFloor = lraFloor;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(416);
      buf.append("EurexRiskMeasureSetDefinition.Builder{");
      int len = buf.length();
      toString(buf);
      // This is the same trim as the bean's toString: the last ", " is removed before the closing
      // brace.
      if (buf.length() > len) {
        buf.setLength(buf.length() - 2);
      }
      buf.append('}');
      return buf.toString();
    }

    protected void toString(StringBuilder buf) {
      // Fields are read directly, so values not yet set show as null, 0 or 0.0.
      buf.append("name").append('=').append(JodaBeanUtils.toString(_name)).append(',').append(' ');
      buf.append("aggregation").append('=').append(JodaBeanUtils.toString(_aggregation)).append(',').append(' ');
      buf.append("confidenceLevel").append('=').append(JodaBeanUtils.toString(_confidenceLevel)).append(',').append(' ');
      buf.append("weighting").append('=').append(JodaBeanUtils.toString(_weighting)).append(',').append(' ');
      buf.append("robustnessScaling").append('=').append(JodaBeanUtils.toString(_robustnessScaling)).append(',').append(' ');
      buf.append("cbaSubWindow").append('=').append(JodaBeanUtils.toString(_cbaSubWindow)).append(',').append(' ');
      buf.append("cbaConfidenceLevel").append('=').append(JodaBeanUtils.toString(_cbaConfidenceLevel)).append(',').append(' ');
      buf.append("cbaScaling").append('=').append(JodaBeanUtils.toString(_cbaScaling)).append(',').append(' ');
      buf.append("cbaCap").append('=').append(JodaBeanUtils.toString(_cbaCap)).append(',').append(' ');
      buf.append("cbaFloor").append('=').append(JodaBeanUtils.toString(_cbaFloor)).append(',').append(' ');
      buf.append("lraConfidence").append('=').append(JodaBeanUtils.toString(_lraConfidence)).append(',').append(' ');
      buf.append("lraFloor").append('=').append(JodaBeanUtils.toString(_lraFloor)).append(',').append(' ');
    }

  }

}
