// Stand-in for the missing platform: the roll convention of a schedule.
package com.melranex.financial.convention.rolldate;

/**
 * The day of month a schedule's dates roll on: NONE (from the start or end date), EOM (month end), IMM (third
 * Wednesday) or DAY_n (day n).
 */
public enum RollConvention {
  NONE, EOM, IMM,
  DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7, DAY_8, DAY_9, DAY_10,
  DAY_11, DAY_12, DAY_13, DAY_14, DAY_15, DAY_16, DAY_17, DAY_18, DAY_19, DAY_20,
  DAY_21, DAY_22, DAY_23, DAY_24, DAY_25, DAY_26, DAY_27, DAY_28, DAY_29, DAY_30
}
