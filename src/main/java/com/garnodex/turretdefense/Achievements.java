/*
 * Wraps one Google Play Games achievement id string per constant; toString returns that id, so
 * callers turn a constant's name into an id through valueOf and then toString.
 */
package com.garnodex.turretdefense;

public enum Achievements {
    
	/* achievement ids used with Google Play Games Services */
	SURVIVED_5M ("CgkIi-zO57sPEAIQAw"),
	SURVIVED_10M ("CgkIi-zO57sPEAIQBA"),
	SURVIVED_15M ("CgkIi-zO57sPEAIQBQ"),
	SURVIVED_20M ("CgkIi-zO57sPEAIQBg"),
	SURVIVED_25M ("CgkIi-zO57sPEAIQBw"),
	SURVIVED_30M ("CgkIi-zO57sPEAIQCA"),
	ENEMIES_KILLED_1000 ("CgkIi-zO57sPEAIQCQ"),
	ENEMIES_KILLED_10000 ("CgkIi-zO57sPEAIQCg"),
	ENEMIES_KILLED_100000 ("CgkIi-zO57sPEAIQCw"),
	;
	
	private final String name;
	
    private Achievements(String s) {
        name = s;
    }

    /**
     * Returns false for null instead of throwing, and otherwise compares against the wrapped id
     * rather than the constant's name.
     */
    public boolean equalsName(String otherName){
        return (otherName == null)? false:name.equals(otherName);
    }

    public String toString(){
       return this.name;
    }
}
