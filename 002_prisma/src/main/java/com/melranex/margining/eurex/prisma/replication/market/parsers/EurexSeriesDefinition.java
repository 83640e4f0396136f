package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Optional;
import com.melranex.financial.security.option.OptionType;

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
 *  Definition for the series.
 */

@BeanDefinition
public final class EurexSeriesDefinition implements ImmutableBean {

    /**
     * Constants are single letters kept as they stand. String conversion of an enum goes by
     * constant name, so renaming one changes which input text is accepted.
     */
    enum SeriesStatus {
        A, E, I
    }

    /**
     * Same rule as SeriesStatus: the constant names are the accepted text values.
     */
    public enum SettlementType {
        C, E, D, N, P, S, T, A
    }

    /**
     * Same rule as SeriesStatus: the constant names are the accepted text values.
     */
    public enum ExerciseFlag {
        E, A
    }

    /**
     * {@link Optional} for {@link OptionType}.
     */
    @PropertyDefinition
    private final Optional<OptionType> _callPutFlag;

    /**
     * Exercise price.
     */
    @PropertyDefinition
    private final double _exercisePrice;

    /**
     * Version number.
     */
    @PropertyDefinition
    private final int _versionNumber;

    /**
     * Identifier of the time to expiry.
     */
    @PropertyDefinition(validate = "notNull")
    private final String _timeToExpiryBucketId;

    /**
     * Identifier of the moneyness bucket.
     */
    @PropertyDefinition(validate = "notNull")
    private final String _moneynessBucketId;

    /**
     * Risk bucket.
     */
    @PropertyDefinition(validate = "notNull")
    private final String _riskBucket;

    /**
     * Series status.
     */
    @PropertyDefinition(validate = "notNull")
    private final SeriesStatus _seriesStatus;

    /**
     * trading unit
     */
    @PropertyDefinition
    private final double _tradingUnit;

    /**
     * Vega of the option
     */
    @PropertyDefinition
    private final double _optionVega;

    /**
     * Implied volatility
     */
    @PropertyDefinition
    private final double _impliedVolatility;

    /**
     * Interest rate
     */
    @PropertyDefinition
    private final double _interestRate;

    /**
     * Flex product Id
     */
    @PropertyDefinition(validate = "notNull")
    private final String _flexProductId;

    /**
     * Settlement type.
     */
    @PropertyDefinition(validate = "notNull")
    private final SettlementType _settlementType;

    /**
     * Exercise Flag
     */
    @PropertyDefinition(validate = "notNull")
    private final Optional<ExerciseFlag> _exerciseFlag;

    /**
     * Flag if the series is a flex contract.
     */
    @PropertyDefinition
    private final boolean _isFlexContract;

    /**
     * DV01, may be null.
     */
    @PropertyDefinition
    private final Double _dv01;

    /**
     * Option delta.
     */
    @PropertyDefinition
    private final double _delta;

    /**
     * Flag if cross margin is eligible.
     */
    @PropertyDefinition
    private final boolean _isEligibleForCrossMargin;

    /**
     * Neutral scenario theoretical price
     */
    @PropertyDefinition
    private final double _neutralScenarioTheoreticalPrice;

    static {
        // Registering when the class loads lets lookups by bean class through JodaBeanUtils find
        // this meta-bean even before meta() is first called.
        JodaBeanUtils.registerMetaBean(EurexSeriesDefinition.Meta.INSTANCE);
    }

    /**
     * The new builder starts with every field unset: the seven not-null properties are null, so
     * build() fails until each is set; double, int and boolean properties start at 0 and false;
     * callPutFlag and dv01 start null.
     */
    public static EurexSeriesDefinition.Builder builder() {
        return new EurexSeriesDefinition.Builder();
    }

    //-----------------------------------------------------------------------
    /**
     * Returns a builder initialised with the values of this bean.
     * @return the builder, not null
     */
    public EurexSeriesDefinition.Builder toBuilder() {
        // Copies every field, so build() on an unchanged builder returns an equal bean. Values are
        // shared rather than cloned; all are immutable types (strings, enums, boxed numbers, Guava
        // Optional).
        return new EurexSeriesDefinition.Builder(this);
    }

    ///CLOVER:OFF
    /**
     * The meta-bean for {@code EurexSeriesDefinition}.
     * @return the meta-bean, not null
     */
    public static EurexSeriesDefinition.Meta meta() {
        return EurexSeriesDefinition.Meta.INSTANCE;
    }

    @Override
    public EurexSeriesDefinition.Meta metaBean() {
        // Always the shared singleton, so every instance reports the same meta-bean object.
        return EurexSeriesDefinition.Meta.INSTANCE;
    }

    @Override
    public <R> Property<R> property(final String propertyName) {
        // An unknown name fails in the metaProperty lookup before any Property object is created.
        return metaBean().<R>metaProperty(propertyName).createProperty(this);
    }

    @Override
    public Set<String> propertyNames() {
        // Names come back in the order listed in the meta-property map, which matches the field
        // declaration order.
        return metaBean().metaPropertyMap().keySet();
    }

    //-----------------------------------------------------------------------
    /**
     * Gets {@link Optional} for {@link OptionType}.
     * @return the value of the property
     */
    public Optional<OptionType> getCallPutFlag() {
        // Can be null when the builder never set it, as no null check applies to this property.
        // Null and an absent Optional are different values and compare unequal in equals().
        return _callPutFlag;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets exercise price.
     * @return the value of the property
     */
    public double getExercisePrice() {
        return _exercisePrice;
    }

    //-----------------------------------------------------------------------
    /**
     * Version number.
     * @return the value of the property
     */
    public int getVersionNumber() {
        return _versionNumber;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets identifier of the time to expiry.
     * @return the value of the property, not null
     */
    public String getTimeToExpiryBucketId() {
        return _timeToExpiryBucketId;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets identifier of the moneyness bucket.
     * @return the value of the property, not null
     */
    public String getMoneynessBucketId() {
        return _moneynessBucketId;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets risk bucket.
     * @return the value of the property, not null
     */
    public String getRiskBucket() {
        return _riskBucket;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets series status.
     * @return the value of the property, not null
     */
    public SeriesStatus getSeriesStatus() {
        return _seriesStatus;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets trading unit
     * @return the value of the property
     */
    public double getTradingUnit() {
        return _tradingUnit;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets Vega of the option
     * @return the value of the property
     */
    public double getOptionVega() {
        return _optionVega;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets Implied volatility
     * @return the value of the property
     */
    public double getImpliedVolatility() {
        return _impliedVolatility;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets Interest rate
     * @return the value of the property
     */
    public double getInterestRate() {
        return _interestRate;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets Flex product Id
     * @return the value of the property, not null
     */
    public String getFlexProductId() {
        return _flexProductId;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets settlement type.
     * @return the value of the property, not null
     */
    public SettlementType getSettlementType() {
        return _settlementType;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets exercise Flag
     * @return the value of the property, not null
     */
    public Optional<ExerciseFlag> getExerciseFlag() {
        // Never null; the constructor rejects null, so absence is always an absent Optional.
        return _exerciseFlag;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets flag if the series is a flex contract.
     * @return the value of the property
     */
    public boolean isIsFlexContract() {
        return _isFlexContract;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets DV01, may be null.
     * @return the value of the property
     */
    public Double getDv01() {
        // May be null; callers unboxing to double must check first.
        return _dv01;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets option delta.
     * @return the value of the property
     */
    public double getDelta() {
        return _delta;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets flag if cross margin is eligible.
     * @return the value of the property
     */
    public boolean isIsEligibleForCrossMargin() {
        return _isEligibleForCrossMargin;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets neutral scenario theoretical price
     * @return the value of the property
     */
    public double getNeutralScenarioTheoreticalPrice() {
        return _neutralScenarioTheoreticalPrice;
    }

    //-----------------------------------------------------------------------
    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut skips the field-by-field comparison.
        if (obj == this) {
            return true;
        }
        // Exact class match rather than instanceof; the class is final, so the two agree. A null
        // argument returns false.
        if (obj != null && obj.getClass() == this.getClass()) {
            final EurexSeriesDefinition other = (EurexSeriesDefinition) obj;
            // Every property takes part, including versionNumber, so two definitions differing
            // only in version number are unequal. A property added here must also be added to
            // hashCode(), or equal beans could hash differently.
            return JodaBeanUtils.equal(getCallPutFlag(), other.getCallPutFlag()) &&
                    JodaBeanUtils.equal(getExercisePrice(), other.getExercisePrice()) &&
                    (getVersionNumber() == other.getVersionNumber()) &&
                    JodaBeanUtils.equal(getTimeToExpiryBucketId(), other.getTimeToExpiryBucketId()) &&
                    JodaBeanUtils.equal(getMoneynessBucketId(), other.getMoneynessBucketId()) &&
                    JodaBeanUtils.equal(getRiskBucket(), other.getRiskBucket()) &&
                    JodaBeanUtils.equal(getSeriesStatus(), other.getSeriesStatus()) &&
                    JodaBeanUtils.equal(getTradingUnit(), other.getTradingUnit()) &&
                    JodaBeanUtils.equal(getOptionVega(), other.getOptionVega()) &&
                    JodaBeanUtils.equal(getImpliedVolatility(), other.getImpliedVolatility()) &&
                    JodaBeanUtils.equal(getInterestRate(), other.getInterestRate()) &&
                    JodaBeanUtils.equal(getFlexProductId(), other.getFlexProductId()) &&
                    JodaBeanUtils.equal(getSettlementType(), other.getSettlementType()) &&
                    JodaBeanUtils.equal(getExerciseFlag(), other.getExerciseFlag()) &&
                    (isIsFlexContract() == other.isIsFlexContract()) &&
                    JodaBeanUtils.equal(getDv01(), other.getDv01()) &&
                    JodaBeanUtils.equal(getDelta(), other.getDelta()) &&
                    (isIsEligibleForCrossMargin() == other.isIsEligibleForCrossMargin()) &&
                    JodaBeanUtils.equal(getNeutralScenarioTheoreticalPrice(), other.getNeutralScenarioTheoreticalPrice());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with the class hash, then folds each property in with multiplier 31 in the same
        // order as equals(). For example a running hash of 2 and a field hash of 5 give 2 * 31 + 5
        // = 67. Int overflow wraps as Java defines, which is harmless for a hash.
        int hash = getClass().hashCode();
        hash = hash * 31 + JodaBeanUtils.hashCode(getCallPutFlag());
        hash = hash * 31 + JodaBeanUtils.hashCode(getExercisePrice());
        hash = hash * 31 + JodaBeanUtils.hashCode(getVersionNumber());
        hash = hash * 31 + JodaBeanUtils.hashCode(getTimeToExpiryBucketId());
        hash = hash * 31 + JodaBeanUtils.hashCode(getMoneynessBucketId());
        hash = hash * 31 + JodaBeanUtils.hashCode(getRiskBucket());
        hash = hash * 31 + JodaBeanUtils.hashCode(getSeriesStatus());
        hash = hash * 31 + JodaBeanUtils.hashCode(getTradingUnit());
        hash = hash * 31 + JodaBeanUtils.hashCode(getOptionVega());
        hash = hash * 31 + JodaBeanUtils.hashCode(getImpliedVolatility());
        hash = hash * 31 + JodaBeanUtils.hashCode(getInterestRate());
        hash = hash * 31 + JodaBeanUtils.hashCode(getFlexProductId());
        hash = hash * 31 + JodaBeanUtils.hashCode(getSettlementType());
        hash = hash * 31 + JodaBeanUtils.hashCode(getExerciseFlag());
        hash = hash * 31 + JodaBeanUtils.hashCode(isIsFlexContract());
        // JodaBeanUtils.hashCode is null-safe, so a null dv01 or callPutFlag is hashed rather than
        // throwing.
        hash = hash * 31 + JodaBeanUtils.hashCode(getDv01());
        hash = hash * 31 + JodaBeanUtils.hashCode(getDelta());
        hash = hash * 31 + JodaBeanUtils.hashCode(isIsEligibleForCrossMargin());
        hash = hash * 31 + JodaBeanUtils.hashCode(getNeutralScenarioTheoreticalPrice());
        return hash;
    }

    @Override
    public String toString() {
        // 640 is only the starting capacity; longer output grows the buffer, nothing is cut off.
        final StringBuilder buf = new StringBuilder(640);
        buf.append("EurexSeriesDefinition{");
        // A null callPutFlag or dv01 is appended as the text null by StringBuilder rather than
        // throwing.
        buf.append("callPutFlag").append('=').append(getCallPutFlag()).append(',').append(' ');
        buf.append("exercisePrice").append('=').append(getExercisePrice()).append(',').append(' ');
        buf.append("versionNumber").append('=').append(getVersionNumber()).append(',').append(' ');
        buf.append("timeToExpiryBucketId").append('=').append(getTimeToExpiryBucketId()).append(',').append(' ');
        buf.append("moneynessBucketId").append('=').append(getMoneynessBucketId()).append(',').append(' ');
        buf.append("riskBucket").append('=').append(getRiskBucket()).append(',').append(' ');
        buf.append("seriesStatus").append('=').append(getSeriesStatus()).append(',').append(' ');
        buf.append("tradingUnit").append('=').append(getTradingUnit()).append(',').append(' ');
        buf.append("optionVega").append('=').append(getOptionVega()).append(',').append(' ');
        buf.append("impliedVolatility").append('=').append(getImpliedVolatility()).append(',').append(' ');
        buf.append("interestRate").append('=').append(getInterestRate()).append(',').append(' ');
        buf.append("flexProductId").append('=').append(getFlexProductId()).append(',').append(' ');
        buf.append("settlementType").append('=').append(getSettlementType()).append(',').append(' ');
        buf.append("exerciseFlag").append('=').append(getExerciseFlag()).append(',').append(' ');
        buf.append("isFlexContract").append('=').append(isIsFlexContract()).append(',').append(' ');
        buf.append("dv01").append('=').append(getDv01()).append(',').append(' ');
        buf.append("delta").append('=').append(getDelta()).append(',').append(' ');
        buf.append("isEligibleForCrossMargin").append('=').append(isIsEligibleForCrossMargin()).append(',').append(' ');
        // The last entry has no trailing separator, so the output ends with this value followed
        // directly by the closing brace.
        buf.append("neutralScenarioTheoreticalPrice").append('=').append(JodaBeanUtils.toString(getNeutralScenarioTheoreticalPrice()));
        buf.append('}');
        return buf.toString();
    }

    //-----------------------------------------------------------------------
    /**
     * The meta-bean for {@code EurexSeriesDefinition}.
     */
    public static final class Meta extends DirectMetaBean {
        /**
         * The singleton instance of the meta-bean.
         */
        static final Meta INSTANCE = new Meta();

        /**
         * The meta-property for the {@code callPutFlag} property.
         */
        private final MetaProperty<Optional<OptionType>> _callPutFlag = DirectMetaProperty.ofImmutable(
                this, "callPutFlag", EurexSeriesDefinition.class, (Class) Optional.class);
        /**
         * The meta-property for the {@code exercisePrice} property.
         */
        private final MetaProperty<Double> _exercisePrice = DirectMetaProperty.ofImmutable(
                this, "exercisePrice", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code versionNumber} property.
         */
        private final MetaProperty<Integer> _versionNumber = DirectMetaProperty.ofImmutable(
                this, "versionNumber", EurexSeriesDefinition.class, Integer.TYPE);
        /**
         * The meta-property for the {@code timeToExpiryBucketId} property.
         */
        private final MetaProperty<String> _timeToExpiryBucketId = DirectMetaProperty.ofImmutable(
                this, "timeToExpiryBucketId", EurexSeriesDefinition.class, String.class);
        /**
         * The meta-property for the {@code moneynessBucketId} property.
         */
        private final MetaProperty<String> _moneynessBucketId = DirectMetaProperty.ofImmutable(
                this, "moneynessBucketId", EurexSeriesDefinition.class, String.class);
        /**
         * The meta-property for the {@code riskBucket} property.
         */
        private final MetaProperty<String> _riskBucket = DirectMetaProperty.ofImmutable(
                this, "riskBucket", EurexSeriesDefinition.class, String.class);
        /**
         * The meta-property for the {@code seriesStatus} property.
         */
        private final MetaProperty<SeriesStatus> _seriesStatus = DirectMetaProperty.ofImmutable(
                this, "seriesStatus", EurexSeriesDefinition.class, SeriesStatus.class);
        /**
         * The meta-property for the {@code tradingUnit} property.
         */
        private final MetaProperty<Double> _tradingUnit = DirectMetaProperty.ofImmutable(
                this, "tradingUnit", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code optionVega} property.
         */
        private final MetaProperty<Double> _optionVega = DirectMetaProperty.ofImmutable(
                this, "optionVega", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code impliedVolatility} property.
         */
        private final MetaProperty<Double> _impliedVolatility = DirectMetaProperty.ofImmutable(
                this, "impliedVolatility", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code interestRate} property.
         */
        private final MetaProperty<Double> _interestRate = DirectMetaProperty.ofImmutable(
                this, "interestRate", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code flexProductId} property.
         */
        private final MetaProperty<String> _flexProductId = DirectMetaProperty.ofImmutable(
                this, "flexProductId", EurexSeriesDefinition.class, String.class);
        /**
         * The meta-property for the {@code settlementType} property.
         */
        private final MetaProperty<SettlementType> _settlementType = DirectMetaProperty.ofImmutable(
                this, "settlementType", EurexSeriesDefinition.class, SettlementType.class);
        /**
         * The meta-property for the {@code exerciseFlag} property.
         */
        private final MetaProperty<Optional<ExerciseFlag>> _exerciseFlag = DirectMetaProperty.ofImmutable(
                this, "exerciseFlag", EurexSeriesDefinition.class, (Class) Optional.class);
        /**
         * The meta-property for the {@code isFlexContract} property.
         */
        private final MetaProperty<Boolean> _isFlexContract = DirectMetaProperty.ofImmutable(
                this, "isFlexContract", EurexSeriesDefinition.class, Boolean.TYPE);
        /**
         * The meta-property for the {@code dv01} property.
         */
        private final MetaProperty<Double> _dv01 = DirectMetaProperty.ofImmutable(
                this, "dv01", EurexSeriesDefinition.class, Double.class);
        /**
         * The meta-property for the {@code delta} property.
         */
        private final MetaProperty<Double> _delta = DirectMetaProperty.ofImmutable(
                this, "delta", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-property for the {@code isEligibleForCrossMargin} property.
         */
        private final MetaProperty<Boolean> _isEligibleForCrossMargin = DirectMetaProperty.ofImmutable(
                this, "isEligibleForCrossMargin", EurexSeriesDefinition.class, Boolean.TYPE);
        /**
         * The meta-property for the {@code neutralScenarioTheoreticalPrice} property.
         */
        private final MetaProperty<Double> _neutralScenarioTheoreticalPrice = DirectMetaProperty.ofImmutable(
                this, "neutralScenarioTheoreticalPrice", EurexSeriesDefinition.class, Double.TYPE);
        /**
         * The meta-properties.
         */
        private final Map<String, MetaProperty<?>> _metaPropertyMap$ = new DirectMetaPropertyMap(
                this, null,
                "callPutFlag",
                "exercisePrice",
                "versionNumber",
                "timeToExpiryBucketId",
                "moneynessBucketId",
                "riskBucket",
                "seriesStatus",
                "tradingUnit",
                "optionVega",
                "impliedVolatility",
                "interestRate",
                "flexProductId",
                "settlementType",
                "exerciseFlag",
                "isFlexContract",
                "dv01",
                "delta",
                "isEligibleForCrossMargin",
                "neutralScenarioTheoreticalPrice");

        /**
         * Restricted constructor.
         */
        private Meta() {
        }

        @Override
        protected MetaProperty<?> metaPropertyGet(final String propertyName) {
            // Dispatch by String.hashCode() avoids a chain of string comparisons; each label must
            // match the hash of the name in its comment. A name matching no label falls through to
            // the superclass, which handles names not declared here.
            switch (propertyName.hashCode()) {
                case -633315619:  // callPutFlag
                    return _callPutFlag;
                case -1575279023:  // exercisePrice
                    return _exercisePrice;
                case 632283713:  // versionNumber
                    return _versionNumber;
                case 1852293952:  // timeToExpiryBucketId
                    return _timeToExpiryBucketId;
                case -1545721636:  // moneynessBucketId
                    return _moneynessBucketId;
                case -697890407:  // riskBucket
                    return _riskBucket;
                case 524535113:  // seriesStatus
                    return _seriesStatus;
                case 1982863941:  // tradingUnit
                    return _tradingUnit;
                case 1373627870:  // optionVega
                    return _optionVega;
                case -989802771:  // impliedVolatility
                    return _impliedVolatility;
                case 1045087018:  // interestRate
                    return _interestRate;
                case -1064411535:  // flexProductId
                    return _flexProductId;
                case -295448573:  // settlementType
                    return _settlementType;
                case -466761372:  // exerciseFlag
                    return _exerciseFlag;
                case 1996447349:  // isFlexContract
                    return _isFlexContract;
                case 3094035:  // dv01
                    return _dv01;
                case 95468472:  // delta
                    return _delta;
                case -1112216314:  // isEligibleForCrossMargin
                    return _isEligibleForCrossMargin;
                case -1052398664:  // neutralScenarioTheoreticalPrice
                    return _neutralScenarioTheoreticalPrice;
            }
            // Unknown names go to the superclass instead of failing here.
            return super.metaPropertyGet(propertyName);
        }

        @Override
        public EurexSeriesDefinition.Builder builder() {
            // Same result as the static builder(), so generic code holding only the meta-bean can
            // still create instances.
            return new EurexSeriesDefinition.Builder();
        }

        @Override
        public Class<? extends EurexSeriesDefinition> beanType() {
            return EurexSeriesDefinition.class;
        }

        @Override
        public Map<String, MetaProperty<?>> metaPropertyMap() {
            // The map was filled when Meta was created by looking up each listed name through
            // metaPropertyGet, so it relies on the property fields above it being initialised
            // first. The order of names in it is the order propertyNames() returns.
            return _metaPropertyMap$;
        }

        //-----------------------------------------------------------------------
        /**
         * The meta-property for the {@code callPutFlag} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Optional<OptionType>> callPutFlag() {
            return _callPutFlag;
        }

        /**
         * The meta-property for the {@code exercisePrice} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> exercisePrice() {
            return _exercisePrice;
        }

        /**
         * The meta-property for the {@code versionNumber} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Integer> versionNumber() {
            return _versionNumber;
        }

        /**
         * The meta-property for the {@code timeToExpiryBucketId} property.
         * @return the meta-property, not null
         */
        public MetaProperty<String> timeToExpiryBucketId() {
            return _timeToExpiryBucketId;
        }

        /**
         * The meta-property for the {@code moneynessBucketId} property.
         * @return the meta-property, not null
         */
        public MetaProperty<String> moneynessBucketId() {
            return _moneynessBucketId;
        }

        /**
         * The meta-property for the {@code riskBucket} property.
         * @return the meta-property, not null
         */
        public MetaProperty<String> riskBucket() {
            return _riskBucket;
        }

        /**
         * The meta-property for the {@code seriesStatus} property.
         * @return the meta-property, not null
         */
        public MetaProperty<SeriesStatus> seriesStatus() {
            return _seriesStatus;
        }

        /**
         * The meta-property for the {@code tradingUnit} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> tradingUnit() {
            return _tradingUnit;
        }

        /**
         * The meta-property for the {@code optionVega} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> optionVega() {
            return _optionVega;
        }

        /**
         * The meta-property for the {@code impliedVolatility} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> impliedVolatility() {
            return _impliedVolatility;
        }

        /**
         * The meta-property for the {@code interestRate} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> interestRate() {
            return _interestRate;
        }

        /**
         * The meta-property for the {@code flexProductId} property.
         * @return the meta-property, not null
         */
        public MetaProperty<String> flexProductId() {
            return _flexProductId;
        }

        /**
         * The meta-property for the {@code settlementType} property.
         * @return the meta-property, not null
         */
        public MetaProperty<SettlementType> settlementType() {
            return _settlementType;
        }

        /**
         * The meta-property for the {@code exerciseFlag} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Optional<ExerciseFlag>> exerciseFlag() {
            return _exerciseFlag;
        }

        /**
         * The meta-property for the {@code isFlexContract} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Boolean> isFlexContract() {
            return _isFlexContract;
        }

        /**
         * The meta-property for the {@code dv01} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> dv01() {
            return _dv01;
        }

        /**
         * The meta-property for the {@code delta} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> delta() {
            return _delta;
        }

        /**
         * The meta-property for the {@code isEligibleForCrossMargin} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Boolean> isEligibleForCrossMargin() {
            return _isEligibleForCrossMargin;
        }

        /**
         * The meta-property for the {@code neutralScenarioTheoreticalPrice} property.
         * @return the meta-property, not null
         */
        public MetaProperty<Double> neutralScenarioTheoreticalPrice() {
            return _neutralScenarioTheoreticalPrice;
        }

        //-----------------------------------------------------------------------
        @Override
        protected Object propertyGet(final Bean bean, final String propertyName, final boolean quiet) {
            // Uses the same hash labels as metaPropertyGet. The bean is cast without a type check,
            // so a bean of another type throws ClassCastException. Primitive values come back
            // boxed.
            switch (propertyName.hashCode()) {
                case -633315619:  // callPutFlag
                    return ((EurexSeriesDefinition) bean).getCallPutFlag();
                case -1575279023:  // exercisePrice
                    return ((EurexSeriesDefinition) bean).getExercisePrice();
                case 632283713:  // versionNumber
                    return ((EurexSeriesDefinition) bean).getVersionNumber();
                case 1852293952:  // timeToExpiryBucketId
                    return ((EurexSeriesDefinition) bean).getTimeToExpiryBucketId();
                case -1545721636:  // moneynessBucketId
                    return ((EurexSeriesDefinition) bean).getMoneynessBucketId();
                case -697890407:  // riskBucket
                    return ((EurexSeriesDefinition) bean).getRiskBucket();
                case 524535113:  // seriesStatus
                    return ((EurexSeriesDefinition) bean).getSeriesStatus();
                case 1982863941:  // tradingUnit
                    return ((EurexSeriesDefinition) bean).getTradingUnit();
                case 1373627870:  // optionVega
                    return ((EurexSeriesDefinition) bean).getOptionVega();
                case -989802771:  // impliedVolatility
                    return ((EurexSeriesDefinition) bean).getImpliedVolatility();
                case 1045087018:  // interestRate
                    return ((EurexSeriesDefinition) bean).getInterestRate();
                case -1064411535:  // flexProductId
                    return ((EurexSeriesDefinition) bean).getFlexProductId();
                case -295448573:  // settlementType
                    return ((EurexSeriesDefinition) bean).getSettlementType();
                case -466761372:  // exerciseFlag
                    return ((EurexSeriesDefinition) bean).getExerciseFlag();
                case 1996447349:  // isFlexContract
                    return ((EurexSeriesDefinition) bean).isIsFlexContract();
                case 3094035:  // dv01
                    return ((EurexSeriesDefinition) bean).getDv01();
                case 95468472:  // delta
                    return ((EurexSeriesDefinition) bean).getDelta();
                case -1112216314:  // isEligibleForCrossMargin
                    return ((EurexSeriesDefinition) bean).isIsEligibleForCrossMargin();
                case -1052398664:  // neutralScenarioTheoreticalPrice
                    return ((EurexSeriesDefinition) bean).getNeutralScenarioTheoreticalPrice();
            }
            return super.propertyGet(bean, propertyName, quiet);
        }

        @Override
        protected void propertySet(final Bean bean, final String propertyName, final Object newValue, final boolean quiet) {
            // The lookup runs before the quiet check, so a name that is not a property of this
            // bean still fails even in quiet mode; only a real property is skipped silently,
            // because none of them can be written.
            metaProperty(propertyName);
            if (quiet) {
                return;
            }
            // Every property is immutable, so a non-quiet write to any known name always ends
            // here. Changes go through toBuilder() and a new bean instead.
            throw new UnsupportedOperationException("Property cannot be written: " + propertyName);
        }

    }

    //-----------------------------------------------------------------------
    /**
     * The bean-builder for {@code EurexSeriesDefinition}.
     */
    public static final class Builder extends DirectFieldsBeanBuilder<EurexSeriesDefinition> {

        /**
         * These mirror the bean's fields one for one; numeric and boolean ones default to 0 and
         * false, the rest to null, until set.
         */
        private Optional<OptionType> _callPutFlag;
        private double _exercisePrice;
        private int _versionNumber;
        private String _timeToExpiryBucketId;
        private String _moneynessBucketId;
        private String _riskBucket;
        private SeriesStatus _seriesStatus;
        private double _tradingUnit;
        private double _optionVega;
        private double _impliedVolatility;
        private double _interestRate;
        private String _flexProductId;
        private SettlementType _settlementType;
        private Optional<ExerciseFlag> _exerciseFlag;
        private boolean _isFlexContract;
        private Double _dv01;
        private double _delta;
        private boolean _isEligibleForCrossMargin;
        private double _neutralScenarioTheoreticalPrice;

        /**
         * Restricted constructor.
         */
        private Builder() {
        }

        /**
         * Restricted copy constructor.
         * @param beanToCopy  the bean to copy from, not null
         */
        private Builder(final EurexSeriesDefinition beanToCopy) {
            // Field order follows the constructor parameters in build(), which keeps the copy and
            // the rebuild aligned.
            _callPutFlag = beanToCopy.getCallPutFlag();
            _exercisePrice = beanToCopy.getExercisePrice();
            _versionNumber = beanToCopy.getVersionNumber();
            _timeToExpiryBucketId = beanToCopy.getTimeToExpiryBucketId();
            _moneynessBucketId = beanToCopy.getMoneynessBucketId();
            _riskBucket = beanToCopy.getRiskBucket();
            _seriesStatus = beanToCopy.getSeriesStatus();
            _tradingUnit = beanToCopy.getTradingUnit();
            _optionVega = beanToCopy.getOptionVega();
            _impliedVolatility = beanToCopy.getImpliedVolatility();
            _interestRate = beanToCopy.getInterestRate();
            _flexProductId = beanToCopy.getFlexProductId();
            _settlementType = beanToCopy.getSettlementType();
            _exerciseFlag = beanToCopy.getExerciseFlag();
            _isFlexContract = beanToCopy.isIsFlexContract();
            _dv01 = beanToCopy.getDv01();
            _delta = beanToCopy.getDelta();
            _isEligibleForCrossMargin = beanToCopy.isIsEligibleForCrossMargin();
            _neutralScenarioTheoreticalPrice = beanToCopy.getNeutralScenarioTheoreticalPrice();
        }

        //-----------------------------------------------------------------------
        @Override
        public Object get(final String propertyName) {
            // Unlike the meta-bean lookups, an unknown name does not fall back to a superclass
            // here; it throws at once.
            switch (propertyName.hashCode()) {
                case -633315619:  // callPutFlag
                    return _callPutFlag;
                case -1575279023:  // exercisePrice
                    return _exercisePrice;
                case 632283713:  // versionNumber
                    return _versionNumber;
                case 1852293952:  // timeToExpiryBucketId
                    return _timeToExpiryBucketId;
                case -1545721636:  // moneynessBucketId
                    return _moneynessBucketId;
                case -697890407:  // riskBucket
                    return _riskBucket;
                case 524535113:  // seriesStatus
                    return _seriesStatus;
                case 1982863941:  // tradingUnit
                    return _tradingUnit;
                case 1373627870:  // optionVega
                    return _optionVega;
                case -989802771:  // impliedVolatility
                    return _impliedVolatility;
                case 1045087018:  // interestRate
                    return _interestRate;
                case -1064411535:  // flexProductId
                    return _flexProductId;
                case -295448573:  // settlementType
                    return _settlementType;
                case -466761372:  // exerciseFlag
                    return _exerciseFlag;
                case 1996447349:  // isFlexContract
                    return _isFlexContract;
                case 3094035:  // dv01
                    return _dv01;
                case 95468472:  // delta
                    return _delta;
                case -1112216314:  // isEligibleForCrossMargin
                    return _isEligibleForCrossMargin;
                case -1052398664:  // neutralScenarioTheoreticalPrice
                    return _neutralScenarioTheoreticalPrice;
                default:
                    throw new NoSuchElementException("Unknown property: " + propertyName);
            }
        }

        @Override
        public EurexSeriesDefinition.Builder set(final String propertyName, final Object newValue) {
            // Each case label must equal String.hashCode() of the property name in its trailing
            // comment. Renaming or adding a property without recomputing the label sends that name
            // to the default branch, which throws. Unlike the typed setters, this path applies no
            // null checks, so a null for a not-null property is only rejected when build() runs
            // the constructor.
            switch (propertyName.hashCode()) {
                case -633315619:  // callPutFlag
                    // Unchecked cast: only the raw Optional type is checked, and only when the
                    // value is later used as one. A null is stored without complaint.
                    _callPutFlag = (Optional<OptionType>) newValue;
                    break;
                case -1575279023:  // exercisePrice
                    // Unboxing cast: a null, or an Integer or other non-Double object, throws here
                    // (NullPointerException or ClassCastException) instead of being converted. The
                    // same holds for every double, int and boolean property below.
                    _exercisePrice = (Double) newValue;
                    break;
                case 632283713:  // versionNumber
                    _versionNumber = (Integer) newValue;
                    break;
                case 1852293952:  // timeToExpiryBucketId
                    _timeToExpiryBucketId = (String) newValue;
                    break;
                case -1545721636:  // moneynessBucketId
                    _moneynessBucketId = (String) newValue;
                    break;
                case -697890407:  // riskBucket
                    _riskBucket = (String) newValue;
                    break;
                case 524535113:  // seriesStatus
                    _seriesStatus = (SeriesStatus) newValue;
                    break;
                case 1982863941:  // tradingUnit
                    _tradingUnit = (Double) newValue;
                    break;
                case 1373627870:  // optionVega
                    _optionVega = (Double) newValue;
                    break;
                case -989802771:  // impliedVolatility
                    _impliedVolatility = (Double) newValue;
                    break;
                case 1045087018:  // interestRate
                    _interestRate = (Double) newValue;
                    break;
                case -1064411535:  // flexProductId
                    _flexProductId = (String) newValue;
                    break;
                case -295448573:  // settlementType
                    _settlementType = (SettlementType) newValue;
                    break;
                case -466761372:  // exerciseFlag
                    _exerciseFlag = (Optional<ExerciseFlag>) newValue;
                    break;
                case 1996447349:  // isFlexContract
                    _isFlexContract = (Boolean) newValue;
                    break;
                case 3094035:  // dv01
                    // dv01 is a boxed Double, so unlike the other numbers a null is accepted and
                    // kept as-is.
                    _dv01 = (Double) newValue;
                    break;
                case 95468472:  // delta
                    _delta = (Double) newValue;
                    break;
                case -1112216314:  // isEligibleForCrossMargin
                    _isEligibleForCrossMargin = (Boolean) newValue;
                    break;
                case -1052398664:  // neutralScenarioTheoreticalPrice
                    _neutralScenarioTheoreticalPrice = (Double) newValue;
                    break;
                default:
                    throw new NoSuchElementException("Unknown property: " + propertyName);
            }
            return this;
        }

        @Override
        public EurexSeriesDefinition.Builder set(final MetaProperty<?> property, final Object value) {
            // Delegates to the superclass and returns this, only to give chained calls the Builder
            // return type.
            super.set(property, value);
            return this;
        }

        @Override
        public EurexSeriesDefinition.Builder setString(final String propertyName, final String value) {
            // Resolves the name through the meta-bean first, so an unknown name fails before any
            // conversion. The text is then converted to the property's type by the superclass.
            setString(EurexSeriesDefinition.meta().metaProperty(propertyName), value);
            return this;
        }

        @Override
        public EurexSeriesDefinition.Builder setString(final MetaProperty<?> property, final String value) {
            // Same delegation, narrowing the return type for chaining.
            super.setString(property, value);
            return this;
        }

        @Override
        public EurexSeriesDefinition.Builder setAll(final Map<String, ? extends Object> propertyValueMap) {
            // Each entry is applied through the superclass, so the same unknown-name and cast
            // failures as set() apply per entry.
            super.setAll(propertyValueMap);
            return this;
        }

        @Override
        public EurexSeriesDefinition build() {
            // Validation lives in the private constructor, so build() is where a missing not-null
            // property surfaces, as a failure naming that property. build() does not reset the
            // builder, so it can be changed and built again.
            return new EurexSeriesDefinition(
                    _callPutFlag,
                    _exercisePrice,
                    _versionNumber,
                    _timeToExpiryBucketId,
                    _moneynessBucketId,
                    _riskBucket,
                    _seriesStatus,
                    _tradingUnit,
                    _optionVega,
                    _impliedVolatility,
                    _interestRate,
                    _flexProductId,
                    _settlementType,
                    _exerciseFlag,
                    _isFlexContract,
                    _dv01,
                    _delta,
                    _isEligibleForCrossMargin,
                    _neutralScenarioTheoreticalPrice);
        }

        //-----------------------------------------------------------------------
        /**
         * Sets the {@code callPutFlag} property in the builder.
         * @param callPutFlag  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder callPutFlag(final Optional<OptionType> callPutFlag) {
            // No null check here, unlike exerciseFlag, so a null Optional passes through to the
            // bean.
            this._callPutFlag = callPutFlag;
            return this;
        }

        /**
         * Sets the {@code exercisePrice} property in the builder.
         * @param exercisePrice  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder exercisePrice(final double exercisePrice) {
            this._exercisePrice = exercisePrice;
            return this;
        }

        /**
         * Sets the {@code versionNumber} property in the builder.
         * @param versionNumber  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder versionNumber(final int versionNumber) {
            this._versionNumber = versionNumber;
            return this;
        }

        /**
         * Sets the {@code timeToExpiryBucketId} property in the builder.
         * @param timeToExpiryBucketId  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder timeToExpiryBucketId(final String timeToExpiryBucketId) {
            // Rejects null at the call, earlier than build() would; the name string is what the
            // failure reports.
            JodaBeanUtils.notNull(timeToExpiryBucketId, "timeToExpiryBucketId");
            this._timeToExpiryBucketId = timeToExpiryBucketId;
            return this;
        }

        /**
         * Sets the {@code moneynessBucketId} property in the builder.
         * @param moneynessBucketId  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder moneynessBucketId(final String moneynessBucketId) {
            // Same early null check as the other not-null setters.
            JodaBeanUtils.notNull(moneynessBucketId, "moneynessBucketId");
            this._moneynessBucketId = moneynessBucketId;
            return this;
        }

        /**
         * Sets the {@code riskBucket} property in the builder.
         * @param riskBucket  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder riskBucket(final String riskBucket) {
            // Same early null check as the other not-null setters.
            JodaBeanUtils.notNull(riskBucket, "riskBucket");
            this._riskBucket = riskBucket;
            return this;
        }

        /**
         * Sets the {@code seriesStatus} property in the builder.
         * @param seriesStatus  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder seriesStatus(final SeriesStatus seriesStatus) {
            // Same early null check as the other not-null setters.
            JodaBeanUtils.notNull(seriesStatus, "seriesStatus");
            this._seriesStatus = seriesStatus;
            return this;
        }

        /**
         * Sets the {@code tradingUnit} property in the builder.
         * @param tradingUnit  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder tradingUnit(final double tradingUnit) {
            this._tradingUnit = tradingUnit;
            return this;
        }

        /**
         * Sets the {@code optionVega} property in the builder.
         * @param optionVega  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder optionVega(final double optionVega) {
            this._optionVega = optionVega;
            return this;
        }

        /**
         * Sets the {@code impliedVolatility} property in the builder.
         * @param impliedVolatility  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder impliedVolatility(final double impliedVolatility) {
            this._impliedVolatility = impliedVolatility;
            return this;
        }

        /**
         * Sets the {@code interestRate} property in the builder.
         * @param interestRate  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder interestRate(final double interestRate) {
            this._interestRate = interestRate;
            return this;
        }

        /**
         * Sets the {@code flexProductId} property in the builder.
         * @param flexProductId  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder flexProductId(final String flexProductId) {
            // Same early null check as the other not-null setters.
            JodaBeanUtils.notNull(flexProductId, "flexProductId");
            this._flexProductId = flexProductId;
            return this;
        }

        /**
         * Sets the {@code settlementType} property in the builder.
         * @param settlementType  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder settlementType(final SettlementType settlementType) {
            // Same early null check as the other not-null setters.
            JodaBeanUtils.notNull(settlementType, "settlementType");
            this._settlementType = settlementType;
            return this;
        }

        /**
         * Sets the {@code exerciseFlag} property in the builder.
         * @param exerciseFlag  the new value, not null
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder exerciseFlag(final Optional<ExerciseFlag> exerciseFlag) {
            // Pass an absent Optional, not null, when there is no exercise flag; null fails here.
            JodaBeanUtils.notNull(exerciseFlag, "exerciseFlag");
            this._exerciseFlag = exerciseFlag;
            return this;
        }

        /**
         * Sets the {@code isFlexContract} property in the builder.
         * @param isFlexContract  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder isFlexContract(final boolean isFlexContract) {
            this._isFlexContract = isFlexContract;
            return this;
        }

        /**
         * Sets the {@code dv01} property in the builder.
         * @param dv01  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder dv01(final Double dv01) {
            // Null is allowed, in line with the field comment that DV01 may be null.
            this._dv01 = dv01;
            return this;
        }

        /**
         * Sets the {@code delta} property in the builder.
         * @param delta  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder delta(final double delta) {
            this._delta = delta;
            return this;
        }

        /**
         * Sets the {@code isEligibleForCrossMargin} property in the builder.
         * @param isEligibleForCrossMargin  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder isEligibleForCrossMargin(final boolean isEligibleForCrossMargin) {
            this._isEligibleForCrossMargin = isEligibleForCrossMargin;
            return this;
        }

        /**
         * Sets the {@code neutralScenarioTheoreticalPrice} property in the builder.
         * @param neutralScenarioTheoreticalPrice  the new value
         * @return this, for chaining, not null
         */
        public EurexSeriesDefinition.Builder neutralScenarioTheoreticalPrice(final double neutralScenarioTheoreticalPrice) {
            this._neutralScenarioTheoreticalPrice = neutralScenarioTheoreticalPrice;
            return this;
        }

        //-----------------------------------------------------------------------
        @Override
        public String toString() {
            // Prints every field, set or not, so it can show which not-null properties are still
            // missing before build() is called.
            final StringBuilder buf = new StringBuilder(640);
            buf.append("EurexSeriesDefinition.Builder{");
            buf.append("callPutFlag").append('=').append(JodaBeanUtils.toString(_callPutFlag)).append(',').append(' ');
            buf.append("exercisePrice").append('=').append(JodaBeanUtils.toString(_exercisePrice)).append(',').append(' ');
            buf.append("versionNumber").append('=').append(JodaBeanUtils.toString(_versionNumber)).append(',').append(' ');
            buf.append("timeToExpiryBucketId").append('=').append(JodaBeanUtils.toString(_timeToExpiryBucketId)).append(',').append(' ');
            buf.append("moneynessBucketId").append('=').append(JodaBeanUtils.toString(_moneynessBucketId)).append(',').append(' ');
            buf.append("riskBucket").append('=').append(JodaBeanUtils.toString(_riskBucket)).append(',').append(' ');
            buf.append("seriesStatus").append('=').append(JodaBeanUtils.toString(_seriesStatus)).append(',').append(' ');
            buf.append("tradingUnit").append('=').append(JodaBeanUtils.toString(_tradingUnit)).append(',').append(' ');
            buf.append("optionVega").append('=').append(JodaBeanUtils.toString(_optionVega)).append(',').append(' ');
            buf.append("impliedVolatility").append('=').append(JodaBeanUtils.toString(_impliedVolatility)).append(',').append(' ');
            buf.append("interestRate").append('=').append(JodaBeanUtils.toString(_interestRate)).append(',').append(' ');
            buf.append("flexProductId").append('=').append(JodaBeanUtils.toString(_flexProductId)).append(',').append(' ');
            buf.append("settlementType").append('=').append(JodaBeanUtils.toString(_settlementType)).append(',').append(' ');
            buf.append("exerciseFlag").append('=').append(JodaBeanUtils.toString(_exerciseFlag)).append(',').append(' ');
            buf.append("isFlexContract").append('=').append(JodaBeanUtils.toString(_isFlexContract)).append(',').append(' ');
            buf.append("dv01").append('=').append(JodaBeanUtils.toString(_dv01)).append(',').append(' ');
            buf.append("delta").append('=').append(JodaBeanUtils.toString(_delta)).append(',').append(' ');
            buf.append("isEligibleForCrossMargin").append('=').append(JodaBeanUtils.toString(_isEligibleForCrossMargin)).append(',').append(' ');
            // The last entry has no trailing separator, matching the bean's own toString layout.
            buf.append("neutralScenarioTheoreticalPrice").append('=').append(JodaBeanUtils.toString(_neutralScenarioTheoreticalPrice));
            buf.append('}');
            return buf.toString();
        }

    }

    ///CLOVER:ON
    private EurexSeriesDefinition(
            final Optional<OptionType> callPutFlag,
            final double exercisePrice,
            final int versionNumber,
            final String timeToExpiryBucketId,
            final String moneynessBucketId,
            final String riskBucket,
            final SeriesStatus seriesStatus,
            final double tradingUnit,
            final double optionVega,
            final double impliedVolatility,
            final double interestRate,
            final String flexProductId,
            final SettlementType settlementType,
            final Optional<ExerciseFlag> exerciseFlag,
            final boolean isFlexContract,
            final Double dv01,
            final double delta,
            final boolean isEligibleForCrossMargin,
            final double neutralScenarioTheoreticalPrice) {
        // All checks run before any field is assigned, so failing input never yields a half-filled
        // bean. callPutFlag and dv01 are not checked and may be null. exerciseFlag must be an
        // Optional instance, with "no flag" expressed as an absent Optional.
        JodaBeanUtils.notNull(timeToExpiryBucketId, "timeToExpiryBucketId");
        JodaBeanUtils.notNull(moneynessBucketId, "moneynessBucketId");
        JodaBeanUtils.notNull(riskBucket, "riskBucket");
        JodaBeanUtils.notNull(seriesStatus, "seriesStatus");
        JodaBeanUtils.notNull(flexProductId, "flexProductId");
        JodaBeanUtils.notNull(settlementType, "settlementType");
        JodaBeanUtils.notNull(exerciseFlag, "exerciseFlag");
        this._callPutFlag = callPutFlag;
        this._exercisePrice = exercisePrice;
        this._versionNumber = versionNumber;
        this._timeToExpiryBucketId = timeToExpiryBucketId;
        this._moneynessBucketId = moneynessBucketId;
        this._riskBucket = riskBucket;
        this._seriesStatus = seriesStatus;
        this._tradingUnit = tradingUnit;
        this._optionVega = optionVega;
        this._impliedVolatility = impliedVolatility;
        this._interestRate = interestRate;
        this._flexProductId = flexProductId;
        this._settlementType = settlementType;
        this._exerciseFlag = exerciseFlag;
        this._isFlexContract = isFlexContract;
        this._dv01 = dv01;
        this._delta = delta;
        this._isEligibleForCrossMargin = isEligibleForCrossMargin;
        this._neutralScenarioTheoreticalPrice = neutralScenarioTheoreticalPrice;
    }

}
