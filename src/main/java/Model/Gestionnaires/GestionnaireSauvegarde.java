package Model.Gestionnaires;

import Model.DonneesSauvegarde;
import Model.Partie;
import Model.TypeRecherche;
import Model.TypeRessource;
import Model.TypeTuile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Gère la lecture et l'écriture des fichiers de sauvegarde.
 * Stocke la sauvegarde dans le dossier utilisateur, avec l'état des recherches.
 */
public class GestionnaireSauvegarde {

    /**
     * The leading dot keeps the save folder hidden in the home directory on Unix-like systems, and
     * every save and load goes through this one fixed path.
     */
    private static final String NOM_DOSSIER = ".ile_des_equilibres";
    private static final String NOM_FICHIER = "sauvegarde.dat";

    /**
     * Renvoie l'objet File ciblant l'emplacement de la sauvegarde.
     * (ex: /home/user/.ile_des_equilibres/sauvegarde.dat)
     */
    private static File getFichierSauvegarde() {
        // Récupère le dossier personnel de l'utilisateur
        String userHome = System.getProperty("user.home");

        // On crée le dossier caché du jeu
        File dossierJeu = new File(userHome, NOM_DOSSIER);

        // Si le dossier n'existe pas, on le crée !
        if (!dossierJeu.exists()) {
            // mkdirs also creates missing parent folders. A failure is only printed: the File is
            // still returned, and opening it later throws an IOException that the callers catch.
            boolean created = dossierJeu.mkdirs();
            if (!created) {
                System.err.println("ERREUR : Impossible de créer le dossier de sauvegarde !");
            }
        }

        return new File(dossierJeu, NOM_FICHIER);
    }

    public static boolean sauvegardeExiste() {
        // Even this check creates the save folder when it is missing, because it goes through
        // getFichierSauvegarde.
        return getFichierSauvegarde().exists();
    }

    public static void sauvegarder(Partie partie) {
        File fichier = getFichierSauvegarde();
        System.out.println("Tentative de sauvegarde vers : " + fichier.getAbsolutePath());

        // Opening the stream truncates any previous save before the data is built.
        // Try-with-resources closes it on every path, and an IOException is only logged, so
        // callers cannot tell that the save failed.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fichier))) {
            DonneesSauvegarde data = new DonneesSauvegarde();
            data.age = partie.ageProperty().get();
            data.nourriture = partie.getRessources().getResourceValue(TypeRessource.NOURRITURE);
            data.bois = partie.getRessources().getResourceValue(TypeRessource.BOIS);
            data.pierre = partie.getRessources().getResourceValue(TypeRessource.PIERRE);
            data.population = partie.getRessources().getResourceValue(TypeRessource.POPULATION);
            data.savoir = partie.getRessources().getResourceValue(TypeRessource.SAVOIR);
            data.pollution = partie.getRessources().getResourceValue(TypeRessource.POLLUTION);

            // The grid is TAILLE_GRILLE by TAILLE_GRILLE and indexed [x][y]. The loader and
            // IslandView use the same size.
            data.grilleTypes = new TypeTuile[GestionnaireGrille.TAILLE_GRILLE][GestionnaireGrille.TAILLE_GRILLE];
            for (int x = 0; x < GestionnaireGrille.TAILLE_GRILLE; x++) {
                for (int y = 0; y < GestionnaireGrille.TAILLE_GRILLE; y++) {
                    data.grilleTypes[x][y] = partie.getGrille().getTuile(x, y).getType();
                }
            }

            // Research is stored as enum names rather than enum values, so the loader can skip a
            // name that no longer matches a constant instead of failing the whole read.
            data.recherchesDebloquees = partie.getRecherche().getRecherchesCompletes()
                    .stream()
                    .map(Enum::name)
                    .collect(Collectors.toSet());

            oos.writeObject(data);
            System.out.println("Partie sauvegardée avec succès !");

        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("ERREUR D'ÉCRITURE : " + e.getMessage());
        }
    }

    /**
     * This returns null for a missing file, an unreadable stream or an unknown class. Callers must
     * handle null, or check sauvegardeExiste first.
     */
    public static Partie charger() {
        File fichier = getFichierSauvegarde();
        System.out.println("Chargement depuis : " + fichier.getAbsolutePath());

        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fichier))) {
            DonneesSauvegarde data = (DonneesSauvegarde) ois.readObject();
            Partie partie = new Partie();

            // Restaurer les ressources
            partie.ageProperty().set(data.age);
            partie.getRessources().setResourceValue(TypeRessource.NOURRITURE, data.nourriture);
            partie.getRessources().setResourceValue(TypeRessource.BOIS, data.bois);
            partie.getRessources().setResourceValue(TypeRessource.PIERRE, data.pierre);
            partie.getRessources().setResourceValue(TypeRessource.POPULATION, data.population);
            partie.getRessources().setResourceValue(TypeRessource.SAVOIR, data.savoir);
            partie.getRessources().setResourceValue(TypeRessource.POLLUTION, data.pollution);

            // Restaurer la grille
            for (int x = 0; x < GestionnaireGrille.TAILLE_GRILLE; x++) {
                for (int y = 0; y < GestionnaireGrille.TAILLE_GRILLE; y++) {
                    // grilleTypes must hold 10 by 10 cells. A smaller array throws
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    partie.getGrille().setTuileType(x, y, data.grilleTypes[x][y]);
                }
            }

            // Restaurer l'état des recherches
            if (data.recherchesDebloquees != null) {
                // A save written without this field reads back as null, and the new Partie then
                // has no research completed.
                Set<TypeRecherche> recherchesRestaures = new HashSet<>();
                for (String nomRecherche : data.recherchesDebloquees) {
                    try {
                        recherchesRestaures.add(TypeRecherche.valueOf(nomRecherche));
                    } catch (IllegalArgumentException e) {
                        // Sécurité au cas où une recherche sauvegardée n'existe plus
                        System.err.println("Recherche inconnue ignorée : " + nomRecherche);
                    }
                }
                // On donne les recherches à la nouvelle partie
                partie.getRecherche().chargerRecherches(recherchesRestaures);
            }

            // Recalculer les capacités
            partie.getRessources().calculerCapacitePopulation(partie.getGrille(), partie.getRecherche());
            // This call and the one above run only after the grid and research are restored,
            // because both capacities are computed from them.
            partie.getRessources().calculerCapaciteNourriture(partie.getGrille(), partie.getRecherche());

            return partie;

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
