package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;
import Model.TypeRessource;
import Model.TypeTuile;

/**
 * Représente l'action de construire un bâtiment sur une tuile qui le permet.
 */
public class ActionConstruire implements IActionJeu {

    private final TypeTuile batimentAConstruire;

    /**
     * Constructeur pour une action de construction.
     *
     * @param batimentAConstruire Le TypeTuile du bâtiment à construire.
     */
    public ActionConstruire(TypeTuile batimentAConstruire) {
        this.batimentAConstruire = batimentAConstruire;
    }

    @Override
    public String getNom(Partie partie) {
        return "Construire " + this.batimentAConstruire.getName();
    }

    @Override
    public String getDescription(Partie partie) {
        return partie.getConfigJeu().getDescriptionBatiment(this.batimentAConstruire);
    }

    /**
     * Récupère les effets (coûts, gains, pollution) de la construction.
     * Le calcul ne dépend pas de l'état du jeu pour les constructions.
     *
     * @param partie La partie en cours.
     * @return Un EffetsAction contenant les coûts et gains.
     */
    @Override
    public EffetsAction getEffets(Partie partie) {
        // Utilise la configuration pour obtenir les coûts et la production du bâtiment
        return partie.getConfigJeu().getEffetsConstruction(this.batimentAConstruire);
    }

    /**
     * Vérifie si le joueur a les ressources suffisantes pour construire.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile cible (non utilisée ici, mais requise par l'interface).
     * @return true si les ressources sont suffisantes, false sinon.
     */
    @Override
    public boolean peutEtreExecutee(Partie partie, Tuile tuile) {
        // The tile type is not checked here. GestionnaireActions decides which buildings are
        // offered on which tile.
        return partie.getRessources().canAfford(getEffets(partie).costs());
    }

    /**
     * Exécute l'action de construction.
     * Déduit les coûts, applique la pollution, met à jour la grille
     * et recalcule les capacités de population/nourriture si nécessaire.
     *
     * @param partie La partie en cours.
     * @param tuile  La tuile où construire.
     */
    @Override
    public void executer(Partie partie, Tuile tuile) {
        // The check runs again at execution, so an entry stays harmless if resources dropped after
        // the menu was built.
        if (!peutEtreExecutee(partie, tuile)) {
            return;
        }

        // Costs are paid before the tile changes. Pollution goes through appliquerGain, so the
        // total stays between 0 and 100.
        EffetsAction effets = getEffets(partie);

        // Déduire les coûts
        partie.getRessources().appliquerCouts(effets.costs());

        // Appliquer la pollution
        partie.getRessources().appliquerGain(TypeRessource.POLLUTION, effets.pollutionChange());

        // Mettre à jour la grille
        partie.getGrille().setTuileType(tuile.getX(), tuile.getY(), this.batimentAConstruire);

        // Recalculer les capacités si un bâtiment clé a été construit
        if (this.batimentAConstruire == TypeTuile.VILLAGE) {
            // Capacity is recomputed from the whole grid, so this must come after setTuileType or
            // the new building would not be counted. Other building types do not change any
            // capacity.
            partie.getRessources().calculerCapacitePopulation(partie.getGrille(), partie.getRecherche());
        } else if (this.batimentAConstruire == TypeTuile.FERME) {
            partie.getRessources().calculerCapaciteNourriture(partie.getGrille(), partie.getRecherche());
        }
    }
}
