package Telneno.Recursos.Transferencias.upload;

import java.util.Vector;

/**
 * Campos fichero del formulario, en el orden en que llegaron.
 */
public class Files {

	private Vector oFicheros = new Vector();

	void addFile(File oFichero) {
		oFicheros.addElement(oFichero);
	}

	public int getCount() {
		return oFicheros.size();
	}

	public File getFile(int nI) {
		return (File)oFicheros.elementAt(nI);
	}
}
