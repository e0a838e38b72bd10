package com.garnodex.turretdefense;

public enum Leaderboards {
    
	/* leaderboard ids used with Google Play Games Services */
	SURVIVAL_TIME ("CgkIi-zO57sPEAIQAQ"),
	ENEMIES_KILLED ("CgkIi-zO57sPEAIQAg"),
	;
	
	private final String name;
	
    private Leaderboards(String s) {
        name = s;
    }

    /**
     * Returns the service id, so Leaderboards.valueOf(name).toString() turns a constant name
     * into its id.
     */
    public String toString(){
       return this.name;
    }
}
