// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api.rmi;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A report's parameters are the {NAME} marks in its text, in the order they first appear.
 */
public class RemoteReportInfo {

	static final Pattern MARCA = Pattern.compile("\\{([^{}]+)\\}");

	private List oParametros = new Vector();

	RemoteReportInfo(String cTexto) {
		Vector oNombres = new Vector();
		Matcher oMarca = MARCA.matcher(cTexto);
		while (oMarca.find()) {
			if (!oNombres.contains(oMarca.group(1))) {
				oNombres.add(oMarca.group(1));
				oParametros.add(new RemoteParamInfo(oMarca.group(1)));
			}
		}
	}

	public List getParamInfos() {
		return oParametros;
	}
}
