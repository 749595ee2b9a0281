package Telneno.Recursos.Transferencias;

import Telneno.Recursos.Transferencias.upload.SmartUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class Transferencias
	{
	private static final String separadorFicheros =File.separator;
	private static final String[] ASCII_EXT ={"TXT","XML","HTM","HTML","BAT","CSS","JS","JSP","ASP","C","H","CPP","PHP","SHTML","DHTML"};

	public static final String modoBajar_Abrir ="inline;";
	public static final String modoBajar_Solicitar ="attachment;";

	public static final int filtroLista_TODOS =0;
	public static final int filtroLista_DIRECTORIOS =1;
	public static final int filtroLista_ARCHIVOS =2;

	private String host,user,passwd;
	private int port;

	private SmartUpload oUpload =new SmartUpload();
	private FTPClient oFtp;

	private String pathBase;
	private String pathActual;

	private ServletContext oContexto;

	public Transferencias(ServletConfig config,HttpServletRequest request,HttpServletResponse response) throws Exception
		{
		this.oUpload.initialize(config,request,response);
		this.oUpload.upload();
		this.oContexto =config.getServletContext();
		}

	public void inicializarFtp(String usuario,String pwd) throws Exception
		{
		this.inicializarFtp(InetAddress.getLocalHost().getHostAddress(),usuario,pwd);
		}
	public void inicializarFtp(String host,String usuario,String pwd) throws Exception
		{
		this.inicializarFtp(host,FTP.DEFAULT_PORT,usuario,pwd);
		}
	public void inicializarFtp(String host,int puerto,String usuario,String pwd) throws Exception
		{
		this.init(host,puerto,usuario,pwd);
		this.disconnect();
		}
	private void init() throws Exception
		{ this.init(this.host,this.port,this.user,this.passwd); }
	private void disconnect()
		{
		if (this.oFtp.isConnected())
			{
			try
				{ this.oFtp.disconnect(); }
			catch (Exception e) {}
			}
		}
	private void init(String host,int puerto,String usuario,String pwd) throws Exception
		{
		this.host =host;
		this.port =puerto;
		this.user =usuario;
		this.passwd =pwd;

		this.oFtp =new FTPClient();
		this.oFtp.connect(host,puerto);
		//Analizar respuesta
		int reply =this.oFtp.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply))
			{
			this.disconnect();
			throw new Exception("FTP server refused connection.");
			}
		if (!this.oFtp.login(usuario,pwd))
			{
			this.oFtp.logout();
			this.disconnect();
			throw new Exception("Login FTP erroneo.");
			}
		reply =this.oFtp.pwd();
		if (!FTPReply.isPositiveCompletion(reply))
			{
			this.disconnect();
			throw new Exception("Error FTP desconocido.");
			}
		//Directorio base
		this.pathBase =this.oFtp.printWorkingDirectory();
		}

	// % return valor de un parametro, null si no existe
	public String getParameter(String nombre) throws Exception
		{
		String cValor =null;

		if ((cValor =this.oUpload.getRequest().getParameter(nombre)) == null)
			{
			int nTotal =this.oUpload.getFiles().getCount();
			for (int nI =0;nI<nTotal;nI++)
				{
				if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
					{
					cValor =this.oUpload.getFiles().getFile(nI).getFilePathName();
					break;
					}
				}
			}
		return cValor;
		}
	// % enumeracion de los nombres de parametros
	public Enumeration getParameterNames() throws Exception
		{
		Vector oVector =new Vector();

			// Parametros normales
		Enumeration oParam =this.oUpload.getRequest().getParameterNames();
		while (oParam.hasMoreElements())
			oVector.addElement(oParam.nextElement());

			// Parametros archivo
		int nTotal =this.oUpload.getFiles().getCount();
		for (int nI =0;nI<nTotal;nI++)
			oVector.addElement(this.oUpload.getFiles().getFile(nI).getFieldName());

		return oVector.elements();
		}
	// % devuelve el o los valores de un parametro
	public String[] getParameterValues(String nombre) throws Exception
		{
		String[] oValores;

		if ((oValores =this.oUpload.getRequest().getParameterValues(nombre)) == null)
			{
			oValores =new String[1];
			oValores[0] =this.getParameter(nombre);
			}
		return oValores;
		}

	// % enumeracion de los archivos con extension incorrecta (posibilidad de verificar archivos vacios)
	// %> extensiones validas (excluyentes!)
	// %> verificar archivos vacios
	// %< enumeracion de parametros de archivos incorrectos
	public Enumeration verificarExtensiones(String[] extension,boolean verificarVacios) throws Exception
		{
		int nI,nI2;
		String cExt;
		Vector oVector =new Vector();

		// Verificar la extensión de cada archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (verificarVacios || !this.oUpload.getFiles().getFile(nI).isMissing())
				{
				cExt =this.oUpload.getFiles().getFile(nI).getFileExt();
				boolean correcto =false;
				for (nI2 =0;nI2<extension.length;nI2++)
					{
					if (cExt.equalsIgnoreCase(extension[nI2]))
						{
						correcto =true;
						break;
						}
					}
				if (!correcto)
					oVector.addElement(this.oUpload.getFiles().getFile(nI).getFieldName());
				}
			}
		return oVector.elements();
		}
	// % enumeracion de los archivos con tamaños incorrectos (posibilidad de verificar archivos vacios)
	// %> tamaño minimo (bytes)
	// %> tamaño maximo (bytes)
	// %> verificar archivos vacios
	// %< enumeracion de parametros de archivos incorrectos
	public Enumeration verificarTamanos(int tamanoMinimo,int tamanoMaximo,boolean verificarVacios) throws Exception
		{
		int nI;
		Vector oVector =new Vector();

		// Verificar el tamaño de cada archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (verificarVacios || !this.oUpload.getFiles().getFile(nI).isMissing())
				{
				if (this.oUpload.getFiles().getFile(nI).getSize() > tamanoMaximo || this.oUpload.getFiles().getFile(nI).getSize() < tamanoMinimo)
					oVector.addElement(this.oUpload.getFiles().getFile(nI).getFieldName());
				}
			}
		return oVector.elements();
		}
	// % TRUE si es correcta la extension, FALSE en otro caso
	// %> parametro del archivo
	// %> extensiones validas (excluyentes!)
	// %< correcto o no
	public boolean verificarExtensionArchivo(String nombre,String[] extension) throws Exception
		{
		int nI,nI2;
		String cExt;

		// Verificar la extensión del archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
				{
				cExt =this.oUpload.getFiles().getFile(nI).getFileExt();
				boolean correcto =false;
				for (nI2 =0;nI2<extension.length;nI2++)
					{
					if (cExt.equalsIgnoreCase(extension[nI2]))
						{
						correcto =true;
						break;
						}
					}
				return correcto;
				}
			}
		throw new Exception("Parámetro no existe");
		}
	// % TRUE si es correcto el tamaño, FALSE en otro caso
	// %> parametro del archivo
	// %> tamaño minimo (bytes)
	// %> tamaño maximo (bytes)
	// %< correcto o no
	public boolean verificarTamanoArchivo(String nombre,int tamanoMinimo,int tamanoMaximo) throws Exception
		{
		int nI;
		boolean correcto =true;

		// Verificar el tamaño del archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
				{
				if (this.oUpload.getFiles().getFile(nI).getSize() > tamanoMaximo || this.oUpload.getFiles().getFile(nI).getSize() < tamanoMinimo)
					correcto =false;
				return correcto;
				}
			}
		throw new Exception("Parámetro no existe");
		}
	// % devuelve la extension correspondiente al archivo del parametro indicado
	// %> parametro del archivo
	// %< extension del archivo
	public String getExtensionArchivo(String nombre) throws Exception
		{
		int nI;

		// Obtener la extensión del archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
				return this.oUpload.getFiles().getFile(nI).getFileExt();
			}
		throw new Exception("Parámetro no existe");
		}
	// % devuelve el tamaño en bytes correspondiente al archivo del parametro indicado
	// %> parametro del archivo
	// %< tamaño del archivo en bytes
	public int getTamanoArchivo(String nombre) throws Exception
		{
		int nI;

		// Obtener el tamaño del archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
				return this.oUpload.getFiles().getFile(nI).getSize();
			}
		throw new Exception("Parámetro no existe");
		}
	// % devuelve el nombre sin ruta del archivo subido correspondiente al parametro indicado
	// %> parametro del archivo
	// %< nombre del archivo
	public String getNombreArchivo(String nombre) throws Exception
		{
		// Obtener el nombre del archivo subido
		int nTotal =this.oUpload.getFiles().getCount();
		for (int nI =0;nI<nTotal;nI++)
			{
			if (nombre.equalsIgnoreCase(this.oUpload.getFiles().getFile(nI).getFieldName()))
				return this.oUpload.getFiles().getFile(nI).getFileName();
			}
		throw new Exception("Parámetro no existe");
		}

	// % subida directa del archivo
	// %> directorio destino
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %< numero de archivos subidos
	public int subirDirecto(String pathDestino,boolean esPathFisico) throws Exception
		{
		return this.oUpload.save(pathDestino,Transferencias.dameTipoPath(esPathFisico));
		}
	// % subida directa de archivos
	// %> directorio destino para cada archivo
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre destino para cada archivo
	// %< numero de archivos subidos
	public int subirDirecto(String[] pathDestino,boolean esPathFisico,String[] ficheroDestino) throws Exception
		{
		int nFicheros =0,nI =0;
		int tipoPath =Transferencias.dameTipoPath(esPathFisico);
		String cFichero;

		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			Telneno.Recursos.Transferencias.upload.File oFichero =this.oUpload.getFiles().getFile(nI);
			if (!oFichero.isMissing())
				{
				if (esPathFisico)
					cFichero =pathDestino[nI]+separadorFicheros+ficheroDestino[nI];
				else
					cFichero =pathDestino[nI]+"/"+ficheroDestino[nI];
				oFichero.saveAs(cFichero,tipoPath);
				nFicheros++;
				}
			}
		return nFicheros;
		}
	// % subida directa de archivos
	// %> directorio destino para cada archivo
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %< numero de archivos subidos
	public int subirDirecto(String[] pathDestino,boolean esPathFisico) throws Exception
		{
		int nFicheros =0,nI =0;
		int tipoPath =Transferencias.dameTipoPath(esPathFisico);
		String cFichero;

		int nTotal =this.oUpload.getFiles().getCount();
		for (nI =0;nI<nTotal;nI++)
			{
			Telneno.Recursos.Transferencias.upload.File oFichero =this.oUpload.getFiles().getFile(nI);
			if (!oFichero.isMissing())
				{
				String cNombre =Transferencias.dameNombreArchivo(oFichero);
				if (esPathFisico)
					cFichero =pathDestino[nI]+separadorFicheros+cNombre;
				else
					cFichero =pathDestino[nI]+"/"+cNombre;
				oFichero.saveAs(cFichero,tipoPath);
				nFicheros++;
				}
			}
		return nFicheros;
		}

	// % subida mixta de archivos (destino FTP)
	// %> path temporal destino
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp destino (sin conectar)
	// %< numero de archivos subidos
	public int subirMixto(String pathTemporal,boolean esPathTemporalFisico,String pathFtp) throws Exception
		{
		pathTemporal =this.damePath(pathTemporal,esPathTemporalFisico);
		int nFicheros =0;
		//FTP
		int nTotal =this.oUpload.getFiles().getCount();
		this.conectarFtp();
		for (int nI =0;nI<nTotal;nI++)
			{
			Telneno.Recursos.Transferencias.upload.File oFichero =this.oUpload.getFiles().getFile(nI);
			if (!oFichero.isMissing())
				{
				String cNombre;
				try
					{ cNombre =Transferencias.dameNombreArchivo(oFichero); }
				catch (Exception e) { this.disconnect(); throw e; }
				String cFichero =pathTemporal+separadorFicheros+cNombre;
				//Subir al servidor
				try
					{ oFichero.saveAs(cFichero,Transferencias.dameTipoPath(true)); }
				catch (Exception e) { this.disconnect(); throw new Exception(e.getMessage()); }
				//Subir al ftp
				this.subirArchivoFtp(cFichero,pathFtp,cNombre);
				//Borrar temporal
				try
					{ Transferencias.borrarFichero(cFichero); }
				catch (Exception e) {}
				nFicheros++;
				}
			}
		this.disconnect();
		return nFicheros;
		}
	// % subida mixta de archivos (destino FTP)
	// %> path temporal destino
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp destino (sin conectar)
	// %> nombre destino para cada archivo
	// %< numero de archivos subidos
	public int subirMixto(String pathTemporal,boolean esPathTemporalFisico,String[] pathFtp,String[] ficheroDestino) throws Exception
		{
		pathTemporal =this.damePath(pathTemporal,esPathTemporalFisico);
		int nFicheros =0;
		//FTP
		int nTotal =this.oUpload.getFiles().getCount();
		this.conectarFtp();
		for (int nI =0;nI<nTotal;nI++)
			{
			Telneno.Recursos.Transferencias.upload.File oFichero =this.oUpload.getFiles().getFile(nI);
			if (!oFichero.isMissing())
				{
				String cNombre;
				try
					{ cNombre =Transferencias.dameNombreArchivo(oFichero); }
				catch (Exception e) { this.disconnect(); throw e; }
				String cFichero =pathTemporal+separadorFicheros+cNombre;
				//Subir al servidor
				try
					{ oFichero.saveAs(cFichero,Transferencias.dameTipoPath(true)); }
				catch (Exception e) { this.disconnect(); throw new Exception(e.getMessage()); }
				//Subir al ftp
				this.subirArchivoFtp(cFichero,pathFtp[nI],ficheroDestino[nI]);
				//Borrar temporal
				try
					{ Transferencias.borrarFichero(cFichero); }
				catch (Exception e) {}
				nFicheros++;
				}
			}
		this.disconnect();
		return nFicheros;
		}
	// % subida mixta de archivos (destino FTP)
	// %> path temporal destino
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp destino (sin conectar)
	// %< numero de archivos subidos
	public int subirMixto(String pathTemporal,boolean esPathTemporalFisico,String[] pathFtp) throws Exception
		{
		pathTemporal =this.damePath(pathTemporal,esPathTemporalFisico);
		int nFicheros =0;
		//FTP
		int nTotal =this.oUpload.getFiles().getCount();
		this.conectarFtp();
		for (int nI =0;nI<nTotal;nI++)
			{
			Telneno.Recursos.Transferencias.upload.File oFichero =this.oUpload.getFiles().getFile(nI);
			if (!oFichero.isMissing())
				{
				String cNombre;
				try
					{ cNombre =Transferencias.dameNombreArchivo(oFichero); }
				catch (Exception e) { this.disconnect(); throw e; }
				String cFichero =pathTemporal+separadorFicheros+cNombre;
				//Subir al servidor
				try
					{ oFichero.saveAs(cFichero,Transferencias.dameTipoPath(true)); }
				catch (Exception e) { this.disconnect(); throw new Exception(e.getMessage()); }
				//Subir al ftp
				this.subirArchivoFtp(cFichero,pathFtp[nI],cNombre);
				//Borrar temporal
				try
					{ Transferencias.borrarFichero(cFichero); }
				catch (Exception e) {}
				nFicheros++;
				}
			}
		this.disconnect();
		return nFicheros;
		}

	// % suba un fichero al ftp
	// %> fichero (ORIGEN) a subir
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp destino
	public void subirFtp(String ficheroOrigen,boolean esFisico,String pathFtp) throws Exception
		{
		int nI;

		if (esFisico)
			{	if ((nI =ficheroOrigen.lastIndexOf(Transferencias.separadorFicheros))<0) nI =ficheroOrigen.lastIndexOf("/"); }
		else
			nI =ficheroOrigen.lastIndexOf("/");
		String ficheroDestino =ficheroOrigen.substring(nI+1);
		this.subirFtp(ficheroOrigen,esFisico,pathFtp,ficheroDestino);
		}
	// % suba un fichero al ftp
	// %> fichero (ORIGEN) a subir
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp destino
	// %> nombre destino
	public void subirFtp(String ficheroOrigen,boolean esFisico,String pathFtp,String ficheroDestino) throws Exception
		{
		String cFicheroFisico =this.damePath(ficheroOrigen,esFisico);
		this.conectarFtp();
		this.subirArchivoFtp(cFicheroFisico,pathFtp,ficheroDestino);
		this.disconnect();
		}
	// % suba al ftp el contenido de un stream, p.ej. el de un archivo FORM
	// %> stream del archivo ORIGEN: Archivo.getInputStream()
	// %> extension real del archivo ORIGEN: Archivo.getFileExt()
	// %> path ftp destino
	// %> nombre destino
	public void subirFtp(InputStream ficheroOrigen,String extensionOrigen,String pathFtp,String ficheroDestino) throws Exception
		{
		this.conectarFtp();
		this.establecerEntornoFtp("a."+extensionOrigen,pathFtp);
		this.guardarArchivoFtp(ficheroOrigen,ficheroDestino);
		this.disconnect();
		}

	// % inicializa el modo en que el navegador bajara un archivo
	// %> valores posibles: Transferencias.modoBajar_Solicitar, Transferencias.modoBajar_Abrir
	public void inicializarBajarDirecto(String modoBajar) throws Exception
		{
		if (modoBajar.equals(Transferencias.modoBajar_Abrir)
		 || modoBajar.equals(Transferencias.modoBajar_Solicitar))
			this.oUpload.setContentDisposition(modoBajar);
		}

	// % bajada directa del archivo
	// %> fichero origen
	public void bajarDirecto(String ficheroOrigen) throws Exception
		{ this.oUpload.downloadFile(ficheroOrigen); }
	// % bajada directa del archivo
	// %> fichero origen
	// %> tipo de aplicacion (explicita)
	public void bajarDirecto(String ficheroOrigen,String tipoAplicacion) throws Exception
		{ this.oUpload.downloadFile(ficheroOrigen,tipoAplicacion); }
	// % bajada directa del archivo
	// %> fichero origen
	// %> tipo de aplicacion (explicita)
	// %> nombre de archivo a devolver
	public void bajarDirecto(String ficheroOrigen,String tipoAplicacion,String ficheroDestino) throws Exception
		{ this.oUpload.downloadFile(ficheroOrigen,tipoAplicacion,ficheroDestino); }

	// % baja un archivo del ftp
	// %> fichero (DESTINO) a escribir
	// %> valores posibles: true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> path ftp origen relativo al directorio FTP de inicio
	// %> nombre del archivo en el origen
	public void bajarFtp(String ficheroDestino,boolean esFisico,String pathFtp,String ficheroOrigen) throws Exception
		{
		String cFicheroFisico =this.damePath(ficheroDestino,esFisico);
		this.conectarFtp();
		this.bajarArchivoFtp(cFicheroFisico,pathFtp,ficheroOrigen);
		this.disconnect();
		}

	// % borra un fichero fisico de directorio, sin importar su extension
	// %> path
	// %> true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre fichero
	// %< true si se borro, false si no existe o ha habido un error
	public boolean borrarDirecto(String path,boolean esPathFisico,String fichero) throws Exception
		{
		if (fichero!=null && !fichero.equals(""))
			{
			String pathFisico =this.damePath(path,esPathFisico);
			return Transferencias.borrarFichero(pathFisico+separadorFicheros+fichero);
			}
		return false;
		}
	// % borra un fichero fisico del ftp
	// %> pathFtp
	// %> nombre fichero
	// %< true si se borro, false si no existe o ha habido un error
	public boolean borrarFtp(String pathFtp,String fichero) throws Exception
		{
		boolean borrado =false;
		if (fichero!=null && !fichero.equals(""))
			{
			this.conectarFtp();
			this.establecerEntornoFtp(null,pathFtp);
			//Ya estamos en pathFtp, borrar el fichero
			try
				{
				this.oFtp.deleteFile(fichero);
				this.analizarRespuestaFtp("No se puede eliminar el Archivo",true);
				borrado =true;
				this.disconnect();
				}
			catch (Exception e) { this.disconnect(); }
			}
		return borrado;
		}

	// % comprueba que un directorio fisico de directorio existe
	// %> path
	// %> true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> crear path si no existe
	// %< true si existe, false si no
	public boolean comprobarPathDirecto(String path,boolean esPathFisico,boolean crear) throws Exception
		{
		boolean existe =true;
		if (path!=null && !path.trim().equals(""))
			{
			//Damos ruta fisica
			String pathFisico =this.damePath(path,esPathFisico);
			File oDirectorio =new File(pathFisico);
			if (!oDirectorio.exists() || !oDirectorio.isDirectory())
				{
				if (crear)
					existe =oDirectorio.mkdirs();
				else
					existe =false;
				}
			}
		return existe;
		}
	// % comprueba que un directorio fisico del ftp existe
	// %> pathFtp
	// %> crear path si no existe
	// %< true si existe, false si no
	public boolean comprobarPathFtp(String path,boolean crear) throws Exception
		{
		boolean existe =true;
		int reply;

		if (path!=null && !path.trim().equals(""))
			{
			this.conectarFtp();
			//Intentar localizar el directorio en el FTP
			this.oFtp.changeWorkingDirectory(pathBase);
			this.analizarRespuestaFtp("Path FTP erróneo",true);
			this.oFtp.changeWorkingDirectory(path);
			reply =this.oFtp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply))
				{ //Si no existe, comprobar si se debe crear
				if (crear)
					{ //parsear path para crearlo si es necesario
					StringTokenizer oToken =new StringTokenizer(path,"/");
					while (oToken.hasMoreElements())
						{
						path =oToken.nextToken();
						this.oFtp.changeWorkingDirectory(path);
						reply =this.oFtp.getReplyCode();
						if (!FTPReply.isPositiveCompletion(reply))
							{
							this.oFtp.makeDirectory(path);
							this.analizarRespuestaFtp("No se puede crear el Directorio",true);
							this.oFtp.changeWorkingDirectory(path);
							}
						}
					}
				else
					{
					existe =false;
					}
				}
			this.disconnect();
			}
		return existe;
		}

	// % comprueba que un archivo fisico existe en un directorio fisico
	// %> path
	// %> true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre fichero
	// %< true si existe, false si no
	public boolean comprobarFicheroDirecto(String path,boolean esPathFisico,String fichero) throws Exception
		{
		if (!this.comprobarPathDirecto(path,esPathFisico,false))
			return false;

		boolean existe =false;
		if (fichero!=null && !fichero.equals(""))
			{ //Comprobar que el fichero existe
			File oFichero =new File(this.damePath(path,esPathFisico)+separadorFicheros+fichero);
			if (oFichero.exists() && oFichero.isFile())
				existe =true;
			}
		return existe;
		}
	// % comprueba que un archivo fisico del ftp existe
	// %> pathFtp
	// %> nombre fichero
	// %< true si existe, false si no
	public boolean comprobarFicheroFtp(String pathFtp,String fichero) throws Exception
		{
		if (!this.comprobarPathFtp(pathFtp,false))
			return false;

		boolean existe =false;
		if (fichero!=null && !fichero.equals(""))
			{
			this.conectarFtp();
			this.establecerEntornoFtp(null,pathFtp);
			//Ya estamos en pathFtp, buscar el fichero
			try
				{
				FTPFile[] oLista =this.oFtp.listFiles(fichero);
				this.analizarRespuestaFtp("No existe el fichero",true);
				if (oLista!=null && oLista.length==1 && oLista[0].isFile())
					existe =true;
				this.disconnect();
				}
			catch (Exception e) {}
			}
		return existe;
		}

	// % copia un archivo del sistema en OTRO directorio
	// %> path origen
	// %> true si la ruta origen es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre fichero origen
	// %> path destino
	// %> true si la ruta destino es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre fichero destino
	public void copiarFicheroDirecto(String pathOrigen,boolean esPathOrigenFisico,String ficheroOrigen, String pathDestino,boolean esPathDestinoFisico,String ficheroDestino) throws Exception
		{
		if (ficheroOrigen!=null && !ficheroOrigen.equals(""))
			{
			File oFicOrigen =new File(this.damePath(pathOrigen,esPathOrigenFisico)+separadorFicheros+ficheroOrigen);
			if (oFicOrigen.exists() && oFicOrigen.isFile())
				{
				File oFicDestino =new File(this.damePath(pathDestino,esPathDestinoFisico)+separadorFicheros+ficheroDestino);
				Transferencias.copy(oFicOrigen,oFicDestino);
				}
			}
		}
	// % copia un archivo del ftp en OTRO directorio del ftp (USA SISTEMA TEMPORAL)
	// %> path origen
	// %> nombre fichero origen
	// %> path destino
	// %> nombre fichero destino
	public void copiarFicheroFtp(String pathFtpOrigen,String ficheroOrigen, String pathFtpDestino,String ficheroDestino) throws Exception
		{ this.copiarFicheroFtp(pathFtpOrigen,ficheroOrigen,pathFtpDestino,ficheroDestino,System.getProperty("java.io.tmpdir"),true); }
	// % copia un archivo del ftp en OTRO directorio del ftp (USA SISTEMA TEMPORAL)
	// %> path origen
	// %> nombre fichero origen
	// %> path destino
	// %> nombre fichero destino
	// %> path temporal
	// %> true si la ruta temporal es fisica, false si es relativa a la raiz de aplicacion
	public void copiarFicheroFtp(String pathFtpOrigen,String ficheroOrigen,String pathFtpDestino,String ficheroDestino,String pathTemporal,boolean esPathTemporalFisico) throws Exception
		{
		//Copiar el archivo a un temporal
		if (ficheroOrigen!=null && !ficheroOrigen.equals(""))
			{
			String extension ="";
			//Obtener extension
			int nI;
			if ((nI =ficheroOrigen.lastIndexOf("."))>0)
				extension =ficheroOrigen.substring(nI);
			//Preparar la ruta temporal
			pathTemporal =this.damePath(pathTemporal,esPathTemporalFisico);
			pathTemporal =pathTemporal.endsWith(separadorFicheros) ? pathTemporal : pathTemporal+separadorFicheros;
			String ficTemp =pathTemporal+System.currentTimeMillis()+extension;
			//Bajar del origen al temporal y subir al destino
			this.conectarFtp();
			this.bajarArchivoFtp(ficTemp,pathFtpOrigen,ficheroOrigen);
			this.subirArchivoFtp(ficTemp,pathFtpDestino,ficheroDestino);
			this.disconnect();
			//Borrar el temporal
			Transferencias.borrarFichero(ficTemp);
			}
		}

	// % borra un directorio vacio
	// %> path
	// %> true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> nombre directorio
	// %< true si se borro, false si no existe o ha habido un error
	public boolean borrarDirectorioDirecto(String path,boolean esPathFisico,String directorio) throws Exception
		{ return this.borrarDirecto(path,esPathFisico,directorio); }
	// % borra un directorio del ftp
	// %> pathFtp
	// %> nombre directorio
	// %< true si se borro, false si no existe o ha habido un error
	public boolean borrarDirectorioFtp(String pathFtp,String directorio) throws Exception
		{
		boolean borrado =false;
		if (directorio!=null && !directorio.equals(""))
			{
			this.conectarFtp();
			this.establecerEntornoFtp(null,pathFtp);
			//Ya estamos en pathFtp, borrar el directorio
			try
				{
				this.oFtp.removeDirectory(directorio);
				this.analizarRespuestaFtp("No se puede eliminar el Directorio",true);
				borrado =true;
				this.disconnect();
				}
			catch (Exception e) { this.disconnect(); }
			}
		return borrado;
		}

	// % lista los sub-directorios y ficheros encontrados en un directorio fisico del servidor
	// %> path
	// %> true si la ruta es fisica, false si es relativa a la raiz de aplicacion
	// %> filtro de la lista
	// %< Array con el listado, NULL si no existe y vacio si esta vacio
	public String[] listarDirectorioDirecto(String path,boolean esPathFisico,int filtroLista) throws Exception
		{
		String[] lista =null;
		if (path!=null && !path.trim().equals(""))
			{
			//Damos ruta fisica
			String pathFisico =this.damePath(path,esPathFisico);
			File oDirectorio =new File(pathFisico);
			File[] oLista =oDirectorio.listFiles();
			if (oLista!=null)
				{ //Existe el directorio
				if (oLista.length==0)
					lista =new String[0];
				else
					{
					//Contar el número de nodos en la lista
					int nI,nI2;
					for (nI =0,nI2=0;nI<oLista.length;nI++)
						{
						switch (filtroLista)
							{
							case Transferencias.filtroLista_TODOS:
								nI2++;
								break;
							case Transferencias.filtroLista_DIRECTORIOS:
								if (oLista[nI].isDirectory())
									nI2++;
								break;
							case Transferencias.filtroLista_ARCHIVOS:
								if (!oLista[nI].isDirectory())
									nI2++;
								break;
							}
						}
					//Pasar a array
					lista =new String[nI2];
					for (nI =0,nI2=0;nI<oLista.length;nI++)
						{
						switch (filtroLista)
							{
							case Transferencias.filtroLista_TODOS:
								lista[nI2] =oLista[nI].getName();
								nI2++;
								break;
							case Transferencias.filtroLista_DIRECTORIOS:
								if (oLista[nI].isDirectory())
									{ lista[nI2] =oLista[nI].getName(); nI2++; }
								break;
							case Transferencias.filtroLista_ARCHIVOS:
								if (!oLista[nI].isDirectory())
									{ lista[nI2] =oLista[nI].getName(); nI2++; }
								break;
							}
						}
					}
				}
			}
		return lista;
		}
	// % lista los sub-directorios y ficheros encontrados en un directorio FTP
	// %> pathFtp
	// %> filtro de la lista
	// %< Array con el listado, NULL si no existe y vacio si esta vacio
	public String[] listarDirectorioFtp(String pathFtp,int filtroLista) throws Exception
		{
		String[] lista =null;
		this.conectarFtp();
		try
			{
			this.establecerEntornoFtp(null,pathFtp);
			//Listar contenido del directorio FTP
			FTPFile[] oLista =this.oFtp.listFiles();
			this.analizarRespuestaFtp("No se puede listar el Directorio",true);
			if (oLista!=null)
				{ //Existe el directorio
				if (oLista.length==0)
					lista =new String[0];
				else
					{
					//Contar el número de nodos en la lista
					int nI,nI2;
					for (nI =0,nI2=0;nI<oLista.length;nI++)
						{
						switch (filtroLista)
							{
							case Transferencias.filtroLista_TODOS:
								nI2++;
								break;
							case Transferencias.filtroLista_DIRECTORIOS:
								if (oLista[nI].getType()==FTPFile.DIRECTORY_TYPE)
									nI2++;
								break;
							case Transferencias.filtroLista_ARCHIVOS:
								if (oLista[nI].getType()==FTPFile.FILE_TYPE)
									nI2++;
								break;
							}
						}
					//Pasar a array
					lista =new String[nI2];
					for (nI =0,nI2=0;nI<oLista.length;nI++)
						{
						switch (filtroLista)
							{
							case Transferencias.filtroLista_TODOS:
								lista[nI2] =oLista[nI].getName();
								nI2++;
								break;
							case Transferencias.filtroLista_DIRECTORIOS:
								if (oLista[nI].getType()==FTPFile.DIRECTORY_TYPE)
									{ lista[nI2] =oLista[nI].getName(); nI2++; }
								break;
							case Transferencias.filtroLista_ARCHIVOS:
								if (oLista[nI].getType()==FTPFile.FILE_TYPE)
									{ lista[nI2] =oLista[nI].getName(); nI2++; }
								break;
							}
						}
					}
				}
			this.disconnect();
			}
		catch (Exception e) { this.disconnect(); }
		return lista;
		}

	/**
	 * ftp: Sube un fichero fisico al path FTP indicado
	 */
	private void subirArchivoFtp(String ficheroOrigen,String pathFtp,String nombreFicheroDestino) throws Exception
		{
		//Abrir el archivo local
		InputStream is =new FileInputStream(ficheroOrigen);

		try
			{
			//Localizar el path FTP
			this.establecerEntornoFtp(ficheroOrigen,pathFtp);
			//Subir el archivo
			this.guardarArchivoFtp(is,nombreFicheroDestino);
			}
		//Cerrar y terminar
		finally { if (is!=null) is.close(); }
		}

	/**
	 * @param is
	 * @param nombreFicheroDestino
	 * @throws Exception
	 */
	private boolean guardarArchivoFtp(InputStream is,String nombreFicheroDestino) throws Exception
		{
		boolean correcto =this.oFtp.storeFile(nombreFicheroDestino,is);
		this.analizarRespuestaFtp("Transferencia FTP errónea",true);
		return correcto;
		}

	/**
	 * ftp: Baja un fichero del path FTP indicado a un fichero fisico
	 */
	private void bajarArchivoFtp(String ficheroDestino,String pathFtp,String nombreFicheroOrigen) throws Exception
		{
		//Abrir el archivo local
		OutputStream os =new FileOutputStream(ficheroDestino);

		try
			{
			//Localizar el path FTP
			this.establecerEntornoFtp(nombreFicheroOrigen,pathFtp);
			//Bajar el archivo
			this.recuperarArchivoFtp(os,nombreFicheroOrigen);
			}
		//Cerrar y terminar
		finally { if (os!=null) os.close(); }
		}

	/**
	 * @param os
	 * @param nombreFicheroOrigen
	 * @throws Exception
	 */
	private boolean recuperarArchivoFtp(OutputStream os,String nombreFicheroOrigen) throws Exception
		{
		boolean correcto =this.oFtp.retrieveFile(nombreFicheroOrigen,os);
		this.analizarRespuestaFtp("Transferencia FTP errónea",true);
		return correcto;
		}

	/**
	 * ftp: Conexion al servidor e IR a la raiz
	 */
	private void conectarFtp() throws Exception
		{
		this.init();
		this.oFtp.enterLocalPassiveMode();
		this.pathActual =this.pathBase;
		}
	/**
	 * ftp: Establecer el modo de trabajo correcto y localizar el directorio
	 */
	private void establecerEntornoFtp(String fichero,String path) throws Exception
		{
		if (path!=null && !path.trim().equals(""))
			{
			//Localizar directorio
			if (!path.equals(this.pathActual))
				{
				if (!this.pathActual.equals(this.pathBase))
					{ this.oFtp.changeWorkingDirectory(this.pathBase); this.analizarRespuestaFtp("Path FTP erróneo",true); }

				this.oFtp.changeWorkingDirectory(path);
				this.analizarRespuestaFtp("Path FTP erróneo",true);
				this.pathActual =path;
				}
			}
		else if (!this.pathActual.equals(this.pathBase))
			{ this.oFtp.changeWorkingDirectory(this.pathBase); this.analizarRespuestaFtp("Path FTP erróneo",true); this.pathActual =this.pathBase; }
		//Comprobar el tipo de archivo
		if (fichero!=null && !fichero.equals(""))
			{
			if (Transferencias.esAscii(fichero))
				this.oFtp.setFileType(FTP.ASCII_FILE_TYPE);
			else
				this.oFtp.setFileType(FTP.BINARY_FILE_TYPE);
			}
		}
	private void analizarRespuestaFtp(String mensajeExcepcion,boolean desconectar) throws Exception
		{
		if (this.oFtp==null || !this.oFtp.isConnected())
			throw new Exception("analizarRespuestaFtp: FTP not connected.");

		int reply;
		reply =this.oFtp.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply))
			{
			if (desconectar) this.disconnect();
			throw new Exception(mensajeExcepcion);
			}
		}
	/**
	 * Tipo de path (fisico o relativo) a partir del parametro booleano
	 */
	private static int dameTipoPath(boolean esPathFisico)
		{
		if (esPathFisico)
			return SmartUpload.SAVE_PHYSICAL;
		return SmartUpload.SAVE_VIRTUAL;
		}
	/**
	 * Path real a partir de un path
	 */
	private String damePath(String path,boolean esPathFisico)
		{
		String pathFisico;

		if (esPathFisico)
			pathFisico =path;
		else
			{ //Estudiar las barras "/" para independizar al sistema operativo
			pathFisico =this.oContexto.getRealPath(path);
			if (pathFisico==null)
				{ //Construir la ruta a partir de la raiz de la aplicacion
				path =path.replace('/',Transferencias.separadorFicheros.charAt(0));
				pathFisico =this.oContexto.getRealPath("/");
				if (pathFisico.endsWith(Transferencias.separadorFicheros))
					{ if (path.startsWith(Transferencias.separadorFicheros))
						{ pathFisico =pathFisico.substring(0,pathFisico.length()-1); }
					}
				else if (!path.startsWith(Transferencias.separadorFicheros))
					{ pathFisico +=Transferencias.separadorFicheros; }

				pathFisico +=path;
				}
			}
		return pathFisico;
		}
	/**
	 * Nombre sin ruta del archivo subido
	 */
	private static String dameNombreArchivo(Telneno.Recursos.Transferencias.upload.File oFichero) throws Exception
		{
		String nombre =oFichero.getFileName();
		if (nombre==null)
			throw new Exception("Nombre de archivo erróneo");
		int nI =Math.max(nombre.lastIndexOf('/'),nombre.lastIndexOf('\\'));
		if (nI>=0)
			nombre =nombre.substring(nI+1);
		if (nombre.equals("") || nombre.equals(".") || nombre.equals(".."))
			throw new Exception("Nombre de archivo erróneo");
		return nombre;
		}
	/**
	 * Verificar si es ascii a partir de la extension
	 */
	private static boolean esAscii(String fichero)
		{
		//Obtener la posicion de la extension
		int nI;
		if ((nI =fichero.lastIndexOf("."))<0)
			//Asumir binario en ausencia de extension
			return false;

		String extension =fichero.substring(nI+1);
		//Analizar la extension
		for (nI =0;nI<ASCII_EXT.length;nI++)
			{
			if (extension.equalsIgnoreCase(ASCII_EXT[nI]))
				return true;
			}
		return false;
		}
	/**
	 * Borra por completo un fichero
	 * @param fichero
	 * @return true si se borro
	 */
	private static boolean borrarFichero(String fichero) throws Exception
		{
		try
			{
			File oFichero =new File(fichero);
			return oFichero.delete();
			}
		catch (Exception ex)
			{
			ex.printStackTrace(System.err);
			throw ex;
			}
		}
	/**
	 * Utilidad para copiar streams
	 */
	private static void copy(InputStream is,OutputStream os) throws IOException
		{
		int CHUNK_SIZE =1024;
		byte[] data =new byte[CHUNK_SIZE];
		int length =-1;
		while ((length = is.read(data,0,CHUNK_SIZE)) > 0)
			os.write(data,0,length);
		}
	/**
	 * Utilidad para copiar archivos
	 */
	private static void copy(File i,File o) throws IOException
		{
		InputStream is =null;
		OutputStream os =null;
		try
			{
			is =new FileInputStream(i);
			os =new FileOutputStream(o);
			Transferencias.copy(is,os);
			}
		finally
			{
			if (is!=null) is.close();
			if (os!=null) os.close();
			}
		}
	}
