package com.melranex.margining.core.risk;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.var.VarCalculator;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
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
 * Represents a risk measure to be applied to a portfolio.
 */
@BeanDefinition
public final class RiskMeasure implements ImmutableBean {

  /**
   * Required; the constructor and the builder setter reject null.
   */
  @PropertyDefinition(validate = "notNull")
  private final ScenarioSetId _scenarioSet;

  /**
   * No builder default, so this stays 0.0 unless set explicitly.
   */
  @PropertyDefinition
  private final double _confidenceLevel;

  /**
   * Defaults to 1.0 in applyDefaults.
   */
  @PropertyDefinition
  private final double _robustnessScaling;

  /**
   * Defaults to 1.0 in applyDefaults.
   */
  @PropertyDefinition
  private final double _weighting;

  /**
   * Required; rejected if null.
   */
  @PropertyDefinition(validate = "notNull")
  private final PortfolioMeasure _measure;

  /**
   * Required; rejected if null.
   */
  @PropertyDefinition(validate = "notNull")
  private final RiskAggregation _aggregation;

  /**
   * Required. Maps a list of doubles to the VarCalculator to use, and is compared by its own
   * equals in equals().
   */
  @PropertyDefinition(validate = "notNull")
  private final Function<List<Double>, VarCalculator> _varCalculator;

  /** Sub window size, defaults to 0. */
  @PropertyDefinition
  private final int _cbaSubWindow;

  /** Optional confidence level, may be null. */
  @PropertyDefinition
  private final Double _cbaConfidenceLevel;

  /**
   * Defaults to 1.0 in applyDefaults.
   */
  @PropertyDefinition
  private final double _cbaRobustnessScaling;

  /** Floor, defaults to 0. */
  @PropertyDefinition
  private final double _cbaFloor;

  /** Cap, defaults to 1. */
  @PropertyDefinition
  private final double _cbaCap;

  /**
   * No builder default, so this stays 0.0 unless set explicitly.
   */
  @PropertyDefinition
  private final double _lraConfidence;

  /**
   * No builder default, so this stays 0.0 unless set explicitly.
   */
  @PropertyDefinition
  private final double _lraFloor;

  /**
   * Sets the default values on the builder.
   */
  private static void applyDefaults(Builder builder) {
    // These defaults apply only to a builder made by builder() or Meta.builder(). toBuilder copies
    // the existing values instead, so a copied measure keeps its own settings. Properties not set
    // here start at the Java defaults: confidenceLevel, lraConfidence and lraFloor are 0.0,
    // cbaConfidenceLevel is null, and the four required references are null until set.
    builder.robustnessScaling(1.0);
    builder.weighting(1.0);
    // Matches the field comments: sub window 0, floor 0 and cap 1. If either side changes, the
    // other must change too.
    builder.cbaSubWindow(0);
    builder.cbaFloor(0.0);
    builder.cbaCap(1.0);
    builder.cbaRobustnessScaling(1.0);
  }

  /**
   * Builds a short, log-friendly summary of this measure. Unlike toString, it does not print the
   * scenario set itself, only its scenario ids, and at most five of those. The varCalculator
   * appears through its own toString.
   */
  String prettyPrint() {

    ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("measure", _measure)
        .append("aggregation", _aggregation)
        .append("confidenceLevel", _confidenceLevel)
        .append("robustnessScaling", _robustnessScaling)
        .append("weighting", _weighting)
        .append("varCalculator", _varCalculator)

        .append("cbaSubWindow", _cbaSubWindow)
        .append("cbaConfidenceLevel", _cbaConfidenceLevel)
        .append("cbaRobustnessScaling", _cbaRobustnessScaling)
        .append("cbaFloor", _cbaFloor)
        .append("cbaCap", _cbaCap)

        .append("lraConfidence", _lraConfidence)
        .append("lraFloor", _lraFloor);

    String scenariosStr;
    Joiner joiner = Joiner.on(", ");
    // Only the first five ids are joined, with "..." appended. Seven ids a..g give "a, b, c, d,
    // e...". Exactly five ids are all shown with no ellipsis, and an empty id list gives an empty
    // string.
    if (_scenarioSet.getScenarioIds().size() > 5) {
      scenariosStr = joiner.join(_scenarioSet.getScenarioIds().subList(0, 5)) + "...";
    } else {
      scenariosStr = joiner.join(_scenarioSet.getScenarioIds());
    }
    builder.append("scenarios", scenariosStr);

    return builder.toString();
  }
  
  //------------------------- AUTOGENERATED START -------------------------
  ///CLOVER:OFF
  /**
   * The meta-bean for {@code RiskMeasure}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class is initialised, so lookups by bean class can find it
    // before any instance is built.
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
   * Restricted constructor, accessed by the builder.
   */
  private RiskMeasure(
      ScenarioSetId scenarioSet,
      double confidenceLevel,
      double robustnessScaling,
      double weighting,
      PortfolioMeasure measure,
      RiskAggregation aggregation,
      Function<List<Double>, VarCalculator> varCalculator,
      int cbaSubWindow,
      Double cbaConfidenceLevel,
      double cbaRobustnessScaling,
      double cbaFloor,
      double cbaCap,
      double lraConfidence,
      double lraFloor) {
    // All four required references are checked before any field is assigned. A builder missing any
    // of them fails in build() and never yields a partly filled bean. The numeric properties are
    // stored exactly as given, with no range check.
    JodaBeanUtils.notNull(scenarioSet, "scenarioSet");
    JodaBeanUtils.notNull(measure, "measure");
    JodaBeanUtils.notNull(aggregation, "aggregation");
    JodaBeanUtils.notNull(varCalculator, "varCalculator");
    this._scenarioSet = scenarioSet;
    this._confidenceLevel = confidenceLevel;
    this._robustnessScaling = robustnessScaling;
    this._weighting = weighting;
    this._measure = measure;
    this._aggregation = aggregation;
    this._varCalculator = varCalculator;
    this._cbaSubWindow = cbaSubWindow;
    // The only property allowed to be null, so callers must handle a missing value when reading
    // it.
    this._cbaConfidenceLevel = cbaConfidenceLevel;
    this._cbaRobustnessScaling = cbaRobustnessScaling;
    this._cbaFloor = cbaFloor;
    this._cbaCap = cbaCap;
    this._lraConfidence = lraConfidence;
    this._lraFloor = lraFloor;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Delegates to the meta-property. An unknown name is handled by the meta-bean lookup rather
    // than here.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the scenarioSet.
   * @return the value of the property, not null
   */
  public ScenarioSetId getScenarioSet() {
    return _scenarioSet;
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
   * Gets the robustnessScaling.
   * @return the value of the property
   */
  public double getRobustnessScaling() {
    return _robustnessScaling;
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
   * Gets the measure.
   * @return the value of the property, not null
   */
  public PortfolioMeasure getMeasure() {
    return _measure;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the aggregation.
   * @return the value of the property, not null
   */
  public RiskAggregation getAggregation() {
    return _aggregation;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the varCalculator.
   * @return the value of the property, not null
   */
  public Function<List<Double>, VarCalculator> getVarCalculator() {
    return _varCalculator;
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
  public Double getCbaConfidenceLevel() {
    return _cbaConfidenceLevel;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the cbaRobustnessScaling.
   * @return the value of the property
   */
  public double getCbaRobustnessScaling() {
    return _cbaRobustnessScaling;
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
   * Gets the cbaCap.
   * @return the value of the property
   */
  public double getCbaCap() {
    return _cbaCap;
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
    // Starts from this bean's current values, not from applyDefaults. Calling build() on the
    // result without changes gives a bean equal to this one.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Requires the exact same runtime class. With the class final, this means another RiskMeasure.
    // All fourteen properties take part, and this list must stay in step with hashCode.
    if (obj != null && obj.getClass() == this.getClass()) {
      RiskMeasure other = (RiskMeasure) obj;
      return JodaBeanUtils.equal(getScenarioSet(), other.getScenarioSet()) &&
          JodaBeanUtils.equal(getConfidenceLevel(), other.getConfidenceLevel()) &&
          JodaBeanUtils.equal(getRobustnessScaling(), other.getRobustnessScaling()) &&
          JodaBeanUtils.equal(getWeighting(), other.getWeighting()) &&
          JodaBeanUtils.equal(getMeasure(), other.getMeasure()) &&
          JodaBeanUtils.equal(getAggregation(), other.getAggregation()) &&
          JodaBeanUtils.equal(getVarCalculator(), other.getVarCalculator()) &&
          (getCbaSubWindow() == other.getCbaSubWindow()) &&
          JodaBeanUtils.equal(getCbaConfidenceLevel(), other.getCbaConfidenceLevel()) &&
          JodaBeanUtils.equal(getCbaRobustnessScaling(), other.getCbaRobustnessScaling()) &&
          JodaBeanUtils.equal(getCbaFloor(), other.getCbaFloor()) &&
          JodaBeanUtils.equal(getCbaCap(), other.getCbaCap()) &&
          JodaBeanUtils.equal(getLraConfidence(), other.getLraConfidence()) &&
          JodaBeanUtils.equal(getLraFloor(), other.getLraFloor());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from the class hash and folds in each property with multiplier 31, in the same order
    // as equals. Any property added to equals must also be added here, or equal beans could hash
    // differently.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getScenarioSet());
    hash = hash * 31 + JodaBeanUtils.hashCode(getConfidenceLevel());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRobustnessScaling());
    hash = hash * 31 + JodaBeanUtils.hashCode(getWeighting());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMeasure());
    hash = hash * 31 + JodaBeanUtils.hashCode(getAggregation());
    hash = hash * 31 + JodaBeanUtils.hashCode(getVarCalculator());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaSubWindow());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaConfidenceLevel());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaRobustnessScaling());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaFloor());
    hash = hash * 31 + JodaBeanUtils.hashCode(getCbaCap());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLraConfidence());
    hash = hash * 31 + JodaBeanUtils.hashCode(getLraFloor());
    return hash;
  }

  @Override
  public String toString() {
    // 480 is only an initial capacity hint. Longer output still works, just with a buffer resize.
    StringBuilder buf = new StringBuilder(480);
    buf.append("RiskMeasure{");
    buf.append("scenarioSet").append('=').append(getScenarioSet()).append(',').append(' ');
    buf.append("confidenceLevel").append('=').append(getConfidenceLevel()).append(',').append(' ');
    buf.append("robustnessScaling").append('=').append(getRobustnessScaling()).append(',').append(' ');
    buf.append("weighting").append('=').append(getWeighting()).append(',').append(' ');
    buf.append("measure").append('=').append(getMeasure()).append(',').append(' ');
    buf.append("aggregation").append('=').append(getAggregation()).append(',').append(' ');
    buf.append("varCalculator").append('=').append(getVarCalculator()).append(',').append(' ');
    buf.append("cbaSubWindow").append('=').append(getCbaSubWindow()).append(',').append(' ');
    buf.append("cbaConfidenceLevel").append('=').append(getCbaConfidenceLevel()).append(',').append(' ');
    buf.append("cbaRobustnessScaling").append('=').append(getCbaRobustnessScaling()).append(',').append(' ');
    buf.append("cbaFloor").append('=').append(getCbaFloor()).append(',').append(' ');
    buf.append("cbaCap").append('=').append(getCbaCap()).append(',').append(' ');
    buf.append("lraConfidence").append('=').append(getLraConfidence()).append(',').append(' ');
    // Last property, so no trailing separator is written before the closing brace.
    buf.append("lraFloor").append('=').append(JodaBeanUtils.toString(getLraFloor()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code RiskMeasure}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code scenarioSet} property.
     */
    private final MetaProperty<ScenarioSetId> _scenarioSet = DirectMetaProperty.ofImmutable(
        this, "scenarioSet", RiskMeasure.class, ScenarioSetId.class);
    /**
     * The meta-property for the {@code confidenceLevel} property.
     */
    private final MetaProperty<Double> _confidenceLevel = DirectMetaProperty.ofImmutable(
        this, "confidenceLevel", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code robustnessScaling} property.
     */
    private final MetaProperty<Double> _robustnessScaling = DirectMetaProperty.ofImmutable(
        this, "robustnessScaling", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code weighting} property.
     */
    private final MetaProperty<Double> _weighting = DirectMetaProperty.ofImmutable(
        this, "weighting", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code measure} property.
     */
    private final MetaProperty<PortfolioMeasure> _measure = DirectMetaProperty.ofImmutable(
        this, "measure", RiskMeasure.class, PortfolioMeasure.class);
    /**
     * The meta-property for the {@code aggregation} property.
     */
    private final MetaProperty<RiskAggregation> _aggregation = DirectMetaProperty.ofImmutable(
        this, "aggregation", RiskMeasure.class, RiskAggregation.class);
    /**
     * The meta-property for the {@code varCalculator} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<Function<List<Double>, VarCalculator>> _varCalculator = DirectMetaProperty.ofImmutable(
        this, "varCalculator", RiskMeasure.class, (Class) Function.class);
    /**
     * The meta-property for the {@code cbaSubWindow} property.
     */
    private final MetaProperty<Integer> _cbaSubWindow = DirectMetaProperty.ofImmutable(
        this, "cbaSubWindow", RiskMeasure.class, Integer.TYPE);
    /**
     * The meta-property for the {@code cbaConfidenceLevel} property.
     */
    private final MetaProperty<Double> _cbaConfidenceLevel = DirectMetaProperty.ofImmutable(
        this, "cbaConfidenceLevel", RiskMeasure.class, Double.class);
    /**
     * The meta-property for the {@code cbaRobustnessScaling} property.
     */
    private final MetaProperty<Double> _cbaRobustnessScaling = DirectMetaProperty.ofImmutable(
        this, "cbaRobustnessScaling", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaFloor} property.
     */
    private final MetaProperty<Double> _cbaFloor = DirectMetaProperty.ofImmutable(
        this, "cbaFloor", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code cbaCap} property.
     */
    private final MetaProperty<Double> _cbaCap = DirectMetaProperty.ofImmutable(
        this, "cbaCap", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code lraConfidence} property.
     */
    private final MetaProperty<Double> _lraConfidence = DirectMetaProperty.ofImmutable(
        this, "lraConfidence", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-property for the {@code lraFloor} property.
     */
    private final MetaProperty<Double> _lraFloor = DirectMetaProperty.ofImmutable(
        this, "lraFloor", RiskMeasure.class, Double.TYPE);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "scenarioSet",
        "confidenceLevel",
        "robustnessScaling",
        "weighting",
        "measure",
        "aggregation",
        "varCalculator",
        "cbaSubWindow",
        "cbaConfidenceLevel",
        "cbaRobustnessScaling",
        "cbaFloor",
        "cbaCap",
        "lraConfidence",
        "lraFloor");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case label is the String.hashCode of the property name shown beside it. If a property
      // is added or renamed, the label must be recomputed, and the same change must be made in
      // propertyGet, Builder.get and Builder.set. Otherwise the name is no longer found there.
      switch (propertyName.hashCode()) {
        case 1352951474:  // scenarioSet
          return _scenarioSet;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
        case 1893517023:  // robustnessScaling
          return _robustnessScaling;
        case 1338483306:  // weighting
          return _weighting;
        case 938321246:  // measure
          return _measure;
        case 841524962:  // aggregation
          return _aggregation;
        case 1535216009:  // varCalculator
          return _varCalculator;
        case -272616306:  // cbaSubWindow
          return _cbaSubWindow;
        case 610405080:  // cbaConfidenceLevel
          return _cbaConfidenceLevel;
        case 632751901:  // cbaRobustnessScaling
          return _cbaRobustnessScaling;
        case 365580618:  // cbaFloor
          return _cbaFloor;
        case -1367219056:  // cbaCap
          return _cbaCap;
        case 524900485:  // lraConfidence
          return _lraConfidence;
        case 186161457:  // lraFloor
          return _lraFloor;
      }
      // Names not listed here fall through to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends RiskMeasure> beanType() {
      return RiskMeasure.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code scenarioSet} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ScenarioSetId> scenarioSet() {
      return _scenarioSet;
    }

    /**
     * The meta-property for the {@code confidenceLevel} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> confidenceLevel() {
      return _confidenceLevel;
    }

    /**
     * The meta-property for the {@code robustnessScaling} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> robustnessScaling() {
      return _robustnessScaling;
    }

    /**
     * The meta-property for the {@code weighting} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> weighting() {
      return _weighting;
    }

    /**
     * The meta-property for the {@code measure} property.
     * @return the meta-property, not null
     */
    public MetaProperty<PortfolioMeasure> measure() {
      return _measure;
    }

    /**
     * The meta-property for the {@code aggregation} property.
     * @return the meta-property, not null
     */
    public MetaProperty<RiskAggregation> aggregation() {
      return _aggregation;
    }

    /**
     * The meta-property for the {@code varCalculator} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Function<List<Double>, VarCalculator>> varCalculator() {
      return _varCalculator;
    }

    /**
     * The meta-property for the {@code cbaSubWindow} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Integer> cbaSubWindow() {
      return _cbaSubWindow;
    }

    /**
     * The meta-property for the {@code cbaConfidenceLevel} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> cbaConfidenceLevel() {
      return _cbaConfidenceLevel;
    }

    /**
     * The meta-property for the {@code cbaRobustnessScaling} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> cbaRobustnessScaling() {
      return _cbaRobustnessScaling;
    }

    /**
     * The meta-property for the {@code cbaFloor} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> cbaFloor() {
      return _cbaFloor;
    }

    /**
     * The meta-property for the {@code cbaCap} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> cbaCap() {
      return _cbaCap;
    }

    /**
     * The meta-property for the {@code lraConfidence} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> lraConfidence() {
      return _lraConfidence;
    }

    /**
     * The meta-property for the {@code lraFloor} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Double> lraFloor() {
      return _lraFloor;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Primitive properties are returned boxed. The case labels must match metaPropertyGet
      // exactly.
      switch (propertyName.hashCode()) {
        case 1352951474:  // scenarioSet
          return ((RiskMeasure) bean).getScenarioSet();
        case 35181338:  // confidenceLevel
          return ((RiskMeasure) bean).getConfidenceLevel();
        case 1893517023:  // robustnessScaling
          return ((RiskMeasure) bean).getRobustnessScaling();
        case 1338483306:  // weighting
          return ((RiskMeasure) bean).getWeighting();
        case 938321246:  // measure
          return ((RiskMeasure) bean).getMeasure();
        case 841524962:  // aggregation
          return ((RiskMeasure) bean).getAggregation();
        case 1535216009:  // varCalculator
          return ((RiskMeasure) bean).getVarCalculator();
        case -272616306:  // cbaSubWindow
          return ((RiskMeasure) bean).getCbaSubWindow();
        case 610405080:  // cbaConfidenceLevel
          return ((RiskMeasure) bean).getCbaConfidenceLevel();
        case 632751901:  // cbaRobustnessScaling
          return ((RiskMeasure) bean).getCbaRobustnessScaling();
        case 365580618:  // cbaFloor
          return ((RiskMeasure) bean).getCbaFloor();
        case -1367219056:  // cbaCap
          return ((RiskMeasure) bean).getCbaCap();
        case 524900485:  // lraConfidence
          return ((RiskMeasure) bean).getLraConfidence();
        case 186161457:  // lraFloor
          return ((RiskMeasure) bean).getLraFloor();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looks the name up first, so an unknown property name fails even when quiet is true. Known
      // names are always read-only on the bean: quiet mode ignores the write and non-quiet mode
      // throws.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code RiskMeasure}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<RiskMeasure> {

    /**
     * Mirrors the bean's fields one for one. Any new property needs a field here, a copy line in
     * the copy constructor and an argument in build().
     */
    private ScenarioSetId _scenarioSet;
    private double _confidenceLevel;
    private double _robustnessScaling;
    private double _weighting;
    private PortfolioMeasure _measure;
    private RiskAggregation _aggregation;
    private Function<List<Double>, VarCalculator> _varCalculator;
    private int _cbaSubWindow;
    private Double _cbaConfidenceLevel;
    private double _cbaRobustnessScaling;
    private double _cbaFloor;
    private double _cbaCap;
    private double _lraConfidence;
    private double _lraFloor;

    /**
     * Restricted constructor.
     */
    private Builder() {
      // Defaults are applied before any setter call, so explicit setter values always win.
      applyDefaults(this);
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(RiskMeasure beanToCopy) {
      // Copies straight from an already validated bean, so the required references are non-null
      // here and need no re-check.
      this._scenarioSet = beanToCopy.getScenarioSet();
      this._confidenceLevel = beanToCopy.getConfidenceLevel();
      this._robustnessScaling = beanToCopy.getRobustnessScaling();
      this._weighting = beanToCopy.getWeighting();
      this._measure = beanToCopy.getMeasure();
      this._aggregation = beanToCopy.getAggregation();
      this._varCalculator = beanToCopy.getVarCalculator();
      this._cbaSubWindow = beanToCopy.getCbaSubWindow();
      this._cbaConfidenceLevel = beanToCopy.getCbaConfidenceLevel();
      this._cbaRobustnessScaling = beanToCopy.getCbaRobustnessScaling();
      this._cbaFloor = beanToCopy.getCbaFloor();
      this._cbaCap = beanToCopy.getCbaCap();
      this._lraConfidence = beanToCopy.getLraConfidence();
      this._lraFloor = beanToCopy.getLraFloor();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Returns the builder's pending value. This may still be null for a required property that
      // has not been set yet.
      switch (propertyName.hashCode()) {
        case 1352951474:  // scenarioSet
          return _scenarioSet;
        case 35181338:  // confidenceLevel
          return _confidenceLevel;
        case 1893517023:  // robustnessScaling
          return _robustnessScaling;
        case 1338483306:  // weighting
          return _weighting;
        case 938321246:  // measure
          return _measure;
        case 841524962:  // aggregation
          return _aggregation;
        case 1535216009:  // varCalculator
          return _varCalculator;
        case -272616306:  // cbaSubWindow
          return _cbaSubWindow;
        case 610405080:  // cbaConfidenceLevel
          return _cbaConfidenceLevel;
        case 632751901:  // cbaRobustnessScaling
          return _cbaRobustnessScaling;
        case 365580618:  // cbaFloor
          return _cbaFloor;
        case -1367219056:  // cbaCap
          return _cbaCap;
        case 524900485:  // lraConfidence
          return _lraConfidence;
        case 186161457:  // lraFloor
          return _lraFloor;
        default:
          // Unknown names are rejected here rather than returning null, so a typo cannot be
          // mistaken for an unset property.
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      // Values are cast to the property's type. A wrong type throws ClassCastException. For the
      // double and int properties, a null value throws NullPointerException on unboxing.
      // cbaConfidenceLevel is the only non-reference property that may be set to null.
      switch (propertyName.hashCode()) {
        case 1352951474:  // scenarioSet
          // Unlike the typed setters, this path does no null check. A null here for a required
          // property is reported only when build() runs the constructor's checks.
          this._scenarioSet = (ScenarioSetId) newValue;
          break;
        case 35181338:  // confidenceLevel
          this._confidenceLevel = (Double) newValue;
          break;
        case 1893517023:  // robustnessScaling
          this._robustnessScaling = (Double) newValue;
          break;
        case 1338483306:  // weighting
          this._weighting = (Double) newValue;
          break;
        case 938321246:  // measure
          this._measure = (PortfolioMeasure) newValue;
          break;
        case 841524962:  // aggregation
          this._aggregation = (RiskAggregation) newValue;
          break;
        case 1535216009:  // varCalculator
          this._varCalculator = (Function<List<Double>, VarCalculator>) newValue;
          break;
        case -272616306:  // cbaSubWindow
          this._cbaSubWindow = (Integer) newValue;
          break;
        case 610405080:  // cbaConfidenceLevel
          this._cbaConfidenceLevel = (Double) newValue;
          break;
        case 632751901:  // cbaRobustnessScaling
          this._cbaRobustnessScaling = (Double) newValue;
          break;
        case 365580618:  // cbaFloor
          this._cbaFloor = (Double) newValue;
          break;
        case -1367219056:  // cbaCap
          this._cbaCap = (Double) newValue;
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

    /**
     * Routes through the superclass, which ends in set(String, Object) with the same type and null
     * rules. Overridden only to return this builder type for chaining.
     */
    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name through the meta-bean first, so an unknown name fails in that lookup
      // before any string conversion is tried.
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
      // Each entry is applied like a call to set. An unknown key or a badly typed value fails at
      // that entry, and entries applied before it stay applied.
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public RiskMeasure build() {
      // The only route to a new instance. All null checks for required properties happen in the
      // constructor called here.
      return new RiskMeasure(
          _scenarioSet,
          _confidenceLevel,
          _robustnessScaling,
          _weighting,
          _measure,
          _aggregation,
          _varCalculator,
          _cbaSubWindow,
          _cbaConfidenceLevel,
          _cbaRobustnessScaling,
          _cbaFloor,
          _cbaCap,
          _lraConfidence,
          _lraFloor);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code scenarioSet} property in the builder.
     * @param scenarioSet  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder scenarioSet(ScenarioSetId scenarioSet) {
      // Fails at the setter call rather than at build(), so the offending call is easy to spot.
      // Only the four required properties check this way.
      JodaBeanUtils.notNull(scenarioSet, "scenarioSet");
      this._scenarioSet = scenarioSet;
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
     * Sets the {@code robustnessScaling} property in the builder.
     * @param robustnessScaling  the new value
     * @return this, for chaining, not null
     */
    public Builder robustnessScaling(double robustnessScaling) {
      this._robustnessScaling = robustnessScaling;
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
     * Sets the {@code measure} property in the builder.
     * @param measure  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder measure(PortfolioMeasure measure) {
      JodaBeanUtils.notNull(measure, "measure");
      this._measure = measure;
      return this;
    }

    /**
     * Sets the {@code aggregation} property in the builder.
     * @param aggregation  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder aggregation(RiskAggregation aggregation) {
      JodaBeanUtils.notNull(aggregation, "aggregation");
      this._aggregation = aggregation;
      return this;
    }

    /**
     * Sets the {@code varCalculator} property in the builder.
     * @param varCalculator  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder varCalculator(Function<List<Double>, VarCalculator> varCalculator) {
      JodaBeanUtils.notNull(varCalculator, "varCalculator");
      this._varCalculator = varCalculator;
      return this;
    }

    /**
     * Sets the {@code cbaSubWindow} property in the builder.
     * @param cbaSubWindow  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaSubWindow(int cbaSubWindow) {
      // No range check. Negative values are stored as given.
      this._cbaSubWindow = cbaSubWindow;
      return this;
    }

    /**
     * Sets the {@code cbaConfidenceLevel} property in the builder.
     * @param cbaConfidenceLevel  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaConfidenceLevel(Double cbaConfidenceLevel) {
      // Accepts null, which clears a previously set value.
      this._cbaConfidenceLevel = cbaConfidenceLevel;
      return this;
    }

    /**
     * Sets the {@code cbaRobustnessScaling} property in the builder.
     * @param cbaRobustnessScaling  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaRobustnessScaling(double cbaRobustnessScaling) {
      this._cbaRobustnessScaling = cbaRobustnessScaling;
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
     * Sets the {@code cbaCap} property in the builder.
     * @param cbaCap  the new value
     * @return this, for chaining, not null
     */
    public Builder cbaCap(double cbaCap) {
      this._cbaCap = cbaCap;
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

    @Override
    public String toString() {
      // Prints pending values, including nulls for required properties not yet set, which helps
      // find why build() failed.
      StringBuilder buf = new StringBuilder(480);
      buf.append("RiskMeasure.Builder{");
      buf.append("scenarioSet").append('=').append(JodaBeanUtils.toString(_scenarioSet)).append(',').append(' ');
      buf.append("confidenceLevel").append('=').append(JodaBeanUtils.toString(_confidenceLevel)).append(',').append(' ');
      buf.append("robustnessScaling").append('=').append(JodaBeanUtils.toString(_robustnessScaling)).append(',').append(' ');
      buf.append("weighting").append('=').append(JodaBeanUtils.toString(_weighting)).append(',').append(' ');
      buf.append("measure").append('=').append(JodaBeanUtils.toString(_measure)).append(',').append(' ');
      buf.append("aggregation").append('=').append(JodaBeanUtils.toString(_aggregation)).append(',').append(' ');
      buf.append("varCalculator").append('=').append(JodaBeanUtils.toString(_varCalculator)).append(',').append(' ');
      buf.append("cbaSubWindow").append('=').append(JodaBeanUtils.toString(_cbaSubWindow)).append(',').append(' ');
      buf.append("cbaConfidenceLevel").append('=').append(JodaBeanUtils.toString(_cbaConfidenceLevel)).append(',').append(' ');
      buf.append("cbaRobustnessScaling").append('=').append(JodaBeanUtils.toString(_cbaRobustnessScaling)).append(',').append(' ');
      buf.append("cbaFloor").append('=').append(JodaBeanUtils.toString(_cbaFloor)).append(',').append(' ');
      buf.append("cbaCap").append('=').append(JodaBeanUtils.toString(_cbaCap)).append(',').append(' ');
      buf.append("lraConfidence").append('=').append(JodaBeanUtils.toString(_lraConfidence)).append(',').append(' ');
      // Last property, so no trailing separator is written before the closing brace.
      buf.append("lraFloor").append('=').append(JodaBeanUtils.toString(_lraFloor));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
  //-------------------------- AUTOGENERATED END --------------------------
}
