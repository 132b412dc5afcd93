/*
 * Builds the menu of actions offered for one tile, choosing them from the tile's current type.
 * Each call creates fresh action objects and checks no affordability, so callers rely on each
 * action's peutEtreExecutee before executing it. On a PLAINE, the Déchetterie entry appears only
 * once SENSIBILISATION research is done, and it is a blocked placeholder unless the grid holds at
 * least one MINE.
 */
package Model.Gestionnaires;

import Model.Actions.ActionBloquee;
import Model.Actions.ActionConstruire;
import Model.Actions.ActionCouperBois;
import Model.Actions.ActionDemolir;
import Model.Actions.ActionMinerPierre;
import Model.Actions.ActionNettoyerMer;
import Model.Actions.ActionPlanterArbre;
import Model.Actions.IActionJeu;
import Model.ConfigurationJeu;
import Model.Partie;
import Model.Tuile;
import Model.TypeRecherche;
import Model.TypeTuile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GestionnaireActions {

    private final ConfigurationJeu config;

    public GestionnaireActions(ConfigurationJeu config) {
        this.config = config;
    }

    /**
     * EAU and every type without its own case, such as LABORATOIRE, get an empty list.
     */
    public List<IActionJeu> getActionsDisponibles(Partie partie, Tuile tuile) {
        List<IActionJeu> actions = new ArrayList<>();

        switch (tuile.getType()) {
            case PLAINE:
                actions.add(new ActionConstruire(TypeTuile.FERME));
                actions.add(new ActionConstruire(TypeTuile.VILLAGE));
                actions.add(new ActionConstruire(TypeTuile.MONTAGNE));
                actions.add(new ActionConstruire(TypeTuile.LABORATOIRE));
                actions.add(new ActionPlanterArbre());

                // vérifie la condition de la Sensibilisation
                if (partie.getRecherche().isRechercheCompletee(TypeRecherche.SENSIBILISATION)) {
                    // The counts come from a scan of the whole grid; a type absent from the grid
                    // has no key, hence getOrDefault with 0.
                    Map<TypeTuile, Integer> comptes = partie.getGrille().getCompteBatiments();
                    int nbMines = comptes.getOrDefault(TypeTuile.MINE, 0);

                    if (nbMines > 0) {
                        actions.add(new ActionConstruire(TypeTuile.DECHETTERIE));
                    } else {
                        // The blocked entry still shows in the menu, with the reason as its
                        // description, but its peutEtreExecutee always returns false.
                        actions.add(new ActionBloquee(
                                "Construire Déchetterie",
                                "Vous devez posséder une Mine en fonctionnement."
                        ));
                    }
                }
                break;

            case FORET:
                actions.add(new ActionCouperBois());
                break;

            case MONTAGNE:
                actions.add(new ActionMinerPierre());
                actions.add(new ActionConstruire(TypeTuile.MINE));
                actions.add(new ActionDemolir(TypeTuile.MONTAGNE));
                break;

            case MER_POLLUEE:
                actions.add(new ActionNettoyerMer());
                break;

            case FERME:
            case VILLAGE:
            case MINE:
                // The tile's own type is passed so the refund, pollution and lost production are
                // looked up for that building.
                actions.add(new ActionDemolir(tuile.getType()));
                break;

            case DECHETTERIE:
                // l'action pour démolir la déchetterie
                actions.add(new ActionDemolir(tuile.getType()));
                break;

            // EAU falls through to default, so water tiles produce no actions.
            case EAU:
                // Ne peut rien faire sur l'eau pour l'instant
            default:
                // Pas d'actions pour les autres types
                break;
        }
        return actions;
    }
}
