/*
 * Builds the bottom action panel: a centred, wrapping message label above a horizontal row of
 * action controls. The controller-facing methods work as a pair: clearActions empties the row,
 * then addAction appends each new control, while setMessage only replaces the label text.
 * addAction tags every Button, and every Button directly inside a VBox, with the "action-button"
 * CSS class that the stylesheet defines for this panel.
 */
package View;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ActionView extends VBox {

    private Label lblMessage;
    private HBox buttonContainer;

    public ActionView() {
        // --- PANNEAU SEUL ---
        setSpacing(15);
        setPadding(new Insets(10, 15, 15, 15)); // Padding général

        setAlignment(Pos.CENTER);
        setPrefHeight(180);
        setMaxWidth(Double.MAX_VALUE);

        // --- STYLE ---
        getStyleClass().add("game-panel");
        // Message
        lblMessage = new Label("Sélectionnez une tuile.");
        // --- LABEL NON STYLÉ MANUELLEMENT ---
        lblMessage.getStyleClass().add("label-titre");     // Ni fond, ni couleur, ni polices custom
        lblMessage.setWrapText(true);
        lblMessage.setTextAlignment(TextAlignment.CENTER);

        // Boutons
        buttonContainer = new HBox(15);
        buttonContainer.setAlignment(Pos.CENTER);
        buttonContainer.setMaxWidth(Double.MAX_VALUE);

        getChildren().addAll(lblMessage, buttonContainer);
    }

    public void setMessage(String message) {
        lblMessage.setText(message);
    }

    /**
     * A plain Button gets only the CSS class. A VBox is treated as a grouped action: it is
     * top-aligned and given a 180-pixel minimum width. Only its direct children are styled, so
     * nodes nested deeper keep their own look. Adding the same node twice adds the class twice.
     */
    public void addAction(Node actionNode) {
        // --- STYLE : Appliquer la classe 'action-button' ---
        if (actionNode instanceof Button) {
            actionNode.getStyleClass().add("action-button");
        }
        if (actionNode instanceof VBox box) {
            box.setAlignment(Pos.TOP_CENTER);
            box.setMinWidth(180);

            for (Node child : box.getChildren()) {
                if (child instanceof Button) {
                    child.getStyleClass().add("action-button");
                    ((Button) child).setMinWidth(160);
                }
                if (child instanceof Label) {
                    // --- LABEL NON STYLÉ ---
                    ((Label) child).setTextAlignment(TextAlignment.CENTER);
                    ((Label) child).setWrapText(true);
                }
            }
        }
        // --- FIN STYLE ---
        buttonContainer.getChildren().add(actionNode);
    }

    /**
     * Only detaches the nodes; their style class and minimum widths stay on them if they are
     * reused later.
     */
    public void clearActions() {
        buttonContainer.getChildren().clear();
    }


}
