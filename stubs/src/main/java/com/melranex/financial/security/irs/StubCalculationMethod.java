// Stand-in for the missing platform: how a swap leg treats its stub period.
package com.melranex.financial.security.irs;

import org.joda.beans.JodaBeanUtils;

import com.melranex.financial.convention.StubType;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * The stub of a leg: its type, an optional fixed first stub rate and the indices interpolated for the first or last
 * stub.
 */
public final class StubCalculationMethod extends FieldBean {

  static {
    FieldBean.register(StubCalculationMethod.class);
  }

  private StubType _type;
  private Double _firstStubRate;
  private ExternalId _firstStubStartReferenceRateId;
  private ExternalId _firstStubEndReferenceRateId;
  private ExternalId _lastStubStartReferenceRateId;
  private ExternalId _lastStubEndReferenceRateId;

  private StubCalculationMethod() {
  }

  /** @return a builder */
  public static Builder builder() {
    return new Builder();
  }

  /** @return the stub type */
  public StubType getType() {
    return _type;
  }

  /** @return the rate of the first stub, null if it is not fixed */
  public Double getFirstStubRate() {
    return _firstStubRate;
  }

  /** Builds a stub calculation method. */
  public static final class Builder {
    private final StubCalculationMethod _method = new StubCalculationMethod();

    private Builder() {
    }

    public Builder type(StubType type) {
      _method._type = type;
      return this;
    }

    public Builder firstStubRate(double rate) {
      _method._firstStubRate = rate;
      return this;
    }

    public Builder firstStubStartReferenceRateId(ExternalId id) {
      _method._firstStubStartReferenceRateId = id;
      return this;
    }

    public Builder firstStubEndReferenceRateId(ExternalId id) {
      _method._firstStubEndReferenceRateId = id;
      return this;
    }

    public Builder lastStubStartReferenceRateId(ExternalId id) {
      _method._lastStubStartReferenceRateId = id;
      return this;
    }

    public Builder lastStubEndReferenceRateId(ExternalId id) {
      _method._lastStubEndReferenceRateId = id;
      return this;
    }

    public StubCalculationMethod build() {
      return JodaBeanUtils.cloneAlways(_method);
    }
  }
}
