package fr.daldetec.util;

public class Time {

	/**
	 * Zero until reset() is first called.
	 */
	private long origin;
	
	//stocke l'instant actuel dans origin
	public void reset(){
		origin = System.nanoTime();
	}
	
	//retourne le temps écoulé depuis le dernier reset
	public float elapsed(){
		// Milliseconds, e.g. 2,500,000 ns gives 2.5f.
		return ((System.nanoTime()-origin)/1000000f);
	}
}
