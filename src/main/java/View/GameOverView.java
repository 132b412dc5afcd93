/*
 * Builds the end-of-game screen as a centred vertical stack on a dark background: a fixed title,
 * the caller's message in red-orange, the age reached and a return button. The view attaches no
 * handler to that button; whoever holds the view wires the return through getBtnRetourMenu.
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
 * Écran de fin de partie : le message de fin, l'âge atteint et le retour au menu.
 */
public class GameOverView extends VBox {

    private final Button btnRetourMenu;

    public GameOverView(String message, int age) {
        setAlignment(Pos.CENTER);
        setSpacing(20);
        setStyle("-fx-background-color: #1a0f0f;");

        Label lblTitre = new Label("PARTIE TERMINÉE");
        lblTitre.setFont(Font.font("Arial", FontWeight.BOLD, 40));
        lblTitre.setTextFill(Color.WHITE);

        Label lblMessage = new Label(message);
        lblMessage.setFont(Font.font("Arial", FontWeight.BOLD, 24));
        lblMessage.setTextFill(Color.TOMATO);

        Label lblAge = new Label("Âge atteint : " + age);
        lblAge.setFont(Font.font("Arial", 20));
        lblAge.setTextFill(Color.WHITE);

        // Made by PauseView's shared factory, as the menu buttons are, so the buttons on every
        // screen look alike.
        btnRetourMenu = PauseView.createStyledButton("Retour au menu");

        getChildren().addAll(lblTitre, lblMessage, lblAge, btnRetourMenu);
    }

    public Button getBtnRetourMenu() { return btnRetourMenu; }
}
