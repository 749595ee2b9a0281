// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api.rmi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.regex.Matcher;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;

/**
 * Runs a report by writing its text, with each {NAME} replaced by the property
 * "jrs.param$NAME", into the temp folder, as a file named after the report with a counter and
 * the extension of "jrs.result_type".
 */
public class RemoteRptServer {

	private static final String[] EXTENSIONES = {"rst", "html", "pdf", "txt", "xls", "ps", "rtf"};
	private static final String[][] EXPORTACIONES = {
		{"jrs.pdf", "pdf"}, {"jrs.html", "html"}, {"jrs.excel", "xls"},
		{"jrs.text", "txt"}, {"jrs.ps", "ps"}, {"jrs.rtf", "rtf"}
	};
	private static int nContador = 0;

	private RemoteResourceManager oRecursos = new RemoteResourceManager();

	public RemoteResourceManager getResourceManager() {
		return oRecursos;
	}

	public RemoteReportInfo getReportInfo(String usuario, String catalogo, String informe) throws RptServerException {
		return new RemoteReportInfo(leeInforme(catalogo, informe));
	}

	public String runReport(String usuario, String catalogo, String informe, Properties props) throws RptServerException {
		String cTexto = leeInforme(catalogo, informe);
		StringBuffer cResul = new StringBuffer();
		Matcher oMarca = RemoteReportInfo.MARCA.matcher(cTexto);
		while (oMarca.find()) {
			oMarca.appendReplacement(cResul, Matcher.quoteReplacement(props.getProperty("jrs.param$" + oMarca.group(1), "")));
		}
		oMarca.appendTail(cResul);

		String cNombre = new File(informe).getName();
		if (cNombre.lastIndexOf('.') > 0) cNombre = cNombre.substring(0, cNombre.lastIndexOf('.'));
		String cExt = EXTENSIONES[Integer.parseInt(props.getProperty("jrs.result_type", "0"))];
		File oResultado = new File(oRecursos.getTempDir() + cNombre + dameContador() + "." + cExt);
		try {
			Files.write(oResultado.toPath(), cResul.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RptServerException(e.getMessage());
		}
		return oResultado.getPath();
	}

	/**
	 * This stub runs the report to the end before returning, so its result file already exists.
	 * The JReport call of this name returns without waiting for the result.
	 */
	public String runReportNotWaitResult(String usuario, String catalogo, String informe, Properties props) throws RptServerException {
		return runReport(usuario, catalogo, informe, props);
	}

	public boolean isTempResultReady(String nombre) {
		return new File(oRecursos.getTempDir() + nombre).isFile();
	}

	// Copies the result to <temp><destination name>.<ext> for each format key set in props
	public ExportedFileList exportResult(String usuario, String rst, Properties props) throws RptServerException {
		ExportedFileList oLista = new ExportedFileList();
		for (int nI = 0; nI < EXPORTACIONES.length; nI++) {
			String cDestino = props.getProperty(EXPORTACIONES[nI][0]);
			if (cDestino != null) {
				String cFichero = oRecursos.getTempDir() + cDestino + "." + EXPORTACIONES[nI][1];
				try {
					Files.copy(new File(rst).toPath(), new File(cFichero).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new RptServerException(e.getMessage());
				}
				oLista.addFichero(EXPORTACIONES[nI][0], cFichero);
			}
		}
		return oLista;
	}

	private String leeInforme(String catalogo, String informe) throws RptServerException {
		try {
			File oCatalogo = new File(RemoteResourceManager.dameRaiz(), catalogo);
			return new String(Files.readAllBytes(new File(oCatalogo, informe).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RptServerException("No existe el informe " + informe + " en el catálogo " + catalogo);
		}
	}

	private static synchronized int dameContador() {
		return ++nContador;
	}
}
