package View;

import javafx.beans.property.IntegerProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Vue de la jauge de pollution globale.
 * Utilise un contrôle 'ProgressBar' vertical et le fichier CSS centralisé.
 */
public class PollutionView extends BorderPane{

    // --- Composants de la vue ---
    private ProgressBar pollutionBar; // Utilisera 'ProgressBar' pour le rendu CSS standard compatible avec la rotation
    private Label lblTitle;
    private Label lblPourcent;


    public PollutionView() {
        // --- PANNEAU INITIAL ET STYLE CSS ---
        setPrefWidth(120);
        setPadding(new Insets(5));

        // On applique la classe "game-panel" pour le style de boîte
        getStyleClass().add("game-panel");
        // ---------------------------------------------

        // Label titre
        lblTitle = new Label("POLLUTION");
        lblTitle.getStyleClass().add("label-titre"); // Utilise la classe CSS
        lblTitle.setTextAlignment(TextAlignment.CENTER);

        // Label pourcentage
        lblPourcent = new Label("0 %");
        lblPourcent.getStyleClass().add("label-titre"); // Utilise la même classe pour la cohérence des polices
        lblPourcent.setStyle("-fx-font-size: 18px;"); // Agrandir légèrement pour la visibilité
        lblPourcent.setTextAlignment(TextAlignment.CENTER);

        // Conteneur 'VBox' pour Titre & % (tout en haut)
        VBox topContainer = new VBox(10); // Espace les éléments de 10px
        topContainer.getChildren().addAll(lblTitle, lblPourcent);
        topContainer.setAlignment(Pos.CENTER);
        setTop(topContainer);

        // La barre de pollution
        pollutionBar = new ProgressBar(0.0);
        // After the -90 rotation, the bar's width becomes its visual height and its height becomes
        // its thickness. The width binding below makes the length the panel height minus 150; for
        // example, 600 gives 450. The Group sizes to the rotated bounds, so the layout sees the
        // upright shape.
        pollutionBar.setRotate(-90);//Fait pivoter vers le haut.

        // Lier la largeur à l'espace disponible de la hauteur du conteneur
        pollutionBar.prefWidthProperty().bind(this.heightProperty().subtract(150));

        pollutionBar.setPrefHeight(30);//le Setheight sert à gérer la largeur et le setwwith à gérer la longueur


        // A translation moves only the drawing, not the space the layout reserves.
        pollutionBar.setTranslateY(50); //décalage visuel


        // Le conteneur central ne contient que la barre et est stable.
        Group barContainer = new Group(pollutionBar);
        setCenter(barContainer);
    }

    /**
     * Lie le VRAI model au ProgressBar de la view
     *
     */
    public void bindPollution(IntegerProperty pollution, int maxPollution) {
        // Lie la propriété de progression (valeur/max)
        pollutionBar.progressProperty().bind(pollution.divide(1.0 * maxPollution));
        // Progress is pollution divided by max as a double. For example, 35 of 50 gives 0.7 and
        // the label shows "70 %". Dividing by an int would give integer division and 0 below the
        // max. A max of 0 yields infinite or NaN progress.
        lblPourcent.textProperty().bind(pollutionBar.progressProperty().multiply(100).asString("%.0f %%"));
        // On ajoute l'écouteur pour changer la couleur
        pollution.addListener((obs, oldVal, newVal) -> {
            // The colour is a style, not a binding, so this listener keeps it in step. Each call
            // to bindPollution adds another listener.
            updateBarColor(newVal.doubleValue(), maxPollution);
        });
        // On l'appelle UNE FOIS au départ pour initialiser la couleur
        updateBarColor(pollution.get(), maxPollution);
    }

    /**
     * ajuste la couleur de la barre de pollution.
     */
    private void updateBarColor(double currentPollution, int max) {
        // The thresholds are strict. A ratio of exactly 0.7 stays yellow and exactly 0.4 stays
        // green; 35 of 50 is therefore yellow.
        double ratio = currentPollution / max;

        if (ratio > 0.7) {
            pollutionBar.setStyle("-fx-accent: #c0392b;");
        } else if (ratio > 0.4) {
            pollutionBar.setStyle("-fx-accent: #f1c40f;");
        } else {
            pollutionBar.setStyle("-fx-accent: #27ae60;");
        }
    }
}
