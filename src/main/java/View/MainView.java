/*
 * Lays out the main game screen in a BorderPane: stats along the top, the island grid in the
 * centre, the action panel at the bottom, pollution on the left and the log on the right. It
 * applies the shared stylesheet and exposes each sub-view through a getter, so the controller can
 * wire them.
 */
package View;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Vue principale de l'application.
 * PRODUIT LE CADRE DE L'APPLICATION
 */
public class MainView extends BorderPane {

    // --- Composants de la vue ---
    private StatsView statsView;
    private IslandView islandView;
    private ActionView actionView;
    private LogView logView;
    private PollutionView pollutionView;

    /**
     * style.css must be on the classpath; if getResource returns null, toExternalForm throws and
     * the view is not built.
     */
    public MainView() {
        // --- STYLE ---
        getStylesheets().add(getClass().getResource("/View/resources/style.css").toExternalForm());
        // -----------------------------------------------
        // Initialisation des vues
        statsView = new StatsView();
        islandView = new IslandView();
        actionView = new ActionView();
        logView = new LogView();
        pollutionView = new PollutionView();

        setTop(statsView);
        setCenter(islandView);
        setRight(logView);
        setBottom(actionView);
        setLeft(pollutionView);

        VBox.setVgrow(pollutionView, Priority.ALWAYS);
    }

    public StatsView getStatsView() {
        return statsView;
    }

    public IslandView getIslandView() {
        return islandView;
    }

    public ActionView getActionView() {
        return actionView;
    }

    public LogView getLogView() {
        return logView;
    }

    public PollutionView getPollutionView() {
        return pollutionView;
    }
}
