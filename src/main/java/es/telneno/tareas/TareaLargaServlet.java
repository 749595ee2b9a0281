/*
 * Abstract servlet that runs a long task on a background thread and answers the browser with
 * self-refreshing pages until the task ends. A request without the id parameter gets a task from
 * tareaInicio, stores it in the virtual session under a new id and starts its thread. It then
 * waits up to the task's delay and replies with a page whose refresh URL carries that id. Later
 * requests look the task up by the id. If the task has finished it is removed and tareaFin writes
 * the reply; on error the error page is sent; otherwise another refreshing page follows.
 */
package es.telneno.tareas;

import Telneno.Infra.SesionVirtual;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class TareaLargaServlet extends HttpServlet {

	/** Cuando se arranca la tarea se crea un objeto session y se mete el objeto proceso
	 * El parametro HTTP usado para identificar el proceso puede cambiarse */
	public static String parametroIdTarea = "idTareaLarga";

	/** Valores por defecto */
	public static int retardoDft = 5;
	/**
	 * These defaults are mutable statics shared by every instance. They stand in when the task
	 * returns null (or, for title and image, an empty string) or a delay of zero or less.
	 */
	public static String tituloVentanaDft = "Proceso en Ejecuci&oacute;n";
	public static String litCargandoDft = "Cargando ...&nbsp";
	public static String litCargandoSubDft = "por favor, espere mientras se completa la carga";
	public static String litErrorDft = "Se han producido errores en la carga";
	public static String imagenDft = "../imagenes/cargando.gif";  
	
	public void service(HttpServletRequest request, 
										  HttpServletResponse response) 
										  throws ServletException, IOException {

		// Recuperamos la sesión virtual
	  SesionVirtual oSesion = SesionVirtual.getSesion(request);
	  // Without a virtual session there is nowhere to keep the task, so the request fails with the
	  // default error literal as the message.
	  if (oSesion == null) throw new ServletException(litErrorDft);

	  // Declaramos las variables que se rellenan en la primera invocacion
	  String oUrl = null;
	  TareaLarga oTarea = null;
	  
		// The absence of this parameter is what marks a first invocation.
		String idTarea = request.getParameter(parametroIdTarea);
		if (idTarea == null) {  // Primera invocacion
			
			// La tarea hace aqui todo lo de preparar los
			// parametro para lanzarla a ejecutar
			oTarea = tareaInicio(request, oSesion);
			if (oTarea == null) throw new ServletException(litErrorDft);
			
			// Vamos a meter el thread en la sesion y arrancarlo
			idTarea = new StringBuffer("tl").append(System.currentTimeMillis()).toString();
			// Only the first invocation builds this URL. On refresh calls oUrl stays null, so the
			// page reloads the current URL, which already holds the id.
			oUrl = SesionVirtual.encodeURL(request, response, request.getRequestURL().toString() + 
					"?" + parametroIdTarea + "="  + idTarea);
			// The session key is the same id that is sent in the URL, which ties later requests to
			// this task object.
			oSesion.setAttribute(idTarea, oTarea);
	    Thread t = new Thread(oTarea);
			t.start();
			
			// Entramos en espera y la comprobamos el estado cada segundo
			int nI = (oTarea.getRetardo() > 0) 
					   ? oTarea.getRetardo() 
					   : TareaLargaServlet.retardoDft;
			// Checks once a second for at most nI seconds; a delay of 3 waits up to 3 seconds. A
			// task that ends sooner is handled by the isFin/isError checks below within this same
			// request. An interrupt only shortens one sleep.
			for( ; nI > 0; nI-- ) {
				try {	Thread.sleep(1000);	}	catch (InterruptedException e) { }
				if ( oTarea.isFin() || oTarea.isError() ) break;
			}
			
		}
		else {  // Invocacion de refresco
			
			// Recupera el objeto de la sesion
			oTarea = (TareaLarga) oSesion.getAttribute(idTarea);
			// Ya no está en la sesión (terminó, falló o caducó): página de error por defecto
			if (oTarea == null) {
				response.setContentType("text/html");
				// An unknown or already removed id gets the visual error page with every default:
				// title, style and litErrorDft.
				tareaError(response.getOutputStream(), true, null, null, null, null);
				return;
			}
		}
		
		// isFin is tested before isError, so a task reporting both is treated as finished. No
		// content type is set first, so tareaFin owns the whole response.
		if ( oTarea.isFin() ) {   // Ha terminado

			// Borra el objeto thread de la sesion
			oSesion.removeAttribute(idTarea);
			tareaFin(response, oTarea);
			return;
		}
		
		// Escribe la respuesta HTML
		response.setContentType("text/html"); 
		ServletOutputStream out = response.getOutputStream();
		
		if ( oTarea.isError() ) {  // Se ha producido un error
			
			// The task is removed, so a later refresh with this id takes the missing-task branch
			// and gets the default error page.
			oSesion.removeAttribute(idTarea);
			
			tareaError(out, oTarea.isVisual(), oTarea.getTituloVentana(), 
								 	oTarea.getCss(), oTarea.getHtmlError(), oTarea.getLiteralError());
			return;
		}
		
		// Still running: the page refreshes after the task's delay and polls again.
		tareaEjecutando(out, oUrl, oTarea.getRetardo(), oTarea.isVisual(), oTarea.getTituloVentana(), 
										oTarea.getCss(), oTarea.getHtmlCargando(), oTarea.getImagen(), 
										oTarea.getLiteralCargando(), oTarea.getLiteralCargandoSub());
	}
	
	/**
	 * Writes a page whose Refresh meta fires after retardo seconds, or retardoDft when retardo is
	 * zero or less. For example, retardo 0 with a URL gives content "5; URL=...". It closes the
	 * stream at the end, so nothing more can be written to the response.
	 */
	private void tareaEjecutando(ServletOutputStream out, String url, int retardo, 
											 			 boolean visual,
											 			 String tituloVentana, 
														 String css, String innerHtml, 
														 String imagen, String litCargando, 
														 String litCargandoSub) throws IOException {
		
		out.println("<html>");
		out.println("<head>");
		
		if ( url == null ) out.println("<meta http-equiv=\"Refresh\" content=\"" + 
									  ((retardo > 0) ?
									  	retardo : TareaLargaServlet.retardoDft) + "\">");
		else out.println("<meta http-equiv=\"Refresh\" content=\"" + 
								 	((retardo > 0) ?
											retardo : TareaLargaServlet.retardoDft) + 
										"; URL=" + url + "\">");
		
		if ( visual ) {
		
			out.println("<title>" + 
								  ((tituloVentana == null || tituloVentana.equals("")) ?
								   tituloVentanaDft : tituloVentana) + "</title>");
			// Without a stylesheet, inline rules define the cargando and cargando_sub classes used
			// by the default table below.
			if ( css == null || css.equals("") ) {
			
				out.println("<STYLE TYPE=\"text/css\">");
				out.println(".cargando { font-family : helvetica, sans-serif, arial; font-size : 12px; color : #a0a0a0; }");
				out.println(".cargando_sub { font-family : helvetica, sans-serif, arial; font-size : 10px; color : #a0a0a0; }");
				out.println("</STYLE>");
			}
			else out.println("<link rel='stylesheet' href='" + css + "' TYPE='text/css'>");
			out.println("</head>");
			out.println("<body>");
			// Supplied HTML replaces the whole default table, so the literals and the image are
			// not used in that case.
			if ( innerHtml != null ) {
				
				out.println(innerHtml);
				
			} else {

				out.println("<table border='0' height='100%' width='100%' cellspacing='0' cellpadding='0'>");
				out.println("<tr>");
				out.println("<td width='100%' height='100%' align='center' valign='center'>");
				out.println("<table border='0' cellpadding='2' cellspacing='0'>");
				out.println("<tr>");
				out.println("<td align='left'><div class='cargando'>" + 
												  ((litCargando != null) ? litCargando : litCargandoDft) + "</div></td>");
				out.println("<td valign='center'><IMG src='" + 
												  ((imagen == null || imagen.equals("")) ? imagenDft : imagen) + "'></td>");
				out.println("<tr><td colspan=2 align=right class='cargando_sub'>" + 
												  ((litCargandoSub != null) ? litCargandoSub : litCargandoSubDft) + "</td></tr>");
				out.println("</tr>");
				out.println("</table>");
				out.println("</td>");
				out.println("</tr>");
				out.println("</table>");
				
			}
		}
		else {
			out.println("</head>");
			out.println("<body>");
		}
		
		out.println("</body>");
		out.println("</html>");
		
		out.close(); 
	}
  	
	/**
	 * Builds the same page structure as tareaEjecutando but with no Refresh meta, so the browser
	 * stops polling. When visual is false, only an empty page is sent.
	 */
	private void tareaError(ServletOutputStream out, 
												  boolean visual, String tituloVentana, 
												  String css, String innerHtml, 
												  String litError) throws IOException {
		
		out.println("<html>");
		out.println("<head>");

		if ( visual ) {
		
			out.println("<title>" + 
												((tituloVentana != null && !tituloVentana.equals("")) ?
												tituloVentana : tituloVentanaDft) + "</title>");
			if ( css == null || css.equals("") ) {
			
				out.println("<STYLE TYPE=\"text/css\">");
				out.println(".cargando_error { font-family : helvetica, sans-serif, arial; font-size : 12px; color : #a0a0a0; }");
				out.println("</STYLE>");
			}
			else out.println("<link rel='stylesheet' href='" + css + "' TYPE='text/css'>");

			out.println("</head>");
			out.println("<body>");

			if ( innerHtml != null ) {
				
				out.println(innerHtml);

			} else {
			
				out.println("<table border='0' height='100%' width='100%' cellspacing='0' cellpadding='0'>");
				// Only a null literal falls back to litErrorDft; an empty string is printed as it
				// is.
				out.println("<tr><td align=center class='cargando_error'>" + ((litError != null) ? litError : litErrorDft) + "</td></tr>");
				out.println("</table>");
			}
		}
		else {
			out.println("</head>");
			out.println("<body>");
		}
		
		out.println("</body>");
		out.println("</html>");
		
		out.close();
	}
	
	/**
	 * Called once per task on the first invocation. It returns the task unstarted, because service
	 * starts its thread; returning null makes service throw ServletException.
	 */
	public abstract TareaLarga tareaInicio(HttpServletRequest request, 
			SesionVirtual oSesion);
	
	/**
	 * Called after the finished task has been removed from the session; it must write the complete
	 * response itself.
	 */
	public abstract void tareaFin(HttpServletResponse response, 
			TareaLarga oTarea);
	
}
