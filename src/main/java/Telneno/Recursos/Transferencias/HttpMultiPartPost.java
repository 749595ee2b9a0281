/*
 * Builds and sends a multipart/form-data POST. Fields and files are queued in order with addCampo
 * and addFichero, and enviar then opens the connection through login, which sets Basic
 * authentication and the proxy. enviar writes the opening delimiter, writes each part followed by
 * a delimiter line except the last, writes the closing delimiter, and returns the whole response
 * body as a trimmed string. Entries with a null MIME type are sent as plain values, and the others
 * are read from the local file path given as the value. The post stream is assigned in enviar, so
 * the part writers only work during that call.
 */
package Telneno.Recursos.Transferencias;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Vector;

/**
 * HttpMultiPart - implementación de un Browser para sumitir documentos multi-part.
 */
public class HttpMultiPartPost {

	/**
	 * It is static and not final, so changing it affects every later two-argument addFichero call
	 * in every instance.
	 */
	public static String dftMIME="application/octet-stream";

	/**
	 * Every request uses this boundary: the Content-Type header declares it, and each delimiter
	 * line is "--" followed by it.
	 */
	private static String boundary="--7d021a37605f0";
	private static String CRLF="\r\n";

	private String url;
	private String usuario;
	private String pwd;

	private String proxyHost;
	private String proxyPort;
	private String proxyUsr;
	private String proxyPwd;

	/**
	 * Each entry is a String[3] holding the name, the value and the MIME type, where a null MIME
	 * type marks a plain field. Duplicates are kept, in order.
	 */
	private Vector formulario=new Vector();
	private OutputStream post=null;

	public HttpMultiPartPost(String url) {

		this(url,null,null);
	}

	public HttpMultiPartPost(String url,String usuario,String pwd) {

		this.url=url;
		this.usuario=usuario;
		this.pwd=pwd;
	}

	public void setProxy(String proxyHost,String proxyPort) {

		setProxy(proxyHost,proxyPort,null,null);
	}

	public void setProxy(String proxyHost,String proxyPort,String proxyUsr,String proxyPwd) {

		this.proxyHost=proxyHost;
		this.proxyPort=proxyPort;
		this.proxyUsr=proxyUsr;
		this.proxyPwd=proxyPwd;
	}

	public void addCampo(String campo,String valor) {

		addAFormulario(campo,valor,null);
	}

	public void addFichero(String campo,String valor) {

		addAFormulario(campo,valor,dftMIME);
	}

	public void addFichero(String campo,String valor,String tipoMime) {

		addAFormulario(campo,valor,tipoMime);
	}
	
	private void addAFormulario(String campo,String valor,String tipoMime) {

		String oCampo[]={campo,valor,tipoMime};
		formulario.add(oCampo);
	}

	public String enviar() throws IOException {

		URLConnection oConex=login();

		// The header boundary must match the one used in the delimiter lines written by
		// enviaCabecera, the part writers and enviaCola.
		oConex.setRequestProperty("Content-Type",new StringBuffer("multipart/form-data; boundary=").append(boundary).toString());

		post=new DataOutputStream( oConex.getOutputStream() );

		enviaCabecera();

		// Only the last part gets hayMas false, so two fields give "--B", part 1, "--B", part 2,
		// "--B--". An empty form sends only the opening and closing delimiters.
		for (int nI=0;nI<formulario.size();nI++) {
			
			String oCampo[]=(String[])formulario.get(nI);
			if (oCampo[2]==null) {

				enviaCampo(oCampo[0],oCampo[1],(nI!=(formulario.size()-1)));
			}
			else {

				enviaFichero(oCampo[0],oCampo[1],oCampo[2],(nI!=(formulario.size()-1)));
			}
		}

		enviaCola();

		post.flush();
		post.close();

		// The response is requested only after the body stream has been closed.
		InputStream response=oConex.getInputStream();
		ByteArrayOutputStream responsePage=new ByteArrayOutputStream();

		// Reads until end of stream, then decodes and trims the whole page at once.
		byte[] respBuffer=new byte[4096];
		int bytesRead=0;
    	while ((bytesRead=response.read(respBuffer))>=0) {

    	    responsePage.write(respBuffer,0,bytesRead);
    	}
		response.close();

		// The bytes are decoded with the platform default charset.
		return new String(responsePage.toByteArray()).trim();
	}

	private URLConnection login() throws IOException {

		// Both host and port are required, and System.setProperty changes these properties for the
		// whole JVM, not just this connection.
		if (proxyHost!=null && proxyPort!=null) {
			System.setProperty("http.proxyHost",proxyHost);
			System.setProperty("http.proxyPort",proxyPort);
		}

		URL oUrl= new URL(url);
		URLConnection oConex=oUrl.openConnection();

		// Both values must be non-null; "user:pwd" is encoded to bytes in the default charset and
		// then Base64-encoded.
		if (usuario!=null && pwd!=null) {
			String hostlogin=new StringBuffer(usuario).append(":").append(pwd).toString();
			String encoding=Base64.getEncoder().encodeToString( hostlogin.getBytes() );
			oConex.setRequestProperty("Authorization",new StringBuffer("Basic ").append(encoding).toString());
		}

		if (proxyUsr!=null && proxyPwd!=null) {
			String hostlogin=new StringBuffer(proxyUsr).append(":").append(proxyPwd).toString();
			String encoding=Base64.getEncoder().encodeToString( hostlogin.getBytes() );
			oConex.setRequestProperty("Proxy-Authorization",new StringBuffer("Basic ").append(encoding).toString());
		}

		// Asegurarse de habilitar la salida y no usar cachés
		oConex.setDoOutput(true);
		// setDoOutput(true) must be in place before enviar calls getOutputStream on this
		// connection.
		oConex.setDoInput(true);
		oConex.setUseCaches(false);

		return oConex;
	}

	/**
	 * Writes only the opening delimiter; each part writer supplies the delimiter that follows its
	 * own part.
	 */
	private void enviaCabecera() throws IOException {

		StringBuffer streamSend=new StringBuffer();

		streamSend.append(new StringBuffer("--").append(boundary).append(CRLF).toString());
		post.write(streamSend.toString().getBytes());
	}

	private void enviaCola() throws IOException {

		StringBuffer streamSend=new StringBuffer();

		// The trailing "--" marks the closing delimiter that ends the body.
		streamSend.append(new StringBuffer("--").append(boundary).append("--").append(CRLF).toString());
		post.write(streamSend.toString().getBytes());
	}
	
	private void enviaCampo(String campo,String valor,boolean hayMas) throws IOException {

		StringBuffer streamSend=new StringBuffer();

		streamSend.append(new StringBuffer("Content-Disposition: form-data; name=\"").append(campo).append("\"").append(CRLF).toString());
		streamSend.append(CRLF);
		// A null value is sent as the text "null" because of String.valueOf.
		streamSend.append(new StringBuffer(String.valueOf(valor)).append(CRLF).toString());
		if (hayMas) streamSend.append(new StringBuffer("--").append(boundary).append(CRLF).toString());

		post.write(streamSend.toString().getBytes());
	}

	private void enviaFichero(String campo,String valor,String tipoMime,boolean hayMas) throws IOException {

		FileInputStream uploadFileReader=null;

		StringBuffer streamSend=new StringBuffer();

		// The filename sent is the value exactly as passed, including any directories in the local
		// path.
		streamSend.append(new StringBuffer("Content-Disposition: form-data;name=\"").append(campo).append("\"; filename=\"").append(valor).append("\"").append(CRLF).toString());
		streamSend.append(new StringBuffer("Content-Type: ").append(tipoMime).append(CRLF).toString());
		streamSend.append(CRLF);

		post.write(streamSend.toString().getBytes());

		try {
		   // preparar a leer los contenidos del archivo
		   uploadFileReader=new FileInputStream(valor);
		   int numBytesToRead=1024;
		   int availableBytesToRead=uploadFileReader.available();
		   // se lee el contenido y se escribe en el flujo de salida
		   while ( (availableBytesToRead=uploadFileReader.available()) > 0 ) {
		      // Reads at most 1024 bytes per pass, sizing the buffer down to whatever available()
		      // reports below that.
		      byte[] bufferBytesRead=availableBytesToRead>=numBytesToRead?new byte[numBytesToRead]:new byte[availableBytesToRead];
		      int numberOfBytesRead=uploadFileReader.read(bufferBytesRead);
		      if(numberOfBytesRead==-1) break;
		      post.write(bufferBytesRead);
		   }
		   // cerrar el flujo de entrada del archivo
		   uploadFileReader.close();
		}
		catch ( IOException ioe ) {
		   // A failure to open or read the file is printed to standard output. The exception is
		   // rethrown only when the path is non-empty, so an empty path becomes an empty part.
		   ioe.printStackTrace(System.out);
		   if (uploadFileReader!=null) uploadFileReader.close();
		   // Solo un campo sin fichero ("") va vacío, como lo manda un navegador
		   if (!valor.equals("")) throw ioe;
		}
		// multipart/form-data pide CRLF entre el contenido y el delimitador siguiente
		post.write(CRLF.getBytes());

		// As in enviaCampo, the delimiter is omitted after the last part so that enviaCola can
		// write the closing form.
		if (hayMas) {
			streamSend=new StringBuffer();
			streamSend.append(new StringBuffer("--").append(boundary).append(CRLF).toString());
			post.write(streamSend.toString().getBytes());
		}
	}
}
