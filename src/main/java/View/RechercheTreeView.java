/*
 * Draws the research tree as an overlay: a wooden board with a central circle showing the current
 * Savoir value, lines radiating to four root researches, and 80-pixel nodes whose look and tooltip
 * depend on whether a research is completed, available and affordable, or locked behind its
 * prerequisite. Fixed coordinates relative to the board centre are set once by
 * setupPositionsAndLinks, and refreshTree then clears the drawing layer and rebuilds every line,
 * category label and node from the game state. Clicking an affordable, available node asks the
 * research manager to unlock it and, on success, redraws the whole tree. The tree is rebuilt on
 * every resize of this pane and once after construction through Platform.runLater, and the close
 * button runs the supplied callback.
 */
package View;

import Model.Gestionnaires.GestionnaireRecherche;
import Model.Gestionnaires.GestionnaireRessources;
import Model.Partie;
import Model.TypeRecherche;
import Model.TypeRessource;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class RechercheTreeView extends StackPane {

    private final Partie partie;
    private final Pane drawingPane;
    private final Runnable onClose;

    /**
     * Coordinates of each research node as {x, y} offsets from the board centre, with y growing
     * downward, so negative y is above the centre; only researches present here are drawn.
     */
    private final Map<TypeRecherche, double[]> positions = new HashMap<>();
    /**
     * Maps a research to the single research it requires; a research that is not a key here has no
     * prerequisite in this view.
     */
    private final Map<TypeRecherche, TypeRecherche> dependencies = new HashMap<>();
    /**
     * Root researches and the category label drawn beside them; its keys are exactly the nodes
     * linked directly to the central circle.
     */
    private final Map<TypeRecherche, String> categories = new HashMap<>();

    /**
     * Radius of the central circle, also used so that root lines start on its edge rather than at
     * its centre.
     */
    private final double CORE_RADIUS = 60.0;

    // Conteneur principal (fond, lignes et interface statique)
    private StackPane contentBoard;
    private Image cadreImage;

    public RechercheTreeView(Partie partie, Runnable onClose) {
        this.partie = partie;
        this.onClose = onClose;

        // Runs before any node is built so createTechNode can use cadreImage; without it nodes are
        // only transparent click areas.
        loadResources();

        // 1. CONFIGURATION DE L'ARRIÈRE-PLAN
        contentBoard = new StackPane();
        // Taille max pour ne pas que le fond s'étire infiniment sur un grand écran
        contentBoard.setMaxSize(1100, 750);

        String bgPath = "/View/resources/images/FondBois.png";
        URL bgUrl = getClass().getResource(bgPath);

        // When the background image resource is not found, the board falls back to a flat dark
        // colour.
        if (bgUrl != null) {
            // On applique l'image de fond directement
            contentBoard.setStyle(
                    "-fx-background-image: url('" + bgUrl.toExternalForm() + "');" +
                            "-fx-background-size: cover;" +
                            "-fx-background-radius: 15;" +
                            "-fx-border-color: #3e2713;" +
                            "-fx-border-width: 5;" +
                            "-fx-border-radius: 15;"
            );
        } else {
            contentBoard.setStyle("-fx-background-color: #2b1e16; -fx-background-radius: 15;");
        }

        // Ombre portée pour le relief global
        contentBoard.setEffect(new DropShadow(30, Color.BLACK));

        // Must run before the first refreshTree, which reads positions, dependencies and
        // categories.
        setupPositionsAndLinks();

        // 2. COUCHE DE DESSIN (Lignes)
        drawingPane = new Pane();
        // Moving the drawing layer's origin to the board centre lets every stored coordinate be an
        // offset from the middle, matching the centred core circle; the binding keeps this true
        // after resizes.
        drawingPane.translateXProperty().bind(contentBoard.widthProperty().divide(2));
        drawingPane.translateYProperty().bind(contentBoard.heightProperty().divide(2));

        // Added before the static UI, so the core circle and close button are stacked above the
        // lines and nodes.
        contentBoard.getChildren().add(drawingPane);

        // 3. INTERFACE STATIQUE
        setupStaticUI();

        getChildren().add(contentBoard);

        // Each size change rebuilds the whole tree, and runLater schedules the first build after
        // the constructor has returned.
        widthProperty().addListener(o -> refreshTree());
        heightProperty().addListener(o -> refreshTree());
        Platform.runLater(this::refreshTree);
    }

    /**
     * Any failure is printed and leaves cadreImage null.
     */
    private void loadResources() {
        try {
            URL urlCadre = getClass().getResource("/View/resources/icons/savoir.png");
            if (urlCadre != null) cadreImage = new Image(urlCadre.toExternalForm());
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void setupStaticUI() {
        StackPane centerNode = new StackPane();
        // The centre decoration ignores the mouse so it never intercepts clicks or hovers aimed at
        // the tree nodes drawn underneath.
        centerNode.setMouseTransparent(true);

        // Cercle central
        Circle coreCircle = new Circle(CORE_RADIUS);
        coreCircle.setFill(Color.web("#2b1e16"));
        coreCircle.setStroke(Color.web("#8b5a2b"));
        coreCircle.setStrokeWidth(4);
        coreCircle.setEffect(new DropShadow(20, Color.BLACK));

        Label lblSavoirValue = new Label();
        // Bound to the Savoir resource property, so the number updates by itself without waiting
        // for refreshTree.
        lblSavoirValue.textProperty().bind(partie.getRessources().getResourceProperty(TypeRessource.SAVOIR).asString("%d"));
        lblSavoirValue.setStyle("-fx-text-fill: #e0c0a0; -fx-font-family: 'Segoe UI'; -fx-font-weight: 900; -fx-font-size: 48px; -fx-effect: dropshadow(gaussian, black, 2, 1, 0, 0);");

        Label lblSavoirText = new Label("SAVOIR");
        lblSavoirText.setStyle("-fx-text-fill: white; -fx-font-weight: bold; -fx-font-size: 14px; -fx-effect: dropshadow(gaussian, black, 2, 1, 0, 0);");
        // Pushes the caption 35 px below the centre, under the number.
        lblSavoirText.setTranslateY(35);

        centerNode.getChildren().addAll(coreCircle, lblSavoirValue, lblSavoirText);
        StackPane.setAlignment(centerNode, Pos.CENTER);

        contentBoard.getChildren().add(centerNode);

        Button btnClose = new Button("X");
        btnClose.setStyle("-fx-background-color: #c0392b; -fx-text-fill: white; -fx-font-weight: bold; -fx-background-radius: 50%; -fx-min-width: 30px; -fx-min-height: 30px; -fx-cursor: hand;");
        btnClose.setTooltip(new Tooltip("Fermer"));
        btnClose.setOnAction(e -> onClose.run());

        StackPane.setAlignment(btnClose, Pos.TOP_RIGHT);
        StackPane.setMargin(btnClose, new Insets(15));
        contentBoard.getChildren().add(btnClose);
    }

    /**
     * Four branches, one per direction: agriculture up, ecology down and then left, industry right
     * with a fork, society left. Roots sit 150 px from the centre and children 280 px; every
     * parent named in dependencies must also have a position, or refreshTree hits a null array.
     */
    private void setupPositionsAndLinks() {
        positions.put(TypeRecherche.AGRICULTURE_PLUS, new double[]{0, -150});
        categories.put(TypeRecherche.AGRICULTURE_PLUS, "AGRICULTURE");
        positions.put(TypeRecherche.PERMACULTURE, new double[]{0, -280});
        dependencies.put(TypeRecherche.PERMACULTURE, TypeRecherche.AGRICULTURE_PLUS);

        positions.put(TypeRecherche.SENSIBILISATION, new double[]{0, 150});
        categories.put(TypeRecherche.SENSIBILISATION, "ÉCOLOGIE");
        positions.put(TypeRecherche.FILTRATION_EAU, new double[]{0, 280});
        dependencies.put(TypeRecherche.FILTRATION_EAU, TypeRecherche.SENSIBILISATION);
        // Same depth as FILTRATION_EAU but 120 px to its left, so the link from (0, 280) to (-120,
        // 280) is horizontal.
        positions.put(TypeRecherche.ENERGIE_VERTE, new double[]{-120, 280});
        dependencies.put(TypeRecherche.ENERGIE_VERTE, TypeRecherche.FILTRATION_EAU);

        positions.put(TypeRecherche.GEOLOGIE_AVANCEE, new double[]{150, 0});
        categories.put(TypeRecherche.GEOLOGIE_AVANCEE, "INDUSTRIE");
        positions.put(TypeRecherche.FORESTERIE_AMELIOREE, new double[]{280, 0});
        dependencies.put(TypeRecherche.FORESTERIE_AMELIOREE, TypeRecherche.GEOLOGIE_AVANCEE);
        // RECYCLAGE and FORESTERIE_AMELIOREE share GEOLOGIE_AVANCEE as parent, the only fork in
        // the tree.
        positions.put(TypeRecherche.RECYCLAGE, new double[]{280, 120});
        dependencies.put(TypeRecherche.RECYCLAGE, TypeRecherche.GEOLOGIE_AVANCEE);

        positions.put(TypeRecherche.URBANISME, new double[]{-150, 0});
        categories.put(TypeRecherche.URBANISME, "SOCIÉTÉ");
        positions.put(TypeRecherche.EDUCATION, new double[]{-280, 0});
        dependencies.put(TypeRecherche.EDUCATION, TypeRecherche.URBANISME);
    }

    /**
     * Drawing order sets stacking: root lines, then dependency lines, then nodes with their
     * labels, so lines stay behind nodes. A line's colour follows whether the research at its far
     * end is completed, not its parent.
     */
    public void refreshTree() {
        // Clearing first makes each call fully replace the previous drawing, including old nodes
        // and their click handlers.
        drawingPane.getChildren().clear();

        categories.keySet().forEach(root -> {
            double[] targetPos = positions.get(root);
            boolean active = partie.getRecherche().isRechercheCompletee(root);
            drawLineFromCircle(targetPos[0], targetPos[1], active);
        });

        dependencies.forEach((child, parent) -> {
            double[] pPos = positions.get(parent);
            double[] cPos = positions.get(child);
            boolean active = partie.getRecherche().isRechercheCompletee(child);
            drawLine(pPos[0], pPos[1], cPos[0], cPos[1], active);
        });

        // Walking the enum instead of the map gives nodes a fixed order; types without a position
        // are skipped.
        for (TypeRecherche type : TypeRecherche.values()) {
            if (positions.containsKey(type)) createTechNode(type);
        }
    }

    private void drawLineFromCircle(double targetX, double targetY, boolean active) {
        // Direction from the centre to the target: (150, 0) gives angle 0 and a start of (60, 0),
        // while (0, -150) gives -π/2 and a start of (0, -60), both on the circle's edge.
        double angle = Math.atan2(targetY, targetX);
        double startX = Math.cos(angle) * CORE_RADIUS;
        double startY = Math.sin(angle) * CORE_RADIUS;
        drawLine(startX, startY, targetX, targetY, active);
    }

    /**
     * Completed links are solid, glowing green; others are dashed brown.
     */
    private void drawLine(double x1, double y1, double x2, double y2, boolean active) {
        Line line = new Line(x1, y1, x2, y2);
        if (active) {
            line.setStroke(Color.LIMEGREEN);
            line.setStrokeWidth(4);
            line.setEffect(new DropShadow(10, Color.LIMEGREEN));
        } else {
            // Lignes inactives en pointillés
            line.setStroke(Color.rgb(60, 40, 20));
            line.setStrokeWidth(3);
            // Dash pattern of 10 px drawn, then a 5 px gap.
            line.getStrokeDashArray().addAll(10.0, 5.0);
        }
        drawingPane.getChildren().add(line);
    }

    /**
     * State is computed once per rebuild: unlocked when completed, available when there is no
     * parent or the parent is completed, affordable when Savoir is at least the configured cost.
     * Example: cost 20 with Savoir 15 on an available node gives a half-desaturated node, a
     * "(Manque de Savoir)" tooltip and no click handler.
     */
    private void createTechNode(TypeRecherche type) {
        GestionnaireRecherche gestionRech = partie.getRecherche();
        GestionnaireRessources gestionRes = partie.getRessources();

        boolean unlocked = gestionRech.isRechercheCompletee(type);
        TypeRecherche parent = dependencies.get(type);
        boolean parentUnlocked = (parent == null) || gestionRech.isRechercheCompletee(parent);
        int cout = partie.getConfigJeu().getCoutRecherche(type);
        boolean affordable = gestionRes.getResourceValue(TypeRessource.SAVOIR) >= cout;

        StackPane nodeContainer = new StackPane();
        double size = 80;

        nodeContainer.setPrefSize(size, size);
        nodeContainer.setMinSize(size, size);
        nodeContainer.setMaxSize(size, size);

        // The transparent rectangle gives the node a full 80×80 hit area even where the icon is
        // transparent or missing.
        Rectangle clickArea = new Rectangle(size, size, Color.TRANSPARENT);
        nodeContainer.getChildren().add(clickArea);
        nodeContainer.setPickOnBounds(true);
        nodeContainer.setCursor(Cursor.HAND);

        if (cadreImage != null) {
            ImageView iconView = new ImageView(cadreImage);
            iconView.setFitWidth(size);
            iconView.setFitHeight(size);
            iconView.setPreserveRatio(true);
            // Clicks and hovers go to the container, which owns the tooltip and handler.
            iconView.setMouseTransparent(true);
            nodeContainer.getChildren().add(iconView);
        }

        // The tooltip text follows the same three states as the visual effect below.
        String info;
        if (unlocked) {
            info = type.getName() + "\n" + type.getDescription() + "\n\n[ACQUIS]";
        } else if (parentUnlocked) {
            info = type.getName() + "\n" + type.getDescription() + "\n\nCoût : " + cout + " Savoir";
            if (!affordable) info += " (Manque de Savoir)";
        } else {
            info = type.getName() + " (Verrouillé)\n" + type.getDescription() + "\n\nNécessite la recherche précédente.";
        }

        Tooltip tp = new Tooltip(info);
        // A 10 ms delay shows the info almost at once on hover, and it stays up for 10 s.
        tp.setShowDelay(Duration.millis(10));
        tp.setShowDuration(Duration.seconds(10));
        tp.setStyle("-fx-font-size: 14px;");
        Tooltip.install(nodeContainer, tp);

        double[] pos = positions.get(type);
        // Layout sets the top-left corner, so half the size is subtracted to centre the node on
        // its coordinate: (150, 0) becomes (110, -40).
        nodeContainer.setLayoutX(pos[0] - size / 2);
        nodeContainer.setLayoutY(pos[1] - size / 2);

        nodeContainer.setEffect(null);
        nodeContainer.setOnMouseClicked(null);

        // Only the available-and-affordable branch installs a click handler; completed,
        // unaffordable and locked nodes do nothing when clicked.
        if (unlocked) {
            nodeContainer.setEffect(new DropShadow(25, Color.LIMEGREEN));
        } else if (parentUnlocked) {
            if (affordable) {
                nodeContainer.setEffect(new DropShadow(25, Color.GOLD));
                nodeContainer.setOnMouseClicked(e -> {
                    // The tree is redrawn only when the manager reports success; on false the node
                    // stays as drawn.
                    if (gestionRech.tenterDebloquerRecherche(type, gestionRes)) {
                        refreshTree();
                    }
                });
            } else {
                // Half saturation marks a research that is reachable but not yet affordable.
                ColorAdjust dim = new ColorAdjust();
                dim.setSaturation(-0.5);
                nodeContainer.setEffect(dim);
            }
        } else {
            // Fully grey and darkened for researches whose prerequisite is not completed.
            ColorAdjust grayscale = new ColorAdjust();
            grayscale.setSaturation(-1.0);
            grayscale.setBrightness(-0.7);
            nodeContainer.setEffect(grayscale);
        }

        // Only roots get a label, placed farther out along the root's axis. The final offset is
        // layout plus translate: for INDUSTRIE at (150, 0), textX 225 gives layout x 175 plus
        // translate 225, so the label's top-left lands at x 400 and y -10.
        if (categories.containsKey(type)) {
            Label lblCat = new Label(categories.get(type));
            lblCat.setStyle("-fx-text-fill: #f0e6d2; -fx-font-weight: bold; -fx-font-size: 18px; -fx-effect: dropshadow(one-pass-box, black, 3, 3, 0, 0.8);");
            double textX = 0; double textY = 0;
            if (pos[0] == 0) {
                textX = 0;
                textY = pos[1] > 0 ? 170 : -170;
            } else {
                textY = 0;
                textX = pos[0] > 0 ? 225 : -225;
            }
            lblCat.setTranslateX(textX);
            lblCat.setTranslateY(textY);
            lblCat.setLayoutX(textX - 50);
            lblCat.setLayoutY(textY - 10);
            // The label is added before its node, so the node is drawn above it if they overlap.
            drawingPane.getChildren().add(lblCat);
        }
        drawingPane.getChildren().add(nodeContainer);
    }
}
