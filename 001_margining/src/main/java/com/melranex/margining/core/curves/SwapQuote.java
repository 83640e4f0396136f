package com.melranex.margining.core.curves;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.analytics.ircurve.CurveInstrumentProvider;
import com.melranex.financial.analytics.ircurve.StaticCurveInstrumentProvider;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.financial.analytics.ircurve.strips.DataFieldType;
import com.melranex.financial.analytics.ircurve.strips.SwapNode;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.adaptor.CurveConfigurationAdaptor;
import com.melranex.margining.core.curves.adaptor.CurveNodeIdMapperBuilder;
import com.melranex.util.time.Tenor;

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
 * Generic Swap par quotes
 */
@BeanDefinition
public class SwapQuote implements ParQuote, ImmutableBean {

  /** The pay period convention of the swap */
  @PropertyDefinition(validate = "notNull")
  private final ExternalId _payConvention;
  /** The receive period convention of the swap */
  @PropertyDefinition(validate = "notNull")
  private final ExternalId _receiveConvention;
  /** The maturity of the swap */
  @PropertyDefinition(validate = "notNull")
  private final Tenor _maturity;
  /** The par rate of the swap */
  @PropertyDefinition
  private final double _rate;

  /**
   * Creates a Swap quote instance
   *
   * @param maturity  the maturity of the swap
   * @param payConvention  the pay period convention of the swap
   * @param receiveConvention  the receive period convention of the swap
   * @param rate  the par rate of the swap
   * @return a quote instrument
   */
  public static SwapQuote of(Tenor maturity, ExternalId payConvention, ExternalId receiveConvention, double rate) {
    // The builder fields are filled directly, so the setters' null checks are skipped here; a null
    // maturity or convention still fails, but only when build() runs the constructor's checks.
    Builder builder = new Builder();
    builder._maturity = maturity;
    builder._payConvention = payConvention;
    builder._receiveConvention = receiveConvention;
    builder._rate = rate;
    return builder.build();
  }

  @Override
  public CurveNode createCurveNode(final String curveNodeIdMapperName) {
    // The swap node always gets a zero-day start tenor, so for a given pair of conventions only
    // the maturity tells two nodes on one curve apart.
    return new SwapNode(Tenor.ofDays(0), _maturity, _payConvention, _receiveConvention, curveNodeIdMapperName);
  }

  @Override
  public  void registerCurveNodeIdMapping(final String groupName, final String curveName, final CurveNodeIdMapperBuilder builder) {
    // The id must come from the same groupName and curveName that are later passed to
    // registerMarketData, or the rate registered there will not be the value this provider points
    // at.
    CurveInstrumentProvider curveInstrumentProvider = new StaticCurveInstrumentProvider(createMarketDataId(groupName, curveName),
        "Market_Value", DataFieldType.OUTRIGHT);
    builder.addSwapNode(_maturity, curveInstrumentProvider);
  }

  @Override
  public void registerMarketData(final String groupName, final String curveName, final CurveConfigurationAdaptor adaptor) {
    // This gives the same id as registerCurveNodeIdMapping for equal arguments, which is what
    // links the par rate to the curve node.
    final ExternalId marketDataId = createMarketDataId(groupName, curveName);
    adaptor.registerParRate(marketDataId, _rate);
  }

  private ExternalId createMarketDataId(final String groupName, final String curveName) {
    // Group "G", curve "C" and a maturity give "G:C:" followed by the maturity's string form. The
    // rate and conventions are not part of the id, so two quotes with the same maturity on the
    // same curve share one id.
    return ExternalSchemes.syntheticSecurityId(String.format("%s:%s:%s", groupName, curveName, _maturity));
  }

  ///CLOVER:OFF
  /**
   * The meta-bean for {@code SwapQuote}.
   * @return the meta-bean, not null
   */
  public static SwapQuote.Meta meta() {
    return SwapQuote.Meta.INSTANCE;
  }

  static {
    // Registering when the class loads lets JodaBeanUtils find the meta-bean by class before
    // meta() is ever called.
    JodaBeanUtils.registerMetaBean(SwapQuote.Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static SwapQuote.Builder builder() {
    return new SwapQuote.Builder();
  }

  /**
   * Restricted constructor.
   * @param builder  the builder to copy from, not null
   */
  protected SwapQuote(SwapQuote.Builder builder) {
    // Nulls are rejected before any field is set, so an instance never holds a null convention or
    // maturity. The rate has no check and takes any double.
    JodaBeanUtils.notNull(builder._payConvention, "payConvention");
    JodaBeanUtils.notNull(builder._receiveConvention, "receiveConvention");
    JodaBeanUtils.notNull(builder._maturity, "maturity");
    this._payConvention = builder._payConvention;
    this._receiveConvention = builder._receiveConvention;
    this._maturity = builder._maturity;
    this._rate = builder._rate;
  }

  @Override
  public SwapQuote.Meta metaBean() {
    return SwapQuote.Meta.INSTANCE;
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
   * Gets the pay period convention of the swap
   * @return the value of the property, not null
   */
  public ExternalId getPayConvention() {
    return _payConvention;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the receive period convention of the swap
   * @return the value of the property, not null
   */
  public ExternalId getReceiveConvention() {
    return _receiveConvention;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the maturity of the swap
   * @return the value of the property, not null
   */
  public Tenor getMaturity() {
    return _maturity;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the par rate of the swap
   * @return the value of the property
   */
  public double getRate() {
    return _rate;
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
    // Exact class equality, not instanceof, keeps a subclass instance from ever equalling a
    // SwapQuote, so equals stays symmetric.
    if (obj != null && obj.getClass() == this.getClass()) {
      SwapQuote other = (SwapQuote) obj;
      return JodaBeanUtils.equal(getPayConvention(), other.getPayConvention()) &&
          JodaBeanUtils.equal(getReceiveConvention(), other.getReceiveConvention()) &&
          JodaBeanUtils.equal(getMaturity(), other.getMaturity()) &&
          JodaBeanUtils.equal(getRate(), other.getRate());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeding with the class hash matches the exact-class rule in equals.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getPayConvention());
    hash = hash * 31 + JodaBeanUtils.hashCode(getReceiveConvention());
    hash = hash * 31 + JodaBeanUtils.hashCode(getMaturity());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRate());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(160);
    buf.append("SwapQuote{");
    int len = buf.length();
    toString(buf);
    // Each property adds a trailing ", ", so two characters are cut only when something was
    // appended. With no properties, "SwapQuote{" is closed as it stands.
    if (buf.length() > len) {
      buf.setLength(buf.length() - 2);
    }
    buf.append('}');
    return buf.toString();
  }

  /**
   * This is protected so a subclass can append its own properties in the same "name=value, " form
   * that the trimming above expects.
   */
  protected void toString(StringBuilder buf) {
    buf.append("payConvention").append('=').append(JodaBeanUtils.toString(getPayConvention())).append(',').append(' ');
    buf.append("receiveConvention").append('=').append(JodaBeanUtils.toString(getReceiveConvention())).append(',').append(' ');
    buf.append("maturity").append('=').append(JodaBeanUtils.toString(getMaturity())).append(',').append(' ');
    buf.append("rate").append('=').append(JodaBeanUtils.toString(getRate())).append(',').append(' ');
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code SwapQuote}.
   */
  public static class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code payConvention} property.
     */
    private final MetaProperty<ExternalId> _payConvention = DirectMetaProperty.ofImmutable(
        this, "payConvention", SwapQuote.class, ExternalId.class);
    /**
     * The meta-property for the {@code receiveConvention} property.
     */
    private final MetaProperty<ExternalId> _receiveConvention = DirectMetaProperty.ofImmutable(
        this, "receiveConvention", SwapQuote.class, ExternalId.class);
    /**
     * The meta-property for the {@code maturity} property.
     */
    private final MetaProperty<Tenor> _maturity = DirectMetaProperty.ofImmutable(
        this, "maturity", SwapQuote.class, Tenor.class);
    /**
     * The meta-property for the {@code rate} property.
     */
    private final MetaProperty<Double> _rate = DirectMetaProperty.ofImmutable(
        this, "rate", SwapQuote.class, Double.TYPE);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "payConvention",
        "receiveConvention",
        "maturity",
        "rate");

    /**
     * Restricted constructor.
     */
    protected Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case labels are String.hashCode values of the property names. Renaming a property
      // means recomputing them here, in propertyGet, and in the Builder's get and set.
      switch (propertyName.hashCode()) {
        case -1809959367:  // payConvention
          return _payConvention;
        case -724981068:  // receiveConvention
          return _receiveConvention;
        case 313843601:  // maturity
          return _maturity;
        case 3493088:  // rate
          return _rate;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public SwapQuote.Builder builder() {
      return new SwapQuote.Builder();
    }

    @Override
    public Class<? extends SwapQuote> beanType() {
      return SwapQuote.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code payConvention} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<ExternalId> payConvention() {
      return _payConvention;
    }

    /**
     * The meta-property for the {@code receiveConvention} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<ExternalId> receiveConvention() {
      return _receiveConvention;
    }

    /**
     * The meta-property for the {@code maturity} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Tenor> maturity() {
      return _maturity;
    }

    /**
     * The meta-property for the {@code rate} property.
     * @return the meta-property, not null
     */
    public final MetaProperty<Double> rate() {
      return _rate;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -1809959367:  // payConvention
          return ((SwapQuote) bean).getPayConvention();
        case -724981068:  // receiveConvention
          return ((SwapQuote) bean).getReceiveConvention();
        case 313843601:  // maturity
          return ((SwapQuote) bean).getMaturity();
        case 3493088:  // rate
          return ((SwapQuote) bean).getRate();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looking up the meta-property first makes an unknown name fail even in quiet mode. A known
      // name is then ignored quietly or rejected, because every property is read-only.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code SwapQuote}.
   */
  public static class Builder extends DirectFieldsBeanBuilder<SwapQuote> {

    private ExternalId _payConvention;
    private ExternalId _receiveConvention;
    private Tenor _maturity;
    private double _rate;

    /**
     * Restricted constructor.
     */
    protected Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    protected Builder(SwapQuote beanToCopy) {
      this._payConvention = beanToCopy.getPayConvention();
      this._receiveConvention = beanToCopy.getReceiveConvention();
      this._maturity = beanToCopy.getMaturity();
      this._rate = beanToCopy.getRate();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      switch (propertyName.hashCode()) {
        case -1809959367:  // payConvention
          return _payConvention;
        case -724981068:  // receiveConvention
          return _receiveConvention;
        case 313843601:  // maturity
          return _maturity;
        case 3493088:  // rate
          return _rate;
        // Unknown names throw instead of returning null, so a misspelt property is not mistaken
        // for an unset one.
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public SwapQuote.Builder set(String propertyName, Object newValue) {
      // Unlike the typed setters, these assignments do no null check. A null convention or
      // maturity set this way only fails at build().
      switch (propertyName.hashCode()) {
        case -1809959367:  // payConvention
          this._payConvention = (ExternalId) newValue;
          break;
        case -724981068:  // receiveConvention
          this._receiveConvention = (ExternalId) newValue;
          break;
        case 313843601:  // maturity
          this._maturity = (Tenor) newValue;
          break;
        case 3493088:  // rate
          // The cast unboxes, so a null or non-Double value for rate throws here rather than being
          // stored.
          this._rate = (Double) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public SwapQuote.Builder set(MetaProperty<?> property, Object value) {
      // Overridden only to narrow the return type so chained calls keep the SwapQuote.Builder
      // type.
      super.set(property, value);
      return this;
    }

    @Override
    public SwapQuote.Builder setString(String propertyName, String value) {
      // The name is resolved through the meta-bean, so an unknown name fails there before any
      // string conversion is tried.
      setString(meta().metaProperty(propertyName), value);
      return this;
    }

    @Override
    public SwapQuote.Builder setString(MetaProperty<?> property, String value) {
      super.setString(property, value);
      return this;
    }

    @Override
    public SwapQuote.Builder setAll(Map<String, ? extends Object> propertyValueMap) {
      super.setAll(propertyValueMap);
      return this;
    }

    @Override
    public SwapQuote build() {
      // All validation happens in the constructor, so every path through the builder gets the same
      // null checks.
      return new SwapQuote(this);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the pay period convention of the swap
     * @param payConvention  the new value, not null
     * @return this, for chaining, not null
     */
    public SwapQuote.Builder payConvention(ExternalId payConvention) {
      // Failing at the setter reports a null where it was passed rather than later at build().
      JodaBeanUtils.notNull(payConvention, "payConvention");
      this._payConvention = payConvention;
      return this;
    }

    /**
     * Sets the receive period convention of the swap
     * @param receiveConvention  the new value, not null
     * @return this, for chaining, not null
     */
    public SwapQuote.Builder receiveConvention(ExternalId receiveConvention) {
      JodaBeanUtils.notNull(receiveConvention, "receiveConvention");
      this._receiveConvention = receiveConvention;
      return this;
    }

    /**
     * Sets the maturity of the swap
     * @param maturity  the new value, not null
     * @return this, for chaining, not null
     */
    public SwapQuote.Builder maturity(Tenor maturity) {
      JodaBeanUtils.notNull(maturity, "maturity");
      this._maturity = maturity;
      return this;
    }

    /**
     * Sets the par rate of the swap
     * @param rate  the new value
     * @return this, for chaining, not null
     */
    public SwapQuote.Builder rate(double rate) {
      this._rate = rate;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(160);
      buf.append("SwapQuote.Builder{");
      int len = buf.length();
      toString(buf);
      // This uses the same trimming as the bean's toString. Here unset fields print as null
      // instead of being skipped.
      if (buf.length() > len) {
        buf.setLength(buf.length() - 2);
      }
      buf.append('}');
      return buf.toString();
    }

    protected void toString(StringBuilder buf) {
      buf.append("payConvention").append('=').append(JodaBeanUtils.toString(_payConvention)).append(',').append(' ');
      buf.append("receiveConvention").append('=').append(JodaBeanUtils.toString(_receiveConvention)).append(',').append(' ');
      buf.append("maturity").append('=').append(JodaBeanUtils.toString(_maturity)).append(',').append(' ');
      buf.append("rate").append('=').append(JodaBeanUtils.toString(_rate)).append(',').append(' ');
    }

  }

  ///CLOVER:ON
  //-------------------------------------------------------------------------
}
