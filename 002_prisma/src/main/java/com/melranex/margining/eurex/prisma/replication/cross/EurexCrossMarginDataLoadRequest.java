package com.melranex.margining.eurex.prisma.replication.cross;

import java.net.URL;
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
 * Represents the request to load reference data for Eurex Cross Margining.
 */
@BeanDefinition
public class EurexCrossMarginDataLoadRequest implements ImmutableBean {
    /**
     * URL of the file containing ETD maturity buckets details to load.
     */
    @PropertyDefinition(validate = "notNull")
    private final URL _etdMaturityBucketsFile;

    /**
     * URL of the file containing OTC maturity buckets details to load.
     */
    @PropertyDefinition(validate = "notNull")
    private final URL _otcMaturityBucketsFile;

    /**
     * URL of the file containing materiality parameters to load.
     */
    @PropertyDefinition(validate = "notNull")
    private final URL _materialityParametersFile;

    //-------------------------------------------------------------------------
    static {
        // Registering on class load lets lookups by bean type find this meta-bean without going
        // through meta() first.
        JodaBeanUtils.registerMetaBean(EurexCrossMarginDataLoadRequest.Meta.INSTANCE);
    }

    /**
     * The meta-bean for {@code EurexCrossMarginDataLoadRequest}.
     *
     * @return the meta-bean, not null
     */
    public static EurexCrossMarginDataLoadRequest.Meta meta() {
        return EurexCrossMarginDataLoadRequest.Meta.INSTANCE;
    }

    /**
     * Returns a builder used to create an instance of the bean.
     *
     * @return the builder, not null
     */
    public static EurexCrossMarginDataLoadRequest.Builder builder() {
        return new EurexCrossMarginDataLoadRequest.Builder();
    }

    /**
     * Every instance passes through this constructor, so it is the single point where the
     * three-URL non-null rule is enforced. Subclasses can build through it as well.
     */
    protected EurexCrossMarginDataLoadRequest(EurexCrossMarginDataLoadRequest.Builder builder) {
        // These checks are still needed even though the named builder setters reject null.
        // Builder.set(String, Object), set(MetaProperty, Object) and setAll store values without
        // checking, so a null reaches this point and fails here with the property name in the
        // message.
        JodaBeanUtils.notNull(builder._etdMaturityBucketsFile, "etdMaturityBucketsFile");
        JodaBeanUtils.notNull(builder._otcMaturityBucketsFile, "otcMaturityBucketsFile");
        JodaBeanUtils.notNull(builder._materialityParametersFile, "materialityParametersFile");
        this._etdMaturityBucketsFile = builder._etdMaturityBucketsFile;
        this._otcMaturityBucketsFile = builder._otcMaturityBucketsFile;
        this._materialityParametersFile = builder._materialityParametersFile;
    }

    //-------------------------------------------------------------------------
    @Override
    public EurexCrossMarginDataLoadRequest.Meta metaBean() {
        return EurexCrossMarginDataLoadRequest.Meta.INSTANCE;
    }

    @Override
    public <R> Property<R> property(String propertyName) {
        // The cast is unchecked, so the caller's choice of R is not verified. A wrong type shows
        // up as a ClassCastException where the value is used. An unknown name fails in
        // metaProperty before any property is created.
        return (Property<R>) metaBean().metaProperty(propertyName).createProperty(this);
    }

    @Override
    public Set<String> propertyNames() {
        return metaBean().metaPropertyMap().keySet();
    }

    //-----------------------------------------------------------------------
    /**
     * Gets uRL of the file containing ETD maturity buckets details to load.
     *
     * @return the value of the property, not null
     */
    public URL getEtdMaturityBucketsFile() {
        return _etdMaturityBucketsFile;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets uRL of the file containing OTC maturity buckets details to load.
     *
     * @return the value of the property, not null
     */
    public URL getOtcMaturityBucketsFile() {
        return _otcMaturityBucketsFile;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets uRL of the file containing materiality parameters to load.
     *
     * @return the value of the property, not null
     */
    public URL getMaterialityParametersFile() {
        return _materialityParametersFile;
    }

    //-----------------------------------------------------------------------
    /**
     * Returns a builder that allows this bean to be mutated.
     *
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
        // Comparing exact classes means an instance of a subclass is never equal to a base
        // instance. This keeps equals symmetric if a subclass adds state.
        if (obj != null && obj.getClass() == this.getClass()) {
            EurexCrossMarginDataLoadRequest other = (EurexCrossMarginDataLoadRequest) obj;
            // URL equality and hashing can resolve host names, so equals and hashCode on this bean
            // may block on network lookups.
            return JodaBeanUtils.equal(getEtdMaturityBucketsFile(), other.getEtdMaturityBucketsFile()) &&
                    JodaBeanUtils.equal(getOtcMaturityBucketsFile(), other.getOtcMaturityBucketsFile()) &&
                    JodaBeanUtils.equal(getMaterialityParametersFile(), other.getMaterialityParametersFile());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The class hash is the seed, which matches the exact-class rule in equals. Each property
        // is then folded in with the usual multiply-by-31 step.
        int hash = getClass().hashCode();
        hash = hash * 31 + JodaBeanUtils.hashCode(getEtdMaturityBucketsFile());
        hash = hash * 31 + JodaBeanUtils.hashCode(getOtcMaturityBucketsFile());
        hash = hash * 31 + JodaBeanUtils.hashCode(getMaterialityParametersFile());
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(128);
        buf.append("EurexCrossMarginDataLoadRequest{");
        int len = buf.length();
        toString(buf);
        // Every entry written by toString(StringBuilder) ends in ", ". When at least one entry was
        // written, the last two characters are dropped, giving
        // "EurexCrossMarginDataLoadRequest{etdMaturityBucketsFile=..., ...,
        // materialityParametersFile=...}".
        if (buf.length() > len) {
            buf.setLength(buf.length() - 2);
        }
        buf.append('}');
        return buf.toString();
    }

    /**
     * Subclasses can override this to add their own entries. Each entry must end with ", " so that
     * the caller's trim removes exactly the final separator.
     */
    protected void toString(StringBuilder buf) {
        buf.append("etdMaturityBucketsFile").append('=').append(JodaBeanUtils.toString(getEtdMaturityBucketsFile())).append(',').append(' ');
        buf.append("otcMaturityBucketsFile").append('=').append(JodaBeanUtils.toString(getOtcMaturityBucketsFile())).append(',').append(' ');
        buf.append("materialityParametersFile").append('=').append(JodaBeanUtils.toString(getMaterialityParametersFile())).append(',').append(' ');
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-bean for {@code EurexCrossMarginDataLoadRequest}.
     */
    public static class Meta extends DirectMetaBean {
        /**
         * The singleton instance of the meta-bean.
         */
        static final Meta INSTANCE = new Meta();

        /**
         * The meta-property for the {@code etdMaturityBucketsFile} property.
         */
        private final MetaProperty<URL> _etdMaturityBucketsFile = DirectMetaProperty.ofImmutable(
                this, "etdMaturityBucketsFile", EurexCrossMarginDataLoadRequest.class, URL.class);
        /**
         * The meta-property for the {@code otcMaturityBucketsFile} property.
         */
        private final MetaProperty<URL> _otcMaturityBucketsFile = DirectMetaProperty.ofImmutable(
                this, "otcMaturityBucketsFile", EurexCrossMarginDataLoadRequest.class, URL.class);
        /**
         * The meta-property for the {@code materialityParametersFile} property.
         */
        private final MetaProperty<URL> _materialityParametersFile = DirectMetaProperty.ofImmutable(
                this, "materialityParametersFile", EurexCrossMarginDataLoadRequest.class, URL.class);
        /**
         * The meta-properties.
         */
        private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
                this, null,
                "etdMaturityBucketsFile",
                "otcMaturityBucketsFile",
                "materialityParametersFile");

        /**
         * Restricted constructor.
         */
        protected Meta() {
        }

        @Override
        protected MetaProperty<?> metaPropertyGet(String propertyName) {
            // Each case constant is the String.hashCode() of the property name in its trailing
            // comment. If a property is renamed, its constant must change in this switch and in
            // the matching switches in propertyGet, Builder.get and Builder.set.
            switch (propertyName.hashCode()) {
                case 315541695:  // etdMaturityBucketsFile
                    return _etdMaturityBucketsFile;
                case 1818639510:  // otcMaturityBucketsFile
                    return _otcMaturityBucketsFile;
                case -1135644531:  // materialityParametersFile
                    return _materialityParametersFile;
            }
            // Names that match none of the cases are handed to the superclass.
            return super.metaPropertyGet(propertyName);
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder builder() {
            return new EurexCrossMarginDataLoadRequest.Builder();
        }

        @Override
        public Class<? extends EurexCrossMarginDataLoadRequest> beanType() {
            return EurexCrossMarginDataLoadRequest.class;
        }

        @Override
        public Map<String, MetaProperty<?>> metaPropertyMap() {
            return _metaPropertyMap$;
        }

        //-----------------------------------------------------------------------
        /**
         * The meta-property for the {@code etdMaturityBucketsFile} property.
         *
         * @return the meta-property, not null
         */
        public final MetaProperty<URL> etdMaturityBucketsFile() {
            return _etdMaturityBucketsFile;
        }

        /**
         * The meta-property for the {@code otcMaturityBucketsFile} property.
         *
         * @return the meta-property, not null
         */
        public final MetaProperty<URL> otcMaturityBucketsFile() {
            return _otcMaturityBucketsFile;
        }

        /**
         * The meta-property for the {@code materialityParametersFile} property.
         *
         * @return the meta-property, not null
         */
        public final MetaProperty<URL> materialityParametersFile() {
            return _materialityParametersFile;
        }

        //-----------------------------------------------------------------------
        @Override
        protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
            switch (propertyName.hashCode()) {
                case 315541695:  // etdMaturityBucketsFile
                    return ((EurexCrossMarginDataLoadRequest) bean).getEtdMaturityBucketsFile();
                case 1818639510:  // otcMaturityBucketsFile
                    return ((EurexCrossMarginDataLoadRequest) bean).getOtcMaturityBucketsFile();
                case -1135644531:  // materialityParametersFile
                    return ((EurexCrossMarginDataLoadRequest) bean).getMaterialityParametersFile();
            }
            return super.propertyGet(bean, propertyName, quiet);
        }

        @Override
        protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
            // This lookup runs before the quiet check so that an unknown property name still
            // fails. A known name is then either silently ignored or rejected, because no property
            // of this bean can be written.
            metaProperty(propertyName);
            if (quiet) {
                return;
            }
            throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
        }

    }

    //-----------------------------------------------------------------------
    /**
     * The bean-builder for {@code EurexCrossMarginDataLoadRequest}.
     */
    public static class Builder extends DirectFieldsBeanBuilder<EurexCrossMarginDataLoadRequest> {

        /**
         * The builder's fields may be null until build() checks them. They mirror the bean's
         * fields name for name.
         */
        private URL _etdMaturityBucketsFile;
        private URL _otcMaturityBucketsFile;
        private URL _materialityParametersFile;

        /**
         * Restricted constructor.
         */
        protected Builder() {
        }

        /**
         * Restricted copy constructor.
         *
         * @param beanToCopy the bean to copy from, not null
         */
        protected Builder(EurexCrossMarginDataLoadRequest beanToCopy) {
            // The copy holds the same URL references as the source bean. Changing the builder
            // never affects that bean.
            this._etdMaturityBucketsFile = beanToCopy.getEtdMaturityBucketsFile();
            this._otcMaturityBucketsFile = beanToCopy.getOtcMaturityBucketsFile();
            this._materialityParametersFile = beanToCopy.getMaterialityParametersFile();
        }

        //-----------------------------------------------------------------------
        @Override
        public Object get(String propertyName) {
            switch (propertyName.hashCode()) {
                case 315541695:  // etdMaturityBucketsFile
                    return _etdMaturityBucketsFile;
                case 1818639510:  // otcMaturityBucketsFile
                    return _otcMaturityBucketsFile;
                case -1135644531:  // materialityParametersFile
                    return _materialityParametersFile;
                default:
                    // Unknown names fail straight away instead of being ignored, unlike quiet
                    // propertySet on the meta-bean.
                    throw new NoSuchElementException("Unknown property: " + propertyName);
            }
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder set(String propertyName, Object newValue) {
            switch (propertyName.hashCode()) {
                case 315541695:  // etdMaturityBucketsFile
                    // The cast throws ClassCastException for a non-URL value. A null is stored
                    // without complaint and is only rejected when build() runs.
                    this._etdMaturityBucketsFile = (URL) newValue;
                    break;
                case 1818639510:  // otcMaturityBucketsFile
                    this._otcMaturityBucketsFile = (URL) newValue;
                    break;
                case -1135644531:  // materialityParametersFile
                    this._materialityParametersFile = (URL) newValue;
                    break;
                default:
                    throw new NoSuchElementException("Unknown property: " + propertyName);
            }
            return this;
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder set(MetaProperty<?> property, Object value) {
            super.set(property, value);
            return this;
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder setString(String propertyName, String value) {
            // The name is resolved through the meta-bean, so an unknown name fails there before
            // any string conversion is attempted.
            setString(meta().metaProperty(propertyName), value);
            return this;
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder setString(MetaProperty<?> property, String value) {
            super.setString(property, value);
            return this;
        }

        @Override
        public EurexCrossMarginDataLoadRequest.Builder setAll(Map<String, ? extends Object> propertyValueMap) {
            super.setAll(propertyValueMap);
            return this;
        }

        @Override
        public EurexCrossMarginDataLoadRequest build() {
            // Builds a new instance on each call. It throws if any of the three URLs is still
            // unset.
            return new EurexCrossMarginDataLoadRequest(this);
        }

        //-----------------------------------------------------------------------
        /**
         * Sets uRL of the file containing ETD maturity buckets details to load.
         *
         * @param etdMaturityBucketsFile the new value, not null
         * @return this, for chaining, not null
         */
        public EurexCrossMarginDataLoadRequest.Builder etdMaturityBucketsFile(URL etdMaturityBucketsFile) {
            // Null is rejected here, at the setter, so a bad value is reported where it was
            // supplied and not later at build().
            JodaBeanUtils.notNull(etdMaturityBucketsFile, "etdMaturityBucketsFile");
            this._etdMaturityBucketsFile = etdMaturityBucketsFile;
            return this;
        }

        /**
         * Sets uRL of the file containing OTC maturity buckets details to load.
         *
         * @param otcMaturityBucketsFile the new value, not null
         * @return this, for chaining, not null
         */
        public EurexCrossMarginDataLoadRequest.Builder otcMaturityBucketsFile(URL otcMaturityBucketsFile) {
            JodaBeanUtils.notNull(otcMaturityBucketsFile, "otcMaturityBucketsFile");
            this._otcMaturityBucketsFile = otcMaturityBucketsFile;
            return this;
        }

        /**
         * Sets uRL of the file containing materiality parameters to load.
         *
         * @param materialityParametersFile the new value, not null
         * @return this, for chaining, not null
         */
        public EurexCrossMarginDataLoadRequest.Builder materialityParametersFile(URL materialityParametersFile) {
            JodaBeanUtils.notNull(materialityParametersFile, "materialityParametersFile");
            this._materialityParametersFile = materialityParametersFile;
            return this;
        }

        //-----------------------------------------------------------------------
        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder(128);
            buf.append("EurexCrossMarginDataLoadRequest.Builder{");
            int len = buf.length();
            toString(buf);
            // The same trailing-separator trim as in the bean's toString. Unset fields appear as
            // null because the builder does not check its values until build().
            if (buf.length() > len) {
                buf.setLength(buf.length() - 2);
            }
            buf.append('}');
            return buf.toString();
        }

        protected void toString(StringBuilder buf) {
            buf.append("etdMaturityBucketsFile").append('=').append(JodaBeanUtils.toString(_etdMaturityBucketsFile)).append(',').append(' ');
            buf.append("otcMaturityBucketsFile").append('=').append(JodaBeanUtils.toString(_otcMaturityBucketsFile)).append(',').append(' ');
            buf.append("materialityParametersFile").append('=').append(JodaBeanUtils.toString(_materialityParametersFile)).append(',').append(' ');
        }

    }

}
