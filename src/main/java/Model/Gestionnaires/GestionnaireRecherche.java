package Model.Gestionnaires;

import Model.ConfigurationJeu;
import Model.TypeRecherche;
import Model.TypeRessource;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Completed research lives in a static set, read by the static isRechercheCompletee. Each new
 * instance, and so each new Partie, empties it.
 */
public class GestionnaireRecherche {

    // EnumSet est un Set optimisé pour les Enums
    private static final Set<TypeRecherche> recherchesCompletes = EnumSet.noneOf(TypeRecherche.class);
    private final ConfigurationJeu config;

    public GestionnaireRecherche(ConfigurationJeu config) {
        this.config = config;
        recherchesCompletes.clear();
    }

    public static boolean isRechercheCompletee(TypeRecherche type) {
        return recherchesCompletes.contains(type);
    }


    /**
     * Returns false when the research is already completed or SAVOIR is below the cost. Otherwise
     * it pays, then records the research.
     */
    public boolean tenterDebloquerRecherche(TypeRecherche type, GestionnaireRessources ressources) {
        if (isRechercheCompletee(type)) {
            return false; // Déjà complétée
        }

        int cout = config.getCoutRecherche(type);
        // Demande au GestionnaireRessources si le joueur a les ressources
        if (ressources.getResourceValue(TypeRessource.SAVOIR) >= cout) {

            // Demande au GestionnaireRessources de payer
            ressources.appliquerCouts(Map.of(TypeRessource.SAVOIR, cout));

            // Enregistre la recherche comme complétée
            recherchesCompletes.add(type);
            return true;
        }
        return false;
    }

    public Set<TypeRecherche> getRecherchesCompletes() {
        // Retourne une copie pour éviter les modifications
        return new HashSet<>(recherchesCompletes);
    }

    /**
     * The loaded set replaces the current one entirely; null leaves no research completed.
     */
    public void chargerRecherches(Set<TypeRecherche> chargees) {
        recherchesCompletes.clear();
        if (chargees != null) {
            recherchesCompletes.addAll(chargees);
        }
    }
}
