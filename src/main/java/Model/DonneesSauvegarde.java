/*
 * Plain serializable snapshot of a game: its age, each resource amount, the grid's tile types and
 * the names of unlocked research.
 */
package Model;

import java.io.Serializable;
import java.util.Set;

public class DonneesSauvegarde implements Serializable {
	private static final long serialVersionUID = 1L;
	public int age;
    public int nourriture, bois, pierre, population, savoir, pollution;
    public TypeTuile[][] grilleTypes;
    public Set<String> recherchesDebloquees;
}
