/*
 * Keeps every non-file field of a multipart form, with all the values of one name in arrival
 * order. getParameter gives the first value, getParameterValues gives all of them, and an unknown
 * name gives null.
 */
package Telneno.Recursos.Transferencias.upload;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Campos normales (no fichero) del formulario recibido por SmartUpload.
 */
public class Request {

	private Hashtable oParametros = new Hashtable();

	/**
	 * A repeated name appends to its existing vector. Sending a=1 and then a=2 stores [1, 2].
	 */
	void addParameter(String nombre, String valor) {
		Vector oValores = (Vector)oParametros.get(nombre);
		if (oValores == null) {
			oValores = new Vector();
			oParametros.put(nombre, oValores);
		}
		oValores.addElement(valor);
	}

	public String getParameter(String nombre) {
		Vector oValores = (Vector)oParametros.get(nombre);
		// A vector is only stored once a value is added to it, so firstElement never meets an
		// empty one.
		return oValores == null ? null : (String)oValores.firstElement();
	}

	public Enumeration getParameterNames() {
		// Hashtable keys come back in no set order, not in arrival order.
		return oParametros.keys();
	}

	public String[] getParameterValues(String nombre) {
		Vector oValores = (Vector)oParametros.get(nombre);
		return oValores == null ? null : (String[])oValores.toArray(new String[0]);
	}
}
