/*
 * Builds the pause overlay: a translucent dark layer with a "PAUSE" title and three buttons for
 * resume, save and quit, and quit without saving. The view only builds and exposes the buttons;
 * the controller attaches their handlers through the getters. Button appearance is set with inline
 * styles rather than stylesheet classes.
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
 * Vue qui s'affiche par-dessus le jeu lors de la pause.
 */
public class PauseView extends VBox {

    private final Button btnReprendre;
    private final Button btnSauvegarder;
    private final Button btnQuitter;

    public PauseView() {
        // --- STYLE PLEIN ÉCRAN ---
        setAlignment(Pos.CENTER);
        setSpacing(20);
        // The 0.3 alpha lets the game screen remain visible beneath the overlay.
        setStyle("-fx-background-color: rgba(0, 0, 0, 0.3);"); // Fond noir semi-transparent

        // Titre 'PAUSE'
        Label lblPause = new Label("PAUSE");
        lblPause.setFont(Font.font("Arial", FontWeight.BOLD, 40));
        lblPause.setTextFill(Color.WHITE);

        // Boutons
        btnReprendre = createStyledButton("REPRENDRE");
        btnSauvegarder = createStyledButton("SAUVEGARDER & QUITTER");
        btnQuitter = createStyledButton("QUITTER (Sans Sauver)");

        getChildren().addAll(lblPause, btnReprendre, btnSauvegarder, btnQuitter);
    }

    /**
     * Static and package-private, so any class in the View package can build the same brown 300 by
     * 50 button without a PauseView instance.
     */
    static Button createStyledButton(String text) {
        Button btn = new Button(text);
        btn.setPrefWidth(300);
        btn.setPrefHeight(50);
        btn.setStyle(
                "-fx-background-color: #8B4513; " + // Fond marron
                        "-fx-text-fill: white; " +
                        "-fx-font-size: 16px; " +
                        "-fx-background-radius: 10; " +
                        "-fx-border-color: #3E2723; " + // Bordure sombre
                        "-fx-border-width: 2;"
        );
        return btn;
    }

    // --- Getters pour que le Contrôleur puisse 'écouter' les clics ---
    public Button getBtnReprendre() { return btnReprendre; }
    public Button getBtnSauvegarder() { return btnSauvegarder; }
    public Button getBtnQuitter() { return btnQuitter; }
}
