package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.collect.ListMultimap;

/**
 * A selection mechanism for identifying the correct party in the FpML.
 */
public interface FpmlPartySelector {

  /**
   * Selects the correct party from the party ids in the parties list.
   * @param parties the party reference to name map.
   * @return the party id.
   * @throws FpmlPartySelectorException there is a failure to select the correct party.
   */
  String selectParty(ListMultimap<String, String> parties) throws FpmlPartySelectorException;

}
