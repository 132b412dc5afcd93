import Controller.ControleurPartie;

import Model.Gestionnaires.GestionnaireSauvegarde;
import Model.Partie;

import View.GameOverView;
import View.MainView;
import View.MenuView;
import View.PauseView;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Application entry point. A single Scene is kept and its root is swapped between the menu, game
 * and game-over views.
 */
public class Main extends Application {

    private Stage primaryStage;
    private Scene mainScene;

    // Conteneur principal pour le jeu (peut être null si on est au menu)
    private StackPane rootGameLayout;

    // Références de jeu
    private Partie partieEnCours;
    private PauseView pauseMenu;
    private boolean isPaused = false;

    @Override
    public void start(Stage primaryStage) {
        this.primaryStage = primaryStage;
        this.primaryStage.setTitle("L'Île des Équilibres");

        // Charger l'icône de la fenêtre
        try {
            // Any failure while loading the icon, including a missing resource, is swallowed and
            // the window keeps its default icon.
            primaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/View/resources/icons/default.png")));
        } catch (Exception e) {
            // Pas d'icône si pas trouvé
        }

        // Initialiser la scène principale
        mainScene = new Scene(new Pane(), 1280, 800);

        // Gestionnaire global pour la touche Échap (utile en jeu)
        mainScene.setOnKeyPressed(event -> {
            // Escape only acts while the game layout is the scene root. showMenu and
            // showGameOverScreen set rootGameLayout to null, so Escape is ignored on those
            // screens.
            if (event.getCode() == KeyCode.ESCAPE && rootGameLayout != null && mainScene.getRoot() == rootGameLayout) {
                togglePause();
            }
        });

        primaryStage.setScene(mainScene);

        showMenu();

        primaryStage.setMaximized(true);
        primaryStage.show();
    }

    /**
     * Affiche le menu principal.
     * Détecte automatiquement si une sauvegarde est présente.
     */
    public void showMenu() {
        // 1. Vérifier si une sauvegarde existe sur le disque
        boolean saveExists = GestionnaireSauvegarde.sauvegardeExiste();

        // 2. Initialiser le menu
        MenuView menuView = new MenuView(saveExists);

        // 3. Configuration du bouton "Continuer" (chargement de la sauvegarde)
        if (saveExists) {
            menuView.getBtnContinuer().setOnAction(e -> {
                // If loading returns null, the click does nothing and the menu stays shown.
                Partie partieChargee = GestionnaireSauvegarde.charger();
                if (partieChargee != null) {
                    lancerJeu(partieChargee);
                }
            });
        }

        // 4. Configuration des boutons standards
        menuView.getBtnNouvellePartie().setOnAction(e -> lancerJeu(new Partie()));
        menuView.getBtnQuitter().setOnAction(e -> Platform.exit());

        // 5. Afficher
        mainScene.setRoot(menuView);
        rootGameLayout = null;
    }

    private void lancerJeu(Partie partie) {
        this.partieEnCours = partie;
        MainView gameView = new MainView();

        // Initialisation du contrôleur
        new ControleurPartie(partie, gameView);

        // Écouteur Game Over
        partie.estTermineeProperty().addListener((obs, old, isFinished) -> {
            // This listener is separate from the controller's. It replaces the whole root, so
            // Escape stops working once the game is over.
            if (isFinished) {
                // On lance l'écran de fin avec le message et l'âge
                showGameOverScreen(partie.getMessageFinDePartie(), partie.ageProperty().get());
            }
        });

        // The StackPane stacks the pause menu, and any research tree added later, above the game
        // view. ControleurPartie.isMenuOpen checks these siblings to block input.
        rootGameLayout = new StackPane();
        rootGameLayout.getChildren().add(gameView);

        // Une nouvelle partie démarre toujours hors pause
        isPaused = false;
        pauseMenu = new PauseView();
        pauseMenu.setVisible(false);

        pauseMenu.getBtnReprendre().setOnAction(e -> togglePause());
        pauseMenu.getBtnSauvegarder().setOnAction(e -> {
            GestionnaireSauvegarde.sauvegarder(partieEnCours);
            // showMenu checks the disk again, so the Continue button appears right after a save.
            showMenu();
        });
        pauseMenu.getBtnQuitter().setOnAction(e -> {
            showMenu();
        });

        rootGameLayout.getChildren().add(pauseMenu);

        mainScene.setRoot(rootGameLayout);
        // The controller registers the Space shortcut on the game view, so that view needs
        // keyboard focus.
        gameView.requestFocus();
    }

    private void togglePause() {
        isPaused = !isPaused;
        pauseMenu.setVisible(isPaused);
        // A research tree added to the StackPane after the pause menu would otherwise be drawn
        // above it.
        if (isPaused) {
            pauseMenu.toFront(); // Pour être sûr que le menu s'affiche par-dessus le jeu
        }
    }

    public void showGameOverScreen(String message, int age) {
        GameOverView gameOverView = new GameOverView(message, age);

        // Navigation vers le menu principal
        gameOverView.getBtnRetourMenu().setOnAction(e -> showMenu());

        mainScene.setRoot(gameOverView);
        rootGameLayout = null;
    }

    public static void main(String[] args) {
        launch(args);
    }
}
