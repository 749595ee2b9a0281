// Stand-in for the JReport server client API, which no registry serves: see README.md.
// The "remote" files are the local files the in-process report server writes.
package jet.server.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class RemoteFileService {

	public String getRemoteFileSeparator() {
		return File.separator;
	}

	public void copyFromRemote(String remoto, String local) throws IOException {
		Files.copy(Paths.get(remoto), Paths.get(local), StandardCopyOption.REPLACE_EXISTING);
	}

	public InputStream readFile(String nombre) throws IOException {
		return new FileInputStream(nombre);
	}
}
