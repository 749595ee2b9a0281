// Stand-in for the JReport server client API, which no registry serves: see README.md.
// The report server runs in this process, on this machine's files; host and port are not used.
package jet.server.api.rmi;

import jet.server.api.RemoteFileService;

public class RemoteReportServerToolkit {

	public static RemoteRptServer getRemoteRptServer(String host, String puerto) {
		return new RemoteRptServer();
	}

	public static RemoteFileService getRemoteFileService(String host, String puerto) {
		return new RemoteFileService();
	}
}
