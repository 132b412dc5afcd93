/*
 * Holds the game's rule tables. Each action or building type maps to an EffetsAction that holds
 * costs, immediate gains, a signed pollution change and per-turn production. Research completion
 * is checked through GestionnaireRecherche.isRechercheCompletee, which swaps in better numbers.
 * Refunds and unit production are derived from getEffetsConstruction, so changing a building's
 * costs or production there also changes what demolition returns and what the building yields each
 * turn. The class keeps no state of its own, so every result depends only on the argument and on
 * which research is complete.
 */
package Model;

import Model.Gestionnaires.GestionnaireRecherche;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe centrale pour la configuration du jeu.
 * Elle regroupe toutes les règles, coûts et constantes du jeu.
 */
public class ConfigurationJeu {

    /**
     * Pollution ceiling. Resources cap pollution at this value, and Partie ends the game once it
     * is reached.
     */
    public static final int MAX_POLLUTION = 100;

    // --- Règles de définition des coûts, gains et effets ---

    /**
     * Retourne les effets (coûts, gains, pollution) d'une action.
     */
    public EffetsAction getEffetsAction(TypeAction type, GestionnaireRecherche recherche) {
        // Each case builds fresh HashMaps, so no two calls share a map. Any type without its own
        // case gets EffetsAction.empty(), with no costs, gains or pollution.
        switch (type) {
            case MINER_PIERRE -> {
                // GEOLOGIE_AVANCEE raises the stone yield from 5 to 8. The price stays one
                // population, and the pollution change stays +1.
                int gainPierre = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.GEOLOGIE_AVANCEE) ? 8 : 5;
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.POPULATION, 1);
                Map<TypeRessource, Integer> gains = new HashMap<>();
                gains.put(TypeRessource.PIERRE, gainPierre);
                return new EffetsAction(couts, gains, 1);
            }
            case COUPER_BOIS -> {
                // FORESTERIE_AMELIOREE raises the wood yield from 10 to 15, still for one
                // population and one pollution point.
                int gainBois = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.FORESTERIE_AMELIOREE) ? 15 : 10;
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.POPULATION, 1);
                Map<TypeRessource, Integer> gains = new HashMap<>();
                gains.put(TypeRessource.BOIS, gainBois);
                return new EffetsAction(couts, gains, 1);
            }
            case PLANTER_ARBRE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.POPULATION, 1);
                // Planting trees has no gains: it costs one population and carries a pollution
                // change of -1.
                return new EffetsAction(couts, -1);
            }
            case NETTOYER_MER -> {
                // Cleaning costs two population. FILTRATION_EAU triples the reduction, from -1 to
                // -3.
                int reducPollution = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.FILTRATION_EAU) ? -3 : -1;
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.POPULATION, 2);
                return new EffetsAction(couts, reducPollution);
            }
            case DEMOLIR_MONTAGNE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.PIERRE, 50);
                couts.put(TypeRessource.POPULATION, 25);
                // Costs the same as building a MONTAGNE, but the pollution sign is reversed,
                // giving +50 instead of -30.
                return new EffetsAction(couts, 50);
            }
            default -> {
                return EffetsAction.empty();
            }
        }
    }

    /**
     * Retourne les effets (coûts, gains, pollution, production) d'un bâtiment.
     */
    public EffetsAction getEffetsConstruction(TypeTuile typeBatiment) {
        // Building effects fill the four-part form of the record, with no immediate gains. Each
        // production map holds at most one entry; getProductionUnitaire reads it, and
        // getBatimentProduisant mirrors it.
        switch (typeBatiment) {
            case FERME -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.BOIS, 10);
                couts.put(TypeRessource.POPULATION, 1);
                Map<TypeRessource, Integer> prod = new HashMap<>();
                prod.put(TypeRessource.NOURRITURE, 3);
                // La permaculture supprime la pollution de construction des fermes
                int pollutionFerme = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.PERMACULTURE) ? 0 : 2;
                return new EffetsAction(couts, Collections.emptyMap(), pollutionFerme, prod);
            }
            case VILLAGE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.BOIS, 20);
                couts.put(TypeRessource.PIERRE, 10);
                couts.put(TypeRessource.POPULATION, 2);
                Map<TypeRessource, Integer> prod = new HashMap<>();
                prod.put(TypeRessource.POPULATION, 1);
                return new EffetsAction(couts, Collections.emptyMap(), 10, prod);
            }
            case MINE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.BOIS, 15);
                couts.put(TypeRessource.PIERRE, 5);
                couts.put(TypeRessource.POPULATION, 1);
                Map<TypeRessource, Integer> prod = new HashMap<>();
                prod.put(TypeRessource.PIERRE, 2);
                // ENERGIE_VERTE halves the mine's construction pollution, from 8 to 4.
                int pollutionMine = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.ENERGIE_VERTE) ? 4 : 8;
                return new EffetsAction(couts, Collections.emptyMap(), pollutionMine, prod);
            }
            case LABORATOIRE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.BOIS, 10);
                couts.put(TypeRessource.PIERRE, 20);
                couts.put(TypeRessource.POPULATION, 5);
                Map<TypeRessource, Integer> prod = new HashMap<>();
                prod.put(TypeRessource.SAVOIR, 1);
                return new EffetsAction(couts, Collections.emptyMap(), 5, prod);
            }
            case MONTAGNE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.PIERRE, 50);
                couts.put(TypeRessource.POPULATION, 25);
                // A built mountain produces nothing. It costs 50 stone and 25 population and
                // lowers pollution by 30.
                return new EffetsAction(couts, -30);
            }
            case DECHETTERIE -> {
                Map<TypeRessource, Integer> couts = new HashMap<>();
                couts.put(TypeRessource.BOIS, 30);
                couts.put(TypeRessource.PIERRE, 15);
                couts.put(TypeRessource.POPULATION, 2);
                // DECHETTERIE has no production map, so getProductionUnitaire returns 0 for it.
                return new EffetsAction(couts, 20);
            }
            default -> {
                return EffetsAction.empty();
            }
        }
    }
    
    /**
     * Retourne la description pour un type de bâtiment.
     */
    public String getDescriptionBatiment(TypeTuile type) {
        // These texts are for display only. Any type that is not a building gets an empty string.
        switch (type) {
            case FERME: return "Produit de la Nourriture chaque tour.";
            case VILLAGE: return "Produit de la main d'œuvre (Population).";
            case MINE: return "Extrait de la Pierre automatiquement.";
            case LABORATOIRE: return "Génère du Savoir pour les recherches.";
            case MONTAGNE: return "Une montagne artificielle (Pourquoi faire ?).";
            case DECHETTERIE: return "Réduit la pollution générée par la population (-0.25/tour).";
            default: return "";
        }
    }
    
    /**
     * Retourne la description pour un type d'action.
     */
    public String getDescriptionAction(TypeAction type) {
         switch (type) {
            case MINER_PIERRE: return "Extrait de la pierre d'une montagne.";
            case COUPER_BOIS: return "Récolte du bois mais détruit la forêt.";
            case PLANTER_ARBRE: return "Reboiser réduit légèrement la pollution (-2).";
            case NETTOYER_MER: return "Dépollue l'eau. Indispensable pour la survie.";
            case DEMOLIR_MONTAGNE: return "Détruit définitivement la montagne (Très polluant !).";
            default: return "";
        }
    }
    
    /**
     * Calcule les ressources renvoyées après une démolition.
     */
    public Map<TypeRessource, Integer> getRemboursementDemolition(TypeTuile typeBatiment) {
        // The refund is derived from the construction costs, so a type with no costs, such as a
        // plain tile, refunds nothing.
        Map<TypeRessource, Integer> couts = getEffetsConstruction(typeBatiment).costs();
        if (couts.isEmpty()) return Collections.emptyMap();
        
        // For a VILLAGE that cost 20 wood, 10 stone and 2 population, the refund is 10 wood and 5
        // stone at 0.5, or 16 wood and 8 stone after RECYCLAGE.
        double ratio = GestionnaireRecherche.isRechercheCompletee(TypeRecherche.RECYCLAGE) ? 0.8 : 0.5;
        Map<TypeRessource, Integer> remboursement = new HashMap<>();
        couts.forEach((res, montant) -> {
            if (res != TypeRessource.POPULATION) { // On ne récupère pas la population
                // The int cast truncates. A MINE's 5 stone gives back 2 at 0.5 and 4 at 0.8.
                remboursement.put(res, (int) (montant * ratio));
            }
        });
        return remboursement;
    }
    
    /**
     * Calcule la pollution générée par une démolition.
     */
    public int getPollutionDemolition(TypeTuile typeBatiment) {
        // Most buildings give a negative value here. Flattening a mountain adds 50, and any
        // unlisted type, including DECHETTERIE, gives 0.
        switch (typeBatiment) {
            case FERME: return -1;
            case VILLAGE: return -5;
            case MINE: return -7;
            case LABORATOIRE: return -2;
            case MONTAGNE: return 50; // Arasée, très polluant
            default: return 0;
        }
    }
    
    // --- Constantes globales ---
    
    public int getConsommationNourritureParHabitant() { 
        // Each inhabitant eats one unit of food per turn.
        return 1; 
    }
    
    public int getHabitantsParPointPollution() { 
        // Fixed ratio of ten inhabitants per point of pollution.
        return 10; 
    }
    
    public int getPollutionParCaseMer() { 
        // Partie multiplies this by the number of MER_POLLUEE tiles, so four polluted sea tiles
        // add 4 pollution each turn.
        return 1; 
    }
    
    // --- Méthodes de calcul de production avec les recherches ---

    public int getProductionUnitaire(TypeTuile typeBatiment, GestionnaireRecherche recherche) {
        // findFirst is enough because each building's production map holds at most one entry. A
        // type with no production gives 0.
        int productionBase = getEffetsConstruction(typeBatiment).productionPerTurn().values().stream()
            .findFirst().orElse(0);
        
        // Arrow cases do not fall through. When the research is not complete, control reaches the
        // final return with the base value.
        switch (typeBatiment) {
            case FERME -> { 
                // The farm base of 3 times 1.5 is 4.5, which the cast truncates to 4.
                if (GestionnaireRecherche.isRechercheCompletee(TypeRecherche.AGRICULTURE_PLUS)) return (int)(productionBase * 1.5); 
            }
            case VILLAGE -> {
                // Rounded, so a base of 1 gives 2.
                if (GestionnaireRecherche.isRechercheCompletee(TypeRecherche.URBANISME)) return (int) Math.round(productionBase * 1.5);
            }
            case LABORATOIRE -> {
                // EDUCATION doubles the laboratory base, from 1 to 2.
                if (GestionnaireRecherche.isRechercheCompletee(TypeRecherche.EDUCATION)) return productionBase * 2;
            }
            default -> {
            }
        }
        return productionBase;
    }
    
    // --- Définition des coûts et des dépendances de recherche ---
    
    public int getCoutRecherche(TypeRecherche type) {
        // Each of the ten current TypeRecherche constants has a price here; 999 covers any other
        // value.
        return switch (type) {
            case AGRICULTURE_PLUS -> 0;
            case FORESTERIE_AMELIOREE -> 5;
            case GEOLOGIE_AVANCEE -> 1;
            case SENSIBILISATION -> 20;
            case URBANISME -> 10;
            case PERMACULTURE -> 5;
            case RECYCLAGE -> 10;
            case FILTRATION_EAU -> 15;
            case EDUCATION -> 20;
            case ENERGIE_VERTE -> 5;
            default -> 999;
        };
    }

    // --- Logique de gestion de la grille et des ressources ---
    
    public TypeTuile getBatimentProduisant(TypeRessource res) {
        // This is the inverse of the production maps in getEffetsConstruction. BOIS and POLLUTION
        // have no producing building and return null, so callers must handle null.
        return switch (res) {
            case NOURRITURE -> TypeTuile.FERME;
            case POPULATION -> TypeTuile.VILLAGE;
            case PIERRE -> TypeTuile.MINE;
            case SAVOIR -> TypeTuile.LABORATOIRE;
            default -> null;
        };
    }
    
    public int getCapacitePopulationParVillage(GestionnaireRecherche recherche) {
        // Fixed at 10 per village, whatever research is done.
        return 10; 
    }

    public int getCapaciteNourritureParFerme(GestionnaireRecherche recherche) {
        // Fixed at 100 food per farm, whatever research is done.
        return 100;
    }
}
