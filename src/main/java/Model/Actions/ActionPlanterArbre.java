/*
 * Applies the PLANTER_ARBRE configured effects through ActionEffetSimple, then sets the tile type
 * to FORET.
 */
package Model.Actions;

import Model.TypeAction;
import Model.TypeTuile;

public class ActionPlanterArbre extends ActionEffetSimple {
    @Override protected TypeAction getTypeAction() { return TypeAction.PLANTER_ARBRE; }
    @Override protected TypeTuile getResultatTuile() { return TypeTuile.FORET; }
}
