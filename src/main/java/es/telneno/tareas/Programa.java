package es.telneno.tareas;

/**
 * Schedule read by ProgramadorTareas: the delay before each run and whether to stop after it.
 */
public interface Programa {
	
	/**
	 * Getter. Devuelve el tiempo en mlis que se debe esperar
	 * hasta la siguiente ejecucion de la tarea.
	 */ 
	public long getRetardo();
	
	/**
	 * Devuelve si la tarea se tiene que conclur o no.
	 */ 
	public boolean terminar();
}
