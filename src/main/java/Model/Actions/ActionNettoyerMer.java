/*
 * Applies the NETTOYER_MER configured effects through ActionEffetSimple, then sets the polluted
 * tile to EAU.
 */
package Model.Actions;

import Model.TypeAction;
import Model.TypeTuile;

public class ActionNettoyerMer extends ActionEffetSimple {
    @Override protected TypeAction getTypeAction() { return TypeAction.NETTOYER_MER; }
    @Override protected TypeTuile getResultatTuile() { return TypeTuile.EAU; }
}
