// Stand-in for the missing platform: the cash flows of one swap leg.
package com.melranex.financial.analytics.model.fixedincome;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.beans.BeanBuilder;
import org.joda.beans.ImmutableBean;
import org.joda.beans.JodaBeanUtils;
import org.joda.beans.MetaProperty;
import org.joda.beans.Property;
import org.joda.beans.impl.direct.DirectFieldsBeanBuilder;
import org.joda.beans.impl.direct.DirectMetaBean;
import org.joda.beans.impl.direct.DirectMetaProperty;
import org.threeten.bp.LocalDate;

import com.google.common.collect.ImmutableList;
import com.melranex.util.money.CurrencyAmount;

/**
 * The cash flows of one swap leg, one per accrual period in payment order. It is an immutable Joda bean whose
 * properties are the columns, in this order, each a list with one entry per cash flow: accrual start and end dates,
 * payment dates, accrual year fractions, notionals, rates (the fixed rate, or the fixed or projected floating rate
 * including spread), payment amounts (negative when paid), discount factors to the payment dates, and discounted
 * payment amounts.
 */
public final class SwapLegCashFlows implements ImmutableBean, Serializable {

  private static final long serialVersionUID = 1L;
  private static final String[] COLUMNS = {"accrualStartDates", "accrualEndDates", "paymentDates", "accrualYearFractions",
      "notionals", "rates", "paymentAmounts", "discountFactors", "discountedPaymentAmounts"};

  static {
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private final LinkedHashMap<String, ImmutableList<?>> _columns = new LinkedHashMap<>();

  public SwapLegCashFlows(List<LocalDate> accrualStartDates, List<LocalDate> accrualEndDates, List<LocalDate> paymentDates,
      List<Double> accrualYearFractions, List<CurrencyAmount> notionals, List<Double> rates,
      List<CurrencyAmount> paymentAmounts, List<Double> discountFactors, List<CurrencyAmount> discountedPaymentAmounts) {
    this(new List<?>[] {accrualStartDates, accrualEndDates, paymentDates, accrualYearFractions, notionals, rates,
        paymentAmounts, discountFactors, discountedPaymentAmounts});
  }

  private SwapLegCashFlows(List<?>[] columns) {
    for (int i = 0; i < COLUMNS.length; i++) {
      _columns.put(COLUMNS[i], ImmutableList.copyOf(columns[i]));
    }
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
    return _columns.keySet();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof SwapLegCashFlows && _columns.equals(((SwapLegCashFlows) obj)._columns));
  }

  @Override
  public int hashCode() {
    return _columns.hashCode();
  }

  @Override
  public String toString() {
    return "SwapLegCashFlows" + _columns;
  }

  /**
   * The meta-bean of {@link SwapLegCashFlows}.
   */
  public static final class Meta extends DirectMetaBean {
    static final Meta INSTANCE = new Meta();

    private final Map<String, MetaProperty<?>> _metaProperties = new LinkedHashMap<>();

    private Meta() {
      for (String column : COLUMNS) {
        _metaProperties.put(column, DirectMetaProperty.ofImmutable(this, column, SwapLegCashFlows.class, List.class));
      }
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      return _metaProperties.get(propertyName);
    }

    @Override
    protected Object propertyGet(org.joda.beans.Bean bean, String propertyName, boolean quiet) {
      return ((SwapLegCashFlows) bean)._columns.get(propertyName);
    }

    @Override
    public BeanBuilder<SwapLegCashFlows> builder() {
      return new DirectFieldsBeanBuilder<SwapLegCashFlows>() {
        private final Map<String, Object> _values = new LinkedHashMap<>();

        @Override
        public Object get(String propertyName) {
          return _values.get(metaProperty(propertyName).name());
        }

        @Override
        public BeanBuilder<SwapLegCashFlows> set(String propertyName, Object value) {
          _values.put(metaProperty(propertyName).name(), value);
          return this;
        }

        @Override
        public BeanBuilder<SwapLegCashFlows> setString(String propertyName, String value) {
          return setString(metaProperty(propertyName), value);
        }

        @Override
        public SwapLegCashFlows build() {
          List<?>[] columns = new List<?>[COLUMNS.length];
          for (int i = 0; i < COLUMNS.length; i++) {
            columns[i] = (List<?>) _values.getOrDefault(COLUMNS[i], ImmutableList.of());
          }
          return new SwapLegCashFlows(columns);
        }
      };
    }

    @Override
    public Class<SwapLegCashFlows> beanType() {
      return SwapLegCashFlows.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaProperties;
    }
  }
}
