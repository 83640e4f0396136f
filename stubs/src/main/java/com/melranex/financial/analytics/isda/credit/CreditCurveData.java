// Stand-in for the missing platform: the market data of one credit curve.
package com.melranex.financial.analytics.isda.credit;

/**
 * The market data of one credit curve. The margining code only carries it from the snapshot to the engine; its
 * content belongs to credit pricing (issue 12).
 */
public class CreditCurveData {
}
