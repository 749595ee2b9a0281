/*
 * Receives a multipart form and sends files back to the browser. initialize must run first,
 * because it stores the context, request and response that every other method uses. upload parses
 * the body with Commons FileUpload, putting plain fields in a Request and file fields in a Files.
 * save, File.saveAs and downloadFile then work on disk through dameRutaFisica.
 */
package Telneno.Recursos.Transferencias.upload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Recibe los campos y ficheros de un formulario multipart/form-data y envía ficheros al
 * navegador. Las rutas admiten dos opciones: 1 relativa a la raíz de la aplicación y 2 física.
 */
public class SmartUpload {

	/**
	 * A SAVE_VIRTUAL path is resolved against the application root through the servlet context.
	 */
	public static final int SAVE_VIRTUAL = 1;
	/**
	 * A SAVE_PHYSICAL path is used on disk exactly as given.
	 */
	public static final int SAVE_PHYSICAL = 2;

	private ServletContext oContexto;
	private HttpServletRequest oRequest;
	private HttpServletResponse oResponse;
	/**
	 * This value is followed by " filename=" in the Content-Disposition header, so it keeps its
	 * trailing ';'.
	 */
	private String cDisposicion = "attachment;";

	private Request oCampos = new Request();
	private Files oFicheros = new Files();

	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
		oContexto = config.getServletContext();
		oRequest = request;
		oResponse = response;
	}

	// Una petición que no es multipart deja vacíos los campos y los ficheros
	public void upload() throws SmartUploadException {
		// A request that is not multipart returns early, leaving the fields and files empty.
		if (!ServletFileUpload.isMultipartContent(oRequest)) return;

		// Field values are decoded with the request's declared encoding. When none is declared,
		// getString falls back to FileItem's default.
		String cCodificacion = oRequest.getCharacterEncoding();
		try {
			// oItem.get() loads each file's whole content into memory as a byte array.
			Iterator oItems = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(oRequest).iterator();
			while (oItems.hasNext()) {
				FileItem oItem = (FileItem)oItems.next();
				if (oItem.isFormField())
					oCampos.addParameter(oItem.getFieldName(), cCodificacion != null ? oItem.getString(cCodificacion) : oItem.getString());
				else
					oFicheros.addFile(new File(this, oItem.getFieldName(), oItem.getName(), oItem.get()));
			}
		} catch (Exception e) {
			// Only the message of a parse failure is kept. Items added before the failure stay in
			// the fields and files.
			throw new SmartUploadException(e.getMessage());
		}
	}

	public Request getRequest() {
		return oCampos;
	}

	public Files getFiles() {
		return oFicheros;
	}

	// Guarda en la carpeta cada fichero recibido con su nombre sin ruta; devuelve cuántos
	public int save(String path, int option) throws SmartUploadException {
		// Empty file fields are skipped and not counted. Two fields with one left empty return 1.
		int nGuardados = 0;
		for (int nI = 0; nI < oFicheros.getCount(); nI++) {
			File oFichero = oFicheros.getFile(nI);
			if (!oFichero.isMissing()) {
				// FileOutputStream replaces an existing file, so two uploads with the same name
				// leave the later one and still count 2.
				oFichero.saveAs(path + "/" + oFichero.getFileName(), option);
				nGuardados++;
			}
		}
		return nGuardados;
	}

	public void setContentDisposition(String cDisposicion) {
		this.cDisposicion = cDisposicion;
	}

	public void downloadFile(String fichero) throws SmartUploadException {
		downloadFile(fichero, null, null);
	}

	public void downloadFile(String fichero, String contentType) throws SmartUploadException {
		downloadFile(fichero, contentType, null);
	}

	public void downloadFile(String fichero, String contentType, String nombre) throws SmartUploadException {
		java.io.File oFichero = new java.io.File(fichero);
		// The name is first tried as a path on disk, and only then as a path relative to the
		// application.
		if (!oFichero.isFile()) oFichero = new java.io.File(dameRutaFisica(fichero, SAVE_VIRTUAL));
		if (!oFichero.isFile()) throw new SmartUploadException("No existe el fichero " + fichero);

		// The MIME type is looked up by file name in the context. If nothing is found, the generic
		// binary type is used.
		if (contentType == null) contentType = oContexto.getMimeType(oFichero.getName());
		if (contentType == null) contentType = "application/octet-stream";
		if (nombre == null) nombre = oFichero.getName();

		oResponse.setContentType(contentType);
		oResponse.setContentLengthLong(oFichero.length());
		// With the default disposition, a file called a.pdf gives "attachment; filename=a.pdf".
		oResponse.setHeader("Content-Disposition", cDisposicion + " filename=" + nombre);
		try {
			InputStream is = new FileInputStream(oFichero);
			try {
				OutputStream os = oResponse.getOutputStream();
				byte[] buffer = new byte[4096];
				int nLeidos;
				while ((nLeidos = is.read(buffer)) > 0) os.write(buffer, 0, nLeidos);
				os.flush();
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new SmartUploadException(e.getMessage());
		}
	}

	String dameRutaFisica(String path, int option) throws SmartUploadException {
		// A physical path comes back unchanged. Any option other than the two constants throws.
		if (option == SAVE_PHYSICAL) return path;
		if (option != SAVE_VIRTUAL) throw new SmartUploadException("Opción de ruta desconocida: " + option);
		String cRuta = oContexto.getRealPath(path);
		// Un fichero que aún no existe puede no tener ruta real: se toma desde la raíz de la aplicación
		if (cRuta == null && oContexto.getRealPath("/") != null) cRuta = new java.io.File(oContexto.getRealPath("/"), path).getPath();
		if (cRuta == null) throw new SmartUploadException("Ruta no disponible: " + path);
		return cRuta;
	}
}
