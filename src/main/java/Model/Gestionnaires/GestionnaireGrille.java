/*
 * Holds the square map of tiles indexed [x][y], generates the starting layout and random water
 * pollution, and answers type counts by scanning every cell. genererGrilleDeDepart must run before
 * any other read or write, because the array starts filled with null and getTuile, setTuileType
 * and the counters dereference cells directly. Changes go through setTuileType, which mutates the
 * existing Tuile rather than replacing it.
 */
package Model.Gestionnaires;

import Model.Tuile;
import Model.TypeTuile;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public class GestionnaireGrille {

    /**
     * Width and height both use this value, so the map holds 100 tiles and its outer ring of 36
     * becomes water.
     */
    public static final int TAILLE_GRILLE = 10;

    private final Tuile[][] grille;
    private final Random random = new Random();

    public GestionnaireGrille() {
        this.grille = new Tuile[TAILLE_GRILLE][TAILLE_GRILLE];
    }

    public void genererGrilleDeDepart() {
        for (int x = 0; x < TAILLE_GRILLE; x++) {
            for (int y = 0; y < TAILLE_GRILLE; y++) {
                // A draw happens for every cell, border included, even though border cells ignore
                // it.
                double r = random.nextDouble();
                TypeTuile type;

                // Bordure de mer
                if (x == 0 || y == 0 || x == TAILLE_GRILLE - 1 || y == TAILLE_GRILLE - 1) {
                    type = TypeTuile.EAU;
                }
                // Montagnes (15%)
                else if (r < 0.15) {
                    type = TypeTuile.MONTAGNE;
                }
                // Forêt (35%)
                else if (r < 0.50) {
                    type = TypeTuile.FORET;
                }
                // Le reste est Plaine (50%)
                else {
                    type = TypeTuile.PLAINE;
                }

                grille[x][y] = new Tuile(type, x, y);
            }
        }
        // Place les bâtiments de départ
        setTuileType(5, 5, TypeTuile.VILLAGE);
        setTuileType(4, 5, TypeTuile.FERME);
    }

    /**
     * Pollue aléatoirement des tuiles d'eau, avec une chance croissante selon la pollution actuelle.
     */
    public void genererPollutionAleatoire(int niveauPollutionActuel) {
        // Example: at pollution 50 each EAU tile has a 0.001 + 0.05 = 0.051 chance; at pollution
        // 100 it is 0.101.
        double chancePollution = 0.001 + (niveauPollutionActuel / 1000.0);
        for (int xx = 0; xx < TAILLE_GRILLE; xx++) {
            for (int yy = 0; yy < TAILLE_GRILLE; yy++) {
                // Only EAU tiles can turn into MER_POLLUEE, so already polluted tiles and land are
                // never touched.
                if (grille[xx][yy].getType() == TypeTuile.EAU && random.nextDouble() < chancePollution) {
                    setTuileType(xx, yy, TypeTuile.MER_POLLUEE);
                }
            }
        }
    }

    /**
     * Compte le nombre de tuiles d'un certain type.
     */
    public int getNombreTuiles(TypeTuile typeCherche) {
        int count = 0;
        for (int x = 0; x < TAILLE_GRILLE; x++) {
            for (int y = 0; y < TAILLE_GRILLE; y++) {
                if (grille[x][y].getType() == typeCherche) {
                    count++;
                }
            }
        }
        return count;
    }

    public Tuile getTuile(int x, int y) {
        // permet les erreurs d'index si hors limites
        return grille[x][y];
    }

    public void setTuileType(int x, int y, TypeTuile type) {
        // Pas de vérification (la tuile doit exister)
        grille[x][y].setType(type);
    }

    /**
     * Counts every tile type, terrain included, but only types present on the grid get a key, so
     * callers read missing types with getOrDefault.
     */
    public Map<TypeTuile, Integer> getCompteBatiments() {
        Map<TypeTuile, Integer> comptes = new EnumMap<>(TypeTuile.class);
        for (int x = 0; x < TAILLE_GRILLE; x++) {
            for (int y = 0; y < TAILLE_GRILLE; y++) {
                TypeTuile type = grille[x][y].getType();
                comptes.put(type, comptes.getOrDefault(type, 0) + 1);
            }
        }
        return comptes;
    }
}
