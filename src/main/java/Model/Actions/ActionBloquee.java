package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;

/**
 * Représente une action qui est affichée dans le menu mais ne peut pas être exécutée.
 */
public class ActionBloquee implements IActionJeu {

    private final String nom;
    private final String raisonBlocage;

    public ActionBloquee(String nom, String raisonBlocage) {
        this.nom = nom;
        this.raisonBlocage = raisonBlocage;
    }

    @Override
    public String getNom(Partie partie) {
        // The suffix marks the entry as blocked in the menu; the name passed in is kept as given.
        return this.nom + " (Bloqué)";
    }

    /**
     * Retourne la raison du blocage au lieu d'une description.
     */
    @Override
    public String getDescription(Partie partie) {
        // The menu shows this reason where other actions show their description.
        return this.raisonBlocage;
    }

    @Override
    public EffetsAction getEffets(Partie partie) {
        // N'a pas d'effet car jamais exécutable
        return EffetsAction.empty();
    }

    @Override
    public boolean peutEtreExecutee(Partie partie, Tuile tuile) {
        // La vérification clé : n'est jamais exécutable
        return false;
    }

    /**
     * executer changes nothing even if called directly.
     */
    @Override
    public void executer(Partie partie, Tuile tuile) {
        // Ne fait rien
    }
}
