package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;
import Model.TypeAction;
import Model.TypeRessource;
import Model.TypeTuile;

import java.util.Collections;
import java.util.Map;

/**
 * Représente l'action de démolir un bâtiment existant ou de creuser une montagne.
 */
public class ActionDemolir implements IActionJeu {

    /**
     * MONTAGNE here means digging the mountain, not demolishing a building.
     */
    private final TypeTuile batimentADemolir;

    /**
     * Constructeur pour une action de démolition.
     *
     * @param batimentADemolir Le TypeTuile du bâtiment à démolir (ou MONTAGNE pour creuser).
     */
    public ActionDemolir(TypeTuile batimentADemolir) {
        this.batimentADemolir = batimentADemolir;
    }

    @Override
    public String getNom(Partie partie) {
        if (this.batimentADemolir == TypeTuile.MONTAGNE) {
            return "Creuser la Montagne";
        }
        return "Démolir le Bâtiment";
    }

    @Override
    public String getDescription(Partie partie) {
        return "";
    }

    /**
     * Calcule les coûts et remboursements pour la démolition.
     *
     * @param partie La partie en cours.
     * @return Un EffetsAction contenant les effets de la démolition.
     */
    @Override
    public EffetsAction getEffets(Partie partie) {
        // Cas spécial pour creuser la montagne
        if (this.batimentADemolir == TypeTuile.MONTAGNE) {
            // Les effets viennent de la configuration des actions
            return partie.getConfigJeu().getEffetsAction(TypeAction.DEMOLIR_MONTAGNE, partie.getRecherche());
        }

        // Cas standard pour la démolition
        Map<TypeRessource, Integer> remboursement = partie.getConfigJeu().getRemboursementDemolition(this.batimentADemolir);
        int pollution = partie.getConfigJeu().getPollutionDemolition(this.batimentADemolir);

        // Récupère la production perdue depuis la configuration de construction du bâtiment
        Map<TypeRessource, Integer> prodPerdue = partie.getConfigJeu().getEffetsConstruction(this.batimentADemolir).productionPerTurn();

        // Building demolition has no costs, so peutEtreExecutee is always true for it. The refund
        // goes in gains, and the lost per-turn production fills the fourth field, which executer
        // does not read.
        return new EffetsAction(Collections.emptyMap(), remboursement, pollution, prodPerdue);
    }

    /**
     * Vérifie si le joueur a les ressources suffisantes pour payer les coûts de démolition.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile cible.
     * @return true si les ressources sont suffisantes, false sinon.
     */
    @Override
    public boolean peutEtreExecutee(Partie partie, Tuile tuile) {
        // Only mountain digging can be refused, through costs read from the configuration.
        return partie.getRessources().canAfford(getEffets(partie).costs());
    }

    /**
     * Exécute l'action de démolition.
     * Déduit les coûts, ajoute les remboursements, applique la pollution,
     * et met à jour la grille (remplaçant par une PLAINE) et les capacités.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile à démolir.
     */
    @Override
    public void executer(Partie partie, Tuile tuile) {
        if (!peutEtreExecutee(partie, tuile)) {
            return;
        }

        // Effects are read again after the check. Whatever was demolished, including a mountain,
        // the tile ends as PLAINE.
        EffetsAction effets = getEffets(partie);

        // Déduire les coûts de démolition
        partie.getRessources().appliquerCouts(effets.costs());

        // Appliquer les remboursements
        partie.getRessources().appliquerGains(effets.gains());

        // Appliquer la pollution
        partie.getRessources().appliquerGain(TypeRessource.POLLUTION, effets.pollutionChange());

        // Mettre à jour la grille : remplace par une PLAINE
        partie.getGrille().setTuileType(tuile.getX(), tuile.getY(), TypeTuile.PLAINE);

        // Recalculer les capacités si un bâtiment clé a été démoli
        if (this.batimentADemolir == TypeTuile.VILLAGE) {
            // This runs after the tile becomes PLAINE, so the demolished village or farm is no
            // longer counted. Population or food above the new capacity is trimmed.
            partie.getRessources().calculerCapacitePopulation(partie.getGrille(), partie.getRecherche());
        } else if (this.batimentADemolir == TypeTuile.FERME) {
            partie.getRessources().calculerCapaciteNourriture(partie.getGrille(), partie.getRecherche());
        }
    }
}
