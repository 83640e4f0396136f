package com.melranex.margining.core.http;

import com.melranex.util.ArgumentChecker;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simplistic runner for GET requests over http or https
 */
@BeanDefinition
public final class SimpleHttpRequestRunner implements ImmutableBean {

  /** Logger */
  private static final Logger s_logger = LoggerFactory.getLogger(SimpleHttpRequestRunner.class);

  /** The uri to make requests against */
  @PropertyDefinition(validate = "notNull")
  private final URI _targetUri;

  /** The configurator to use to configure the HTTP client */
  @PropertyDefinition(validate = "notNull")
  private final HttpClientConfigurator _configurator;

  /**
   * Creates a new instance
   *
   * @param targetUri    - the uri to target requests at
   * @param configurator - the configuration object which will configure the HttpClientBuilder instance
   * @return an instance
   */
  public static SimpleHttpRequestRunner of(final URI targetUri,
                                           HttpClientConfigurator configurator) {
    // Null arguments are rejected by the constructor.
    return new SimpleHttpRequestRunner(targetUri, configurator);
  }

  /**
   * Creates a new requester for Google, requires a http client
   * configurator to be passed to the library
   *
   * @param configurator - the config for the client
   * @return a new instance
   */
  public static SimpleHttpRequestRunner toGoogle(HttpClientConfigurator configurator) {
    return new SimpleHttpRequestRunner(URI.create("http://www.google.com"), configurator);
  }

  /**
   * Creates a new requester for Google over https, requires a http client
   * configurator to be passed to the library
   *
   * @param configurator - the config for the client
   * @return a new instance
   */
  public static SimpleHttpRequestRunner toGoogleSecure(HttpClientConfigurator configurator) {
    return new SimpleHttpRequestRunner(URI.create("https://www.google.com"), configurator);
  }

  /**
   * Creates a new http client from the configurator
   * instance and then makes a GET request to the _targetUri.
   * Fails if the response status is not 200.
   *
   * @throws IOException - for any connection issues
   */
  public void runRequest() throws IOException {
    // A fresh builder is created per call, so settings applied by the configurator never carry
    // over from one request to the next.
    HttpClientBuilder builder = HttpClientBuilder.create();
    _configurator.configure(builder);
    HttpResponse response = runRequestAsGet(builder);
    // A non-200 status throws instead of returning, so callers only see a normal return on status
    // 200.
    ArgumentChecker.isTrue(response.getStatusLine().getStatusCode() == 200,
                           "Request failed with message '{}'",
                           response.getStatusLine());
    s_logger.info("Request to {} was successful (status 200), returning {} bytes", _targetUri);
  }

  /**
   * Run a request and get a response.
   *
   * @param builder - the client builder to use
   * @return a http response
   */
  private HttpResponse runRequestAsGet(final HttpClientBuilder builder) throws IOException {
    CloseableHttpClient httpClient = builder.build();
    // Try-with-resources closes the client when the block exits, whether execute returns or
    // throws.
    try (CloseableHttpClient client = httpClient) {
      HttpGet get = new HttpGet(_targetUri);
      // Logged before execute, so a request that hangs still shows which target it was sent to.
      s_logger.info("Making GET request to {}", _targetUri);
      CloseableHttpResponse response = httpClient.execute(get);
      s_logger.info("Response received from {}", _targetUri);
      return response;
    }
  }

  ///CLOVER:OFF
  /**
   * The meta-bean for {@code SimpleHttpRequestRunner}.
   * @return the meta-bean, not null
   */
  public static Meta meta() {
    return Meta.INSTANCE;
  }

  static {
    // Registration in the static block lets JodaBeanUtils find the meta-bean by type before any
    // instance exists.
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
   * Restricted constructor.
   * @param targetUri  the uri to make requests against, not null
   * @param configurator  the configurator to use, not null
   */
  private SimpleHttpRequestRunner(URI targetUri, HttpClientConfigurator configurator) {
    // Every path to an instance, including Builder.build, passes through here, so these checks
    // enforce the not-null rule for both properties.
    JodaBeanUtils.notNull(targetUri, "targetUri");
    JodaBeanUtils.notNull(configurator, "configurator");
    this._targetUri = targetUri;
    this._configurator = configurator;
  }

  @Override
  public Meta metaBean() {
    return Meta.INSTANCE;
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
   * Gets the uri to make requests against
   * @return the value of the property, not null
   */
  public URI getTargetUri() {
    return _targetUri;
  }

  //-----------------------------------------------------------------------

  /**
   * Gets the configurator to use to configure the HTTP client
   * @return the value of the property, not null
   */
  public HttpClientConfigurator getConfigurator() {
    return _configurator;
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
    // An exact class match is required; the class is final, so no subclass can be equal.
    if (obj != null && obj.getClass() == this.getClass()) {
      SimpleHttpRequestRunner other = (SimpleHttpRequestRunner) obj;
      return JodaBeanUtils.equal(getTargetUri(), other.getTargetUri()) &&
          JodaBeanUtils.equal(getConfigurator(), other.getConfigurator());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The class hash seeds the value, so beans of other types with the same properties are
    // unlikely to collide.
    int hash = getClass().hashCode();
    hash = hash * 31 + JodaBeanUtils.hashCode(getTargetUri());
    hash = hash * 31 + JodaBeanUtils.hashCode(getConfigurator());
    return hash;
  }

  @Override
  public String toString() {
    // The capacity is only a sizing hint; longer text grows the buffer.
    StringBuilder buf = new StringBuilder(96);
    buf.append("SimpleHttpRequestRunner{");
    buf.append("targetUri").append('=').append(getTargetUri()).append(',').append(' ');
    buf.append("configurator").append('=').append(JodaBeanUtils.toString(getConfigurator()));
    buf.append('}');
    return buf.toString();
  }

  //-----------------------------------------------------------------------
  /**
   * The meta-bean for {@code SimpleHttpRequestRunner}.
   */
  public static final class Meta extends DirectMetaBean {
    /**
     * The singleton instance of the meta-bean.
     */
    static final Meta INSTANCE = new Meta();

    /**
     * The meta-property for the {@code targetUri} property.
     */
    private final MetaProperty<URI> _targetUri = DirectMetaProperty.ofImmutable(
        this, "targetUri", SimpleHttpRequestRunner.class, URI.class);
    /**
     * The meta-property for the {@code configurator} property.
     */
    private final MetaProperty<HttpClientConfigurator> _configurator = DirectMetaProperty.ofImmutable(
        this, "configurator", SimpleHttpRequestRunner.class, HttpClientConfigurator.class);
    /**
     * The meta-properties.
     */
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
        this, null,
        "targetUri",
        "configurator");

    /**
     * Restricted constructor.
     */
    private Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      // The case constants are String.hashCode of the names in the trailing comments; renaming a
      // property means changing both the constant and the comment.
      switch (propertyName.hashCode()) {
        case -815585765:  // targetUri
          return _targetUri;
        case 1170725685:  // configurator
          return _configurator;
      }
      // Names that match no case fall through to the superclass lookup.
      return super.metaPropertyGet(propertyName);
    }

    @Override
    public SimpleHttpRequestRunner.Builder builder() {
      return new SimpleHttpRequestRunner.Builder();
    }

    @Override
    public Class<? extends SimpleHttpRequestRunner> beanType() {
      return SimpleHttpRequestRunner.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-property for the {@code targetUri} property.
     * @return the meta-property, not null
     */
    public MetaProperty<URI> targetUri() {
      return _targetUri;
    }

    /**
     * The meta-property for the {@code configurator} property.
     * @return the meta-property, not null
     */
    public MetaProperty<HttpClientConfigurator> configurator() {
      return _configurator;
    }

    //-----------------------------------------------------------------------
    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      switch (propertyName.hashCode()) {
        case -815585765:  // targetUri
          return ((SimpleHttpRequestRunner) bean).getTargetUri();
        case 1170725685:  // configurator
          return ((SimpleHttpRequestRunner) bean).getConfigurator();
      }
      return super.propertyGet(bean, propertyName, quiet);
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      // Looking up the meta-property throws for an unknown name before the quiet flag is
      // considered.
      metaProperty(propertyName);
      if (quiet) {
        return;
      }
      // Both properties are immutable, so a non-quiet write always throws.
      throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
    }

  }

  //-----------------------------------------------------------------------
  /**
   * The bean-builder for {@code SimpleHttpRequestRunner}.
   */
  public static final class Builder extends DirectFieldsBeanBuilder<SimpleHttpRequestRunner> {

    private URI _targetUri;
    private HttpClientConfigurator _configurator;

    /**
     * Restricted constructor.
     */
    private Builder() {
    }

    /**
     * Restricted copy constructor.
     * @param beanToCopy  the bean to copy from, not null
     */
    private Builder(SimpleHttpRequestRunner beanToCopy) {
      this._targetUri = beanToCopy.getTargetUri();
      this._configurator = beanToCopy.getConfigurator();
    }

    //-----------------------------------------------------------------------
    @Override
    public Object get(String propertyName) {
      // Unlike the meta-bean, unknown names throw here instead of falling through.
      switch (propertyName.hashCode()) {
        case -815585765:  // targetUri
          return _targetUri;
        case 1170725685:  // configurator
          return _configurator;
        default:
          throw new NoSuchElementException("Unknown property: " + propertyName);
      }
    }

    @Override
    public Builder set(String propertyName, Object newValue) {
      switch (propertyName.hashCode()) {
        case -815585765:  // targetUri
          // Generic set does no null check; a null only fails later, when build calls the
          // constructor.
          this._targetUri = (URI) newValue;
          break;
        case 1170725685:  // configurator
          this._configurator = (HttpClientConfigurator) newValue;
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
      // String values are converted through the meta-property for the named property.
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
    public SimpleHttpRequestRunner build() {
      // Validation happens in the constructor, so build throws if either property was never set.
      return new SimpleHttpRequestRunner(
          _targetUri,
          _configurator);
    }

    //-----------------------------------------------------------------------
    /**
     * Sets the uri to make requests against
     * @param targetUri  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder targetUri(URI targetUri) {
      // The typed setter rejects null at once, unlike the generic set.
      JodaBeanUtils.notNull(targetUri, "targetUri");
      this._targetUri = targetUri;
      return this;
    }

    /**
     * Sets the configurator to use to configure the HTTP client
     * @param configurator  the new value, not null
     * @return this, for chaining, not null
     */
    public Builder configurator(HttpClientConfigurator configurator) {
      JodaBeanUtils.notNull(configurator, "configurator");
      this._configurator = configurator;
      return this;
    }

    //-----------------------------------------------------------------------
    @Override
    public String toString() {
      // Both fields go through JodaBeanUtils.toString, because either may still be null on a
      // builder.
      StringBuilder buf = new StringBuilder(96);
      buf.append("SimpleHttpRequestRunner.Builder{");
      buf.append("targetUri").append('=').append(JodaBeanUtils.toString(_targetUri)).append(',').append(' ');
      buf.append("configurator").append('=').append(JodaBeanUtils.toString(_configurator));
      buf.append('}');
      return buf.toString();
    }

  }

  ///CLOVER:ON
}
