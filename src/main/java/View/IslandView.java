/*
 * Draws the island as a square grid of TAILLE_GRILLE by TAILLE_GRILLE ImageViews over a water
 * background image, with cell size recomputed from the pane's current width and height. The
 * constructor builds the constraints and the ImageViews once, and refreshTile later swaps the
 * image of one cell from its tile type's resource path. If that resource is missing or cannot be
 * decoded, the cell shows a 32-pixel magenta square instead. Clicks are forwarded to the
 * registered TileClickHandler as (x, y), and the selected tile gets a white inner-shadow effect.
 * setInteractionsDisabled blocks clicks and clears that effect.
 */
package View;

import Model.Gestionnaires.GestionnaireGrille;
import Model.Tuile;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.effect.InnerShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;

/**
 * Vue pour la grille de l'île.
 * Les images manquantes sont remplacées par une image magenta.
 * Chaque case de la grille contient une ImageView.
 */
public class IslandView extends GridPane {

    /**
     * Side length of one cell, bound to min(width, height) / TAILLE_GRILLE. With a size of 10, an
     * 800 by 600 pane gives 60-pixel cells, so the whole grid stays square.
     */
    private final DoubleProperty squareTileSize = new SimpleDoubleProperty();
    /**
     * Indexed [x][y], matching add(node, x, y), where x is the column and y the row.
     */
    private final ImageView[][] visualTiles = new ImageView[GestionnaireGrille.TAILLE_GRILLE][GestionnaireGrille.TAILLE_GRILLE];
    private TileClickHandler onTileClickHandler;
    /**
     * Compared by reference in refreshTile, so a different Tuile object with the same coordinates
     * is not shown as highlighted.
     */
    private Tuile highlightedTile = null;
    private boolean interactionsDisabled = false;

    /**
     * Canvas.snapshot must run on the JavaFX application thread, so this view has to be
     * constructed there.
     */
    private final Image errorImage = createErrorImage();
    private final InnerShadow highlightEffect = new InnerShadow();


    @FunctionalInterface
    public interface TileClickHandler { void handle(int x, int y); }

    public IslandView() {
        setPadding(Insets.EMPTY);
        setHgap(0);
        setVgap(0);
        // --- STYLE : image de fond ---
        setStyle("-fx-background-image: url('/View/resources/images/eau.jpg');");
        // -------------------------------------------------------
        setAlignment(Pos.CENTER);

        NumberBinding minSide = Bindings.min(widthProperty(), heightProperty());
        squareTileSize.bind(minSide.divide(GestionnaireGrille.TAILLE_GRILLE));

        // Binding pref, min and max together forces every column to exactly the cell size,
        // whatever extra space the pane has.
        for (int i = 0; i < GestionnaireGrille.TAILLE_GRILLE; i++) {
            ColumnConstraints colConst = new ColumnConstraints();
            colConst.prefWidthProperty().bind(squareTileSize);
            colConst.minWidthProperty().bind(squareTileSize);
            colConst.maxWidthProperty().bind(squareTileSize);
            getColumnConstraints().add(colConst);
        }
        for (int i = 0; i < GestionnaireGrille.TAILLE_GRILLE; i++) {
            RowConstraints rowConst = new RowConstraints();
            rowConst.prefHeightProperty().bind(squareTileSize);
            rowConst.minHeightProperty().bind(squareTileSize);
            rowConst.maxHeightProperty().bind(squareTileSize);
            getRowConstraints().add(rowConst);
        }

        // --- STYLE : Ombre interne pour la tuile sélectionnée ---
        highlightEffect.setColor(Color.WHITE);
        highlightEffect.setRadius(10);
        highlightEffect.setChoke(0.3);
        // ----------------------------------------------------------

        initializeGrid();

    }

    private void initializeGrid() {
        for (int x = 0; x < GestionnaireGrille.TAILLE_GRILLE; x++) {
            for (int y = 0; y < GestionnaireGrille.TAILLE_GRILLE; y++) {
                // Chaque case est une ImageView
                ImageView tileImageView = new ImageView();

                // With fit width and fit height equal, a non-square image is scaled to fit inside
                // the square and centred by the alignments below.
                tileImageView.setPreserveRatio(true);
                tileImageView.setSmooth(true);
                tileImageView.setCache(true);

                tileImageView.fitWidthProperty().bind(squareTileSize);
                tileImageView.fitHeightProperty().bind(squareTileSize);

                GridPane.setHalignment(tileImageView, HPos.CENTER);
                GridPane.setValignment(tileImageView, VPos.CENTER);

                final int finalX = x;
                final int finalY = y;
                // The handler and the disabled flag are read at click time, so
                // setOnTileClickHandler and setInteractionsDisabled take effect without rebuilding
                // the grid.
                tileImageView.setOnMouseClicked(e -> {
                    if (onTileClickHandler != null && !interactionsDisabled) {
                        onTileClickHandler.handle(finalX, finalY);
                    }
                });

                visualTiles[x][y] = tileImageView;
                add(tileImageView, x, y);
            }
        }
    }

    public void setOnTileClickHandler(TileClickHandler handler) {
        this.onTileClickHandler = handler;
    }

    /**
     * Met à jour l'image d'une unique tuile, avec gestion de l'image MANQUANTE.
     */
    public void refreshTile(Tuile tile) {
        if (tile == null) return;

        // The tile's coordinates must lie inside the grid; unlike highlightTile, this lookup does
        // not go through isValidCoord.
        ImageView imageView = visualTiles[tile.getX()][tile.getY()];
        String imageResourcePath = tile.getType().getImagePath();

        // The stream is closed once the image is decoded, whether it succeeds or not.
        try (InputStream stream = getClass().getResourceAsStream(imageResourcePath)) {

            // getResourceAsStream returns null for an unknown path; throwing here routes that case
            // to the same magenta fallback.
            if (stream == null) {
                throw new FileNotFoundException("Ressource introuvable dans le JAR : " + imageResourcePath);
            }

            Image img = new Image(stream);
            // An image built from a stream loads synchronously, so isError already tells whether
            // decoding failed.
            if (img.isError()) throw new Exception("Erreur de décodage de l'image");

            imageView.setImage(img);

        } catch (Exception e) {
            System.err.println("ERREUR CRITIQUE : " + e.getMessage());
            imageView.setImage(this.errorImage);
        }

        // Keeps the effect consistent with the current selection after the image is replaced.
        applyHighlightStyle(imageView, tile == highlightedTile);
    }
    /**
     * Removes the effect from the previous tile, then applies it to the new one; passing null just
     * clears the selection.
     */
    public void highlightTile(Tuile tile) {
        if (highlightedTile != null && isValidCoord(highlightedTile.getX(), highlightedTile.getY())) {
            ImageView oldImageView = visualTiles[highlightedTile.getX()][highlightedTile.getY()];
            applyHighlightStyle(oldImageView, false);
        }
        highlightedTile = tile;
        if (highlightedTile != null && isValidCoord(highlightedTile.getX(), highlightedTile.getY())) {
            ImageView newImageView = visualTiles[highlightedTile.getX()][highlightedTile.getY()];
            applyHighlightStyle(newImageView, true);
        }
    }

    private void applyHighlightStyle(ImageView imageView, boolean highlight) {
        if (highlight) {
            imageView.setEffect(highlightEffect);
        } else {
            imageView.setEffect(null);
        }
    }

    private boolean isValidCoord(int x, int y) {
        return x >= 0 && x < GestionnaireGrille.TAILLE_GRILLE && y >= 0 && y < GestionnaireGrille.TAILLE_GRILLE;
    }

    private Image createErrorImage() {
        Canvas canvas = new Canvas(32, 32);
        GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.setFill(Color.MAGENTA);
        gc.fillRect(0, 0, 32, 32);
        return canvas.snapshot(null, null);
    }

    /**
     * Re-enabling does not restore the earlier highlight, because it was set to null.
     */
    public void setInteractionsDisabled(boolean disabled) {
        this.interactionsDisabled = disabled;
        if (disabled) {
            highlightTile(null);
        }
    }
}
