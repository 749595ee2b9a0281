// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api;

public class RptServerException extends Exception {

	public RptServerException(String cMensaje) {
		super(cMensaje);
	}
}
