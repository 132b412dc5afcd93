/*
 * Keeps the player's stock of each resource as JavaFX integer properties that a view can bind to,
 * and applies the game's changes: costs, gains, per-turn consumption, production and pollution.
 * appliquerGain is where clamping happens: POPULATION and NOURRITURE are capped by capacities
 * derived from VILLAGE and FERME counts, and POLLUTION stays between 0 and
 * ConfigurationJeu.MAX_POLLUTION. Both capacities start at 0, so the two calculerCapacite methods
 * must run once the grid exists and before any gain, or a gain drops that stock to 0. Costs are
 * not clamped, so balances can go negative.
 */
package Model.Gestionnaires;

import Model.ConfigurationJeu;
import Model.TypeRecherche;
import Model.TypeRessource;
import Model.TypeTuile;

import java.util.EnumMap;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class GestionnaireRessources {

    /**
     * One property per TypeRessource, all created in the constructor, so a lookup by any enum
     * value finds a property.
     */
    private final Map<TypeRessource, IntegerProperty> ressources;
    /**
     * Upper bounds read by appliquerGain; they change only through calculerCapacitePopulation and
     * calculerCapaciteNourriture.
     */
    private final IntegerProperty populationCapacite = new SimpleIntegerProperty();
    private final IntegerProperty nourritureCapacite = new SimpleIntegerProperty();

    private final ConfigurationJeu config;
    /**
     * Read by appliquerPollutionTourSuivant; the production and capacity methods take their grid
     * as a parameter instead.
     */
    private final GestionnaireGrille grille;
    private final GestionnaireRecherche recherche;

    public GestionnaireRessources(ConfigurationJeu config, GestionnaireRecherche recherche, GestionnaireGrille grille) {
        this.ressources = new EnumMap<>(TypeRessource.class);
        this.config = config;
        this.grille = grille;
        this.recherche = recherche;

        // Initialise toutes les propriétés à 0
        for (TypeRessource type : TypeRessource.values()) {
            ressources.put(type, new SimpleIntegerProperty(0));
        }
    }

    /**
     * Values are written directly, bypassing the capacity clamps, so 100 food and 5 people stand
     * even while both capacities are still 0.
     */
    public void initialiserRessourcesDeDepart() {
        setResourceValue(TypeRessource.NOURRITURE, 100);
        setResourceValue(TypeRessource.BOIS, 50);
        setResourceValue(TypeRessource.PIERRE, 0);
        setResourceValue(TypeRessource.POPULATION, 5); // Population de départ
        setResourceValue(TypeRessource.SAVOIR, 0);
        setResourceValue(TypeRessource.POLLUTION, 0);
    }

    public void appliquerConsommationTourSuivant() {
        int population = getResourceValue(TypeRessource.POPULATION);
        // Example: 5 people at a configured rate of 2 remove 10 food; no floor is applied, so food
        // can go negative.
        int consommationNourriture = population * config.getConsommationNourritureParHabitant();
        setResourceValue(TypeRessource.NOURRITURE, getResourceValue(TypeRessource.NOURRITURE) - consommationNourriture);
    }

    /**
     * For each resource the config names at most one producing building; the total is count times
     * unit rate, e.g. 3 FERME at 4 each gives 12, added through appliquerGain so the caps apply.
     * The returned map is keyed by building and records the amount before clamping.
     */
    public Map<TypeTuile, Integer> appliquerProductionTourSuivant(GestionnaireGrille grille, GestionnaireRecherche recherche) {
        Map<TypeTuile, Integer> comptesBatiments = grille.getCompteBatiments();
        Map<TypeTuile, Integer> productionGeneree = new EnumMap<>(TypeTuile.class);

        for (TypeRessource typeRes : TypeRessource.values()) {
            TypeTuile batimentProduisant = config.getBatimentProduisant(typeRes);

            if (batimentProduisant != null) {
                int nbBatiments = comptesBatiments.getOrDefault(batimentProduisant, 0);
                int productionUnitaire = config.getProductionUnitaire(batimentProduisant, recherche);
                int productionTotale = nbBatiments * productionUnitaire;

                // Zero totals are neither applied nor recorded, so a building type with no tiles
                // is absent from the result.
                if (productionTotale > 0) {
                    appliquerGain(typeRes, productionTotale);
                    productionGeneree.put(batimentProduisant, productionTotale);
                }
            }
        }
        return productionGeneree;
    }

    public void appliquerPollutionTourSuivant() {
        int population = getResourceValue(TypeRessource.POPULATION);
        // Integer division truncates: with 10 habitants per point, 27 people give 2 points.
        int pollutionGeneree = population / config.getHabitantsParPointPollution();

        // 1. Réduction de moitié par Sensibilisation
        if (GestionnaireRecherche.isRechercheCompletee(TypeRecherche.SENSIBILISATION)) {
            // Halving also truncates, so 3 points become 1.
            pollutionGeneree = pollutionGeneree / 2;
        }

        // 2. Réduction de 1 tous les 4 déchetteries
        int nbDechetteries = grille.getCompteBatiments().getOrDefault(TypeTuile.DECHETTERIE, 0);
        // Only full groups of four count, so 7 déchetteries reduce by 1; the max below keeps the
        // result at 0 or more, so existing pollution is never lowered here.
        int reduction = nbDechetteries / 4;
        pollutionGeneree = Math.max(0, pollutionGeneree - reduction);

        appliquerGain(TypeRessource.POLLUTION, pollutionGeneree);
    }

    public boolean canAfford(Map<TypeRessource, Integer> couts) {
        if (couts == null || couts.isEmpty()) {
            return true; // Gratuit
        }
        // Every listed resource must hold at least its amount; an amount of 0 passes even when the
        // stock is negative.
        return couts.entrySet().stream()
                .allMatch(entry -> getResourceValue(entry.getKey()) >= entry.getValue());
    }

    /**
     * Subtracts without checking; the actions call canAfford first, and nothing here stops a value
     * from going below zero.
     */
    public void appliquerCouts(Map<TypeRessource, Integer> couts) {
        if (couts == null) {
            return;
        }
        couts.forEach((res, montant) ->
                setResourceValue(res, getResourceValue(res) - montant)
        );
    }

    public void appliquerGains(Map<TypeRessource, Integer> gains) {
        if (gains == null) {
            return;
        }
        // Each entry goes through appliquerGain, so the caps on population, food and pollution
        // apply.
        gains.forEach(this::appliquerGain);
    }

    public void appliquerGain(TypeRessource res, int montant) {
        if (res == TypeRessource.POPULATION) {
            int cap = populationCapacite.get();
            int actuel = getResourceValue(res);
            // The min only caps from above: a stock already over the cap is pulled down to it by
            // any gain, and a negative amount can push it below zero.
            int nouveauTotal = Math.min(actuel + montant, cap);
            setResourceValue(res, nouveauTotal);

        } else if (res == TypeRessource.NOURRITURE) {
            int cap = nourritureCapacite.get();
            int actuel = getResourceValue(res);
            int nouveauTotal = Math.min(actuel + montant, cap);
            setResourceValue(res, nouveauTotal);

        } else if (res == TypeRessource.POLLUTION) {
            int actuel = getResourceValue(res);
            // Min 0, Max 100
            int nouveauTotal = Math.max(0, actuel + montant);
            nouveauTotal = Math.min(nouveauTotal, ConfigurationJeu.MAX_POLLUTION);
            setResourceValue(res, nouveauTotal);

        } else {
            // Every other resource, such as BOIS or SAVOIR, is added without bounds.
            setResourceValue(res, getResourceValue(res) + montant);
        }
    }

    public void calculerCapacitePopulation(GestionnaireGrille grille, GestionnaireRecherche recherche) {
        int nbVillages = grille.getCompteBatiments().getOrDefault(TypeTuile.VILLAGE, 0);
        int capParVillage = config.getCapacitePopulationParVillage(recherche);

        // Example: 2 villages at 10 each give a cap of 20; after one is demolished the cap is 10,
        // and the check below trims a population of 15 to 10.
        populationCapacite.set(nbVillages * capParVillage);

        // S'assure que la population actuelle ne dépasse pas la nouvelle capacité
        if (getResourceValue(TypeRessource.POPULATION) > populationCapacite.get()) {
            setResourceValue(TypeRessource.POPULATION, populationCapacite.get());
        }
    }

    public void calculerCapaciteNourriture(GestionnaireGrille grille, GestionnaireRecherche recherche) {
        int nbFermes = grille.getCompteBatiments().getOrDefault(TypeTuile.FERME, 0);
        int capParFerme = config.getCapaciteNourritureParFerme(recherche);

        // With no FERME left the cap becomes 0, and the check below empties the food stock.
        nourritureCapacite.set(nbFermes * capParFerme);

        // S'assure que la nourriture actuelle ne dépasse pas la nouvelle capacité
        if (getResourceValue(TypeRessource.NOURRITURE) > nourritureCapacite.get()) {
            setResourceValue(TypeRessource.NOURRITURE, nourritureCapacite.get());
        }
    }

    /**
     * Relies on the constructor having filled every type; a null type makes this throw.
     */
    public int getResourceValue(TypeRessource resource) {
        return ressources.get(resource).get();
    }

    public void setResourceValue(TypeRessource resource, int value) {
        ressources.get(resource).set(value);
    }

    // --- Getters Propriétés (pour le Controller) ---
    public IntegerProperty getResourceProperty(TypeRessource typeResource) {
        // Returns the live property itself, so bindings see every change and a caller's set
        // bypasses all clamps.
        return ressources.get(typeResource);
    }

    public IntegerProperty getPopulationCapaciteProperty() {
        return populationCapacite;
    }

    public IntegerProperty getNourritureCapaciteProperty() {
        return nourritureCapacite;
    }
}
