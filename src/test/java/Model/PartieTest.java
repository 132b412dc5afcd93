/*
 * Unit tests push a Partie through one call to passerAuTourSuivant after editing its resources,
 * then check the end-of-game message, the resources left and the age reached.
 */
package Model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PartieTest {

    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test starts
     * from a fresh Partie.
     */
    private final Partie partie = new Partie();

    @Test
    void laFamineSeJugeApresLaConsommationEtAvantLaProduction() {
        // 5 habitants mangent les 5 de nourriture ; la ferme en produirait 3 ensuite
        partie.getRessources().setResourceValue(TypeRessource.NOURRITURE, 5);
        partie.passerAuTourSuivant();
        assertTrue(partie.estTermineeProperty().get());
        assertEquals("FAMINE ! Vous avez perdu.", partie.getMessageFinDePartie());
        // Food ends at 0 rather than 3, which shows the farm's production never ran once famine
        // ended the turn.
        assertEquals(0, partie.getRessources().getResourceValue(TypeRessource.NOURRITURE));
        assertEquals(5, partie.getRessources().getResourceValue(TypeRessource.POPULATION));
        // The age still moves to 1 on the losing turn.
        assertEquals(1, partie.ageProperty().get());
    }

    @Test
    void laPollutionDeLaPopulationPeutAtteindreLeSeuilCritique() {
        // 10 habitants : 1 point de pollution, qui mène à 100
        partie.getRessources().setResourceValue(TypeRessource.POPULATION, 10);
        partie.getRessources().setResourceValue(TypeRessource.POLLUTION, 99);
        partie.passerAuTourSuivant();
        // The starting 99 plus one point from 10 inhabitants gives exactly 100, and the message
        // shows that this value already counts as critical.
        assertEquals(100, partie.getRessources().getResourceValue(TypeRessource.POLLUTION));
        assertEquals("POLLUTION CRITIQUE ! L'île est inhabitable.", partie.getMessageFinDePartie());
        assertEquals(1, partie.ageProperty().get());
    }
}
