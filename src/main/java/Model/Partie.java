package Model;

import Model.Actions.IActionJeu;
import Model.Gestionnaires.GestionnaireActions;
import Model.Gestionnaires.GestionnaireGrille;
import Model.Gestionnaires.GestionnaireRecherche;
import Model.Gestionnaires.GestionnaireRessources;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * Classe mère du jeu.
 * Elle se charge d'initialiser les différents gestionnaires et leurs dépendances.
 * Elle fournit à la Vue les informations nécessaires au fonctionnement du jeu
 * et assure la communication entre les différents gestionnaires.
 */
public class Partie {

    // Les gestionnaires du jeu
    private final GestionnaireGrille grille;
    private final GestionnaireRessources ressources;
    private final GestionnaireRecherche recherche;
    private final GestionnaireActions actions;
    
    private final ConfigurationJeu configJeu;

    // État du jeu
    private final IntegerProperty age = new SimpleIntegerProperty(1);
    private final BooleanProperty estTerminee = new SimpleBooleanProperty(false);
    private int pollutionMerTourPrecedent = 0;
    private String messageFinDePartie = "";
    private Map<TypeTuile, Integer> productionTourPrecedent = Collections.emptyMap();

    /**
     * Constructeur.
     * Initialise tous les gestionnaires dans le bon ordre
     */
    public Partie() { 	
        // 1. Créer la configuration du jeu
        configJeu = new ConfigurationJeu();

        // 2. Créer le Gestionnaire de Recherche (Besoin de la Config)
        recherche = new GestionnaireRecherche(configJeu);

        // 3. Créer la Grille
        grille = new GestionnaireGrille();
        
        // 4. Créer les Ressources (Besoin de la Config, Recherche, Grille)
        ressources = new GestionnaireRessources(configJeu, recherche, grille);
        
        // 5. Créer les Actions (Besoin de la Config)
        actions = new GestionnaireActions(configJeu);

        // 6. Initialisation de la partie
        ressources.initialiserRessourcesDeDepart();
        // Capacities are computed after both resources and grid exist, because they count
        // buildings placed on the grid.
        grille.genererGrilleDeDepart();
        
        // 7. Calculer les capacités initiales
        ressources.calculerCapacitePopulation(grille,recherche);
        ressources.calculerCapaciteNourriture(grille,recherche);
    }
    
    /**
     * Logique appelée par la Vue.
     * Délègue les actions aux différents gestionnaires.
     * Gère les étapes de fin de tour.
     */
    public void passerAuTourSuivant() {
        
        // ÉTAPE 1 : CONSOMMATION
        ressources.appliquerConsommationTourSuivant();
        
        // Consumption comes before production, so food produced this turn cannot cover a shortage.
        // Exactly 0 food already counts as famine.
        if (ressources.getResourceValue(TypeRessource.NOURRITURE) <= 0) {
            terminerPartie("FAMINE ! Vous avez perdu.");
            // Returning here skips production, pollution, random events and the age increment.
            return;
        }

        // ÉTAPE 2 : PRODUCTION
        productionTourPrecedent = ressources.appliquerProductionTourSuivant(grille, recherche);

        // ÉTAPE 3 : POLLUTION
        ressources.appliquerPollutionTourSuivant();
        int nbMerPolluee = grille.getNombreTuiles(TypeTuile.MER_POLLUEE);
        // Each polluted sea tile adds getPollutionParCaseMer() points, so 4 tiles add 4.
        int pollutionMer =  nbMerPolluee * configJeu.getPollutionParCaseMer();
        if (pollutionMer > 0) {
        	ressources.appliquerGain(TypeRessource.POLLUTION, pollutionMer);
        }
        // This is recorded even when it is 0, so the view never shows a stale value.
        pollutionMerTourPrecedent = pollutionMer;

        // ÉTAPE 4 : VERIF FIN DE PARTIE & EVENT ENVIRO
        int pollutionActuelle = ressources.getResourceValue(TypeRessource.POLLUTION);
        
        // This is checked only after all of the turn's pollution has been applied.
        if (pollutionActuelle >= ConfigurationJeu.MAX_POLLUTION) {
            terminerPartie("POLLUTION CRITIQUE ! L'île est inhabitable.");
            return;
        }
        
        // Random pollution depends on the level reached this turn and runs only while the game
        // continues.
        grille.genererPollutionAleatoire(pollutionActuelle);
        
        // ÉTAPE 5 : CYCLE SUIVANT
        age.set(age.get() + 1);
    }
    
    // --- MÉTHODES D'INTERACTION GLOBALES ---
    
    /**
     * Délègue la demande d'actions disponibles au GestionnaireActions.
     * (On passe la partie entière 'this' car le gestionnaire a besoin de tout vérifier :
     * Ressources ET Grille ET Recherche).
     */
    public List<IActionJeu> getActionsDisponiblesPourLaTuile(Tuile tuile) {
        // The whole game is passed because availability depends on resources, grid and research
        // together.
        return actions.getActionsDisponibles(this, tuile);
    }
    
    // --- MÉTHODES D'ÉTAT ET FIN DE PARTIE ---
    
    public void terminerPartie(String message) {
        this.messageFinDePartie = message;
        this.estTerminee.set(true);
    }
    
    // --- GETTERS (Pour que la Vue affiche les infos correctes) ---

    public GestionnaireGrille getGrille() { 
        return grille; 
    }
    
    public GestionnaireRessources getRessources() { 
        return ressources; 
    }
    
    public GestionnaireRecherche getRecherche() {
        return recherche; 
    }
    
    public ConfigurationJeu getConfigJeu() {
        return configJeu;
    }
    
    public int getPollutionMerTourPrecedent(){ 
        return pollutionMerTourPrecedent; 
    }

    // Getters de propriétés pour les Labels
    public BooleanProperty estTermineeProperty() { 
        return estTerminee; 
    }
    
    public IntegerProperty ageProperty() { 
        return age; 
    }
    
    public String getMessageFinDePartie() { 
        return messageFinDePartie; 
    }
    
    public Map<TypeTuile, Integer> getProductionTourPrecedent() {
        return productionTourPrecedent; 
    }

}
