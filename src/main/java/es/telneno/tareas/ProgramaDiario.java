/*
 * Produces the delay for a task that runs once a day at a fixed clock time. Either constructor
 * fixes that time on today's date. Each getRetardo call returns the milliseconds until that
 * moment, first moving it forward whole days while it is not yet in the future.
 */
package es.telneno.tareas;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class ProgramaDiario implements Programa {
	
	Calendar horaProgramada;
	private boolean terminar = false;
	
	public ProgramaDiario(int hora, int minutos, int segundos) {
		establecer(hora, minutos, segundos);
	}
	
	public ProgramaDiario(String horaCadena) {
		// Fields split on colon, period, semicolon or apostrophe, and a missing field counts as
		// zero, so "7:30" gives 07:30:00. A non-numeric part makes Integer.parseInt throw.
		StringTokenizer tokens = new StringTokenizer(horaCadena, ":.;'");
		int hora = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		int minutos = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		int segundos = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		establecer(hora, minutos, segundos);
	}
	
	public long getRetardo() {
		return calcular();
	}
	
	public boolean terminar() {
		return terminar;
	}
	
	public void setTerminar(boolean terminar) {
		this.terminar = terminar;
	}
	
	private void establecer(int hora, int minutos, int segundos) {
		horaProgramada = new GregorianCalendar();
		horaProgramada.set(Calendar.HOUR_OF_DAY, hora);
		horaProgramada.set(Calendar.MINUTE, minutos);
		horaProgramada.set(Calendar.SECOND, segundos);
	}

	private long calcular() {

		long now = System.currentTimeMillis();
		
		long programada = horaProgramada.getTime().getTime();
		
		long retardo;
		if (now < programada) {
			retardo = programada - now;
		}
		else {
			// A moment equal to now also moves forward. For example, a task set for 08:00 and
			// asked at 09:00 moves to 08:00 tomorrow, and the recursive call then returns about 23
			// hours.
			horaProgramada.add(Calendar.DATE, 1);
			retardo = calcular();
		}
		return retardo;
	}
}
