package Model;

import java.util.Collections;
import java.util.Map;

/**
     * Un "Record" pour contenir les coûts, gains et pollution d'une action.
     */
    public record EffetsAction(
        Map<TypeRessource, Integer> costs, 
        Map<TypeRessource, Integer> gains, 
        int pollutionChange,
        Map<TypeRessource, Integer> productionPerTurn	    
    ) {
    	// Constructeur simple
    	public EffetsAction(Map<TypeRessource, Integer> costs, Map<TypeRessource, Integer> gains, int pollutionChange) {
            // The shorter constructors fill missing maps with Collections.emptyMap(), which is
            // immutable. Calling put on them throws UnsupportedOperationException.
            this(costs, gains, pollutionChange, Collections.emptyMap());
        }
    	// Constructeur pour les actions qui n'ont que des coûts et de la pollution
        public EffetsAction(Map<TypeRessource, Integer> costs, int pollutionChange) {
            this(costs, Collections.emptyMap(), pollutionChange, Collections.emptyMap());
        }
        // Constructeurs de confort
        public EffetsAction(Map<TypeRessource, Integer> costs) {
            this(costs, Collections.emptyMap(), 0, Collections.emptyMap());
        }
        // Méthode statique pour les cas vides
        public static EffetsAction empty() { 
        	// This has no costs, gains or production, and a pollution change of 0.
        	return new EffetsAction(Collections.emptyMap(), Collections.emptyMap(), 0, Collections.emptyMap()); 
        }
    }
