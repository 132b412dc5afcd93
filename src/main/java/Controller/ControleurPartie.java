package Controller;

import Model.Actions.ActionDemolir;
import Model.Actions.IActionJeu;
import Model.ConfigurationJeu;
import Model.EffetsAction;
import Model.Gestionnaires.GestionnaireGrille;
import Model.Partie;
import Model.Tuile;
import Model.TypeRessource;
import Model.TypeTuile;

import View.MainView;
import View.RechercheTreeView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Contrôleur principal de la partie.
 * <p>
 * Cette classe fait le lien entre la Logique Métier ({@link Partie}) et l'Interface Graphique ({@link MainView}).
 * Elle gère :
 * <ul>
 *     <li>Les interactions utilisateur (clics sur la grille, boutons du menu, raccourcis clavier).</li>
 *     <li>Le lancement des actions sur le modèle (ex: construire, passer le tour).</li>
 *     <li>La mise à jour de la vue en réponse aux changements d'état du modèle (via les listeners).</li>
 *     <li>L'affichage des messages de log (succès, erreurs, info).</li>
 * </ul>
 * Il instancie également les sous-menus (comme l'arbre de recherche) quand le besoin s'en fait sentir.
 */
public class ControleurPartie {

    /**
     * Links one Partie to one MainView. Every listener and handler below is attached to these two
     * objects.
     */
    private Partie partie;
    private final MainView vue;
    private Tuile tuileSelectionnee = null; // La tuile actuellement active dans le menu côté droit de l'écran de jeu

    // Écouteur de fin de partie
    private ChangeListener<Boolean> gameOverListener;

    // Constantes de style local
    private static final String STYLE_COUT = "-fx-text-fill: #FF8A80; -fx-font-size: 0.9em;";
    private static final String STYLE_GAIN = "-fx-text-fill: #B9F6CA; -fx-font-size: 0.9em;";
    private static final String STYLE_DESCRIPTION = "-fx-text-fill: #A0D0FF; -fx-font-size: 0.9em; -fx-font-style: italic;";
    private static final String STYLE_NEUTRE = "-fx-text-fill: #ccc; -fx-font-size: 0.9em;";

    /**
     * Construit le contrôleur et lance immédiatement la partie.
     *
     * @param partie Le modèle de jeu (données).
     * @param view   La vue principale (interface).
     */
    public ControleurPartie(Partie partie, MainView view) {
        this.partie = partie;
        this.vue = view;

        // The constructor fully wires the view, so creating the object is enough to start the
        // game.
        demarrerPartie();
    }

    /**
     * Initialise l'affichage, les listeners et l'état initial de la grille.
     */
    private void demarrerPartie() {
        // If any step throws, the steps after it are skipped and only an error line with the
        // current age is logged.
        try {
            // 1. Réinitialiser les liaisons (au cas où on relance une partie)
            vue.getStatsView().clearBindings();
            vue.getLogView().clear();

            // 2. Lier les indicateurs du menu (Pop, Nourriture, etc.) aux propriétés du modèle
            connecterBindingsVue();

            // 3. Installer les écouteurs de clics (Grille, Bouton Tour)
            setupEventHandlers();

            // 4. Installer l'écouteur de fin de partie
            setupGameOverListener();

            // 5. Dessiner l'état initial de la carte
            dessinerGrilleInitiale();

            // 6. Vérifier la visibilité des infos selon les bâtiments présents
            mettreAJourVisibiliteSavoir();

            // 7. Activer les boutons au départ, sauf si la partie reçue est déjà terminée
            vue.getStatsView().setNextTurnDisabled(partie.estTermineeProperty().get());
            // The game-over listener only reacts to changes, so a game that has already ended
            // keeps these controls disabled from the start.
            vue.getIslandView().setInteractionsDisabled(partie.estTermineeProperty().get());

            // Log de bienvenue
            vue.getLogView().logWithColor(partie.ageProperty().get(), "Nouvelle partie commencée !", Color.CYAN);

            // État initial de l'action
            selectionnerTuile(null);
        } catch (Exception e) {
            vue.getLogView().logError(partie.ageProperty().get(), "ERREUR CRITIQUE : " + e.getMessage());
        }
    }

    private void setupGameOverListener() {
        // This listener only disables controls and clears the action panel. Screen navigation on
        // game over is handled by whoever created this controller.
        gameOverListener = (obs, oldVal, isNowGameOver) -> {
            if (isNowGameOver) {
                // --- GAME OVER ---

                // 1. Bloquer les contrôles
                vue.getStatsView().setNextTurnDisabled(true);
                vue.getIslandView().setInteractionsDisabled(true);

                // 2. Vider la zone d'action
                vue.getActionView().clearActions();
                vue.getActionView().setMessage("Jeu terminé.");
            }
        };

        // On attache l'écouteur à la propriété quand la partie démarre
        partie.estTermineeProperty().addListener(gameOverListener);
    }

    /**
     * Connecte les propriétés du modèle (stockées dans {@link Model.Ressources}) aux composants graphiques.
     * <p>
     * La liaison est directe : si la valeur d'une propriété du modèle change,
     * le label associé dans la vue des statistiques se met à jour.
     */
    private void connecterBindingsVue() {
        // Population and food are shown against their capacity properties. Wood and stone have no
        // capacity.
        vue.getStatsView().bindResourceWithCapacity(
                TypeRessource.POPULATION.getName(),
                partie.getRessources().getResourceProperty(TypeRessource.POPULATION),
                partie.getRessources().getPopulationCapaciteProperty()
        );

        vue.getStatsView().bindResourceWithCapacity(
                TypeRessource.NOURRITURE.getName(),
                partie.getRessources().getResourceProperty(TypeRessource.NOURRITURE),
                partie.getRessources().getNourritureCapaciteProperty()
        );

        vue.getStatsView().bindResource(TypeRessource.BOIS.getName(),
                partie.getRessources().getResourceProperty(TypeRessource.BOIS));

        vue.getStatsView().bindResource(TypeRessource.PIERRE.getName(),
                partie.getRessources().getResourceProperty(TypeRessource.PIERRE));

        // Age (Bind direct mais affichage spécial géré par la vue)
        vue.getStatsView().bindAge(partie.ageProperty());

        // Pollution (Barre de progression / score)
        vue.getPollutionView().bindPollution(
                partie.getRessources().getResourceProperty(TypeRessource.POLLUTION),
                ConfigurationJeu.MAX_POLLUTION
        );
    }

    /**
     * Affiche ou cache le savoir selon que des labos ont été construits.
     */
    private void mettreAJourVisibiliteSavoir() {
        // If there is no laboratory entry in the count, the default of 0 hides the knowledge
        // resource.
        int nbLabos = partie.getGrille().getCompteBatiments().getOrDefault(TypeTuile.LABORATOIRE, 0);
        if (nbLabos > 0) {
            vue.getStatsView().showSavoirResource(partie.getRessources().getResourceProperty(TypeRessource.SAVOIR));
        } else {
            vue.getStatsView().hideSavoirResource();
        }
    }

    private void setupEventHandlers() {
        // Avancer le tour
        vue.getStatsView().setNextTurnAction(e -> {
            // Si un menu est ouvert, on ne fait rien (Ignorer la commande)
            if (isMenuOpen()) return;

            gererPassageTour();
            // Clicking the button takes keyboard focus away from the view. Without this line,
            // Space would stop passing the turn.
            vue.requestFocus(); // Redonner le focus au clavier après le passage du tour
        });

        // Sélection de tuile
        vue.getIslandView().setOnTileClickHandler((x, y) -> {
            // While an overlay is visible, clicks on the grid do not change the selection.
            if (isMenuOpen()) return;

            Tuile tuile = partie.getGrille().getTuile(x, y);
            selectionnerTuile(tuile);
        });

        // Raccourci clavier (Barre d'espace)
        vue.setFocusTraversable(true);
        vue.setOnKeyPressed(e -> {
            // This handler only fires while the view or one of its children has focus.
            if (e.getCode() == KeyCode.SPACE) {
                // Si un menu est ouvert (ex: arbre de recherche), on ignore Espace
                if (isMenuOpen()) return;

                gererPassageTour();

                // On consomme l'événement pour qu'il ne soit pas traité ailleurs
                e.consume();
            }
        });
    }

    /**
     * Indique si un menu modal (comme le popup de l'arbre de recherche) est actuellement ouvert
     * par-dessus l'interface principale.
     * <p>
     * Utilisé pour bloquer les raccourcis clavier (ex: Espace pour passer le tour) pendant que
     * le joueur est dans un sous-menu.
     *
     * @return {@code true} si un menu est affiché, {@code false} sinon.
     */
    private boolean isMenuOpen() {
        // On vérifie si le parent de MainView est un conteneur (StackPane/Pane)
        if (vue.getParent() instanceof Pane) {
            // Any visible sibling of the view counts as an open menu. The pause menu is a sibling,
            // but it is hidden while the game is not paused.
            Pane parentContainer = (Pane) vue.getParent();
            // On parcourt tous les enfants du conteneur racine
            for (Node node : parentContainer.getChildren()) {
                // Si on trouve un nœud (comme le menu pause ou l'arbre de recherche) autre que MainView
                // (node != vue) ET qu'il est visible
                if (node != vue && node.isVisible()) {
                    return true; // Un menu est ouvert, on ignore l'entrée
                }
            }
        }
        return false; // Aucun menu superposé n'est visible, l'entrée est autorisée
    }

    private void dessinerGrilleInitiale() {
        // Refreshes every tile for x and y from 0 to 9. It is also used after each turn to redraw
        // the whole grid.
        for (int x = 0; x < GestionnaireGrille.TAILLE_GRILLE; x++) {
            for (int y = 0; y < GestionnaireGrille.TAILLE_GRILLE; y++) {
                vue.getIslandView().refreshTile(partie.getGrille().getTuile(x, y));
            }
        }
    }

    /**
     * Gère la sélection d'une tuile par le joueur.
     * Met à jour la vue pour surligner la tuile et affiche les actions disponibles.
     *
     * @param tuile La tuile sélectionnée (peut être null pour désélectionner).
     */
    private void selectionnerTuile(Tuile tuile) {
        // Passing null clears the highlight and shows the prompt message instead of actions.
        this.tuileSelectionnee = tuile;
        vue.getIslandView().highlightTile(tuile);
        mettreAJourVueAction(); // Mise à jour de la partie droite (actions)
    }

    private void mettreAJourVueAction() {
        // The panel is rebuilt from scratch each time, so the previous tile's buttons never
        // remain.
        vue.getActionView().clearActions();

        if (this.tuileSelectionnee == null) {
            vue.getActionView().setMessage("Sélectionnez une tuile sur l'île.");
            return;
        }

        // === LOGIQUE LABORATOIRE : ACTION CUSTOM ===
        if (tuileSelectionnee.getType() == TypeTuile.LABORATOIRE) {
            vue.getActionView().setMessage("Laboratoire de Recherche");

            // 1. ARBRE DE RECHERCHE
            Button btnOpenTree = new Button("Arbre de Recherche");
            btnOpenTree.getStyleClass().add("action-button");

            btnOpenTree.setOnAction(e -> {
                // The tree is added to the scene root so that it becomes a sibling of the view.
                // isMenuOpen then sees it and blocks turns and clicks until its close callback
                // removes it.
                if (vue.getScene() != null && vue.getScene().getRoot() instanceof Pane) {
                    Pane rootLayout = (Pane) vue.getScene().getRoot();
                    RechercheTreeView treeView = new RechercheTreeView(partie, () -> {
                        rootLayout.getChildren().removeIf(node -> node instanceof RechercheTreeView);
                    });
                    rootLayout.getChildren().add(treeView);
                }
            });

            Label lblDesc = new Label("Accédez à l'arbre des technologies pour améliorer votre civilisation.");
            lblDesc.setStyle(STYLE_DESCRIPTION); // Utilisation de la constante
            lblDesc.setWrapText(true);

            VBox container = new VBox(2, btnOpenTree, lblDesc);
            container.setAlignment(Pos.CENTER_LEFT);
            vue.getActionView().addAction(container);

            // 2. DÉMOLIR (remboursement et pollution issus de la configuration)
            Map<TypeRessource, Integer> mapRemboursement = partie.getConfigJeu().getRemboursementDemolition(TypeTuile.LABORATOIRE);
            // The refund and pollution shown for demolishing come from the game configuration, not
            // from an action object.
            EffetsAction effetsVisuels = new EffetsAction(Collections.emptyMap(), mapRemboursement, partie.getConfigJeu().getPollutionDemolition(TypeTuile.LABORATOIRE));

            vue.getActionView().addAction(createActionNode(
                    "Démolir", () -> handleActionGenerique(new ActionDemolir(TypeTuile.LABORATOIRE)),
                    effetsVisuels,
                    "Détruire le laboratoire."
            ));

            return; // Fin pour le Labo
        }

        // === LOGIQUE GÉNÉRIQUE ===
        vue.getActionView().setMessage("Tuile sélectionnée : " + tuileSelectionnee.getType().getName());

        // 1. Récupérer la liste des actions possibles pour cette tuile
        List<IActionJeu> actions = partie.getActionsDisponiblesPourLaTuile(tuileSelectionnee);

        // 2. Générer les boutons automatiquement
        for (IActionJeu action : actions) {
            vue.getActionView().addAction(createActionNode(
                    action.getNom(partie),
                    () -> handleActionGenerique(action),
                    action.getEffets(partie),
                    action.getDescription(partie)
            ));
        }
    }

    /**
     * Tente d'exécuter une action.
     * <p>
     * En cas de succès, met à jour la vue (log vert, couleur de la tuile).
     * En cas d'échec, calcule quelles ressources manquent et affiche un message d'erreur détaillé,
     * ou la description de l'action si aucune ressource ne manque.
     */
    private void handleActionGenerique(IActionJeu action) {
        int age = partie.ageProperty().get();

        // Runs against the currently selected tile, which is the tile whose panel held the clicked
        // button.
        if (action.peutEtreExecutee(partie, tuileSelectionnee)) {

            action.executer(partie, tuileSelectionnee);
            vue.getLogView().logSuccess(age, "Action '" + action.getNom(partie) + "' exécutée !");

            vue.getIslandView().refreshTile(tuileSelectionnee);
            // The action may have built or removed a laboratory, so the knowledge display is
            // checked again.
            mettreAJourVisibiliteSavoir();
            // Reselecting the same tile rebuilds its buttons, because the available actions may
            // change after the action.
            selectionnerTuile(tuileSelectionnee); // Refresh UI panneau droit

        } else {
            EffetsAction effets = action.getEffets(partie);
            Map<TypeRessource, Integer> couts = effets.costs();
            StringBuilder manquants = new StringBuilder();

            // On vérifie stock par stock pour voir le manque
            for (Map.Entry<TypeRessource, Integer> entry : couts.entrySet()) {
                TypeRessource ressource = entry.getKey();
                int cout = entry.getValue();
                int stockActuel = partie.getRessources().getResourceValue(ressource);

                if (stockActuel < cout) {
                    int difference = cout - stockActuel;
                    if (manquants.length() > 0) manquants.append(", ");
                    // Format : quantité manquante suivie du nom de la ressource
                    manquants.append(difference).append(" ").append(ressource.getName());
                }
            }

            // On affiche le message précis
            if (manquants.length() > 0) {
                vue.getLogView().logError(age, "Impossible ! Il manque : " + manquants.toString());
            } else {
                // Cas où l'erreur n'est pas liée aux ressources
                vue.getLogView().logError(age, action.getDescription(partie));
            }
        }
    }

    /**
     * Formate une Map de ressources en chaîne de caractères lisible.
     *
     * @param map La carte de ressources.
     * @return Une chaîne formatée.
     */
    private String formatRessources(Map<TypeRessource, Integer> map) {
        // Returns an empty string for null or empty maps, and callers use that to skip the label.
        // For example, two entries with values 5 and 2 give "5 <name>, 2 <name>", in the map's
        // iteration order.
        if (map == null || map.isEmpty()) return "";

        return map.entrySet().stream()
                .map(e -> e.getValue() + " " + e.getKey().getName())
                .collect(java.util.stream.Collectors.joining(", "));
    }

    /**
     * Crée un composant graphique complexe (une ligne de menu) pour une action disponible.
     * <p>
     * Le bouton affiche dynamiquement :
     * <ul>
     *     <li>Le nom et la description de l'action.</li>
     *     <li>Les coûts en ressources (en rouge).</li>
     *     <li>Les gains et la production (en vert).</li>
     *     <li>L'impact sur la pollution.</li>
     * </ul>
     *
     * @param buttonText  Le texte principal du bouton.
     * @param action      Le code à exécuter au clic.
     * @param effects     L'objet contenant les coûts/gains calculés.
     * @param description Une description courte de l'action.
     * @return Un conteneur VBox prêt à être ajouté au menu latéral.
     */
    private VBox createActionNode(String buttonText, Runnable action, EffetsAction effects, String description) {

        Button button = new Button(buttonText);
        button.setOnAction(e -> action.run());
        button.setMaxWidth(Double.MAX_VALUE);

        VBox actionBox = new VBox(2, button);
        actionBox.setAlignment(Pos.CENTER_LEFT);

        if (description != null && !description.isEmpty()) {
            Label descriptionLabel = new Label(description);
            descriptionLabel.setStyle(STYLE_DESCRIPTION);
            descriptionLabel.setWrapText(true);
            actionBox.getChildren().add(descriptionLabel);
        }

        String gainText = formatRessources(effects.gains());
        if (!gainText.isEmpty()) {
            Label gainLabel = new Label("Gain: " + gainText);
            gainLabel.setStyle(STYLE_GAIN);
            gainLabel.setWrapText(true);
            actionBox.getChildren().add(gainLabel);
        }

        String prodText = formatRessources(effects.productionPerTurn());
        // Production is shown as a gain only when the action has a cost. Actions that cost nothing
        // show their production under the demolition rule further down.
        boolean isProduction = effects.costs() != null && !effects.costs().isEmpty();
        // La production n'est affichée en gain que pour une action qui a un coût
        if (!prodText.isEmpty() && isProduction) {
            Label prodLabel = new Label("Production: +" + prodText + "/tour");
            prodLabel.setStyle(STYLE_GAIN);
            prodLabel.setWrapText(true);
            actionBox.getChildren().add(prodLabel);
        }

        // A negative change is printed with its own minus sign, for example "Dépollution: -3". A
        // change of zero shows neither pollution label.
        if (effects.pollutionChange() < 0) {
            Label pollutionLabel = new Label("Dépollution: " + effects.pollutionChange());
            pollutionLabel.setStyle("-fx-text-fill: #00FFFF; -fx-font-size: 0.9em;");
            pollutionLabel.setWrapText(true);
            actionBox.getChildren().add(pollutionLabel);
        }

        String costText = formatRessources(effects.costs());
        if (!costText.isEmpty()) {
            Label costLabel = new Label("Coût: " + costText);
            costLabel.setStyle(STYLE_COUT);
            costLabel.setWrapText(true);
            actionBox.getChildren().add(costLabel);
        }

        if (effects.pollutionChange() > 0) {
            Label pollutionLabel = new Label("Pollution: +" + effects.pollutionChange());
            pollutionLabel.setStyle(STYLE_COUT + " -fx-text-fill: #fd9634;");
            pollutionLabel.setWrapText(true);
            actionBox.getChildren().add(pollutionLabel);
        }

        // CAS DÉMOLITION : On a des gains (ex: recyclage) et une prod, mais PAS de coûts de construction
        boolean isDemolition = effects.gains() != null && !effects.gains().isEmpty() && (effects.costs() == null || effects.costs().isEmpty());

        if (!prodText.isEmpty() && isDemolition) {
            // On l'affiche en rouge car c'est une PERTE de revenus (pas un gain nouveau)
            Label prodLabel = new Label("Prod. Perdue: " + prodText + "/tour");
            prodLabel.setStyle(STYLE_COUT);
            prodLabel.setWrapText(true);
            actionBox.getChildren().add(prodLabel);
        }

        // Affichage par défaut si l'action n'a ni effet ni description
        boolean hasEffects = !costText.isEmpty() || !gainText.isEmpty() || !prodText.isEmpty() || effects.pollutionChange() != 0;
        // "Aucun effet." appears only when there is no effect text at all, no pollution change and
        // no description.
        if (!hasEffects && (description == null || description.isEmpty())) {
            Label noEffectLabel = new Label("Aucun effet.");
            noEffectLabel.setStyle(STYLE_NEUTRE);
            actionBox.getChildren().add(noEffectLabel);
        }

        return actionBox;
    }

    /**
     * Est l'action principale du jeu : Passer au tour suivant.
     * <p>
     * 1. Appelle la méthode métier {@link Partie#passerAuTourSuivant()}.
     * 2. Si la partie n'est pas terminée :
     * <ul>
     *     <li>Log un message de passage d'âge.</li>
     *     <li>Log les ressources produites.</li>
     *     <li>Redessine l'île.</li>
     *     <li>Réinitialise la sélection de tuile (pour forcer le joueur à refaire un clic).</li>
     * </ul>
     */
    private void gererPassageTour() {
        // 1. Si le jeu est terminé, on ne refait pas tourner le moteur
        if (partie.estTermineeProperty().get()) return;

        // 2. Passer au tour suivant (Modèle)
        partie.passerAuTourSuivant();

        // 3. Mettre à jour l'affichage SEULEMENT si le jeu continue
        // ET si le changement d'âge ne vient pas de faire terminer le jeu
        if (!partie.estTermineeProperty().get()) {
            vue.getLogView().logWithColor(partie.ageProperty().get(), "Passage à l'age " + partie.ageProperty().get(), Color.CYAN);

            // Log ressource produite
            logRessourceProduite();

            // Dessiner la grille
            dessinerGrilleInitiale();

            // 4. Réinitialiser la sélection pour ne pas laisser l'ancien menu affiché
            // (en fin de partie, le message « Jeu terminé. » de l'écouteur reste affiché)
            selectionnerTuile(null);
        }
    }

    /**
     * Génère un message de log détaillé décrivant la production du dernier tour,
     * une ligne par type de bâtiment producteur.
     */
    private void logRessourceProduite() {
        StringBuilder message = new StringBuilder("Ressources générées :");
        // Contains one entry per building type that produced during the last turn. Each line below
        // is added only when its type is present.
        Map<TypeTuile, Integer> generated = partie.getProductionTourPrecedent();
        Map<TypeTuile, Integer> nbBatiments = partie.getGrille().getCompteBatiments(); // Récupérer les compteurs

        // Construction du log dynamiquement
        if (generated.containsKey(TypeTuile.FERME))
            message.append("\n+").append(generated.get(TypeTuile.FERME)).append(" Nourriture (").append(nbBatiments.get(TypeTuile.FERME)).append(" Fermes)");

        if (generated.containsKey(TypeTuile.VILLAGE))
            message.append("\n+").append(generated.get(TypeTuile.VILLAGE)).append(" Population (").append(nbBatiments.get(TypeTuile.VILLAGE)).append(" Villages)");

        if (generated.containsKey(TypeTuile.MINE))
            message.append("\n+").append(generated.get(TypeTuile.MINE)).append(" Pierre (").append(nbBatiments.get(TypeTuile.MINE)).append(" Mines)");

        if (generated.containsKey(TypeTuile.LABORATOIRE))
            message.append("\n+").append(generated.get(TypeTuile.LABORATOIRE)).append(" Savoir (").append(nbBatiments.get(TypeTuile.LABORATOIRE)).append(" Laboratoires)");

        // Pollution générée par la mer
        int polMer = partie.getPollutionMerTourPrecedent();
        // The sea-pollution alert is logged as an error on its own line, even when nothing else
        // was produced.
        if (polMer > 0) {
            vue.getLogView().logError(partie.ageProperty().get(), "ALERTE : La mer polluée a généré +" + polMer + " Pollution !");
        }

        // When nothing was produced, the summary is skipped entirely, so no lone header line
        // appears.
        if (!generated.isEmpty()) {
            vue.getLogView().logSuccess(partie.ageProperty().get(), message.toString());
        }
    }
}
