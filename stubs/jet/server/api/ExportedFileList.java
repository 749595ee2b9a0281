// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Names of the files an export wrote, by format key ("jrs.pdf", "jrs.html"...).
 */
public class ExportedFileList {

	private Hashtable oFicheros = new Hashtable();

	public void addFichero(String cFormato, String cFichero) {
		oFicheros.put(cFormato, cFichero);
	}

	private List dameLista(String cFormato) {
		Vector oLista = new Vector();
		if (oFicheros.containsKey(cFormato)) oLista.add(oFicheros.get(cFormato));
		return oLista;
	}

	public List getPDFFilename() {
		return dameLista("jrs.pdf");
	}

	public List getHTMLFilenameList() {
		return dameLista("jrs.html");
	}

	public List getRTFFilenameList() {
		return dameLista("jrs.rtf");
	}

	public String getExcelFilename() {
		return (String)oFicheros.get("jrs.excel");
	}

	public String getTEXTFilename() {
		return (String)oFicheros.get("jrs.text");
	}

	public String getPSFilename() {
		return (String)oFicheros.get("jrs.ps");
	}
}
