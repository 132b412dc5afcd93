/*
 * Unit tests of the resource, grid, research and save managers on a fresh Partie: caps and clamps
 * on gains, the per-turn consumption, production and pollution steps, cost checks, research
 * unlocking, save loading and random sea pollution.
 */
package Model.Gestionnaires;

import Model.Partie;
import Model.TypeRecherche;
import Model.TypeTuile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static Model.TypeRessource.*;
import static org.junit.jupiter.api.Assertions.*;

class GestionnairesTest {

    private final Partie partie = new Partie();
    private final GestionnaireRessources ressources = partie.getRessources();
    private final GestionnaireGrille grille = partie.getGrille();

    @Test
    void lesGainsRespectentCapacitesEtBornesDePollution() {
        // Gains are capped: Population at its capacity of 10 and Nourriture at 100, while Bois has
        // no cap; Pollution stays between 0 and 100 whichever way it moves.
        ressources.appliquerGain(POPULATION, 20);
        ressources.appliquerGain(NOURRITURE, 50);
        ressources.appliquerGain(BOIS, 1000);
        assertEquals(10, ressources.getResourceValue(POPULATION));
        assertEquals(100, ressources.getResourceValue(NOURRITURE));
        assertEquals(1050, ressources.getResourceValue(BOIS));
        ressources.appliquerGain(POLLUTION, 150);
        assertEquals(100, ressources.getResourceValue(POLLUTION));
        ressources.appliquerGain(POLLUTION, -300);
        assertEquals(0, ressources.getResourceValue(POLLUTION));
    }

    @Test
    void consommationSansPlancherEtProductionParBatiment() {
        ressources.setResourceValue(NOURRITURE, 3);
        // Consumption has no floor: 3 Nourriture becomes -2.
        ressources.appliquerConsommationTourSuivant();
        assertEquals(-2, ressources.getResourceValue(NOURRITURE));

        grille.setTuileType(2, 2, TypeTuile.FERME);
        grille.setTuileType(3, 3, TypeTuile.MINE);
        grille.setTuileType(4, 4, TypeTuile.LABORATOIRE);
        // With the starting Ferme and Village plus the three placed here, the map gives each
        // type's total output: two Fermes at 3 make 6, plus Mine 2, Laboratoire 1 and Village 1,
        // so Nourriture goes -2 + 6 = 4 and Population 5 + 1 = 6.
        assertEquals(Map.of(TypeTuile.FERME, 6, TypeTuile.VILLAGE, 1, TypeTuile.MINE, 2, TypeTuile.LABORATOIRE, 1),
                ressources.appliquerProductionTourSuivant(grille, partie.getRecherche()));
        assertEquals(4, ressources.getResourceValue(NOURRITURE));
        assertEquals(6, ressources.getResourceValue(POPULATION));
        assertEquals(2, ressources.getResourceValue(PIERRE));
        assertEquals(1, ressources.getResourceValue(SAVOIR));
    }

    @Test
    void pollutionDeLaPopulationReduiteParSensibilisationEtDechetteries() {
        ressources.setResourceValue(POPULATION, 25);
        // 25 Population adds 2 Pollution; after Sensibilisation the same step adds 1, and with
        // four Dechetteries as well it adds nothing.
        ressources.appliquerPollutionTourSuivant();
        assertEquals(2, ressources.getResourceValue(POLLUTION));
        partie.getRecherche().chargerRecherches(Set.of(TypeRecherche.SENSIBILISATION));
        ressources.appliquerPollutionTourSuivant();
        assertEquals(3, ressources.getResourceValue(POLLUTION));
        for (int y = 1; y <= 4; y++) {
            grille.setTuileType(1, y, TypeTuile.DECHETTERIE);
        }
        ressources.appliquerPollutionTourSuivant();
        assertEquals(3, ressources.getResourceValue(POLLUTION));
    }

    @Test
    void canAffordCompareChaqueRessourceASonCout() {
        // Each listed resource is compared with its cost: 5 Population passes and 6 fails; an
        // empty or null cost counts as affordable.
        assertTrue(ressources.canAfford(Map.of(BOIS, 50, POPULATION, 5)));
        assertFalse(ressources.canAfford(Map.of(BOIS, 50, POPULATION, 6)));
        assertTrue(ressources.canAfford(Map.of()));
        assertTrue(ressources.canAfford(null));
    }

    @Test
    void rechercheParCoutDejaFaiteEtManqueDeSavoir() {
        GestionnaireRecherche recherche = partie.getRecherche();
        ressources.setResourceValue(SAVOIR, 15);
        // Sensibilisation costs more than 15 Savoir and is refused without charge; Urbanisme costs
        // 10; a research already done is refused and charges nothing, even with Savoir to spare.
        assertFalse(recherche.tenterDebloquerRecherche(TypeRecherche.SENSIBILISATION, ressources));
        assertEquals(15, ressources.getResourceValue(SAVOIR));
        assertTrue(recherche.tenterDebloquerRecherche(TypeRecherche.URBANISME, ressources));
        assertEquals(5, ressources.getResourceValue(SAVOIR));
        assertTrue(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.URBANISME));
        ressources.setResourceValue(SAVOIR, 15);
        assertFalse(recherche.tenterDebloquerRecherche(TypeRecherche.URBANISME, ressources));
        assertEquals(15, ressources.getResourceValue(SAVOIR));

        // Creating a new Partie resets the completion that the static isRechercheCompletee
        // reports.
        new Partie();
        assertFalse(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.URBANISME));
    }

    @Test
    void uneSauvegardeAbsenteOuCasseeDonneNull(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        assertFalse(GestionnaireSauvegarde.sauvegardeExiste());
        assertNull(GestionnaireSauvegarde.charger());
        // Files.writeString creates no parent folder, so the save folder already exists here
        // though no save was written; a file with unreadable content still counts as existing but
        // loads as null.
        Files.writeString(home.resolve(".ile_des_equilibres").resolve("sauvegarde.dat"), "pas une sauvegarde");
        assertTrue(GestionnaireSauvegarde.sauvegardeExiste());
        assertNull(GestionnaireSauvegarde.charger());
    }

    @Test
    void laPollutionAleatoireNeToucheQueLEau() {
        Map<TypeTuile, Integer> avant = grille.getCompteBatiments();
        // A call may convert no tile, so it is retried up to 100 times until at least one polluted
        // sea appears.
        for (int essai = 0; essai < 100 && grille.getNombreTuiles(TypeTuile.MER_POLLUEE) == 0; essai++) {
            grille.genererPollutionAleatoire(100);
        }
        Map<TypeTuile, Integer> apres = grille.getCompteBatiments();
        int polluees = apres.getOrDefault(TypeTuile.MER_POLLUEE, 0);
        assertTrue(polluees > 0);
        // Every polluted sea came from water, and once both water types are removed the remaining
        // counts match, so no other tile changed.
        assertEquals(avant.get(TypeTuile.EAU), apres.getOrDefault(TypeTuile.EAU, 0) + polluees);
        apres.remove(TypeTuile.EAU);
        apres.remove(TypeTuile.MER_POLLUEE);
        avant.remove(TypeTuile.EAU);
        assertEquals(avant, apres);
    }
}
