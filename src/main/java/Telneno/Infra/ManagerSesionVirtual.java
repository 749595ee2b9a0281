package Telneno.Infra;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Maps virtual session id to SesionVirtual and is stored as a single web session attribute.
 */
public class ManagerSesionVirtual extends Hashtable 
	implements HttpSessionBindingListener {

	public void valueBound( HttpSessionBindingEvent oEvento) {
	}
 
	// Al retirarse de la sesión web se invalidan todas las sesiones virtuales que contiene
	public void valueUnbound( HttpSessionBindingEvent oEvento) {
	
		// Every value is cast to SesionVirtual, so any other value type throws ClassCastException.
		for (Enumeration sesiones = this.elements() ; sesiones.hasMoreElements() ;) {
			((SesionVirtual)sesiones.nextElement()).invalidate();
		}
				
		this.clear();
	}
}
