/*
 * Custom permission names are kept as string constants in a nested class, so code can reference
 * them without retyping the literal text.
 */
package com.galredor.benimacletviu.benimacletviu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galredor.benimacletviu.benimacletviu.permission.C2D_MESSAGE";
        // Permission for Google Maps
        public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
    }
}
