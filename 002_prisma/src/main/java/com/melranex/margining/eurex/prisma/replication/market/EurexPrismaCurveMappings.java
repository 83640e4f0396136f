/*
 * Builds two fixed multimaps that link Eurex curve names to the curve components each curve
 * serves: discounting, overnight and Ibor index configurations. One map is keyed by the plain
 * names and the other by the same names with "-Delta-Approx" appended. The public no-argument
 * constructor fills both maps through one shared routine, which merges five per-currency helpers
 * that all read the ISDA scheme field. The rest is Joda-Beans support: a meta-bean with two
 * read-only meta-properties, and a builder whose build call passes its maps to a private
 * constructor that stores immutable copies.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.analytics.curve.CurveTypeConfiguration;
import com.melranex.financial.analytics.curve.DiscountingCurveTypeConfiguration;
import com.melranex.financial.analytics.curve.IborCurveTypeConfiguration;
import com.melranex.financial.analytics.curve.OvernightCurveTypeConfiguration;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalScheme;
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
 * Defines the full set of mappings between Eurex names and MelraNex curves.
 */
@BeanDefinition
public final class EurexPrismaCurveMappings implements ImmutableBean {

  /**
   * Mapping of IM curve names and the components of these curves.
   */
  @PropertyDefinition
  private final ImmutableMultimap<String, CurveTypeConfiguration> _imCurveConfigurations;

  /**
   * Mapping of IM Delta Approximation curve names and the components of these curves.
   */
  @PropertyDefinition
  private final ImmutableMultimap<String, CurveTypeConfiguration> _deltaApproxImCurveConfigurations;


  /**
   * Constructs the mappings from the Eurex names to MelraNex curves.
   */
  public EurexPrismaCurveMappings() {

    // An empty suffix leaves the keys bare, so this map is looked up with names such as
    // "USD.FEDFUNDS" or "EUR.EURIBOR.3M".
    _imCurveConfigurations = createCurveMappings("");

    // The helpers run a second time, so this map holds separate configuration instances with the
    // same layout under keys such as "USD.FEDFUNDS-Delta-Approx". Both maps therefore always cover
    // the same curves and differ only in the key suffix.
    _deltaApproxImCurveConfigurations = createCurveMappings("-Delta-Approx");
  }

  /**
   * The per-currency results are appended in CHF, EUR, GBP, JPY, USD order, and the builder keeps
   * that key order for iteration. Counting the helpers gives 28 keys and 40 values per map: CHF
   * 5/6, EUR 7/14, GBP 6/7, JPY 5/6, USD 5/7. Every key starts with its currency code, so
   * currencies never share a key. If two helpers did put the same key, the builder would append
   * the extra values under it rather than replace the earlier ones.
   */
  private ImmutableMultimap<String, CurveTypeConfiguration> createCurveMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    builder.putAll(initChfMappings(suffix));
    builder.putAll(initEurMappings(suffix));
    builder.putAll(initGbpMappings(suffix));
    builder.putAll(initJpyMappings(suffix));
    builder.putAll(initUsdMappings(suffix));
    return builder.build();
  }

  /**
   * Instance field initialisers run before any constructor body, so this scheme is set by the time
   * the constructor calls the helpers, even though it is declared below the constructor.
   */
  private final ExternalScheme _isda = ExternalSchemes.ISDA;

  private ImmutableMultimap<String, CurveTypeConfiguration> initUsdMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    // putAll adds one entry per list element, so this key gets three values in list order. The
    // first is USD discounting, followed by the compounded OIS overnight index and the plain Fed
    // Funds overnight index.
    builder.putAll("USD.FEDFUNDS" + suffix, Lists.<CurveTypeConfiguration>newArrayList(new DiscountingCurveTypeConfiguration("USD"), new OvernightCurveTypeConfiguration(
        ExternalId.of(_isda, "USD-Federal Funds-H.15-OIS-COMPOUND")), new OvernightCurveTypeConfiguration(ExternalId.of(_isda, "USD-Federal Funds-H.15"))));
    // Each LIBOR tenor key maps to a single Ibor configuration. The tenor appears both in the
    // identifier text and in the Tenor constant, so adding or changing a tenor means editing both.
    // A list typed to the Ibor subtype is accepted because putAll takes an Iterable of any subtype
    // of the value type.
    builder.putAll("USD.LIBOR.1M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "USD-LIBOR-BBA-1M"), Tenor.ONE_MONTH)));
    builder.putAll("USD.LIBOR.2M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "USD-LIBOR-BBA-2M"), Tenor.TWO_MONTHS)));
    builder.putAll("USD.LIBOR.3M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "USD-LIBOR-BBA-3M"), Tenor.THREE_MONTHS)));
    builder.putAll("USD.LIBOR.6M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "USD-LIBOR-BBA-6M"), Tenor.SIX_MONTHS)));
    return builder.build();
  }

  private ImmutableMultimap<String, CurveTypeConfiguration> initChfMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    // For CHF the discounting configuration comes before the overnight one, the same order as USD.
    // Code that walks the values in order sees discounting first here.
    builder.putAll("CHF.TOIS" + suffix, Lists.<CurveTypeConfiguration>newArrayList(new DiscountingCurveTypeConfiguration("CHF"), new OvernightCurveTypeConfiguration(
        ExternalId.of(_isda, "CHF-TOIS-OIS-COMPOUND"))));
    builder.putAll("CHF.LIBOR.1M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "CHF-LIBOR-BBA-1M"), Tenor.ONE_MONTH)));
    builder.putAll("CHF.LIBOR.2M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "CHF-LIBOR-BBA-2M"), Tenor.TWO_MONTHS)));
    builder.putAll("CHF.LIBOR.3M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "CHF-LIBOR-BBA-3M"), Tenor.THREE_MONTHS)));
    builder.putAll("CHF.LIBOR.6M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "CHF-LIBOR-BBA-6M"), Tenor.SIX_MONTHS)));
    return builder.build();
  }

  private ImmutableMultimap<String, CurveTypeConfiguration> initJpyMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    // JPY lists the overnight index before discounting, the reverse of USD and CHF. Under this key
    // the value order follows this list.
    builder.putAll("JPY.TONAR" + suffix, Lists.<CurveTypeConfiguration>newArrayList(new OvernightCurveTypeConfiguration(ExternalId.of(_isda, "JPY-TONA-OIS-COMPOUND")), new DiscountingCurveTypeConfiguration("JPY")));
    builder.putAll("JPY.LIBOR.1M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "JPY-LIBOR-BBA-1M"), Tenor.ONE_MONTH)));
    builder.putAll("JPY.LIBOR.2M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "JPY-LIBOR-BBA-2M"), Tenor.TWO_MONTHS)));
    builder.putAll("JPY.LIBOR.3M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "JPY-LIBOR-BBA-3M"), Tenor.THREE_MONTHS)));
    builder.putAll("JPY.LIBOR.6M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "JPY-LIBOR-BBA-6M"), Tenor.SIX_MONTHS)));
    return builder.build();
  }

  private ImmutableMultimap<String, CurveTypeConfiguration> initEurMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    // EUR also puts the overnight index first and discounting second, as JPY and GBP do.
    builder.putAll("EUR.EONIA" + suffix, Lists.<CurveTypeConfiguration>newArrayList(new OvernightCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EONIA-OIS-COMPOUND")), new DiscountingCurveTypeConfiguration("EUR")));
    // Each EURIBOR tenor key gets two Ibor configurations with the same tenor, one Reuters and one
    // Telerate identifier. A lookup of "EUR.EURIBOR.1M" therefore returns two entries.
    builder.putAll("EUR.EURIBOR.1M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-1M"), Tenor.ONE_MONTH),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-1M"), Tenor.ONE_MONTH)));
    builder.putAll("EUR.EURIBOR.2M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-2M"), Tenor.TWO_MONTHS),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-2M"), Tenor.TWO_MONTHS)));
    builder.putAll("EUR.EURIBOR.3M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-3M"), Tenor.THREE_MONTHS),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-3M"), Tenor.THREE_MONTHS)));
    // use both Reuters and Telerate fixing
    builder.putAll("EUR.EURIBOR.6M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-6M"), Tenor.SIX_MONTHS),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-6M"), Tenor.SIX_MONTHS)));
    // use both Reuters and Telerate fixing
    builder.putAll("EUR.EURIBOR.9M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-9M"), Tenor.NINE_MONTHS),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-9M"), Tenor.NINE_MONTHS)));
    // use both Reuters and Telerate fixing
    builder.putAll("EUR.EURIBOR.1Y" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Reuters-12M"), Tenor.TWELVE_MONTHS),
        new IborCurveTypeConfiguration(ExternalId.of(_isda, "EUR-EURIBOR-Telerate-12M"), Tenor.TWELVE_MONTHS)));
    // The EUR helper yields 7 keys (EONIA plus six EURIBOR tenors) with 14 values, because every
    // key here carries exactly two configurations.
    return builder.build();
  }

  private ImmutableMultimap<String, CurveTypeConfiguration> initGbpMappings(final String suffix) {
    ImmutableMultimap.Builder<String, CurveTypeConfiguration> builder = ImmutableMultimap.builder();
    // GBP follows the overnight-then-discounting order of EUR and JPY.
    builder.putAll("GBP.SONIA" + suffix, Lists.<CurveTypeConfiguration>newArrayList(new OvernightCurveTypeConfiguration(ExternalId.of(_isda, "GBP-WMBA-SONIA-COMPOUND")), new DiscountingCurveTypeConfiguration("GBP")));
    builder.putAll("GBP.LIBOR.1M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "GBP-LIBOR-BBA-1M"), Tenor.ONE_MONTH)));
    builder.putAll("GBP.LIBOR.2M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "GBP-LIBOR-BBA-2M"), Tenor.TWO_MONTHS)));
    builder.putAll("GBP.LIBOR.3M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "GBP-LIBOR-BBA-3M"), Tenor.THREE_MONTHS)));
    builder.putAll("GBP.LIBOR.6M" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "GBP-LIBOR-BBA-6M"), Tenor.SIX_MONTHS)));
    // The key says "1Y" while the identifier says 12M and the tenor is TWELVE_MONTHS. The EUR 1Y
    // key does the same, so a key's suffix cannot be used to build its identifier.
    builder.putAll("GBP.LIBOR.1Y" + suffix, Lists.<IborCurveTypeConfiguration>newArrayList(new IborCurveTypeConfiguration(ExternalId.of(_isda, "GBP-LIBOR-BBA-12M"), Tenor.TWELVE_MONTHS)));
    return builder.build();
  }

  // Start of generated code
  //-------------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexPrismaCurveMappings}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    // Every call returns the single shared meta-bean instance created when the class loads.
    return Meta.INSTANCE;
  }

  static {
    // Registering at class load lets JodaBeanUtils find this meta-bean by the bean class before
    // any instance exists.
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  /**
   * Returns a builder used to create an instance of the bean.
   * @return the builder, not null
   */
  public static Builder builder() {
    // A new builder starts with both maps unset, unlike the public constructor. build on a fresh
    // builder therefore does not give the default Eurex mappings unless both properties are set
    // first.
    return new Builder();
  }

  /**
   * Used only by the builder. copyOf turns whatever Multimap was supplied into an immutable one,
   * so later changes to a mutable map given to the builder do not reach the bean.
   */
  private EurexPrismaCurveMappings(
      final Multimap<String, CurveTypeConfiguration> imCurveConfigurations,
      final Multimap<String, CurveTypeConfiguration> deltaApproxImCurveConfigurations) {
    this._imCurveConfigurations = ImmutableMultimap.copyOf(imCurveConfigurations);
    this._deltaApproxImCurveConfigurations = ImmutableMultimap.copyOf(deltaApproxImCurveConfigurations);
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // Resolves the name through the meta-bean and binds the resulting meta-property to this
    // instance.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    // The names come from the meta-property map, so there are exactly two: imCurveConfigurations
    // and deltaApproxImCurveConfigurations.
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the mapping of IM curve names and the components of these curves.
   * @return the value of the property
   */
  public ImmutableMultimap<String, CurveTypeConfiguration> getImCurveConfigurations() {
    // The field is an ImmutableMultimap, so handing it out directly does not let callers change
    // the bean.
    return _imCurveConfigurations;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the mapping of IM Delta Approximation curve names and the components of these curves.
   * @return the value of the property
   */
  public ImmutableMultimap<String, CurveTypeConfiguration> getDeltaApproxImCurveConfigurations() {
    // Returns the suffixed map. Its keys all end in "-Delta-Approx" only when the bean came from
    // the public constructor.
    return _deltaApproxImCurveConfigurations;
  }

  //-----------------------------------------------------------------------
  /**
   * Returns a builder that allows this bean to be mutated.
   * @return the mutable builder, not null
   */
  public Builder toBuilder() {
    // The copy builder starts from this bean's current maps, so a caller can replace one property
    // and keep the other.
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    // Identity is a quick exit before the property-by-property comparison.
    if (obj == this) {
      return true;
    }
    // Requires the exact same class, not a subclass, then compares the two maps in turn.
    if (obj != null && obj.getClass() == this.getClass()) {
      EurexPrismaCurveMappings other = (EurexPrismaCurveMappings) obj;
      return JodaBeanUtils.equal(getImCurveConfigurations(), other.getImCurveConfigurations()) &&
          JodaBeanUtils.equal(getDeltaApproxImCurveConfigurations(), other.getDeltaApproxImCurveConfigurations());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds with the class hash and folds in each map with a multiplier of 31. It uses the same
    // properties as equals, so equal beans get equal hashes.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getImCurveConfigurations());
    hash = hash * 31 + JodaBeanUtils.hashCode(getDeltaApproxImCurveConfigurations());
    return hash;
  }

  @Override
  public String toString() {
    // 96 is only the starting capacity; the StringBuilder grows as the maps are appended.
    StringBuilder buf = new StringBuilder(96);
    buf.append("EurexPrismaCurveMappings{");
    buf.append("imCurveConfigurations").append('=').append(getImCurveConfigurations()).append(',').append(' ');
    buf.append("deltaApproxImCurveConfigurations").append('=').append(JodaBeanUtils.toString(getDeltaApproxImCurveConfigurations()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code EurexPrismaCurveMappings}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code imCurveConfigurations} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<String, CurveTypeConfiguration>> _imCurveConfigurations = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "imCurveConfigurations", EurexPrismaCurveMappings.class, ImmutableMultimap.class);

    /**
     * The meta-property for the {@code deltaApproxImCurveConfigurations} property.
     */
    @SuppressWarnings({"unchecked", "rawtypes" })
    private final MetaProperty<ImmutableMultimap<String, CurveTypeConfiguration>> _deltaApproxImCurveConfigurations = (MetaProperty) DirectMetaProperty.ofImmutable(
        this, "deltaApproxImCurveConfigurations", EurexPrismaCurveMappings.class, ImmutableMultimap.class);

    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "imCurveConfigurations",
        "deltaApproxImCurveConfigurations");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // Each case constant is the String hashCode of the property name in its trailing comment.
      // This lets the switch find the meta-property without string comparisons. Any other name
      // goes to the superclass.
      switch (propertyName.hashCode()) {
        case -2065897144:  // imCurveConfigurations
          return _imCurveConfigurations;
        case 1230751350:  // deltaApproxImCurveConfigurations
          return _deltaApproxImCurveConfigurations;
      }
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      // Returns a fresh builder with both maps unset, the same as the static builder method.
      return new Builder();
    }

    @Override
    public Class<? extends EurexPrismaCurveMappings> beanType() {
      return EurexPrismaCurveMappings.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code imCurveConfigurations} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<String, CurveTypeConfiguration>> imCurveConfigurations() {
      return _imCurveConfigurations;
    }

    /**
     * The meta-property for the {@code deltaApproxImCurveConfigurations} property.
     * @return the meta-property, not null
     */
    public MetaProperty<ImmutableMultimap<String, CurveTypeConfiguration>> deltaApproxImCurveConfigurations() {
      return _deltaApproxImCurveConfigurations;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // Uses the same hash dispatch as metaPropertyGet, reading the value through the bean's
      // getters.
      switch (propertyName.hashCode()) {
        case -2065897144:  // imCurveConfigurations
          return ((EurexPrismaCurveMappings) bean).getImCurveConfigurations();
        case 1230751350:  // deltaApproxImCurveConfigurations
          return ((EurexPrismaCurveMappings) bean).getDeltaApproxImCurveConfigurations();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The lookup checks that the property name exists before the write is refused. quiet callers
      // then get a silent no-op, and all others get an exception because both properties are
      // immutable.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code EurexPrismaCurveMappings}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<EurexPrismaCurveMappings> {

    /**
     * Builder fields accept any Multimap, including mutable ones. They are only copied into
     * immutable form when build runs.
     */
    private Multimap<String, CurveTypeConfiguration> _imCurveConfigurations;
    private Multimap<String, CurveTypeConfiguration> _deltaApproxImCurveConfigurations;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(EurexPrismaCurveMappings beanToCopy) {
      // The copy shares the bean's immutable maps, so no data is duplicated until a new bean is
      // built.
      this._imCurveConfigurations = beanToCopy.getImCurveConfigurations();
      this._deltaApproxImCurveConfigurations = beanToCopy.getDeltaApproxImCurveConfigurations();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Uses the same hash dispatch as the meta-bean. Unlike the meta-bean there is no fallback,
      // so an unknown name fails at once.
      switch (propertyName.hashCode()) {
        case -2065897144:  // imCurveConfigurations
          return _imCurveConfigurations;
        case 1230751350:  // deltaApproxImCurveConfigurations
          return _deltaApproxImCurveConfigurations;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Builder set(String propertyName, Object newValue) {
      // The cast checks only that the value is a Multimap; its key and value types are not
      // checked. A value that is not a Multimap fails here with a ClassCastException.
      switch (propertyName.hashCode()) {
        case -2065897144:  // imCurveConfigurations
          this._imCurveConfigurations = (Multimap<String, CurveTypeConfiguration>) newValue;
          break;
        case 1230751350:  // deltaApproxImCurveConfigurations
          this._deltaApproxImCurveConfigurations = (Multimap<String, CurveTypeConfiguration>) newValue;
          break;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
      return this;
    }

    @Override
    public Builder set(MetaProperty<?> property, Object value) {
      // Delegates to the superclass and returns this builder's own type so calls can keep
      // chaining.
      super.set(property, value);
      return this;
    }

    @Override
    public Builder setString(String propertyName, String value) {
      // Resolves the name to its meta-property through the meta-bean, then reuses the
      // meta-property overload.
      setString(EurexPrismaCurveMappings.meta().metaProperty(propertyName), value);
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
    public EurexPrismaCurveMappings build() {
      // The held maps go to the private constructor, which makes the immutable copies.
      return new EurexPrismaCurveMappings(
          _imCurveConfigurations,
          _deltaApproxImCurveConfigurations);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the mapping of IM curve names and the components of these curves.
     * @param imCurveConfigurations  the new value
     * @return this, for chaining, not null
     */
    public Builder imCurveConfigurations(Multimap<String, CurveTypeConfiguration> imCurveConfigurations) {
      // Stores the reference as given. A mutable map changed after this call but before build
      // affects what build copies.
      this._imCurveConfigurations = imCurveConfigurations;
      return this;
    }

    /**
     * Sets the mapping of IM Delta Approximation curve names and the components of these curves.
     * @param deltaApproxImCurveConfigurations  the new value
     * @return this, for chaining, not null
     */
    public Builder deltaApproxImCurveConfigurations(Multimap<String, CurveTypeConfiguration> deltaApproxImCurveConfigurations) {
      // Stores the reference as given, like the other setter; copying is left to build.
      this._deltaApproxImCurveConfigurations = deltaApproxImCurveConfigurations;
      return this;
    }

    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(96);
      // Both maps are rendered through JodaBeanUtils.toString, and either may still be unset at
      // this point.
      buf.append("EurexPrismaCurveMappings.Builder{");
      buf.append("imCurveConfigurations").append('=').append(JodaBeanUtils.toString(_imCurveConfigurations)).append(',').append(' ');
      buf.append("deltaApproxImCurveConfigurations").append('=').append(JodaBeanUtils.toString(_deltaApproxImCurveConfigurations));
      buf.append('}');
      return buf.toString();
    }

  }

  // Stop of generated code

}
