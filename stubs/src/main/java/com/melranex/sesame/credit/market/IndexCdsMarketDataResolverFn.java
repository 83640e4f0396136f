// Stand-in for the missing platform: resolves the curves an index CDS is priced with.
package com.melranex.sesame.credit.market;

import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.sesame.Environment;
import com.melranex.util.result.Result;

/**
 * Resolves the yield and credit curves an index CDS is priced with.
 */
public interface IndexCdsMarketDataResolverFn {

  /**
   * @param env  the environment
   * @param security  the CDS
   * @return its calibrated credit curve, with the yield curve, or a failure if their data is missing
   */
  Result<IsdaCompliantCreditCurve> resolve(Environment env, IndexCDSSecurity security);
}
