/*
 * Runs an Apache FtpServer on loopback for tests, with one user whose home is the folder given to
 * the constructor. The server starts inside the constructor; getPuerto reports the port it bound,
 * and parar stops it.
 */
package Telneno.Recursos.Transferencias;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Apache FtpServer en un puerto libre de loopback, con el usuario "usuario"/"clave" cuya raíz es
 * la carpeta dada.
 */
public class ServidorFtp {

	public static final String USUARIO = "usuario";
	public static final String CLAVE = "clave";

	private FtpServer oServidor;
	private int nPuerto;

	public ServidorFtp(File oRaiz) throws Exception {
		FtpServerFactory oFabrica = new FtpServerFactory();
		ListenerFactory oEscucha = new ListenerFactory();
		// Loopback only, and port 0 lets the system choose a free port so parallel runs do not
		// collide.
		oEscucha.setServerAddress("127.0.0.1");
		oEscucha.setPort(0);
		oFabrica.addListener("default", oEscucha.createListener());

		BaseUser oUsuario = new BaseUser();
		oUsuario.setName(USUARIO);
		oUsuario.setPassword(CLAVE);
		oUsuario.setHomeDirectory(oRaiz.getPath());
		// WritePermission lets the user upload, create and delete; without it the account could
		// only read.
		oUsuario.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		oFabrica.getUserManager().save(oUsuario);

		oServidor = oFabrica.createServer();
		oServidor.start();
		// The real port is read back only after start, because port 0 is resolved when the
		// listener binds.
		nPuerto = oFabrica.getListener("default").getPort();
	}

	public int getPuerto() {
		return nPuerto;
	}

	public void parar() {
		oServidor.stop();
	}
}
