/*
 * End-to-end tests that start Main on a real Stage and drive it as a player would, through button
 * fires, key presses and synthetic tile clicks, then read texts, tile types and the current screen
 * back from the scene graph. Every scene access is queued on the JavaFX thread by fx, which waits
 * for it and turns any failure into an AssertionError. The running Partie is read from Main's
 * private field by reflection, and each test gets its own temporary user.home.
 */
import Controller.ControleurPartie;

import Model.Gestionnaires.GestionnaireRecherche;
import Model.Gestionnaires.GestionnaireRessources;
import Model.Gestionnaires.GestionnaireSauvegarde;
import Model.Partie;
import Model.TypeRecherche;
import Model.TypeRessource;
import Model.TypeTuile;

import View.GameOverView;
import View.MainView;
import View.MenuView;
import View.PauseView;
import View.RechercheTreeView;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static Model.TypeTuile.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Un test par tâche du joueur : Main est démarré sur une Stage et piloté par ses boutons, ses
 * touches et les clics sur l'île, comme le ferait un joueur.
 */
class JeuTest {

    /**
     * JUnit creates a new empty folder for each test; it becomes user.home, and the save is
     * expected under it at .ile_des_equilibres/sauvegarde.dat.
     */
    @TempDir
    Path home;
    private Stage stage;
    private Main main;

    /**
     * The JavaFX runtime can be started only once per JVM, hence once per class; without
     * setImplicitExit(false), closing the last Stage in fermer would shut the runtime down and
     * later runLater tasks would never run.
     */
    @BeforeAll
    static void demarrerJavaFx() {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void demarrerLeJeu() {
        // Set before Main starts so the menu's save check and every save or load in this test use
        // the temporary folder.
        System.setProperty("user.home", home.toString());
        // Completed research is queried statically (GestionnaireRecherche.isRechercheCompletee),
        // so it is shared beyond any one Partie; before each start it is loaded from null through
        // a throwaway instance.
        new GestionnaireRecherche(null).chargerRecherches(null);
        fx(() -> {
            stage = new Stage();
            main = new Main();
            main.start(stage);
        });
    }

    @AfterEach
    void fermer() {
        fx(() -> stage.close());
    }

    @Test
    void demarrageAfficheLeMenuEtContinuerSeulementAvecUneSauvegarde() {
        fx(() -> {
            assertEquals("L'Île des Équilibres", stage.getTitle());
            assertTrue(stage.isShowing());
            assertInstanceOf(MenuView.class, racine());
            assertNotNull(bouton("Nouvelle Partie"));
            assertNotNull(bouton("Quitter"));
            assertNull(bouton("Continuer"));

            GestionnaireSauvegarde.sauvegarder(new Partie());
            main.showMenu();
            assertNotNull(bouton("Continuer"));
        });
    }

    @Test
    void nouvellePartieAfficheLIleDeDepart() {
        // The click and the checks run as two FX tasks, so anything the click schedules with
        // runLater is queued ahead of the checks.
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            Partie partie = partie();
            for (int i = 0; i < 10; i++) {
                // The grid is 10 by 10, and all four edges (rows and columns 0 and 9) start as
                // water.
                for (TypeTuile bord : List.of(type(i, 0), type(i, 9), type(0, i), type(9, i))) {
                    assertEquals(EAU, bord);
                }
            }
            assertEquals(VILLAGE, type(5, 5));
            assertEquals(FERME, type(4, 5));
            // Stats texts in display order: age 1, population 5 over capacity 10, food 100 over
            // capacity 100, wood 50, one more counter at 0, then the next-age button.
            assertEquals(List.of("1", "5 / 10", "100 / 100", "50", "0", "AGE SUIVANT >>"), textes(vue().getStatsView()));
            assertEquals(List.of("POLLUTION", "0 %"), textes(vue().getPollutionView()));
            assertTrue(textes(vue().getLogView()).contains("Nouvelle partie commencée !"));
            assertTrue(partie.getRecherche().getRecherchesCompletes().isEmpty());
        });
    }

    @Test
    void selectionnerUneTuileListeSesActions() {
        fx(() -> bouton("Nouvelle Partie").fire());
        Map<TypeTuile, List<String>> attendues = Map.of(
                PLAINE, List.of("Construire Ferme", "Construire Village", "Construire Montagne", "Construire Laboratoire", "Planter des arbres"),
                FORET, List.of("Couper du bois"),
                MONTAGNE, List.of("Miner Pierre", "Construire Mine", "Creuser la Montagne"),
                MER_POLLUEE, List.of("Nettoyer Mer"),
                FERME, List.of("Démolir le Bâtiment"),
                VILLAGE, List.of("Démolir le Bâtiment"),
                MINE, List.of("Démolir le Bâtiment"),
                DECHETTERIE, List.of("Démolir le Bâtiment"),
                LABORATOIRE, List.of("Arbre de Recherche", "Démolir"),
                EAU, List.of());
        // For each type, the tile at (2,2) is retyped in the model and then clicked so the action
        // panel is rebuilt; comparing lists checks both the buttons and their order.
        fx(() -> attendues.forEach((type, boutons) -> {
            partie().getGrille().setTuileType(2, 2, type);
            cliquerTuile(2, 2);
            List<String> boutonsAffiches = new ArrayList<>();
            noeuds(vue().getActionView()).stream().filter(Button.class::isInstance)
                    .forEach(b -> boutonsAffiches.add(((Button) b).getText()));
            assertEquals(boutons, boutonsAffiches, type.name());
        }));
        fx(() -> {
            partie().getGrille().setTuileType(2, 2, PLAINE);
            cliquerTuile(2, 2);
            List<String> panneau = textes(vue().getActionView());
            assertTrue(panneau.containsAll(List.of("Tuile sélectionnée : Plaine", "Produit de la Nourriture chaque tour.",
                    "Production: +3 Nourriture/tour", "Pollution: +2", "Dépollution: -1")), panneau.toString());
            // The cost line is matched by prefix and content rather than exactly, so any other
            // resources it lists do not break the check.
            assertTrue(panneau.stream().anyMatch(t -> t.startsWith("Coût: ") && t.contains("10 Bois")));
        });
    }

    @Test
    void executerUneActionPaieEtChangeLaTuile() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            partie().getGrille().setTuileType(2, 2, PLAINE);
            cliquerTuile(2, 2);
            // A new game holds no Pierre, so the Laboratoire is refused, the log names the 20
            // Pierre missing, and the tile stays Plaine.
            bouton("Construire Laboratoire").fire();
            assertTrue(textes(vue().getLogView()).contains("Impossible ! Il manque : 20 Pierre"));
            assertEquals(PLAINE, type(2, 2));

            bouton("Construire Ferme").fire();
            assertEquals(FERME, type(2, 2));
            // After the Ferme: population 5 to 4, food capacity 100 to 200, wood 50 to 40 (the 10
            // Bois cost) and pollution 0 to 2 %.
            assertEquals(List.of("1", "4 / 10", "100 / 200", "40", "0", "AGE SUIVANT >>"), textes(vue().getStatsView()));
            assertEquals("2 %", textes(vue().getPollutionView()).get(1));
            assertTrue(textes(vue().getLogView()).contains("Action 'Construire Ferme' exécutée !"));
            // Compares one pixel of the tile's displayed image with a freshly loaded copy of the
            // Ferme image, since the two Image objects are distinct instances.
            Image attendue = new Image(getClass().getResourceAsStream(FERME.getImagePath()));
            assertEquals(attendue.getPixelReader().getArgb(0, 0),
                    ((ImageView) tuile(2, 2)).getImage().getPixelReader().getArgb(0, 0));
        });
    }

    @Test
    void ageSuivantParLeBoutonEtParEspace() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            // A polluted sea tile adds 1 pollution per age, as the log alert and the 1 % reading
            // confirm.
            partie().getGrille().setTuileType(0, 0, MER_POLLUEE);
            bouton("AGE SUIVANT >>").fire();
            assertEquals(List.of("2", "6 / 10", "98 / 100", "50", "0", "AGE SUIVANT >>"), textes(vue().getStatsView()));
            assertEquals("1 %", textes(vue().getPollutionView()).get(1));
            assertTrue(textes(vue().getLogView()).containsAll(List.of("Passage à l'age 2",
                    "Ressources générées :\n+3 Nourriture (1 Fermes)\n+1 Population (1 Villages)",
                    "ALERTE : La mer polluée a généré +1 Pollution !")));

            // Urbanisme : un village produit 2 habitants
            partie().getRecherche().chargerRecherches(Set.of(TypeRecherche.URBANISME));
            // Space on the game view advances the age like the button; with Urbanisme loaded, the
            // village now yields 2.
            touche(KeyCode.SPACE);
            assertEquals(3, partie().ageProperty().get());
            assertTrue(String.join("\n", textes(vue().getLogView())).contains("+2 Population (1 Villages)"));

            // Redessiner l'île ne laisse aucun fichier d'image ouvert
            UnixOperatingSystemMXBean systeme = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long fichiersOuverts = systeme.getOpenFileDescriptorCount();
            for (int i = 0; i < 3; i++) bouton("AGE SUIVANT >>").fire();
            assertTrue(systeme.getOpenFileDescriptorCount() < fichiersOuverts + 100);
            assertEquals(6, partie().ageProperty().get());

            // Ignoré sous le menu pause
            touche(KeyCode.ESCAPE);
            touche(KeyCode.SPACE);
            bouton("AGE SUIVANT >>").fire();
            assertEquals(6, partie().ageProperty().get());
        });
    }

    @Test
    void finDePartieParFamineEtParPollution() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            partie().getRessources().setResourceValue(TypeRessource.NOURRITURE, 1);
            // Kept because the root becomes a GameOverView once the game ends, after which vue()
            // can no longer reach the MainView.
            MainView jeu = vue();
            // With 1 food, the next age ends in famine; the age is reported as 1, so it did not
            // advance.
            bouton("AGE SUIVANT >>").fire();
            assertInstanceOf(GameOverView.class, racine());
            assertTrue(textes(jeu.getActionView()).contains("Jeu terminé."));
            assertTrue(textes(racine()).containsAll(List.of("FAMINE ! Vous avez perdu.", "Âge atteint : 1")));

            bouton("Retour au menu").fire();
            assertInstanceOf(MenuView.class, racine());
            bouton("Nouvelle Partie").fire();
            // Pollution at 99 plus the polluted sea's +1 on the next age ends the game for
            // pollution.
            partie().getRessources().setResourceValue(TypeRessource.POLLUTION, 99);
            partie().getGrille().setTuileType(0, 0, MER_POLLUEE);
            touche(KeyCode.SPACE);
            assertInstanceOf(GameOverView.class, racine());
            assertTrue(textes(racine()).containsAll(List.of("POLLUTION CRITIQUE ! L'île est inhabitable.", "Âge atteint : 1")));

            // Une partie déjà terminée démarre avec ses contrôles bloqués
            Partie terminee = new Partie();
            terminee.terminerPartie("FAMINE ! Vous avez perdu.");
            MainView vueTerminee = new MainView();
            new ControleurPartie(terminee, vueTerminee);
            assertTrue(noeuds(vueTerminee).stream().anyMatch(n -> n instanceof Button b && b.getText().equals("AGE SUIVANT >>") && b.isDisabled()));
            cliquer(vueTerminee.getIslandView().getChildren().get(0));
            assertTrue(textes(vueTerminee.getActionView()).contains("Sélectionnez une tuile sur l'île."));
        });
    }

    @Test
    void pauseReprendreSauvegarderEtQuitter() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            Node pause = ((Pane) racine()).getChildren().stream().filter(PauseView.class::isInstance).findFirst().get();
            touche(KeyCode.ESCAPE);
            assertTrue(pause.isVisible());
            bouton("REPRENDRE").fire();
            assertFalse(pause.isVisible());

            touche(KeyCode.ESCAPE);
            bouton("QUITTER (Sans Sauver)").fire();
            assertInstanceOf(MenuView.class, racine());
            assertNull(bouton("Continuer"));

            bouton("Nouvelle Partie").fire();
            touche(KeyCode.ESCAPE);
            bouton("SAUVEGARDER & QUITTER").fire();
            assertTrue(Files.exists(home.resolve(".ile_des_equilibres").resolve("sauvegarde.dat")));
            assertInstanceOf(MenuView.class, racine());
            assertNotNull(bouton("Continuer"));
        });
    }

    @Test
    void continuerRestaureLaPartieSauvegardee() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            Partie sauvee = partie();
            // Changes before saving: a second village at (2,2), the Recyclage research and one
            // age; Savoir is set to 7 after the age, so the turn's production cannot alter it
            // before the save.
            sauvee.getGrille().setTuileType(2, 2, VILLAGE);
            sauvee.getRecherche().chargerRecherches(Set.of(TypeRecherche.RECYCLAGE));
            bouton("AGE SUIVANT >>").fire();
            sauvee.getRessources().setResourceValue(TypeRessource.SAVOIR, 7);
            touche(KeyCode.ESCAPE);
            bouton("SAUVEGARDER & QUITTER").fire();

            // Une nouvelle partie ne garde pas les recherches de la sauvegarde
            bouton("Nouvelle Partie").fire();
            assertTrue(partie().getRecherche().getRecherchesCompletes().isEmpty());
            touche(KeyCode.ESCAPE);
            bouton("QUITTER (Sans Sauver)").fire();

            bouton("Continuer").fire();
            Partie chargee = partie();
            assertNotSame(sauvee, chargee);
            assertEquals(2, chargee.ageProperty().get());
            for (TypeRessource res : TypeRessource.values()) {
                assertEquals(sauvee.getRessources().getResourceValue(res), chargee.getRessources().getResourceValue(res), res.name());
            }
            for (int x = 0; x < 10; x++) {
                for (int y = 0; y < 10; y++) {
                    assertEquals(sauvee.getGrille().getTuile(x, y).getType(), type(x, y));
                }
            }
            assertEquals(Set.of(TypeRecherche.RECYCLAGE), chargee.getRecherche().getRecherchesCompletes());
            // Population 7 over capacity 20: 5 plus 1 from each of the two villages at the age
            // change, with 10 capacity per village.
            assertEquals(List.of("2", "7 / 20", "98 / 100", "50", "0", "AGE SUIVANT >>"), textes(vue().getStatsView()));
        });
    }

    @Test
    void laboratoireEtArbreDeRecherche() {
        fx(() -> bouton("Nouvelle Partie").fire());
        fx(() -> {
            GestionnaireRessources ressources = partie().getRessources();
            ressources.setResourceValue(TypeRessource.PIERRE, 20);
            ressources.setResourceValue(TypeRessource.SAVOIR, 41);
            // Savoir is not shown while no Laboratoire exists; building one (costing the 20 Pierre
            // set above) makes 41 appear, and the next age's lab output brings it to 42.
            assertFalse(textes(vue().getStatsView()).contains("41"));
            partie().getGrille().setTuileType(2, 2, PLAINE);
            cliquerTuile(2, 2);
            bouton("Construire Laboratoire").fire();
            assertTrue(textes(vue().getStatsView()).contains("41"));
            bouton("AGE SUIVANT >>").fire();
            assertTrue(textes(vue().getStatsView()).contains("42"));

            cliquerTuile(2, 2);
            bouton("Arbre de Recherche").fire();
        });
        fx(() -> {
            RechercheTreeView arbre = (RechercheTreeView) ((Pane) racine()).getChildren().stream()
                    .filter(RechercheTreeView.class::isInstance).findFirst().get();
            touche(KeyCode.SPACE);
            assertEquals(2, partie().ageProperty().get());

            // Tree nodes are found by their centre coordinates; unlocking these two spends 21 of
            // the 42 Savoir.
            cliquer(noeudRecherche(arbre, 150, 0));
            assertTrue(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.GEOLOGIE_AVANCEE));
            cliquer(noeudRecherche(arbre, 0, 150));
            assertTrue(GestionnaireRecherche.isRechercheCompletee(TypeRecherche.SENSIBILISATION));
            assertEquals(21, partie().getRessources().getResourceValue(TypeRessource.SAVOIR));
            bouton("X").fire();
            assertFalse(((Pane) racine()).getChildren().contains(arbre));

            partie().getGrille().setTuileType(3, 3, MONTAGNE);
            cliquerTuile(3, 3);
            // With Geologie avancee unlocked, mining yields 8 Pierre instead of 5, counted from 0
            // after the Laboratoire.
            bouton("Miner Pierre").fire();
            assertEquals(8, partie().getRessources().getResourceValue(TypeRessource.PIERRE));

            partie().getGrille().setTuileType(3, 4, PLAINE);
            cliquerTuile(3, 4);
            // Without a Mine, the Dechetterie is offered as a blocked action whose click only logs
            // the reason; once a Mine exists, reselecting the tile rebuilds the panel with the
            // real action.
            bouton("Construire Déchetterie (Bloqué)").fire();
            assertTrue(textes(vue().getLogView()).contains("Vous devez posséder une Mine en fonctionnement."));
            partie().getGrille().setTuileType(6, 6, MINE);
            cliquerTuile(3, 4);
            assertNotNull(bouton("Construire Déchetterie"));

            // La partie suivante repart sans recherche
            touche(KeyCode.ESCAPE);
            bouton("QUITTER (Sans Sauver)").fire();
            bouton("Nouvelle Partie").fire();
            assertTrue(partie().getRecherche().getRecherchesCompletes().isEmpty());
            partie().getGrille().setTuileType(3, 3, MONTAGNE);
            cliquerTuile(3, 3);
            assertTrue(textes(vue().getActionView()).contains("Gain: 5 Pierre"));
        });
    }

    // --- Outils ---

    private static <T> T fx(Callable<T> tache) {
        FutureTask<T> futur = new FutureTask<>(tache);
        Platform.runLater(futur);
        try {
            return futur.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static void fx(Runnable tache) {
        fx(() -> {
            tache.run();
            return null;
        });
    }

    private Parent racine() {
        return stage.getScene().getRoot();
    }

    /**
     * The game screen is the first child of the root Pane; overlays such as PauseView and
     * RechercheTreeView are looked up among the same children.
     */
    private MainView vue() {
        return (MainView) ((Pane) racine()).getChildren().get(0);
    }

    /**
     * Read by reflection on every call, because starting or continuing a game replaces the Partie
     * held in partieEnCours.
     */
    private Partie partie() {
        try {
            Field champ = Main.class.getDeclaredField("partieEnCours");
            champ.setAccessible(true);
            return (Partie) champ.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private TypeTuile type(int x, int y) {
        return partie().getGrille().getTuile(x, y).getType();
    }

    /** Les nœuds affichés : le contenu d'un ScrollPane, pas l'habillage interne des contrôles. */
    private static List<Node> noeuds(Node noeud) {
        // Depth-first, parent before children; Controls are not entered, so their skin nodes do
        // not repeat their text, except that a ScrollPane's content is followed.
        List<Node> liste = new ArrayList<>(List.of(noeud));
        if (noeud instanceof ScrollPane scroll) {
            liste.addAll(noeuds(scroll.getContent()));
        } else if (noeud instanceof Parent parent && !(noeud instanceof Control)) {
            parent.getChildrenUnmodifiable().forEach(enfant -> liste.addAll(noeuds(enfant)));
        }
        return liste;
    }

    /**
     * Collects the text of every Labeled and Text node in tree order, so the list can be compared
     * with the order shown on screen.
     */
    private static List<String> textes(Node noeud) {
        List<String> textes = new ArrayList<>();
        for (Node n : noeuds(noeud)) {
            if (n instanceof Labeled l) textes.add(l.getText());
            if (n instanceof Text t) textes.add(t.getText());
        }
        return textes;
    }

    /**
     * First Button under the root whose text matches exactly, or null when none is shown, which
     * lets tests check that a button is absent.
     */
    private Button bouton(String texte) {
        return (Button) noeuds(racine()).stream()
                .filter(n -> n instanceof Button b && b.getText().equals(texte)).findFirst().orElse(null);
    }

    /**
     * Island children are matched by GridPane column x and row y.
     */
    private Node tuile(int x, int y) {
        return vue().getIslandView().getChildren().stream()
                .filter(n -> GridPane.getColumnIndex(n) == x && GridPane.getRowIndex(n) == y).findFirst().get();
    }

    private void cliquerTuile(int x, int y) {
        cliquer(tuile(x, y));
    }

    /**
     * Builds a primary single click (click count 1, still since press) and dispatches it straight
     * to the node without a hit test, so it reaches the node wherever it sits in the tree.
     */
    private static void cliquer(Node noeud) {
        Event.fireEvent(noeud, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /** Le nœud d'une recherche, centré sur sa position dans RechercheTreeView (80 px de côté). */
    private static Node noeudRecherche(RechercheTreeView arbre, double x, double y) {
        // Research nodes are 80 px squares placed by their top-left corner, so the centre (150, 0)
        // maps to layout (110, -40); only nodes with a click handler qualify.
        return noeuds(arbre).stream()
                .filter(n -> n.getOnMouseClicked() != null && n.getLayoutX() == x - 40 && n.getLayoutY() == y - 40)
                .findFirst().get();
    }

    private void touche(KeyCode code) {
        // The key press goes to the MainView itself, so its handlers and those of its ancestors
        // see it whatever has focus.
        Event.fireEvent(vue(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
    }
}
