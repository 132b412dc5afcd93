/*
 * Enumerates grid tile kinds, covering both natural terrain and the buildings placed on it. Each
 * kind carries a display name and an image path under /View/resources/images. ConfigurationJeu
 * keys its building costs, production, refunds and demolition pollution on these constants.
 */
package Model;

/**
 * Enum représentant un type de tuile.
 * Chaque type a un nom et un chemin vers son image.
 */
public enum TypeTuile {
	PLAINE("Plaine", "/View/resources/images/plaine.jpg"),
	FORET("Forêt", "/View/resources/images/foret.png"),
	MONTAGNE("Montagne", "/View/resources/images/montagne3.jpg"),
	EAU("Eau", "/View/resources/images/eau.jpg"),
	MER_POLLUEE("Mer Polluée", "/View/resources/images/mer_polluee-1.png"),
	DECHETTERIE("Déchetterie", "/View/resources/images/dechetterie.jpg"),
	VILLAGE("Village", "/View/resources/images/village.jpg"),
	FERME("Ferme", "/View/resources/images/ferme.jpg"),
	MINE("Mine", "/View/resources/images/mine3.jpg"),
	LABORATOIRE("Laboratoire", "/View/resources/images/laboratoire.jpg");

	private final String nom;
	private final String imagePath;

	TypeTuile(String nom, String imagePath) {
		this.nom = nom;
		this.imagePath = imagePath;
	}

	public String getName() {
		return nom;
	}

	public String getImagePath() {
		return imagePath;
	}
}
