/*
 * Starts a GreenMail SMTP server on the loopback interface for each test, sends through Correo,
 * and inspects the messages the server received. The tests cover TO, CC and BCC, HTML with an
 * embedded image and attachments, and non-ASCII text with the default charset and with none. They
 * also cover attaching through a servlet context, SMTP login and the partial sends that report
 * rejected addresses.
 */
package Telneno.Recursos.Correo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class CorreoTest {

	@TempDir
	Path oTemp;

	private GreenMail oServidor;

	@BeforeEach
	void arrancar() {
		// Port 0 with dynamicPort lets the server take a free port, and dameCorreo reads the real
		// port back.
		oServidor = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		oServidor.start();
	}

	@AfterEach
	void parar() {
		oServidor.stop();
	}

	private Correo dameCorreo() {
		return new Correo("127.0.0.1", oServidor.getSmtp().getPort());
	}

	@Test
	void textoPlanoConToCcYBcc() throws Exception {
		Correo oCorreo = dameCorreo();
		oCorreo.ponerFrom("yo@telneno.es", "Remitente");
		oCorreo.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com", "Ana");
		oCorreo.ponerTo(Correo.tipoTo_CC, new String[] {"b@ejemplo.com"});
		oCorreo.ponerTo(Correo.tipoTo_CO, "c@ejemplo.com");
		oCorreo.ponerReplyTo("respuestas@telneno.es");
		oCorreo.ponerAsunto("Informe diario");
		oCorreo.ponerContenido("Buenos días");
		// enviar returns null when every recipient was accepted.
		assertNull(oCorreo.enviar());

		MimeMessage[] oRecibidos = oServidor.getReceivedMessages();
		// GreenMail keeps one copy per recipient, so TO, CC and BCC give 3.
		assertEquals(3, oRecibidos.length);
		MimeMessage oMensaje = oRecibidos[0];
		assertEquals("Informe diario", oMensaje.getSubject());
		assertEquals("Remitente <yo@telneno.es>", oMensaje.getFrom()[0].toString());
		assertEquals("Ana <a@ejemplo.com>", oMensaje.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("b@ejemplo.com", oMensaje.getRecipients(Message.RecipientType.CC)[0].toString());
		// The BCC recipient receives a copy but does not appear in any header.
		assertNull(oMensaje.getRecipients(Message.RecipientType.BCC));
		assertEquals("respuestas@telneno.es", oMensaje.getReplyTo()[0].toString());
		// trim absorbs the line break that the transfer may add to the end of the body.
		assertEquals("Buenos días", ((String)oMensaje.getContent()).trim());
	}

	@Test
	void htmlConAdjuntoEImagenEmbebida() throws Exception {
		Files.write(oTemp.resolve("datos.csv"), "a;b\n1;2\n".getBytes());
		Files.write(oTemp.resolve("logo.gif"), new byte[] {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, 0, 0, 0, 59});
		Correo oCorreo = dameCorreo();
		oCorreo.ponerFrom("yo@telneno.es");
		oCorreo.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oCorreo.ponerAsunto("Con adjuntos");
		oCorreo.ponerContenido("<html><body><img src=\"cid:logo\">Hola</body></html>", true);
		// The Content-ID "logo" matches the cid:logo reference in the HTML, which is why the
		// message is multipart/related.
		oCorreo.embeber(oTemp.toString(), true, "logo.gif", "logo");
		// The attachment is read from logo.gif's folder but sent under the display name
		// resumen.csv.
		oCorreo.adjuntar(oTemp.toString(), true, "datos.csv", "resumen.csv");
		oCorreo.adjuntar(oTemp.resolve("datos.csv").toUri().toString());
		oCorreo.enviar();

		MimeMessage oMensaje = oServidor.getReceivedMessages()[0];
		assertTrue(oMensaje.getContentType().startsWith("multipart/related"));
		Multipart oPartes = (Multipart)oMensaje.getContent();
		// There are four parts in call order: the HTML body, the image, and the two attachments.
		assertEquals(4, oPartes.getCount());
		assertTrue(((String)oPartes.getBodyPart(0).getContent()).contains("cid:logo"));
		Part oImagen = oPartes.getBodyPart(1);
		assertEquals("<logo>", oImagen.getHeader("Content-ID")[0]);
		assertTrue(oImagen.getContentType().startsWith("image/gif"));
		assertEquals("resumen.csv", oPartes.getBodyPart(2).getFileName());
		// The line endings are normalised because the transfer turns \n into \r\n.
		assertEquals("a;b\n1;2\n", new String(oPartes.getBodyPart(2).getInputStream().readAllBytes()).replace("\r\n", "\n"));
		assertTrue(oPartes.getBodyPart(3).getFileName().endsWith("datos.csv"));
	}

	@Test
	void acentosEnHtmlYCharSetPorDefecto() throws Exception {
		Correo oHtml = dameCorreo();
		oHtml.ponerFrom("yo@telneno.es");
		oHtml.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oHtml.ponerContenido("<p>Región: León, Año 2024</p>", true);
		oHtml.enviar();
		Correo oTexto = dameCorreo();
		// Even with the charset cleared, the accented sender name and subject still have to arrive
		// intact.
		oTexto.setCharSet(null);
		oTexto.ponerFrom("yo@telneno.es", "Señor");
		oTexto.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oTexto.ponerAsunto("Año");
		oTexto.ponerContenido("Buenos días");
		assertNull(oTexto.enviar());

		MimeMessage[] oRecibidos = oServidor.getReceivedMessages();
		assertEquals("<p>Región: León, Año 2024</p>", ((String)oRecibidos[0].getContent()).trim());
		assertEquals("Buenos días", ((String)oRecibidos[1].getContent()).trim());
		assertEquals("Año", oRecibidos[1].getSubject());
	}

	@Test
	void textoPlanoConAdjuntoDelContextoYUrlErronea() throws Exception {
		Files.write(oTemp.resolve("nota.txt"), "nota".getBytes());
		Correo oCorreo = dameCorreo();
		oCorreo.ponerFrom("yo@telneno.es");
		oCorreo.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oCorreo.ponerContenido("Ver adjunto");
		ServletContext oContexto = (ServletContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
			(p, m, a) -> m.getName().equals("getRealPath") ? oTemp.toString() + a[0] : null);
		oCorreo.establecerContexto(oContexto);
		// The folder "/" is resolved through the context, so the attachment is taken from the
		// temporary folder.
		oCorreo.adjuntar("/", false, "nota.txt");
		// A malformed URL throws MessagingException and adds no part, which is why only two parts
		// arrive.
		assertThrows(MessagingException.class, () -> oCorreo.adjuntar("no es una url"));
		oCorreo.enviar();

		Multipart oPartes = (Multipart)oServidor.getReceivedMessages()[0].getContent();
		assertEquals(2, oPartes.getCount());
		assertEquals("Ver adjunto", oPartes.getBodyPart(0).getContent());
		assertEquals("nota.txt", oPartes.getBodyPart(1).getFileName());
	}

	@Test
	void loginSmtpConUsuarioYClave() throws Exception {
		// setUser makes the server require this login, so only matching credentials get a message
		// through.
		oServidor.setUser("yo@telneno.es", "usuario", "secreto");
		Correo oCorreo = new Correo("127.0.0.1", oServidor.getSmtp().getPort(), "usuario", "secreto");
		oCorreo.ponerFrom("yo@telneno.es");
		oCorreo.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oCorreo.ponerContenido("con login");
		oCorreo.enviar();
		assertEquals(1, oServidor.getReceivedMessages().length);

		Correo oMala = new Correo("127.0.0.1", oServidor.getSmtp().getPort(), "usuario", "mala");
		oMala.ponerFrom("yo@telneno.es");
		oMala.ponerTo(Correo.tipoTo_TO, "a@ejemplo.com");
		oMala.ponerContenido("sin login");
		// A wrong password fails the whole send, and the count of received messages stays at 1.
		assertThrows(MessagingException.class, () -> oMala.enviar());
		assertEquals(1, oServidor.getReceivedMessages().length);
	}

	@Test
	void envioParcialDevuelveLaDireccionRechazada() throws Exception {
		// El servidor no acepta un RCPT con '>' dentro de la dirección y responde 501
		String cRechazada = "\"a>b\"@ejemplo.com";
		Correo oCorreo = dameCorreo();
		oCorreo.ponerFrom("yo@telneno.es");
		oCorreo.ponerTo(Correo.tipoTo_TO, new String[] {"a@ejemplo.com", cRechazada, "b@ejemplo.com"});
		oCorreo.ponerContenido("parcial");
		// With partial sending on, the two valid addresses are delivered and only the rejected one
		// comes back.
		String[] oNoEnviado = oCorreo.enviar(true);
		assertEquals(1, oNoEnviado.length);
		assertEquals(cRechazada, new InternetAddress(oNoEnviado[0]).getAddress());
		assertEquals(2, oServidor.getReceivedMessages().length);

		Correo oSinParcial = dameCorreo();
		oSinParcial.ponerFrom("yo@telneno.es");
		oSinParcial.ponerTo(Correo.tipoTo_TO, new String[] {"a@ejemplo.com", cRechazada});
		oSinParcial.ponerContenido("todo o nada");
		// Without partial sending, one rejected address stops the send. Both addresses come back
		// and nothing new is delivered.
		assertEquals(2, oSinParcial.enviar().length);
		assertEquals(2, oServidor.getReceivedMessages().length);
	}
}
