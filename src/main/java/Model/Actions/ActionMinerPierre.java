/*
 * Applies the MINER_PIERRE configured effects through ActionEffetSimple; returning null leaves the
 * tile type unchanged.
 */
package Model.Actions;

import Model.TypeAction;
import Model.TypeTuile;

public class ActionMinerPierre extends ActionEffetSimple {
    @Override protected TypeAction getTypeAction() { return TypeAction.MINER_PIERRE; }
    @Override protected TypeTuile getResultatTuile() { return null; }
}
