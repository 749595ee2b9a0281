/*
 * Checks Zipeador round trips: a folder tree with a binary file, a text file and an empty folder;
 * a single file; a folder path ending in a separator; an empty folder; and a bare name relative to
 * the working directory. It also checks that an entry reaching outside the destination, a missing
 * zip and a missing source each throw IOException.
 */
package es.telneno.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipeadorTest {

	@TempDir
	Path oTemp;

	@Test
	void comprimeYDescomprimeUnaCarpeta() throws Exception {
		Path oOrigen = oTemp.resolve("origen");
		Files.createDirectories(oOrigen.resolve("sub"));
		Files.createDirectories(oOrigen.resolve("vacia"));
		byte[] oBinario = new byte[10000];
		// (byte)(nI * 7) wraps, and since 7 and 256 share no factor, all 256 byte values appear,
		// so any change to binary data shows.
		for (int nI = 0; nI < oBinario.length; nI++) oBinario[nI] = (byte)(nI * 7);
		Files.write(oOrigen.resolve("sub").resolve("datos.bin"), oBinario);
		Files.write(oOrigen.resolve("a.txt"), "hola".getBytes());

		// The "salida" folder does not exist yet, so the zip file can only exist afterwards if
		// comprimir makes it.
		String cZip = oTemp.resolve("salida").resolve("todo.zip").toString();
		File oZip = new Zipeador(cZip).comprimir(oOrigen.toString());
		assertTrue(oZip.isFile());

		Path oDestino = oTemp.resolve("destino");
		File[] oFicheros = new Zipeador(cZip).descomprimir(oDestino.toString());
		// Three items are expected back from two files and two folders, one of which is empty.
		assertEquals(3, oFicheros.length);
		assertArrayEquals(oBinario, Files.readAllBytes(oDestino.resolve("sub").resolve("datos.bin")));
		assertEquals("hola", new String(Files.readAllBytes(oDestino.resolve("a.txt"))));
		// The empty folder must be rebuilt too.
		assertTrue(Files.isDirectory(oDestino.resolve("vacia")));
	}

	@Test
	void comprimeUnFicheroSolo() throws Exception {
		Path oFichero = Files.write(oTemp.resolve("solo.txt"), "x".getBytes());
		String cZip = oTemp.resolve("solo.zip").toString();
		new Zipeador(cZip).comprimir(oFichero.toString());
		File[] oFicheros = new Zipeador(cZip).descomprimir(oTemp.resolve("d").toString());
		// A single file is stored under its bare name, not its full path.
		assertEquals("solo.txt", oFicheros[0].getName());
	}

	@Test
	void carpetaConBarraFinalCarpetaVaciaYNombreSuelto() throws Exception {
		Path oOrigen = Files.createDirectories(oTemp.resolve("con"));
		Files.write(oOrigen.resolve("a.txt"), "a".getBytes());
		String cZip = oTemp.resolve("barra.zip").toString();
		// With a trailing separator, the folder's contents still come out at the top level as
		// a.txt.
		new Zipeador(cZip).comprimir(oOrigen + File.separator);
		assertEquals("a.txt", new Zipeador(cZip).descomprimir(oTemp.resolve("d1").toString())[0].getName());

		Path oVacia = Files.createDirectories(oTemp.resolve("vacia"));
		// Reusing cZip shows that compressing again replaces the old contents: the empty folder
		// yields 0 items.
		new Zipeador(cZip).comprimir(oVacia.toString());
		assertEquals(0, new Zipeador(cZip).descomprimir(oTemp.resolve("d2").toString()).length);

		// Un nombre sin carpeta es relativo al directorio de trabajo
		File oSuelto = new File("zipeador-suelto.txt");
		// The file is created in the working directory, and the finally block deletes it even if
		// comprimir throws. The later check therefore reads what the zip holds.
		Files.write(oSuelto.toPath(), "s".getBytes());
		try {
			new Zipeador(cZip).comprimir(oSuelto.getName());
		} finally {
			oSuelto.delete();
		}
		assertEquals("zipeador-suelto.txt", new Zipeador(cZip).descomprimir(oTemp.resolve("d3").toString())[0].getName());
	}

	@Test
	void rechazaEntradasFueraDelDestinoYZipInexistente() throws Exception {
		File oZip = oTemp.resolve("malo.zip").toFile();
		try (ZipOutputStream oSalida = new ZipOutputStream(new FileOutputStream(oZip))) {
			// "../fuera.txt" points one level above the destination d, into oTemp, where nothing
			// may be written.
			oSalida.putNextEntry(new ZipEntry("../fuera.txt"));
			oSalida.write(1);
		}
		assertThrows(IOException.class, () -> new Zipeador(oZip.getPath()).descomprimir(oTemp.resolve("d").toString()));
		assertFalse(Files.exists(oTemp.resolve("fuera.txt")));
		// Neither no.zip nor the source folder "no" exist.
		assertThrows(IOException.class, () -> new Zipeador(oTemp.resolve("no.zip").toString()).descomprimir());
		assertThrows(IOException.class, () -> new Zipeador(oTemp.resolve("z.zip").toString()).comprimir(oTemp.resolve("no").toString()));
	}
}
