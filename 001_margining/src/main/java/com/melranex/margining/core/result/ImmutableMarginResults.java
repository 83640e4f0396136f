package com.melranex.margining.core.result;

import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.request.MarginMethodologyRequest;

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
import org.threeten.bp.Instant;

/**
 * Immutable result of one methodology run: the methodology id, the request it answered, the
 * instant the result was produced, and the trade-level and portfolio-level results. Every property
 * is required, so a constructed instance never holds null.
 */
@BeanDefinition
public final class ImmutableMarginResults implements MarginResults, ImmutableBean {
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final MarginMethodologyId _marginMethodologyId;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final MarginMethodologyRequest _request;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final Instant _resultInstant;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final MarginTradeResults _tradeResults;
  @PropertyDefinition(validate = "notNull", overrideGet = true)
  private final MarginPortfolioResults _portfolioResults;

  //--------------------------------------------------------------------------


  public static ImmutableMarginResults create(
      MarginMethodologyId marginMethodologyId,
      MarginMethodologyRequest request,
      Instant resultInstant,
      MarginTradeResults tradeResults,
      MarginPortfolioResults portfolioResults) {
    // Goes through the same private constructor as Builder.build, so any null argument throws
    // before an instance exists.
    return new ImmutableMarginResults(marginMethodologyId, request, resultInstant, tradeResults, portfolioResults);
  }
  //-------------------------------------------------------------------------
  /**
   * The meta-bean for {@code ImmutableMarginResults}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registers the meta-bean when the class is initialised, so JodaBeanUtils can find it by bean
    // type before any instance is created.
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
   * All construction paths end here, so these checks are the one place where the not-null rule is
   * enforced for the bean.
   */
  private ImmutableMarginResults(
      MarginMethodologyId marginMethodologyId,
      MarginMethodologyRequest request,
      Instant resultInstant,
      MarginTradeResults tradeResults,
      MarginPortfolioResults portfolioResults) {
    JodaBeanUtils.notNull(marginMethodologyId, "marginMethodologyId");
    JodaBeanUtils.notNull(request, "request");
    JodaBeanUtils.notNull(resultInstant, "resultInstant");
    JodaBeanUtils.notNull(tradeResults, "tradeResults");
    JodaBeanUtils.notNull(portfolioResults, "portfolioResults");
    // Fields are assigned only after all five checks pass. The objects are stored by reference as
    // given.
    this._marginMethodologyId = marginMethodologyId;
    this._request = request;
    this._resultInstant = resultInstant;
    this._tradeResults = tradeResults;
    this._portfolioResults = portfolioResults;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    // An unknown name fails in the meta-bean lookup before any property object is created.
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code marginMethodologyId} property.
   * @return the value of the property, not null
   */
  @Override
  public MarginMethodologyId getMarginMethodologyId() {
    return _marginMethodologyId;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code request} property.
   * @return the value of the property, not null
   */
  @Override
  public MarginMethodologyRequest getRequest() {
    return _request;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code resultInstant} property.
   * @return the value of the property, not null
   */
  @Override
  public Instant getResultInstant() {
    return _resultInstant;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code tradeResults} property.
   * @return the value of the property, not null
   */
  @Override
  public MarginTradeResults getTradeResults() {
    return _tradeResults;
  }

  //-----------------------------------------------------------------------
  /**
   * Gets the {@code portfolioResults} property.
   * @return the value of the property, not null
   */
  @Override
  public MarginPortfolioResults getPortfolioResults() {
    return _portfolioResults;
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
    // This compares exact classes rather than using instanceof. Because the class is final, only
    // another ImmutableMarginResults can match, and then all five properties must be equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      ImmutableMarginResults other = (ImmutableMarginResults) obj;
      return JodaBeanUtils.equal(getMarginMethodologyId(), other.getMarginMethodologyId()) &&
          JodaBeanUtils.equal(getRequest(), other.getRequest()) &&
          JodaBeanUtils.equal(getResultInstant(), other.getResultInstant()) &&
          JodaBeanUtils.equal(getTradeResults(), other.getTradeResults()) &&
          JodaBeanUtils.equal(getPortfolioResults(), other.getPortfolioResults());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is seeded with the class hash and each of the five properties is folded in with the
    // factor 31. Because equals compares the same properties, equal instances always get equal
    // hashes.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getMarginMethodologyId());
    hash = hash * 31 + JodaBeanUtils.hashCode(getRequest());
    hash = hash * 31 + JodaBeanUtils.hashCode(getResultInstant());
    hash = hash * 31 + JodaBeanUtils.hashCode(getTradeResults());
    hash = hash * 31 + JodaBeanUtils.hashCode(getPortfolioResults());
    return hash;
  }

  @Override
  public String toString() {
    // 192 is only the starting capacity; the buffer grows if the property strings are longer.
    StringBuilder buf = new StringBuilder(192);
    buf.append("ImmutableMarginResults{");
    buf.append("marginMethodologyId").append('=').append(getMarginMethodologyId()).append(',').append(' ');
    buf.append("request").append('=').append(getRequest()).append(',').append(' ');
    buf.append("resultInstant").append('=').append(getResultInstant()).append(',').append(' ');
    buf.append("tradeResults").append('=').append(getTradeResults()).append(',').append(' ');
    // The last entry has no trailing separator, so the closing brace follows it directly.
    buf.append("portfolioResults").append('=').append(JodaBeanUtils.toString(getPortfolioResults()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code ImmutableMarginResults}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code marginMethodologyId} property.
     */
    private final MetaProperty<MarginMethodologyId> _marginMethodologyId = DirectMetaProperty.ofImmutable(
        this, "marginMethodologyId", ImmutableMarginResults.class, MarginMethodologyId.class);
    /**
     * The meta-property for the {@code request} property.
     */
    private final MetaProperty<MarginMethodologyRequest> _request = DirectMetaProperty.ofImmutable(
        this, "request", ImmutableMarginResults.class, MarginMethodologyRequest.class);
    /**
     * The meta-property for the {@code resultInstant} property.
     */
    private final MetaProperty<Instant> _resultInstant = DirectMetaProperty.ofImmutable(
        this, "resultInstant", ImmutableMarginResults.class, Instant.class);
    /**
     * The meta-property for the {@code tradeResults} property.
     */
    private final MetaProperty<MarginTradeResults> _tradeResults = DirectMetaProperty.ofImmutable(
        this, "tradeResults", ImmutableMarginResults.class, MarginTradeResults.class);
    /**
     * The meta-property for the {@code portfolioResults} property.
     */
    private final MetaProperty<MarginPortfolioResults> _portfolioResults = DirectMetaProperty.ofImmutable(
        this, "portfolioResults", ImmutableMarginResults.class, MarginPortfolioResults.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "marginMethodologyId",
        "request",
        "resultInstant",
        "tradeResults",
        "portfolioResults");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // This switches on String.hashCode of the name, and each case constant must equal the hash
      // of the name in its comment. When a property is renamed, its constant must change too, or
      // the name falls through to the superclass lookup.
      switch (propertyName.hashCode()) {
        case -1435083824:  // marginMethodologyId
          return _marginMethodologyId;
        case 1095692943:  // request
          return _request;
        case 1049234180:  // resultInstant
          return _resultInstant;
        case -446674446:  // tradeResults
          return _tradeResults;
        case 2086391182:  // portfolioResults
          return _portfolioResults;
      }
      // Names not listed above are resolved by DirectMetaBean.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public Builder builder() {
      return new Builder();
    }

    @Override
    public Class<? extends ImmutableMarginResults> beanType() {
      return ImmutableMarginResults.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code marginMethodologyId} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginMethodologyId> marginMethodologyId() {
      return _marginMethodologyId;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code request} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginMethodologyRequest> request() {
      return _request;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code resultInstant} property.
     * @return the meta-property, not null
     */
    public MetaProperty<Instant> resultInstant() {
      return _resultInstant;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code tradeResults} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginTradeResults> tradeResults() {
      return _tradeResults;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code portfolioResults} property.
     * @return the meta-property, not null
     */
    public MetaProperty<MarginPortfolioResults> portfolioResults() {
      return _portfolioResults;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      // This uses the same hash keys as metaPropertyGet. The bean is cast without a type check, so
      // it must be an ImmutableMarginResults.
      switch (propertyName.hashCode()) {
        case -1435083824:  // marginMethodologyId
          return ((ImmutableMarginResults) bean).getMarginMethodologyId();
        case 1095692943:  // request
          return ((ImmutableMarginResults) bean).getRequest();
        case 1049234180:  // resultInstant
          return ((ImmutableMarginResults) bean).getResultInstant();
        case -446674446:  // tradeResults
          return ((ImmutableMarginResults) bean).getTradeResults();
        case 2086391182:  // portfolioResults
          return ((ImmutableMarginResults) bean).getPortfolioResults();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // The meta-property is looked up first, so an unknown name fails even in quiet mode. A known
      // name is silently ignored when quiet and otherwise rejected, because every property is
      // final.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code ImmutableMarginResults}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<ImmutableMarginResults> {

    /**
     * These fields start as null, so build() throws unless all five have been set.
     */
    private MarginMethodologyId _marginMethodologyId;
    private MarginMethodologyRequest _request;
    private Instant _resultInstant;
    private MarginTradeResults _tradeResults;
    private MarginPortfolioResults _portfolioResults;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(ImmutableMarginResults beanToCopy) {
      // References are copied from the bean, so building straight from toBuilder() yields an equal
      // instance.
      this._marginMethodologyId = beanToCopy.getMarginMethodologyId();
      this._request = beanToCopy.getRequest();
      this._resultInstant = beanToCopy.getResultInstant();
      this._tradeResults = beanToCopy.getTradeResults();
      this._portfolioResults = beanToCopy.getPortfolioResults();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // An unknown name throws NoSuchElementException instead of returning null.
      switch (propertyName.hashCode()) {
        case -1435083824:  // marginMethodologyId
          return _marginMethodologyId;
        case 1095692943:  // request
          return _request;
        case 1049234180:  // resultInstant
          return _resultInstant;
        case -446674446:  // tradeResults
          return _tradeResults;
        case 2086391182:  // portfolioResults
          return _portfolioResults;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      // Unlike the fluent setters, this path does not check for null; a null is caught only when
      // build() runs the constructor checks. Each cast throws ClassCastException if the value has
      // the wrong type.
      switch (propertyName.hashCode()) {
        case -1435083824:  // marginMethodologyId
          this._marginMethodologyId = (MarginMethodologyId) newValue;
          break;
        case 1095692943:  // request
          this._request = (MarginMethodologyRequest) newValue;
          break;
        case 1049234180:  // resultInstant
          this._resultInstant = (Instant) newValue;
          break;
        case -446674446:  // tradeResults
          this._tradeResults = (MarginTradeResults) newValue;
          break;
        case 2086391182:  // portfolioResults
          this._portfolioResults = (MarginPortfolioResults) newValue;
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
      // The name is resolved through the meta-bean, so an unknown name throws before any string
      // conversion is attempted.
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
    public ImmutableMarginResults build() {
      // Any property still null at this point is rejected by the private constructor.
      return new ImmutableMarginResults(
          _marginMethodologyId,
          _request,
          _resultInstant,
          _tradeResults,
          _portfolioResults);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code marginMethodologyId} property in the builder.
     * @param marginMethodologyId  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder marginMethodologyId(MarginMethodologyId marginMethodologyId) {
      // The null is rejected at the point of setting, earlier than the check in build().
      JodaBeanUtils.notNull(marginMethodologyId, "marginMethodologyId");
      this._marginMethodologyId = marginMethodologyId;
      return this;
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code request} property in the builder.
     * @param request  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder request(MarginMethodologyRequest request) {
      JodaBeanUtils.notNull(request, "request");
      this._request = request;
      return this;
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code resultInstant} property in the builder.
     * @param resultInstant  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder resultInstant(Instant resultInstant) {
      JodaBeanUtils.notNull(resultInstant, "resultInstant");
      this._resultInstant = resultInstant;
      return this;
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code tradeResults} property in the builder.
     * @param tradeResults  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder tradeResults(MarginTradeResults tradeResults) {
      JodaBeanUtils.notNull(tradeResults, "tradeResults");
      this._tradeResults = tradeResults;
      return this;
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the {@code portfolioResults} property in the builder.
     * @param portfolioResults  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder portfolioResults(MarginPortfolioResults portfolioResults) {
      JodaBeanUtils.notNull(portfolioResults, "portfolioResults");
      this._portfolioResults = portfolioResults;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      StringBuilder buf = new StringBuilder(192);
      buf.append("ImmutableMarginResults.Builder{");
      buf.append("marginMethodologyId").append('=').append(JodaBeanUtils.toString(_marginMethodologyId)).append(',').append(' ');
      buf.append("request").append('=').append(JodaBeanUtils.toString(_request)).append(',').append(' ');
      buf.append("resultInstant").append('=').append(JodaBeanUtils.toString(_resultInstant)).append(',').append(' ');
      buf.append("tradeResults").append('=').append(JodaBeanUtils.toString(_tradeResults)).append(',').append(' ');
      buf.append("portfolioResults").append('=').append(JodaBeanUtils.toString(_portfolioResults));
      buf.append('}');
      return buf.toString();
    }

  }

  //-------------------------- AUTOGENERATED END --------------------------
}
