// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api.rmi;

import java.util.Locale;
import java.util.Vector;

/**
 * One {NAME} mark of a report. Only the name and a value set here are known; the other
 * properties answer plainly.
 */
public class RemoteParamInfo {

	private String cNombre;
	private String cValor;
	private String cCodificacion;

	RemoteParamInfo(String cNombre) {
		this.cNombre = cNombre;
	}

	public String getName() {
		return cNombre;
	}

	public String getPrompt() {
		return cNombre;
	}

	public String getType() {
		return "String";
	}

	public void setValue(String cValor) {
		this.cValor = cValor;
	}

	public String getDefaultValue() {
		return cValor;
	}

	public void setEncoding(String cCodificacion) {
		this.cCodificacion = cCodificacion;
	}

	public Vector getDisplayValues(Locale oLocale) {
		return new Vector();
	}

	public Vector getValueOptions(Locale oLocale) {
		return new Vector();
	}

	public String getMinLimit(Locale oLocale) {
		return null;
	}

	public String getMaxLimit(Locale oLocale) {
		return null;
	}

	public String getUserFormat() {
		return null;
	}

	public boolean isRequired() {
		return false;
	}

	public boolean isDistinct() {
		return false;
	}

	public boolean isColumn() {
		return false;
	}

	public boolean isParameters() {
		return false;
	}

	public boolean isReferedBy() {
		return false;
	}
}
