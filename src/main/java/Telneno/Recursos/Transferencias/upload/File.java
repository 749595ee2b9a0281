package Telneno.Recursos.Transferencias.upload;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Un campo fichero del formulario. Sin fichero elegido el navegador envía el nombre vacío, y
 * el campo queda como ausente (isMissing).
 */
public class File {

	private SmartUpload oUpload;
	private String cCampo;
	private String cRutaFichero;
	private byte[] oContenido;

	File(SmartUpload oUpload, String cCampo, String cRutaFichero, byte[] oContenido) {
		this.oUpload = oUpload;
		this.cCampo = cCampo;
		this.cRutaFichero = cRutaFichero;
		this.oContenido = oContenido;
	}

	public String getFieldName() {
		return cCampo;
	}

	// Nombre tal como lo envió el navegador, con su ruta si la trae
	public String getFilePathName() {
		return cRutaFichero;
	}

	// Nombre sin ruta, tanto si el navegador separa con '/' como con '\'
	public String getFileName() {
		if (cRutaFichero == null) return null;
		return cRutaFichero.substring(Math.max(cRutaFichero.lastIndexOf('/'), cRutaFichero.lastIndexOf('\\')) + 1);
	}

	public String getFileExt() {
		String cNombre = getFileName();
		int nI = cNombre == null ? -1 : cNombre.lastIndexOf('.');
		return nI < 0 ? "" : cNombre.substring(nI + 1);
	}

	public int getSize() {
		return oContenido.length;
	}

	public boolean isMissing() {
		return cRutaFichero == null || cRutaFichero.equals("");
	}

	public void saveAs(String path, int option) throws SmartUploadException {
		if (isMissing()) throw new SmartUploadException("No se ha recibido fichero en " + cCampo);
		String cRuta = oUpload.dameRutaFisica(path, option);
		try {
			FileOutputStream os = new FileOutputStream(cRuta);
			try {
				os.write(oContenido);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new SmartUploadException(e.getMessage());
		}
	}
}
