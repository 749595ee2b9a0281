package es.telneno.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

				public class Zipeador  {
	/**
	 * Used for file paths. Entry names written into the zip always use '/'.
	 */
	public static String SEPARADOR = File.separator;


	private String ficheroZip;

	public Zipeador(String _ficheroZip) {
		ficheroZip = _ficheroZip;
	}

	public File[] descomprimir() throws IOException {
		// Extracts into the JVM temporary directory.
		return descomprimir(System.getProperty("java.io.tmpdir"));
	}
    /**
    Descomprime el fichero zip en el directorio indicado.
    @param pathDestino directorio donde se descomprimen los ficheros

    @return File devuelve un array con todos los ficheros descomprimidos
    @throws IOException si se produce algún error a la hora de acceder a los ficheros.
    FileNotFoundException en el caso que el ficheroZip no exista.
    */

	public File[] descomprimir(String pathDestino) throws IOException {
		// compruebo que el fichero existe.
		if (!new File(ficheroZip).exists()) {
		 	throw new FileNotFoundException("File " + ficheroZip + "inexistente");
		}
        ArrayList ficheros = new ArrayList();
        // ruta canónica del destino para impedir que una entrada escriba fuera de él
        String pathDestinoCanonico = new File(String.valueOf(pathDestino)).getCanonicalPath() + SEPARADOR;
        // Get a ZipInputStream
        ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(ficheroZip)));
        ZipEntry zipExtract = null;

        while((zipExtract = inZip.getNextEntry()) != null) {
        	// The entry name is appended to the unchecked pathDestino, and a name such as "../x"
        	// is caught by the canonical check below.
        	String szRutaArchivo = new StringBuffer(String.valueOf(pathDestino)).append(SEPARADOR).append(zipExtract.getName()).toString();
            File fSalida = new File(szRutaArchivo);
            // The trailing separator on the canonical prefix stops a sibling such as "dest2" from
            // matching "dest". The first escaping entry aborts extraction, and files already
            // written stay on disk.
            if (!fSalida.getCanonicalPath().startsWith(pathDestinoCanonico)) {
                inZip.close();
                throw new IOException("Entrada fuera del directorio destino: " + zipExtract.getName());
            }
            // Treats an entry as a directory if ZipEntry says so or if its name ends with the
            // platform separator.
            if (!zipExtract.isDirectory() && !zipExtract.getName().endsWith(SEPARADOR)) {
                //creo los directorios de salida si no existen
            	File dirPadre = fSalida.getParentFile();
	            if (dirPadre != null && !dirPadre.exists()) {
    	            dirPadre.mkdirs();
        	    }
                // Open the output file.
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fSalida));
                
	            // creo el buffer para escribir el archivo.
	            byte[] buffer = new byte[4096];
	            int nRead;
	            while((nRead = inZip.read(buffer,0,buffer.length)) > 0) out.write(buffer,0,nRead);

	            if(out != null){
                	out.close();
                }

				// Close the ZIP entry.
                inZip.closeEntry();
            } else {
            	if (!fSalida.exists()) {
            		fSalida.mkdirs();
            	}
            }
            // Created directories are returned along with the files.
            ficheros.add(fSalida);
        }
        if (inZip != null) inZip.close();

        return (File[]) ficheros.toArray(new File[0]);
    }
    /**
	* 	Comprime el pathOrigen, para ello crea un fichero zip en el fichero ficheroZip.
    *	@param pathOrigen fichero o directorio a comprimir
    *	@return File el fichero zip
    *	@throws IOException Si el fichero de origen es erroneo  y FileNotFoundException si el fichero no existe.
    */

	public File comprimir(String pathOrigen) throws IOException{
		// analizamos el pathOrigen. si es un Directorio todo el directorio y
		//todos los subdirectorios se compacta si es un fichero solo ese fichero
		// Absoluto, para que un nombre suelto tenga padre y una barra final no cuente
		File oPath = new File(pathOrigen).getAbsoluteFile();
		if (!oPath.exists()) throw new FileNotFoundException("File " + pathOrigen + "inexistente");

        // For a directory, entry names are relative to the directory itself, so its own name is
        // not stored; for a file, the entry is just the file name.
        String pathBase = (oPath.isDirectory() ? oPath.getPath() : oPath.getParent());
		
		// Abrimos el fichero zip y creo el BufferStream
        File fZip = new File(ficheroZip);
        // si el directorio padre no existe lo creo
        File dirPadre = fZip.getParentFile();
        if (dirPadre != null && !dirPadre.exists()) {
	        dirPadre.mkdirs();
    	}
        ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fZip)));
		// zipeo
		try { addToZip(zip,oPath.getPath(),pathBase); }
		// cerramos el fichero
		finally { zip.close(); }

		return fZip;
	}

	private void addToZip(ZipOutputStream zip,String path,String pathBase) throws IOException{

		File f = new File(path);

		if(!f.isDirectory()){
			String pathTmp = f.getPath();
			// The +1 skips the separator after pathBase: base "/d" and file "/d/a/b.txt" give
			// "a/b.txt".
			pathTmp = pathTmp.substring(pathBase.length()+1,pathTmp.length());
			// creo una  nueva entry para el fichero
			zip.putNextEntry(new ZipEntry(pathTmp.replace(File.separatorChar,'/')));

            InputStream in = new FileInputStream(f);
			InputStream inBuffer = new BufferedInputStream(in);

			// creo el buffer para escribir el archivo.
			byte[] buffer = new byte[4096];
			int nRead;
			try { while((nRead = inBuffer.read(buffer,0,buffer.length)) > 0) zip.write(buffer,0,nRead); }
			finally { in.close(); }
		}else{
			File[] files = f.listFiles();
			// si es un directorio vacio lo creo, salvo el propio origen, que no lleva entrada.
			if(files.length == 0 && !path.equals(pathBase)){
				// creo una  nueva entry para el directorio.
				String pathTmp = f.getPath();
				pathTmp = pathTmp.substring(pathBase.length()+1,pathTmp.length());
				// An empty directory gets its own entry ending in '/' so it is recreated
				// on extraction.
				zip.putNextEntry(new ZipEntry(pathTmp.replace(File.separatorChar,'/')+"/"));
			}else{
				// Every file under pathOrigen is added relative to the same pathBase.
				for(int i = 0 ; i < files.length ;i++) addToZip(zip,files[i].getPath(),pathBase);
			}
		}
	}

}
