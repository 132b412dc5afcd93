/*
 * Lists the research projects, each with a display name and a player-facing description.
 * ConfigurationJeu sets their prices and checks their completion to change yields, pollution and
 * refunds.
 */
package Model;

/**
 * Une valeur pour chaque arbre de recherche
 *
 */
public enum TypeRecherche {
    AGRICULTURE_PLUS("Agriculture Avanc\u00e9e", "Les fermes produisent 1,5 Nourriture/tour de plus."),
    PERMACULTURE("Permaculture", "La construction de Fermes ne g\u00e9n\u00e8re plus aucune pollution."),
    FORESTERIE_AMELIOREE("Foresterie Am\u00e9lior\u00e9e", "Couper du bois rapporte +5 Bois."),
    GEOLOGIE_AVANCEE("G\u00e9ologie Avanc\u00e9e", "Miner de la pierre rapporte +3 Pierre."),
    RECYCLAGE("Recyclage", "La d\u00e9molition rend 80% des ressources (au lieu de 50%)."),
    URBANISME("Urbanisme", "Les villages produisent +1 Population/tour."),
    EDUCATION("\u00c9ducation Publique", "Les Laboratoires produisent +1 Savoir/tour."),
    FILTRATION_EAU("Filtration de l'Eau", "Nettoyer la mer est 2x plus efficace."),
    SENSIBILISATION("Sensibilisation", "La population g\u00e9n\u00e8re 2x moins de pollution. Egalement un pr\u00e9-requis pour la Dechetterie"),
    ENERGIE_VERTE("\u00c9nergie Verte", "Les Mines polluent 2x moins \u00e0 la construction.");

    // Variables
    private final String name;
    private final String description;

    /**
     * Both strings are display text only. The numbers that take effect come from ConfigurationJeu,
     * so editing a description changes nothing in play.
     */
    TypeRecherche(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
