/*
 * Applies the COUPER_BOIS configured costs and gains through ActionEffetSimple, then sets the tile
 * to PLAINE.
 */
package Model.Actions;

import Model.TypeAction;
import Model.TypeTuile;

public class ActionCouperBois extends ActionEffetSimple {
    @Override protected TypeAction getTypeAction() { return TypeAction.COUPER_BOIS; }
    @Override protected TypeTuile getResultatTuile() { return TypeTuile.PLAINE; }
}
