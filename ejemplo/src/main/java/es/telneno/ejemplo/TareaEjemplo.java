/*
 * Runs a deliberately slow count of the primes up to 2,000,000 as a TareaLarga under
 * TareaLargaServlet. tareaInicio returns a new Primos for each start, and Primos reports
 * completion through isFin. tareaFin then casts the task back and writes its count into the result
 * page.
 */
package es.telneno.ejemplo;

import Telneno.Infra.SesionVirtual;
import es.telneno.tareas.TareaLarga;
import es.telneno.tareas.TareaLargaServlet;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Tarea larga del ejemplo: cuenta los primos hasta dos millones, despacio, mientras la página de
 * "cargando" se refresca cada dos segundos.
 */
@WebServlet("/servlet/Tarea")
public class TareaEjemplo extends TareaLargaServlet {

	/**
	 * Tests each number by trial division and counts the ones with no divisor, setting lFin only
	 * after the whole range is done.
	 */
	static class Primos implements TareaLarga {
		/**
		 * The flag is volatile, so the thread polling isFin sees the worker's write. A read of
		 * nPrimos made after lFin is seen true also sees the final count.
		 */
		private volatile boolean lFin;
		private int nPrimos;

		public void run() {
			for (int nI = 2; nI <= 2000000; nI++) {
				boolean lPrimo = true;
				// Divisors stop at the square root, so 2,000,000 is tried up to 1414, and the loop
				// ends at the first divisor found.
				for (int nD = 2; lPrimo && nD * nD <= nI; nD++) lPrimo = nI % nD != 0;
				if (lPrimo) nPrimos++;
				// There is a pause every 250,000 numbers, which gives 8 pauses of 800 ms, or 6.4 s
				// added on purpose.
				if (nI % 250000 == 0) {
					// An interrupt only cuts one pause short, and counting goes on.
					try { Thread.sleep(800); } catch (InterruptedException e) { }
				}
			}
			lFin = true;
		}

		/**
		 * The class comment ties this to a loading page that refreshes every two seconds.
		 */
		public int getRetardo() { return 2; }
		public String getTituloVentana() { return "Contando primos"; }
		public String getHtmlCargando() { return null; }
		public String getImagen() { return null; }
		public String getCss() { return null; }
		public String getLiteralCargando() { return "Contando primos..."; }
		public String getLiteralCargandoSub() { return null; }
		public String getHtmlError() { return null; }
		public String getLiteralError() { return null; }
		public boolean isVisual() { return true; }
		public boolean isFin() { return lFin; }
		public boolean isError() { return false; }
	}

	public TareaLarga tareaInicio(HttpServletRequest request, SesionVirtual oSesion) {
		return new Primos();
	}

	public void tareaFin(HttpServletResponse response, TareaLarga oTarea) {
		try {
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().println("<html><head><title>Resultado</title></head><body><h2>Hay "
				+ ((Primos)oTarea).nPrimos + " números primos hasta 2.000.000</h2></body></html>");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
