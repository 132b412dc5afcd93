package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;
import Model.TypeAction;
import Model.TypeRessource;
import Model.TypeTuile;

/**
 * Classe de base pour les actions qui appliquent un effet simple et immédiat
 * (ex: couper un arbre, nettoyer la mer, miner de la pierre).
 */
public abstract class ActionEffetSimple implements IActionJeu {

    /**
     * Doit être implémenté par les sous-classes pour fournir le type d'action.
     * @return Le TypeAction correspondant (ex: NETTOYER_MER).
     */
    protected abstract TypeAction getTypeAction();

    /**
     * Doit être implémenté par les sous-classes pour fournir le nouveau état de la Tuile.
     * @return Le nouveau TypeTuile de la tuile après l'action (peut être null si la tuile ne change pas).
     */
    protected abstract TypeTuile getResultatTuile();

    /**
     * The name comes from the enum. Description and effects come from configuration, and the
     * effects depend on completed research.
     */
    @Override
    public String getNom(Partie partie) {
        return getTypeAction().getNom();
    }

    @Override
    public String getDescription(Partie partie) {
        // delegue au configJeu
        return partie.getConfigJeu().getDescriptionAction(getTypeAction());
    }

    /**
     * Calcule les effets de l'action en utilisant la configuration et l'état de recherche.
     */
    @Override
    public EffetsAction getEffets(Partie partie) {
        // utilise la configuration d'action spécifique
        return partie.getConfigJeu().getEffetsAction(getTypeAction(), partie.getRecherche());
    }

    /**
     * The tile type is not checked. Actions are offered only on matching tiles by
     * GestionnaireActions.
     */
    @Override
    public boolean peutEtreExecutee(Partie partie, Tuile tuile) {
        // vérifie si le joueur peut payer les coûts
        return partie.getRessources().canAfford(getEffets(partie).costs());
    }

    /**
     * Exécute l'action : paie les coûts, gagne les gains, change la pollution et la tuile.
     */
    @Override
    public void executer(Partie partie, Tuile tuile) {
        // Gains go through appliquerGains, so population and food caps apply. The grid changes
        // last, and only when getResultatTuile is not null.
        if (!peutEtreExecutee(partie, tuile)) {
            return;
        }

        EffetsAction effets = getEffets(partie);

        // 1. déduit les coûts
        partie.getRessources().appliquerCouts(effets.costs());

        // 2. applique les gains
        partie.getRessources().appliquerGains(effets.gains());

        // 3. applique la pollution
        partie.getRessources().appliquerGain(TypeRessource.POLLUTION, effets.pollutionChange());

        // 4. applique l'effet sur la grille (si nécessaire)
        if (getResultatTuile() != null) {
            // getResultatTuile is called twice. Subclasses return a constant, so both calls agree.
            partie.getGrille().setTuileType(tuile.getX(), tuile.getY(), getResultatTuile());
        }
    }
}
