/*
 * Queries ConfigurationJeu for action effects, construction effects, demolition refunds and
 * per-building output, first with no research done, then after completer loads completed
 * researches into a GestionnaireRecherche built on the same configuration.
 */
package Model;

import Model.Gestionnaires.GestionnaireRecherche;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static Model.TypeRessource.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigurationJeuTest {

    private final ConfigurationJeu config = new ConfigurationJeu();
    private final GestionnaireRecherche recherche = new GestionnaireRecherche(config);

    /**
     * Loads the given researches as completed.
     */
    private void completer(TypeRecherche... recherches) {
        recherche.chargerRecherches(Set.of(recherches));
    }

    @Test
    void lesRecherchesChangentLesEffetsDesActionsEtConstructions() {
        assertEquals(Map.of(PIERRE, 5), config.getEffetsAction(TypeAction.MINER_PIERRE, recherche).gains());
        assertEquals(Map.of(BOIS, 10), config.getEffetsAction(TypeAction.COUPER_BOIS, recherche).gains());
        assertEquals(-1, config.getEffetsAction(TypeAction.NETTOYER_MER, recherche).pollutionChange());
        assertEquals(2, config.getEffetsConstruction(TypeTuile.FERME).pollutionChange());
        assertEquals(8, config.getEffetsConstruction(TypeTuile.MINE).pollutionChange());

        // After these five, mining yields 8 Pierre instead of 5, cutting 15 Bois instead of 10 and
        // sea cleaning -3 pollution instead of -1; the Ferme pollutes 0 instead of 2 and the Mine
        // 4 instead of 8.
        completer(TypeRecherche.GEOLOGIE_AVANCEE, TypeRecherche.FORESTERIE_AMELIOREE, TypeRecherche.FILTRATION_EAU,
                TypeRecherche.PERMACULTURE, TypeRecherche.ENERGIE_VERTE);
        assertEquals(Map.of(PIERRE, 8), config.getEffetsAction(TypeAction.MINER_PIERRE, recherche).gains());
        assertEquals(Map.of(BOIS, 15), config.getEffetsAction(TypeAction.COUPER_BOIS, recherche).gains());
        assertEquals(-3, config.getEffetsAction(TypeAction.NETTOYER_MER, recherche).pollutionChange());
        // getEffetsConstruction takes no research argument, yet its result changes after
        // completer, so it reads research state it reaches some other way.
        assertEquals(0, config.getEffetsConstruction(TypeTuile.FERME).pollutionChange());
        assertEquals(4, config.getEffetsConstruction(TypeTuile.MINE).pollutionChange());
    }

    @Test
    void laDemolitionRendUnePartDesCoutsSansLaPopulation() {
        // A Mine refunds 7 Bois and 2 Pierre, or 12 and 4 with Recyclage; a Plaine refunds
        // nothing.
        assertEquals(Map.of(BOIS, 7, PIERRE, 2), config.getRemboursementDemolition(TypeTuile.MINE));
        assertEquals(Map.of(), config.getRemboursementDemolition(TypeTuile.PLAINE));
        completer(TypeRecherche.RECYCLAGE);
        assertEquals(Map.of(BOIS, 12, PIERRE, 4), config.getRemboursementDemolition(TypeTuile.MINE));
    }

    @Test
    void laProductionParBatimentSuitLesRecherches() {
        assertEquals(3, config.getProductionUnitaire(TypeTuile.FERME, recherche));
        assertEquals(1, config.getProductionUnitaire(TypeTuile.VILLAGE, recherche));
        assertEquals(1, config.getProductionUnitaire(TypeTuile.LABORATOIRE, recherche));
        assertEquals(0, config.getProductionUnitaire(TypeTuile.DECHETTERIE, recherche));
        completer(TypeRecherche.AGRICULTURE_PLUS, TypeRecherche.URBANISME, TypeRecherche.EDUCATION);
        // With these three researches, Ferme output goes from 3 to 4, and Village and Laboratoire
        // output from 1 to 2.
        assertEquals(4, config.getProductionUnitaire(TypeTuile.FERME, recherche));
        assertEquals(2, config.getProductionUnitaire(TypeTuile.VILLAGE, recherche));
        assertEquals(2, config.getProductionUnitaire(TypeTuile.LABORATOIRE, recherche));
    }
}
