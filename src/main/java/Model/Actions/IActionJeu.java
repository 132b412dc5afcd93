package Model.Actions;

import Model.EffetsAction;
import Model.Partie;
import Model.Tuile;

/**
 * getEffets describes an action, peutEtreExecutee checks it and executer applies it. The
 * implementations here check again inside executer and return silently on refusal, so the caller
 * gets no error.
 */
public interface IActionJeu {

    /**
     * renvoie le nom de l'action
     * ex: "Construire Ferme"
     *
     * @param partie La partie en cours
     * @return Le nom de l'action
     */
    String getNom(Partie partie);

    /**
     * renvoie une description de l'action
     * ex: "Produit 2 Nourriture par tour."
     *
     * @param partie La partie en cours, pour vérifier les recherches
     * @return La description de l'action
     */
    String getDescription(Partie partie);

    /**
     * définie tout les effets
     * ex: { costs: {BOIS: 10}, gains: {POPULATION: 5}, production: {NOURRITURE: 2} }
     *
     * @param partie La partie en cours, pour vérifier les recherches
     * @return objet contenant les detail de l'action
     */
    EffetsAction getEffets(Partie partie);

    /**
     * préréquis
     * ex: check si assez de ressources
     *
     * @param partie La partie en cours (pour accéder aux ressources du joueur)
     * @param tuile  La tuile cible (pour vérifier son type par ex.)
     * @return true si l'action est autorisée, false sinon
     */
    boolean peutEtreExecutee(Partie partie, Tuile tuile);

    /**
     * modifie l'état du jeu pour appliquer les effets déjà définits
     * ex: retire les ressources de coûts appliquer les gains,
     * changer le type de la tuile
     *
     * @param partie La partie en cours à modifier
     * @param tuile  La tuile cible (pour la modifier)
     */
    void executer(Partie partie, Tuile tuile);
}
