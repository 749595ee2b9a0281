package es.telneno.tareas;

public class ProgramaIntervalo implements Programa {
	
	private boolean terminar = false;
	private long intervalo;
	
	/**
	 * Constructor.
	 * @param horas  Cuantas horas entre una ejecucion y otra
	 * @param minutos  Cuantos minutos 
	 * @param segundos  Cuantos segundos
	 */
	public ProgramaIntervalo(int horas, int minutos, int segundos) {
		// Hours, minutes and seconds become milliseconds; for example, 1 h 30 min 5 s gives
		// 5405000.
		intervalo = (((horas * 60) + minutos) * 60 + segundos) * 1000;
	}
	
	/**
	 * Constructor.
	 * @param intervalo  Intervalo en milisegundos entre ejecuciones.
	 */
	public ProgramaIntervalo(long intervalo) {
		this.intervalo = intervalo;
	}
	
	/** 
	 * Establece cuantos milisegundos habra que esperar.
	 */ 
	public long getRetardo() {
		// The same fixed delay is returned before every run.
		return intervalo;
	}
	
	public boolean terminar() {
		return terminar;
	}
	
	public void setTerminar(boolean terminar) {
		this.terminar = terminar;
	}
}
