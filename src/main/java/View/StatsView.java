/*
 * Builds the top status bar, left to right: an age counter drawn over a frame image, a row of
 * resource readouts, a stretching spacer and a next-age button. Callers bind properties in: each
 * bindResource or bindResourceWithCapacity call appends a new icon-and-value box, and
 * clearBindings empties the row and unbinds the age so the bar can be bound again. The Savoir
 * readout is tracked separately through a flag and a node reference so it is added at most once
 * and can later be removed on its own.
 */
package View;

import java.net.URL;

import javafx.beans.property.IntegerProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class StatsView extends HBox {

    private final Label lblAgeValue;
    private final Button btnNextTurn;
    private final HBox resourceContainer;
    private final int ICON_SIZE = 50;

    /**
     * Tracks whether the Savoir box is in the row, so repeated show calls add only one box.
     */
    private boolean savoirIsVisible = false;
    private HBox savoirNode = null; // Référence directe au noeud

    public StatsView() {
        getStyleClass().add("game-panel");
        setPadding(new Insets(10, 20, 10, 20));
        setSpacing(20);
        setAlignment(Pos.CENTER_LEFT);

        // 1. ÂGE (affiché sur l'image cadre.png)
        ImageView ageFrame = new ImageView();
        try {
            // The frame is loaded at 60×60 with its ratio kept; if the resource is missing,
            // getResource returns null, toExternalForm throws, and the catch leaves an empty frame
            // with the age label still shown.
            Image imgCadre = new Image(getClass().getResource("/View/resources/icons/cadre.png").toExternalForm(), 60, 60, true, true);
            ageFrame.setImage(imgCadre);
        } catch (Exception e) {
            System.err.println("Erreur cadre: " + e.getMessage());
        }

        lblAgeValue = new Label("1");
        lblAgeValue.getStyleClass().add("age-display");

        StackPane ageContainer = new StackPane(ageFrame, lblAgeValue);
        ageContainer.setAlignment(Pos.CENTER);

        // 2. CONTENEUR RESSOURCES
        resourceContainer = new HBox(15);
        resourceContainer.setAlignment(Pos.CENTER_LEFT);

        // 3. BOUTON JOUER
        btnNextTurn = new Button("AGE SUIVANT >>");
        btnNextTurn.getStyleClass().add("next-turn-button");

        // Spacer
        Region spacer = new Region();
        // The spacer takes all free width, pushing the button to the right edge.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        getChildren().addAll(ageContainer, resourceContainer, spacer, btnNextTurn);
    }

    /**
     * Clears the Savoir state too, because its box is removed along with the rest of the row;
     * showSavoirResource can then add it again.
     */
    public void clearBindings() {
        resourceContainer.getChildren().clear();
        lblAgeValue.textProperty().unbind();
        savoirIsVisible = false;
        savoirNode = null;
    }

    // --- AFFICHAGE DU SAVOIR ---

    public void showSavoirResource(IntegerProperty savoirProperty) {
        // Returns early so repeated calls never add a second Savoir box.
        if (savoirIsVisible) return;
        savoirNode = createResourceNode("Savoir", savoirProperty, null);
        resourceContainer.getChildren().add(savoirNode);
        savoirIsVisible = true;
    }

    public void hideSavoirResource() {
        // Does nothing when the Savoir box is not shown.
        if (savoirIsVisible && savoirNode != null) {
            resourceContainer.getChildren().remove(savoirNode);
            savoirNode = null;
            savoirIsVisible = false;
        }
    }

    // --- CRÉATION DU NOEUD ---

    private HBox createResourceNode(String name, IntegerProperty property, String format) {
        // 1. Icône
        ImageView icon = new ImageView();
        // The icon is found by display name; a missing file leaves an empty ImageView, so the
        // value label keeps its place.
        try {
            String path = getIconPath(name);
            if (path != null) {
                Image img = new Image(path, ICON_SIZE, ICON_SIZE, true, true);
                icon.setImage(img);
            }
        } catch (Exception e) {
            System.err.println("Erreur icône: " + name);
        }

        // 2. Texte (Valeur seule)
        Label resLabel = new Label();
        resLabel.getStyleClass().add("stat-value");
        // A null format uses the default integer text; otherwise the format string is passed to
        // asString.
        if (format == null) {
            resLabel.textProperty().bind(property.asString());
        } else {
            resLabel.textProperty().bind(property.asString(format));
        }

        // 3. Assemblage
        HBox resBox = new HBox(10, icon, resLabel);
        resBox.setAlignment(Pos.CENTER_LEFT);

        resBox.getStyleClass().add("stat-item");

        return resBox;
    }

    public void bindResource(String name, IntegerProperty property) {
        HBox resNode = createResourceNode(name, property, null);
        resourceContainer.getChildren().add(resNode);
    }

    public void bindResourceWithCapacity(String name, IntegerProperty current, IntegerProperty max) {
        HBox resBox = createResourceNode(name, current, null);
        // On modifie le label (2ème élément) pour ajouter la capacité
        Label lblVal = (Label) resBox.getChildren().get(1);
        lblVal.textProperty().unbind();
        lblVal.textProperty().bind(current.asString().concat(" / ").concat(max.asString()));

        resourceContainer.getChildren().add(resBox);
    }

    private String getIconPath(String resourceName) {
        String basePath = "/View/resources/icons/";
        // Matches the display names passed by callers; any other name maps to default.png.
        String fileName = switch (resourceName) {
            case "Nourriture" -> "food.png";
            case "Bois" -> "wood.png";
            case "Pierre" -> "stone.png";
            case "Population" -> "population.png";
            case "Savoir" -> "recherche.png";
            default -> "default.png";
        };
        URL url = getClass().getResource(basePath + fileName);
        // Returns null when the file is missing, and createResourceNode then skips the image.
        return url != null ? url.toExternalForm() : null;
    }

    public void bindAge(IntegerProperty ageProperty) {
        lblAgeValue.textProperty().bind(ageProperty.asString());
    }

    public void setNextTurnAction(EventHandler<ActionEvent> handler) {
        btnNextTurn.setOnAction(handler);
    }

    public void setNextTurnDisabled(boolean disabled) {
        btnNextTurn.setDisable(disabled);
    }
}
