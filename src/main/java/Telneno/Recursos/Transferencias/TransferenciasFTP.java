/*
 * Wraps an Apache Commons Net FTPClient to upload, download, delete, check, copy and list files on
 * one server. The constructor connects and logs in once, which checks the host and credentials and
 * records the login directory, and then disconnects. Each public operation then reconnects through
 * conectarFtp, which creates a new client, logs in, switches to passive mode and resets
 * pathActual, and it disconnects at the end. establecerEntornoFtp changes the working directory
 * relative to the login directory, using pathActual to skip redundant changes, and chooses ASCII
 * or binary mode from the file extension. After each command, analizarRespuestaFtp checks the
 * reply code and throws if it is not a positive completion.
 */
package Telneno.Recursos.Transferencias;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class TransferenciasFTP {

   private final static String separadorFicheros=File.separator;

   /**
    * Extensions are compared without regard to case, and matching files transfer in ASCII mode
    * while all others transfer in binary.
    */
   private final static String[] ASCII_EXT={"TXT","XML","HTM","HTML","BAT","CSS","JS","JSP","ASP","C","H","CPP","PHP","SHTML","DHTML"};

   /**
    * These are the filter values for listarDirectorioFtp; any other value yields an empty array
    * when the listing succeeds.
    */
   public final static int filtroLista_TODOS=0;
   public final static int filtroLista_DIRECTORIOS=1;
   public final static int filtroLista_ARCHIVOS=2;

   private String host;
   private String user;
   private String passwd;
   private int    port;
   /**
    * A new client replaces this one on every init.
    */
   private FTPClient oFtp;

   /**
    * The login directory as reported by the server; remote path arguments are resolved from here.
    */
   private String pathBase;
   private String pathActual;

   public TransferenciasFTP(String usuario,String pwd) throws Exception {

      // Connects to this machine's own address.
      this(InetAddress.getLocalHost().getHostAddress(),usuario,pwd);
   }

   public TransferenciasFTP(String host,String usuario,String pwd) throws Exception {

      this(host,FTP.DEFAULT_PORT,usuario,pwd);
   }

   public TransferenciasFTP(String host,int puerto,String usuario,String pwd) throws Exception {

      init(host,puerto,usuario,pwd);
      // Connecting once up front makes a bad host or bad credentials fail at construction.
      disconnect();
   }

   private void init() throws Exception {

      init(host,port,user,passwd);
   }
   
   private void disconnect() {
   		if (oFtp.isConnected()) 
	     	try {oFtp.disconnect();} catch (Exception e) {}
   }


   /**
    * Runs connect, reply check, login and PWD in that order; each failure disconnects before
    * throwing.
    */
   private void init(String host,int puerto,String usuario,String pwd) throws Exception {

      this.host=host;
      this.port=puerto;
      this.user=usuario;
      passwd=pwd;

      oFtp=new FTPClient();
      
      oFtp.connect(host,puerto);
      int reply=oFtp.getReplyCode();
      if (! FTPReply.isPositiveCompletion(reply)) {
      	 disconnect();
         throw new Exception("FTP server refused connection.");
      }
      
      if (!oFtp.login(usuario,pwd)) {
      	 oFtp.logout();
      	 disconnect();
         throw new Exception("Login FTP erroneo.");
      }

      // pwd() returns the reply code of the PWD command, not the path itself.
      reply=oFtp.pwd();
      if (! FTPReply.isPositiveCompletion(reply)) {
		 disconnect();
         throw new Exception("Error FTP desconocido.");
      }
      
      pathBase=oFtp.printWorkingDirectory();
   }

   public void subirFtp(String ficheroOrigen,String pathFtp) throws Exception {

		// Strips the directory part, trying the platform separator first and then "/". With
		// neither present, nI is -1 and the whole name is kept.
		int nI=ficheroOrigen.lastIndexOf(separadorFicheros);
		if (nI<0) nI=ficheroOrigen.lastIndexOf("/");
	   String ficheroDestino=ficheroOrigen.substring(nI+1);

       subirFtp(ficheroOrigen,pathFtp,ficheroDestino);
   }

   public void subirFtp(String ficheroOrigen,String pathFtp,String ficheroDestino) throws Exception {

	  conectarFtp();

      subirArchivoFtp(ficheroOrigen,pathFtp,ficheroDestino);
      
      disconnect();
   }

   public void subirFtp(InputStream ficheroOrigen,String extensionOrigen,String pathFtp,String ficheroDestino) throws Exception {

	  conectarFtp();

	  // The made-up name "a."+extension exists only so that the transfer mode can be chosen, so
	  // "xml" becomes "a.xml" and selects ASCII.
	  establecerEntornoFtp("a."+extensionOrigen,pathFtp);
	  guardarArchivoFtp(ficheroOrigen,ficheroDestino);
      
      disconnect();
   }

   public void bajarFtp(String ficheroDestino,String pathFtp,String ficheroOrigen) throws Exception {

	  conectarFtp();

      bajarArchivoFtp(ficheroDestino,pathFtp,ficheroOrigen);
      
      disconnect();
   }

   /**
    * A null or empty name returns false without connecting, and a failed delete also returns false
    * instead of throwing.
    */
   public boolean borrarFtp(String pathFtp,String fichero) throws Exception {

      boolean borrado=false;

      if (fichero!=null && !fichero.equals("")) {

         conectarFtp();
         establecerEntornoFtp(null,pathFtp);

         // Any failure returns false instead of throwing, and closes the connection.
         try {
            oFtp.deleteFile(fichero);
            analizarRespuestaFtp("No se puede eliminar el Archivo",true);
            borrado=true;
            disconnect();
         }
         catch (Exception ex) {
            disconnect();
         }
      }	   

      return borrado;
   }

   /**
    * A null or blank path returns true without connecting. An existing path returns true; a
    * missing path either returns false or, when crear is set, is created one "/" segment at a time
    * below the login directory.
    */
   public boolean comprobarPathFtp(String path,boolean crear) throws Exception {

	   boolean existe=true;

       if (path!=null && !path.trim().equals("")) {
	   	
       	  conectarFtp();
       	  
		   // Comprobar path
          oFtp.changeWorkingDirectory(pathBase);
          analizarRespuestaFtp("Path FTP erróneo",true);
	   	
          oFtp.changeWorkingDirectory(path);
          int reply =oFtp.getReplyCode();
       	  if (! FTPReply.isPositiveCompletion(reply)) {
			  // Path no existe
       	  	 if (crear) {
       	  	 	// StringTokenizer drops empty segments, so "a//b/" is walked as "a" then "b".
       	  	 	StringTokenizer oToken=new StringTokenizer(path,"/");
				while (oToken.hasMoreElements()) {
					path=oToken.nextToken();
		            oFtp.changeWorkingDirectory(path);
		            reply=oFtp.getReplyCode();
		            if (!FTPReply.isPositiveCompletion(reply)) {
			            // If the directory cannot be created, analizarRespuestaFtp disconnects and
			            // throws.
			            oFtp.makeDirectory(path);
            			analizarRespuestaFtp("No se puede crear el Directorio",true);
         				oFtp.changeWorkingDirectory(path);
		            }
				}
       	  	 }
       	  	 else {
 	  	        existe=false;
       	  	 }
         }	

         disconnect();
         
       }

       return existe;
   }

   /**
    * Returns true only if the path exists and listing the name yields exactly one entry that is a
    * file. Exceptions during the listing give false.
    */
   public boolean comprobarFicheroFtp(String pathFtp,String fichero) throws Exception {

       if (!comprobarPathFtp(pathFtp,false)) return false;

	   boolean existe=false;

       if (fichero!=null && !fichero.equals("")) {

       	  conectarFtp();
          establecerEntornoFtp(null,pathFtp);

          try {
	          FTPFile[] oLista=oFtp.listFiles(fichero);
	          analizarRespuestaFtp("No existe el fichero",true);
              if ( oLista!=null && oLista.length==1 && oLista[0].isFile() ) existe=true;
    	      disconnect();
         }
         catch (Exception ex) {
            // ... sin más
         }
      }	   

      return existe;
   }

   public void copiarFicheroFtp(String pathFtpOrigen,String ficheroOrigen,String pathFtpDestino,String ficheroDestino) throws Exception {

	   copiarFicheroFtp(pathFtpOrigen,ficheroOrigen,pathFtpDestino,ficheroDestino,System.getProperty("java.io.tmpdir"));
   }
   
   /**
    * Copies through a local temporary file named after the current millisecond count plus the
    * source extension, so "informe.txt" becomes "<millis>.txt". lastIndexOf(".")>0 means a name
    * such as ".cfg" gets no extension.
    */
   public void copiarFicheroFtp(String pathFtpOrigen,String ficheroOrigen,String pathFtpDestino,String ficheroDestino,String pathTemporal) throws Exception {


		if (ficheroOrigen!=null && !ficheroOrigen.equals("")) {

		   int nI;
		   String extension="";
	       if ( (nI=ficheroOrigen.lastIndexOf("."))>0 ) extension=ficheroOrigen.substring(nI);

		   pathTemporal=pathTemporal.endsWith(separadorFicheros)?pathTemporal:pathTemporal+separadorFicheros;	   
	       String ficTemp=pathTemporal+System.currentTimeMillis()+extension;
		
		   // One session serves both transfers, and establecerEntornoFtp moves between the two
		   // remote paths.
		   conectarFtp();

	   	   try {
	   	   bajarArchivoFtp(ficTemp,pathFtpOrigen,ficheroOrigen);
	       subirArchivoFtp(ficTemp,pathFtpDestino,ficheroDestino);

       	   disconnect();
	   	   }
	   	   // El temporal se borra también si falla la copia
	   	   finally { borrarFichero(ficTemp); }
       }
   }
   
   
   /**
    * Like borrarFtp, a null or empty name or any failure returns false.
    */
   public boolean borrarDirectorioFtp(String pathFtp,String directorio) throws Exception {

      boolean borrado=false;

      if (directorio!=null && !directorio.equals("")) {

      	 conectarFtp();
      	 establecerEntornoFtp(null,pathFtp);

         try {
            oFtp.removeDirectory(directorio);
	          analizarRespuestaFtp("No se puede eliminar el Directorio",true);
            borrado=true;
            disconnect();
         }
         catch (Exception ex) {
            disconnect();
         }
      }	   

      return borrado;
   }

   /**
    * Returns null if the listing is null or any step throws, and returns an empty array when
    * nothing matches the filter.
    */
   public String[] listarDirectorioFtp(String pathFtp,int filtroLista) throws Exception {

      String[] lista=null;	

      conectarFtp();

      try {
      	 establecerEntornoFtp(null,pathFtp);
         FTPFile[] oLista=oFtp.listFiles();
         analizarRespuestaFtp("No se puede listar el Directorio",true);
      	 if (oLista!=null)
    	 	if (oLista.length==0) lista=new String[0];
      	 	else {
				// The first pass only counts matches, so the second pass can fill an array of
				// exactly that size.
				int nI2=0;
		        for (int nI=0;nI<oLista.length;nI++) {
					switch (filtroLista) {
						case filtroLista_TODOS:
							nI2++;
							break;
						case filtroLista_DIRECTORIOS:
							if (oLista[nI].getType()==FTPFile.DIRECTORY_TYPE) nI2++;
							break;
						case filtroLista_ARCHIVOS:
							if (oLista[nI].getType()==FTPFile.FILE_TYPE) nI2++;
							break;
					}
		        }
	    		lista=new String[nI2];
				nI2=0;
		        for (int nI=0;nI<oLista.length;nI++) {
					switch (filtroLista) {
						case filtroLista_TODOS:
							lista[nI2]=oLista[nI].getName();
							nI2++;
							break;
						case filtroLista_DIRECTORIOS:
							if (oLista[nI].getType()==FTPFile.DIRECTORY_TYPE) {
								lista[nI2]=oLista[nI].getName();
								nI2++;
							}
							break;
						case filtroLista_ARCHIVOS:
							if (oLista[nI].getType()==FTPFile.FILE_TYPE) {
								lista[nI2]=oLista[nI].getName();
								nI2++;
							}
							break;
					}
		        }
      	 	}
	      disconnect();
      }
      catch (Exception ex) {
         disconnect();
      }

      return lista;
   }

   /**
    * The transfer mode is chosen from the local path name, not from the destination name.
    */
   private void subirArchivoFtp(String ficheroOrigen,String pathFtp,String nombreFicheroDestino) throws Exception {

  	  InputStream is=new FileInputStream(ficheroOrigen);
      try {
         establecerEntornoFtp(ficheroOrigen,pathFtp);
         guardarArchivoFtp(is,nombreFicheroDestino);
      }
      finally { if (is!=null) is.close(); }
   }

   private boolean guardarArchivoFtp(InputStream is,String nombreFicheroDestino) throws Exception {

	   // A failed reply throws from analizarRespuestaFtp before the boolean result is returned.
	   boolean correcto=oFtp.storeFile(nombreFicheroDestino,is);
       analizarRespuestaFtp("Transferencia FTP errónea",true);

       return correcto;
   }

   private void bajarArchivoFtp(String ficheroDestino,String pathFtp,String nombreFicheroOrigen) throws Exception {

  	  // The local file is created before any FTP command runs, and the mode is chosen from the
  	  // remote name.
  	  OutputStream os=new FileOutputStream(ficheroDestino);
      try {
         establecerEntornoFtp(nombreFicheroOrigen,pathFtp);
         recuperarArchivoFtp(os,nombreFicheroOrigen);
      }
      finally { if (os!=null) os.close(); }
   }

   private boolean recuperarArchivoFtp(OutputStream os,String nombreFicheroOrigen) throws Exception {

	   boolean correcto=oFtp.retrieveFile(nombreFicheroOrigen,os);
       analizarRespuestaFtp("Transferencia FTP errónea",true);

       return correcto;
   }

   private void conectarFtp() throws Exception {

	   init();
       oFtp.enterLocalPassiveMode();
       // A fresh session starts in the login directory, so the tracked path is reset to match.
       pathActual=pathBase;
   }
   
   /**
    * Every path is treated as relative to pathBase: when the session is elsewhere, it first
    * returns to base and then changes into path. For example, from "a" a request for "b" sends CWD
    * base and then CWD b. pathActual stores the argument string, so repeating the same argument
    * skips both commands.
    */
   private void establecerEntornoFtp(String fichero,String path) throws Exception {

	   if (path!=null && !path.trim().equals("")) {
		   if (!path.equals(pathActual)) {
			   if (!pathActual.equals(pathBase)) { 
			       oFtp.changeWorkingDirectory(pathBase);
        		   analizarRespuestaFtp("Path FTP erróneo",true);
			   }
			   oFtp.changeWorkingDirectory(path);
        	   analizarRespuestaFtp("Path FTP erróneo",true);
			   pathActual=path;
		   }
	   }
	   else if (!pathActual.equals(pathBase)) {
	       oFtp.changeWorkingDirectory(pathBase);
    	   analizarRespuestaFtp("Path FTP erróneo",true);
		   pathActual=pathBase;
	   }

	   // A null or empty name leaves the transfer mode as it was.
	   if (fichero!=null && !fichero.equals("")) {

		   if (esAscii(fichero))
		   	oFtp.setFileType(FTP.ASCII_FILE_TYPE);
	      else
       	oFtp.setFileType(FTP.BINARY_FILE_TYPE);
	   }
   }

   /**
    * Every shown caller passes true. A session that is not connected also throws, with its own
    * message.
    */
   private void analizarRespuestaFtp(String mensajeExcepcion,boolean desconectar) throws Exception {
      	if (oFtp!=null && oFtp.isConnected()) {
            int reply=oFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
		    	  if (desconectar) disconnect();
               throw new Exception(mensajeExcepcion);
            }
        }
        else {
            throw new Exception("analizarRespuestaFtp: FTP not connected.");
        }
    }

   /**
    * A name without a dot is binary, so "a.TXT" is ASCII while "x.tar.gz" checks only "gz" and is
    * binary.
    */
   private static boolean esAscii(String fichero) {

   	int nI;
      if ((nI=fichero.lastIndexOf("."))<0) return false;

      String extension=fichero.substring(nI+1);

      for (nI=0;nI<ASCII_EXT.length;nI++) {
        if (extension.equalsIgnoreCase(ASCII_EXT[nI])) return true;
      }

	   return false;
   }

   private static boolean borrarFichero(String fichero) throws Exception {
   	   try {
			File oFichero=new File(fichero);
			// Returns false, for example when the file does not exist, rather than throwing.
			return oFichero.delete();
      }
      catch(Exception ex) {
		   ex.printStackTrace(System.err);
		   throw ex;
		  }
   }

}
