/*
 * Unit tests of the tile actions on a fresh Partie with no view: each places a tile type with
 * setTuileType, runs an action on that tile, and checks the tile's new type and the resource
 * totals. Expected values start from the new game's stock, which includes 50 Bois and 5
 * Population.
 */
package Model.Actions;

import Model.Gestionnaires.GestionnaireRecherche;
import Model.Gestionnaires.GestionnaireRessources;
import Model.Partie;
import Model.Tuile;
import Model.TypeRecherche;
import Model.TypeTuile;

import org.junit.jupiter.api.Test;

import static Model.TypeRessource.*;
import static org.junit.jupiter.api.Assertions.*;

class ActionsTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from its own new Partie.
     */
    private final Partie partie = new Partie();
    private final GestionnaireRessources ressources = partie.getRessources();

    private Tuile tuile(int x, int y, TypeTuile type) {
        partie.getGrille().setTuileType(x, y, type);
        return partie.getGrille().getTuile(x, y);
    }

    @Test
    void construireUnVillagePaieEtAugmenteLaCapacite() {
        // Village on a Plaine: Bois 50 to 30, the 10 Pierre spent, Population 5 to 3, Pollution 0
        // to 10 and capacity 10 to 20.
        ressources.setResourceValue(PIERRE, 10);
        Tuile tuile = tuile(2, 2, TypeTuile.PLAINE);
        new ActionConstruire(TypeTuile.VILLAGE).executer(partie, tuile);
        assertEquals(TypeTuile.VILLAGE, tuile.getType());
        assertEquals(30, ressources.getResourceValue(BOIS));
        assertEquals(0, ressources.getResourceValue(PIERRE));
        assertEquals(3, ressources.getResourceValue(POPULATION));
        assertEquals(10, ressources.getResourceValue(POLLUTION));
        assertEquals(20, ressources.getPopulationCapaciteProperty().get());

        // Sans les moyens, rien ne change
        Tuile autre = tuile(3, 3, TypeTuile.PLAINE);
        // A Laboratoire with no Pierre left is refused: the tile stays Plaine and the 30 Bois are
        // untouched.
        new ActionConstruire(TypeTuile.LABORATOIRE).executer(partie, autre);
        assertEquals(TypeTuile.PLAINE, autre.getType());
        assertEquals(30, ressources.getResourceValue(BOIS));
    }

    @Test
    void demolirRembourseEtRetireLaCapacite() {
        ressources.setResourceValue(POLLUTION, 20);
        Tuile village = partie.getGrille().getTuile(5, 5);
        // Demolishing the starting village at (5,5) refunds 10 Bois and 5 Pierre, lowers Pollution
        // from 20 to 15, and Population falls from 5 to 0.
        new ActionDemolir(TypeTuile.VILLAGE).executer(partie, village);
        assertEquals(TypeTuile.PLAINE, village.getType());
        assertEquals(60, ressources.getResourceValue(BOIS));
        assertEquals(5, ressources.getResourceValue(PIERRE));
        assertEquals(15, ressources.getResourceValue(POLLUTION));
        assertEquals(0, ressources.getResourceValue(POPULATION));
    }

    @Test
    void creuserLaMontagneCouteEtPollue() {
        Tuile montagne = tuile(2, 2, TypeTuile.MONTAGNE);
        ActionDemolir creuser = new ActionDemolir(TypeTuile.MONTAGNE);
        // With no Pierre, the first attempt leaves the mountain in place; with 50 Pierre and 25
        // Population it becomes Plaine, spending all 50 Pierre and raising Pollution from 0 to 50.
        creuser.executer(partie, montagne);
        assertEquals(TypeTuile.MONTAGNE, montagne.getType());

        ressources.setResourceValue(PIERRE, 50);
        ressources.setResourceValue(POPULATION, 25);
        creuser.executer(partie, montagne);
        assertEquals(TypeTuile.PLAINE, montagne.getType());
        assertEquals(0, ressources.getResourceValue(PIERRE));
        assertEquals(50, ressources.getResourceValue(POLLUTION));
    }

    @Test
    void couperDuBoisEtNettoyerLaMerChangentLaTuile() {
        Tuile foret = tuile(2, 2, TypeTuile.FORET);
        // Cutting wood gives 10 Bois (50 to 60) and 1 Pollution; cleaning the sea then removes
        // that 1, and Population drops from 5 to 2.
        new ActionCouperBois().executer(partie, foret);
        assertEquals(TypeTuile.PLAINE, foret.getType());
        assertEquals(60, ressources.getResourceValue(BOIS));
        assertEquals(1, ressources.getResourceValue(POLLUTION));

        Tuile mer = tuile(0, 0, TypeTuile.MER_POLLUEE);
        new ActionNettoyerMer().executer(partie, mer);
        assertEquals(TypeTuile.EAU, mer.getType());
        assertEquals(0, ressources.getResourceValue(POLLUTION));
        assertEquals(2, ressources.getResourceValue(POPULATION));
    }

    @Test
    void rechercherPaieLeSavoirEtBloqueeNeFaitRien() {
        Tuile tuile = tuile(2, 2, TypeTuile.LABORATOIRE);
        ActionRechercher rechercher = new ActionRechercher(TypeRecherche.URBANISME);
        ressources.setResourceValue(SAVOIR, 9);
        // Urbanisme costs 10 Savoir: 9 is refused, while 10 succeeds and leaves 0.
        rechercher.executer(partie, tuile);
        assertFalse(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.URBANISME));
        ressources.setResourceValue(SAVOIR, 10);
        rechercher.executer(partie, tuile);
        assertTrue(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.URBANISME));
        assertEquals(0, ressources.getResourceValue(SAVOIR));

        Tuile plaine = tuile(3, 3, TypeTuile.PLAINE);
        ActionBloquee bloquee = new ActionBloquee("Construire Déchetterie", "Raison");
        // An ActionBloquee is never executable, and executing it anyway changes neither the tile
        // nor the Bois.
        assertFalse(bloquee.peutEtreExecutee(partie, plaine));
        bloquee.executer(partie, plaine);
        assertEquals(TypeTuile.PLAINE, plaine.getType());
        assertEquals(50, ressources.getResourceValue(BOIS));
    }
}
