package Model;

/*
 * Une valeur pour chaque type de ressource supporté par le jeu.
 * @param nom Le nom de la ressource.
 */ 
public enum TypeRessource {
    /**
     * getName() returns the display label, which differs from the constant's name().
     */
    NOURRITURE("Nourriture"),
    BOIS("Bois"),
    PIERRE("Pierre"),
    POPULATION("Population"), // NOTE : Le "Total" est un stock. Le "Max" est une capacité.
    SAVOIR("Savoir"),
    POLLUTION("Pollution");

    private final String name;

    TypeRessource(String name) {
        this.name = name;
    }

    public String getName() {
    	return name; 
    }
}
