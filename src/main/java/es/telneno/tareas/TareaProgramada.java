package es.telneno.tareas;

/**
 * Interface a implementar por los objetos que vayan a ser
 * ejecutados periódicamente. 
 */

public interface TareaProgramada {
	
	/** 
	 * Ejecuta la tarea programada
	 */
	public Programa ejecuta();
}
