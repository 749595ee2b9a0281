// Stand-in for the JReport server client API, which no registry serves: see README.md.
package jet.server.api.rmi;

import java.io.File;

/**
 * Reports live under the folder of the system property jrs.dir (default: "jreport" in
 * java.io.tmpdir): a catalog is a folder there, a report a text file in it, and results go to
 * its "temp" folder.
 */
public class RemoteResourceManager {

	static File dameRaiz() {
		return new File(System.getProperty("jrs.dir", new File(System.getProperty("java.io.tmpdir"), "jreport").getPath()));
	}

	public String getTempDir() {
		File oTemp = new File(dameRaiz(), "temp");
		oTemp.mkdirs();
		return oTemp.getPath() + File.separator;
	}
}
