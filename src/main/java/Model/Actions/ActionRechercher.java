package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;
import Model.TypeRecherche;
import Model.TypeRessource;

import java.util.Map;

/**
 * Représente l'action de dépenser des ressources (SAVOIR) pour débloquer une recherche.
 */
public class ActionRechercher implements IActionJeu {

    private final TypeRecherche recherche;

    public ActionRechercher(TypeRecherche recherche) {
        this.recherche = recherche;
    }

    @Override
    public String getNom(Partie partie) {
        return recherche.getName();
    }

    @Override
    public String getDescription(Partie partie) {
        return recherche.getDescription();
    }

    /**
     * Récupère le coût de la recherche depuis la configuration.
     * Cette action n'a pas de gains.
     *
     * @param partie La partie en cours.
     * @return Un EffetsAction contenant le coût.
     */
    @Override
    public EffetsAction getEffets(Partie partie) {
        int cout = partie.getConfigJeu().getCoutRecherche(recherche);
        // Only SAVOIR is charged. The cost comes from the same configuration entry that
        // GestionnaireRecherche reads.
        return new EffetsAction(Map.of(TypeRessource.SAVOIR, cout));
    }

    /**
     * Vérifie si le joueur a suffisamment de SAVOIR pour payer le coût.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile cible.
     * @return true si les ressources sont suffisantes, false sinon.
     */
    @Override
    public boolean peutEtreExecutee(Partie partie, Tuile tuile) {
        // An already completed research still passes this check when SAVOIR is sufficient.
        return partie.getRessources().canAfford(getEffets(partie).costs());
    }

    /**
     * Exécute l'action de recherche.
     * Déduit le coût en SAVOIR et tente d'enregistrer la recherche comme complétée.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile cible.
     */
    @Override
    public void executer(Partie partie, Tuile tuile) {
        // The boolean from tenterDebloquerRecherche is ignored. A completed research spends
        // nothing, and SAVOIR is checked a second time there before payment.
        if (!peutEtreExecutee(partie, tuile)) {
            return;
        }

        // L'action de recherche ne fait que "tenter" le déblocage.
        // Le GestionnaireRecherche gère la déduction du coût et l'enregistrement de la recherche.

        partie.getRecherche().tenterDebloquerRecherche(this.recherche, partie.getRessources());
    }
}
