package Model;

/**
 * Une case de la grille : son type et sa position.
 */
public class Tuile {

    private TypeTuile type;
    private final int x;
    private final int y;

    public Tuile(TypeTuile type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public TypeTuile getType() {
        return type;
    }

    public void setType(TypeTuile type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
