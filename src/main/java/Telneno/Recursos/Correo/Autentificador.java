package Telneno.Recursos.Correo;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Responde al login SMTP con el usuario y la password que recibe Correo.
 */
public class Autentificador extends Authenticator {

	private String usuario;
	private String pwd;

	public Autentificador(String usuario, String pwd) {
		this.usuario = usuario;
		this.pwd = pwd;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(usuario, pwd);
	}
}
