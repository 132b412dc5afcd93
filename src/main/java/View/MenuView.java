/*
 * Builds the main menu as a centred vertical stack: the title, then Continuer only when the caller
 * says a save exists, then Nouvelle Partie and Quitter. Handlers are attached from outside through
 * the getters.
 */
package View;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * Menu principal. Le bouton "Continuer" n'est affiché que si une sauvegarde existe.
 */
public class MenuView extends VBox {

    /**
     * Always created, even when it is left out of the scene, so getBtnContinuer never returns
     * null; when the button is not shown, the player simply cannot click it.
     */
    private final Button btnContinuer;
    private final Button btnNouvellePartie;
    private final Button btnQuitter;

    public MenuView(boolean sauvegardeExiste) {
        setAlignment(Pos.CENTER);
        setSpacing(20);
        setStyle("-fx-background-color: #1e2a30;");

        // Titre du jeu
        Label lblTitre = new Label("L'Île des Équilibres");
        lblTitre.setFont(Font.font("Arial", FontWeight.BOLD, 48));
        lblTitre.setTextFill(Color.WHITE);

        btnContinuer = PauseView.createStyledButton("Continuer");
        btnNouvellePartie = PauseView.createStyledButton("Nouvelle Partie");
        btnQuitter = PauseView.createStyledButton("Quitter");

        getChildren().add(lblTitre);
        // Added between the title and Nouvelle Partie, so when shown it is the first button.
        if (sauvegardeExiste) {
            getChildren().add(btnContinuer);
        }
        getChildren().addAll(btnNouvellePartie, btnQuitter);
    }

    // --- Getters pour que Main puisse 'écouter' les clics ---
    public Button getBtnContinuer() { return btnContinuer; }
    public Button getBtnNouvellePartie() { return btnNouvellePartie; }
    public Button getBtnQuitter() { return btnQuitter; }
}
