package Model;

/**
 * Une valeur pour chaque type d'action supporté par le jeu.
 * @param nom Le nom à afficher dans le menu.
 */
public enum TypeAction {
    /**
     * The string is the menu label. ConfigurationJeu switches on the constant itself.
     */
    MINER_PIERRE("Miner Pierre"),
    COUPER_BOIS("Couper du bois"),
    PLANTER_ARBRE("Planter des arbres"),
    NETTOYER_MER("Nettoyer Mer"),
    DEMOLIR_MONTAGNE("Creuser la Montagne");

    private final String nom;

    TypeAction(String nom) {
        this.nom = nom;
    }

    public String getNom() {
        return nom;
    }
}
