// Stand-in for the missing platform: the ISDA floating-rate indices.
package com.melranex.financial.convention;

import org.threeten.bp.Period;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.id.ExternalId;

/**
 * A floating-rate index, known by its ISDA name. Its ids are in the ISDA scheme: the raw id is the name, e.g.
 * "USD-LIBOR-BBA"; a tenor-specific id appends the tenor, e.g. "USD-LIBOR-BBA-3M", "-12M" (years as months),
 * "-1W" (under 4 weeks) or "-28D".
 */
public enum FloatingIndex {
  AUD_AONIA_OIS_COMPOUND("AUD-AONIA-OIS-COMPOUND"),
  AUD_BBR_BBSW("AUD-BBR-BBSW"),
  AUD_LIBOR_BBA("AUD-LIBOR-BBA"),
  CAD_BA_CDOR("CAD-BA-CDOR"),
  CAD_CORRA_OIS_COMPOUND("CAD-CORRA-OIS-COMPOUND"),
  CHF_LIBOR_BBA("CHF-LIBOR-BBA"),
  CHF_TOIS_OIS_COMPOUND("CHF-TOIS-OIS-COMPOUND"),
  CZK_PRIBOR_PRBO("CZK-PRIBOR-PRBO"),
  DKK_CIBOR2_DKNA13("DKK-CIBOR2-DKNA13"),
  DKK_CIBOR_DKNA13("DKK-CIBOR-DKNA13"),
  EUR_EONIA_OIS_COMPOUND("EUR-EONIA-OIS-COMPOUND"),
  EUR_EURIBOR_REUTERS("EUR-EURIBOR-Reuters"),
  EUR_EURIBOR_TELERATE("EUR-EURIBOR-Telerate"),
  EUR_LIBOR_BBA("EUR-LIBOR-BBA"),
  GBP_LIBOR_BBA("GBP-LIBOR-BBA"),
  GBP_WMBA_SONIA_COMPOUND("GBP-WMBA-SONIA-COMPOUND"),
  HKD_HIBOR_HKAB("HKD-HIBOR-HKAB"),
  HUF_BUBOR_REUTERS("HUF-BUBOR-Reuters"),
  JPY_LIBOR_BBA("JPY-LIBOR-BBA"),
  JPY_TONA_OIS_COMPOUND("JPY-TONA-OIS-COMPOUND"),
  MXN_TIIE_Banxico("MXN-TIIE-Banxico"),
  NOK_NIBOR_NIBR("NOK-NIBOR-NIBR"),
  NZD_BBR_FRA("NZD-BBR-FRA"),
  NZD_LIBOR_BBA("NZD-LIBOR-BBA"),
  PLN_WIBOR_WIBO("PLN-WIBOR-WIBO"),
  SEK_STIBOR_SIDE("SEK-STIBOR-SIDE"),
  SGD_SOR_REUTERS("SGD-SOR-Reuters"),
  SGD_SOR_VWAP("SGD-SOR-VWAP"),
  USD_FEDFUND("USD-Federal Funds-H.15"),
  USD_FEDFUND_OIS_COMPOUND("USD-Federal Funds-H.15-OIS-COMPOUND"),
  USD_LIBOR_BBA("USD-LIBOR-BBA"),
  ZAR_JIBAR_SAFEX("ZAR-JIBAR-SAFEX");

  private final String _isdaName;

  FloatingIndex(String isdaName) {
    _isdaName = isdaName;
  }

  public String getIsdaName() {
    return _isdaName;
  }

  /**
   * @return the ISDA id of the index itself, e.g. "ISDA~USD-LIBOR-BBA"
   */
  public ExternalId toRawExternalId() {
    return ExternalSchemes.isda(_isdaName);
  }

  /**
   * @param frequency  the index tenor, a {@link SimpleFrequency} or {@link PeriodFrequency}
   * @return the ISDA id of the index at that tenor, e.g. "ISDA~USD-LIBOR-BBA-3M"
   */
  public ExternalId toFrequencySpecificExternalId(Frequency frequency) {
    Period period = frequency instanceof SimpleFrequency ?
        ((SimpleFrequency) frequency).toPeriodFrequency().getPeriod() : ((PeriodFrequency) frequency).getPeriod();
    String tenor;
    if (period.toTotalMonths() > 0) {
      tenor = period.toTotalMonths() + "M";
    } else if (period.getDays() % 7 == 0 && period.getDays() < 28) {
      tenor = period.getDays() / 7 + "W";
    } else {
      tenor = period.getDays() + "D";
    }
    return ExternalSchemes.isda(_isdaName + "-" + tenor);
  }
}
