package View;

import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Panneau latéral droit pour l'historique des actions.
 * Contient un 'ScrollPane' pour que l'historique défile,
 * et un 'VBox' interne pour y ajouter les messages.
 */
public class LogView extends ScrollPane { // La classe hérite de ScrollPane

    private VBox logContent; // Le 'contenu' du log, qui sera dans le ScrollPane

    public LogView() {
        // --- STYLE : Transparent ---
        setStyle("-fx-background-color: transparent; -fx-background: transparent;");

        // --- CONTENU INTERNE ---
        logContent = new VBox(5); // Espace les messages de 5px
        logContent.setPadding(new Insets(10));
        setContent(logContent); // On met le VBox 'dedans' le ScrollPane

        // --- COMPORTEMENT DU SCROLL ---
        setFitToWidth(true); // S'assure que le 'logContent' prend toute la largeur
        // The setStyle call below replaces the whole inline style set at the top, so the panel
        // ends up with the #222 background, not the transparent one.
        setPrefWidth(300);

        // --- STYLE PANNEAU ---
        setStyle("-fx-background: #222; -fx-padding: 0;");
    }

    /**
     * Méthode publique du MVC pour vider tous les messages du log.
     */
    public void clear() {
        logContent.getChildren().clear();
    }

    /**
     * Méthode publique du MVC pour ajouter un message simple.
     * @param annee Le numéro de l'année
     * @param message Le message à afficher.
     */
    public void log(int annee, String message) {
        // Par défaut, le message est en blanc
        logWithColor(annee, message, Color.WHITE);
    }

    /**
     * Méthode publique du MVC pour ajouter un message de succès.
     * @param annee Le numéro de l'année
     * @param message Le message à afficher.
     */
    public void logSuccess(int annee, String message) {
        // Succès = vert clair
        logWithColor(annee, message, Color.LIGHTGREEN);
    }

    /**
     * Méthode publique du MVC pour ajouter un message d'erreur.
     * @param annee Le numéro de l'année
     * @param message Le message à afficher.
     */
    public void logError(int annee, String message) {
        // Erreur = rouge tomate
        logWithColor(annee, message, Color.TOMATO);
    }

    /**
     * Crée et formate le message avec la couleur donnée.
     */
    public void logWithColor(int annee, String message, Color color) {

        // --- 1. Construction du TEXTE ---

        // Création du texte pour l'année (en gris pour la distinguer)
        Text timestamp = new Text("[ Année " + annee + "] ");
        // Only the year prefix is grey; the message colour comes from the caller.
        timestamp.setFill(Color.GRAY);

        // Création du texte du message (avec sa couleur)
        Text messageText = new Text(message);
        messageText.setFill(color);

        // --- 2. Création du 'TextFlow' ---
        // On utilise un 'TextFlow' pour que 'annee' et 'message' soient dans la même boîte
        // et que 'message' puisse passer à la ligne si 'annee' est long.
        TextFlow textFlow = new TextFlow(timestamp, messageText);
        textFlow.setPrefWidth(260); // Limite la largeur (300px - 2*10px padding - marge)

        // --- 3. Ajout au log ---
        // On ajoute le 'TextFlow' (le message) en tête du VBox (le contenu)
        logContent.getChildren().add(0, textFlow);
        // New entries are inserted at index 0, so scrolling to the top keeps the latest message
        // visible. Entries are never removed except by clear, so the list grows for the whole
        // game.
        setVvalue(0.0);//permet de scroller vers le haut
    }
}
