/*
 * Holds the same custom permission name as a constant in the app package.
 */
package com.solvitor;

public final class Manifest {  
    public static final class permission {  
        public static final String JPUSH_MESSAGE="com.solvitor.permission.JPUSH_MESSAGE";
    } 
}
