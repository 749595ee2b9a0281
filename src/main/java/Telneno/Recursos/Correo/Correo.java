package Telneno.Recursos.Correo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.ServletContext;

public class Correo {
	/**
	 * Values accepted by ponerTo. tipoTo_CO maps to BCC, and any other value adds no recipients.
	 */
	public static final int tipoTo_TO=0;
	public static final int tipoTo_CC=1;
	public static final int tipoTo_CO=2;
	
	/**
	 * An empty charset means the library default. setCharSet maps null to it so the equals checks
	 * elsewhere never see null.
	 */
	public static final String charSet_DFT="";
	public static final String charSet_ISO8859="iso-8859-1";
	
	private MimeMessage mensaje;
	private String textoMensaje;
	private boolean isHtml;
	private ServletContext oContexto;	//Para adjuntos
	private Vector oAdjuntos, oAdjuntosNombres;
	private Vector oEmbebidos, oEmbebidosNombres;
	private Properties props;
	private String cCharSet=charSet_ISO8859;

	/**
	*	Crea una instancia de Correo para enviar a través del hostNAme por 
	*	SMTP, sin logeo, con un puerto por default
	*	@param hostName Nombre del servidor SMTP
	*/
	public Correo(String hostName) {
		this(hostName, -1, null, null);
	}

	/**
	*	Crea una instancia de Correo para enviar a través del hostNAme por 
	*	SMTP, autentificándose con el usuario y password indicados, por el
	*	puerto default
	*	@param hostName Nombre del servidor SMTP
	*	@param usuario Nombre de usuario para logeo 
	*	@param pwd Password de usuario
	*/
	public Correo(String hostName, String usuario, String pwd) {
		this(hostName, -1, usuario, pwd);
	}
	
	/**
	*	Crea una instancia de Correo para enviar a través del hostNAme por 
	*	SMTP, sin logeo, por el puerto indicado
	*	@param hostName Nombre del servidor SMTP
	*	@param puerto Número de puerto para comunicarse con el servidor
	*/
	public Correo(String hostName, int puerto) {
		this(hostName, puerto, null, null);
	}

	/**
	*	Crea una instancia de Correo para enviar a través del hostNAme por 
	*	SMTP, autentificándose con el usuario y password indicados, por el
	*	puerto indicado
	*	@param hostName Nombre del servidor SMTP
	*	@param puerto Número de puerto para comunicarse con el servidor
	*	@param usuario Nombre de usuario para logeo
	*	@param pwd Password de usuario
	*/
	public Correo(String hostName, int puerto, String usuario, String pwd) {
		// A null or empty host falls back to this machine's IP address, and to "" if the local
		// host cannot be resolved.
		if(hostName==null || hostName.equals(""))
			try {
				hostName=InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				hostName="";
			}
		
		props = new Properties();
    props.put("mail.smtp.host", hostName);
    // -1 leaves the port property unset, so the library's default SMTP port applies.
    if(puerto!=-1) props.put("mail.smtp.port", String.valueOf(puerto));
    
    Authenticator autentificacion=null;
    
    // Authentication is turned on only when a user name is given. The password is passed as
    // received, even when null.
    if(usuario!=null && !usuario.equals("")) {
    	autentificacion=new Autentificador(usuario, pwd);
    	props.put("mail.smtp.auth", "true");
	    }
	    
	  Session sesion=Session.getInstance(props, autentificacion);
    mensaje=new MimeMessage(sesion);
    
    textoMensaje="";
    oContexto=null;
    oAdjuntos=null;
    oAdjuntosNombres=null;
	}
	
	/**
	*	Establece el contexto a usar en el caso de anexar archivos con un
	*	path relativo al contexto
	*	@param contexto Contexto de la página actual
	*/
	public void establecerContexto(ServletContext contexto) { oContexto=contexto; }
	
	/**
	*	Indica el "charSet" a emplear cuando se manejan cadenas con los
	*	nombres de los archivos/adjuntados y de las personas que envian y
	*	reciben el correo.
	*	Por default viaja todo en iso-8859-1
	*	@param _cCharSet charSet a utilizar; se utiliza null o "" para
	*         indicar el charSet por defaul del sistema.
	*/
	public void setCharSet(String _cCharSet) {
		cCharSet=(_cCharSet==null ? "" : _cCharSet);
	}
	
	
	/**
	*	Coloca el asunto del mensaje
	*	@param asunto Asunto o Subject del mensaje
	*/
	public void ponerAsunto(String asunto) throws MessagingException {
		if(cCharSet.equals(""))
			mensaje.setSubject(asunto);
		else
			mensaje.setSubject(asunto, cCharSet);
	}
	
	/**
	* 	Coloca el contenido del mensaje, texto plano
	*	@param textoMensaje Cadena con el contenido del mensaje 
	*/
	public void ponerContenido(String textoMensaje) {
		ponerContenido(textoMensaje, false);
	}

	/**
	* 	Coloca el contenido del mensaje, texto plano o html
	*	@param textoMensaje Cadena con el contenido del mensaje
	*/
	public void ponerContenido(String textoMensaje, boolean isHtml) {
		this.textoMensaje=textoMensaje;
		this.isHtml=isHtml;
	}

	/**
	*	Añade un adjuntos típico (se vé como un icono en el cliente)
	*	@param path Directorio (path del contexto o físico) donde se
	*	encuentra el archivo
	*	@param esPathFisico Indica si el path proporcionado es fisico
	*	(true) o relativo al contexto (false). Se requiere proporcionar
	*	un contexto para esto.
	*	@param fichero Nombre del archivo a adjuntar
	*	@param nombreAMostrar Nombre con el que se verá en correo; si
	*	se pasa vacío o null se pondrá el nombre del fichero
	*/
	public void adjuntar(String path, boolean esPathFisico, String fichero,
																															String nombreAMostrar) {
		String pathFisico;
		
		// A context-relative path requires establecerContexto to have been called first, since
		// oContexto starts as null.
		if(esPathFisico)
			pathFisico=path;
		else
			pathFisico=oContexto.getRealPath(path);
		
		anexa(new FileDataSource(pathFisico+File.separator+fichero), 
		      nombreAMostrar);
	}
	
	/**
	 *	Añade un adjuntos típico (se vé como un icono en el cliente)
	 *	@param path Directorio (path del contexto o físico) donde se
	 *	encuentra el archivo
	 *	@param esPathFisico Indica si el path proporcionado es fisico
	 *	(true) o relativo al contexto (false). Se requiere proporcionar
	 *	un contexto para esto.
	 *	@param fichero Nombre del archivo a adjuntar
	 */
	public void adjuntar(String path, boolean esPathFisico,String fichero) {
		adjuntar(path, esPathFisico,fichero, null);
	}

	/**
	*	Añade un adjuntos típico jalando de una url (se vé como un
	*	icono en el cliente)
	*	@param url Url donde se encuentra el archivo a adjuntar
	*	@param nombreAMostrar Nombre con el que se verá en correo
	*/
	public void adjuntar(String url, String nombreAMostrar) throws MessagingException {
		URL oURL;
		
		try {
			oURL=new URL(url);
		} catch(MalformedURLException e) {
			// A malformed URL is rethrown as MessagingException, so callers deal with a single
			// exception type.
			throw new MessagingException(e.getMessage());
			}
		
		anexa(new URLDataSource(oURL), nombreAMostrar);
	}
	
	/**
	 *	Añade un adjuntos típico jalando de una url (se vé como un
	 *	icono en el cliente)
	 *	@param url Url donde se encuentra el archivo a adjuntar
	 */
	public void adjuntar(String url) throws MessagingException {
		adjuntar(url, null);
	}

	/**
	*	Añade un adjuntos para embeberse en el contenido del correo,
	*	para ser desplegado desde él mismo (se vé "a la mitad" del correo
	*	en el cliente)
	*	@param path Directorio (path del contexto o físico) donde se
	*	encuentra el archivo
	*	@param esPathFisico Indica si el path proporcionado es fisico
	*	(true) o relativo al contexto (false). Se requiere proporcionar
	*	un contexto para esto.
	*	@param fichero Nombre del archivo a embeber
	*	@param nombreInterno Nombre para identificar el embebido en el HTML
	*/
	public void embeber(String path, boolean esPathFisico, String fichero,
																											    String nombreInterno) {
		String pathFisico;
		
		// Same rule as in adjuntar: a context-relative path needs establecerContexto beforehand.
		if(esPathFisico)
			pathFisico=path;
		else
			pathFisico=oContexto.getRealPath(path);
		
		embebe(new FileDataSource(pathFisico+File.separator+fichero), 
		       nombreInterno);
	}

	/**
	 *	Añade un adjuntos para embeberse en el contenido del correo,
	 *	para ser desplegado desde él mismo (se vé "a la mitad" del correo
	 *	en el cliente)
	 *	@param url Url donde se encuentra el archivo a embeber
	 *	@param nombreInterno Nombre para identificar el embebido en el HTML
	 */
	public void embeber(String url, String nombreInterno) throws MessagingException {
		URL oURL;
		
		try {
			oURL=new URL(url);
		} catch(MalformedURLException e) {
			throw new MessagingException(e.getMessage());
			}
			
		embebe(new URLDataSource(oURL), nombreInterno);
	}

	/**
	 *	Coloca la información del emisor. Se puede indicar más de uno
	 *	@param mail Direcciones de correo electrónico
	 *	@param nombre Nombres de los que envian
	 */
	public void ponerFrom(String[] mail, String[] nombre) throws MessagingException {
		// Each call adds to the senders already set rather than replacing them.
		mensaje.addFrom(dameDirecciones(mail, nombre));
	}

	/**
	 *	Coloca la información del emisor. Se puede indicar más de uno
	 *	@param mail Direcciones de correo electrónico
	 */
	public void ponerFrom(String[] mail) throws MessagingException {
		ponerFrom(mail, null);
	}
	
	/**
	 *	Coloca la información de un emisor
	 *	@param mail Dirección de correo electrónico
	 *	@param nombre Nombre del usuario/a quien enviara
	 */
	public void ponerFrom(String mail, String nombre) throws MessagingException {
		// A null name becomes { null }, which dameDireccion treats as no personal name.
		String[] aMail= { mail };
		String[] aNombre={ nombre };
		ponerFrom(aMail, aNombre);
	}
	
	/**
	 *	Coloca la información de un emisor
	 *	@param mail Dirección de correo electrónico
	 */
	public void ponerFrom(String mail) throws MessagingException {
		String[] aMail= { mail };
		ponerFrom(aMail);
	}

	/**
	 *	Coloca la información de los receptores. Se puede indicar más
	 *	de uno.
	 *	@param tipoTo indica el tipoTo en que se mostrarán; puede ser:
	 *	tipoTo_TO, tipoTo_CC, tipoTo_CO
	 *	@param mail Cadena con las direcciones de correo electrónico de
	 *	quienes recibirán el correo
	 *	@param nombre Cadena con los nombres de los destinos
	 */
	public void ponerTo(int tipoTo, String[] mail, String[] nombre) 
																															throws MessagingException {
		Address[] direcciones=dameDirecciones(mail, nombre);
		switch(tipoTo) {
			// Recipients accumulate across calls for each type. Repeating a call adds the
			// addresses again.
			case tipoTo_TO: mensaje.addRecipients(Message.RecipientType.TO, 
																								direcciones);
										 break;
									
			case tipoTo_CC: mensaje.addRecipients(Message.RecipientType.CC,
											 					          direcciones);
			                break;
									 
			case tipoTo_CO: mensaje.addRecipients(Message.RecipientType.BCC, 
									 	                    direcciones);
									}
	}
	
	/**
	 *	Coloca la información de los receptores. Se puede indicar más
	 *	de uno.
	 *	@param tipoTo indica el tipoTo en que se mostrarán; puede ser:
	 *	tipoTo_TO, tipoTo_CC, tipoTo_CO
	 *	@param mail Cadena con las direcciones de correo electrónico de
	 *	quienes recibirán el correo
	 */
	public void ponerTo(int tipoTo, String[] mail) 
																															 throws MessagingException {
		ponerTo(tipoTo, mail, null);
	}
	
	/**
	 *	Coloca la información de un receptor
	 *	@param tipoTo indica el tipoTo en que se mostrarán; puede ser:
	 *	tipoTo_TO, tipoTo_CC, tipoTo_CO
	 *	@param mail Cadena con la dirección de correo electrónico de
	 *	quien recibirá el correo
	 *	@param nombre Cadena con el nombre del destino
	 */
	public void ponerTo(int tipoTo, String mail, String nombre) 
																															 throws MessagingException {
		String[] aMail= { mail };
		String[] aNombre={ nombre };
		ponerTo(tipoTo, aMail, aNombre);
	}
	
	/**
	 *	Coloca la información de un receptor
	 *	@param tipoTo indica el tipoTo en que se mostrarán; puede ser:
	 *	tipoTo_TO, tipoTo_CC, tipoTo_CO
	 *	@param mail Cadena con la dirección de correo electrónico de
	 *	quien recibirá el correo
	 */
	public void ponerTo(int tipoTo, String mail) throws MessagingException {
		String[] aMail= { mail };
		ponerTo(tipoTo, aMail);
	}
	
	/**
	 *	Coloca las direcciones de retorno. Se puede indicar más de uno.
	 *	@param mail Direcciones de correo electrónico
	 *	@param nombre Cadena con los nombres de los destinos
	 *	@throws MessagingException si la dirección no fue presentada
	 *	sintácticamente correcta
	 */
	public void ponerReplyTo(String[] mail, String[] nombre) 
	                                                throws MessagingException {
		// Each call replaces any reply-to list set earlier.
		mensaje.setReplyTo(dameDirecciones(mail, nombre));
	}
	
	/**
	 *	Coloca las direcciones de retorno. Se puede indicar más de uno.
	 *	Esto es la dirección a quien se responderá lo que llege del correo
	 *	@param mail Direcciones de correo electrónico de los destinos
	 */
	public void ponerReplyTo(String[] mail) throws MessagingException  {
		ponerReplyTo(mail, null);
	}
	
	/**
	 *	Coloca una dirección de retorno.
	 *	Esto es la dirección a quien se responderá lo que llege del correo
	 *	@param mail Dirección de correo electrónico del destino
	 *	@param nombre Nombre del destino
	 *	@throws MessagingException si la dirección no fue presentada
	 *	sintácticamente correcta
	 */
	public void ponerReplyTo(String mail, String nombre) throws MessagingException  {
		String[] aMail= { mail };
		String[] aNombre={ nombre };
		ponerReplyTo(aMail, aNombre);
	}
	
	/**
	 *	Coloca una direcció de retorno
	 *	@param mail Dirección de correo electrónico
	 *	@throws MessagingException si la dirección no fue presentada
	 *	sintácticamente correcta
	 *	@see #ponerReplyTo(String[]) */
	public void ponerReplyTo(String mail) throws MessagingException {
		String[] aMail= { mail };
		ponerReplyTo(aMail);
	}
	
	/**
	*	Envía el mensaje; no permite envío parcial a los correos válidos en códigos
	*	de error, sólo informaciones
	*	@return Solo si hubo informes al enviar el correo. Null si fue todo bien
	*/
	public String[] enviar() throws MessagingException {
		return enviar(false);
	}

	/**
	*	Envía el mensaje; si se indica, permite envío parcial a los correos
	*	válidos, lo que evita que la información indicaque "no se pudo enviar"
	*	en un correo sea tomada como un error y no como información adicional.
	*	Sin embargo, si no hubo ninguna dirección válida, lo deja en claro con un
	*	error; sino, indica las direcciones no enviadas.
	*	@return Si alguna(s) direccion(es) no pudie(ro)n recibir el envio, estás son
	*	listadas con ésta información. Si hubo algún error grave, se activa una
	*	excepción con su descripción
	*/
	public String[] enviar(boolean permitirEnvioParcial) throws MessagingException {
		String[] noEnviadoA=null;
		
		//
		// Montaje del cuerpo
		//
		montaCuerpo();
	   
		//
		// Enviar el mensaje
		//
	   try {
	   	 if(permitirEnvioParcial) props.put("mail.smtp.sendpartial", "true");
	     // The date is stamped when enviar runs, not when the message was composed.
	     mensaje.setSentDate(new Date());
		 
	     Transport.send(mensaje);
	     
	   } catch (SendFailedException e1) {
			 
			 //
			 // Fallo del envio porque al menos una dirección está mal
			 //
			 Address[] dirInvalidas=e1.getInvalidAddresses();
			 int numIn=dirInvalidas==null ? 0 : dirInvalidas.length;
			
			 Address[] dirNoEnviadas=e1.getValidUnsentAddresses();
			 int numNo=dirNoEnviadas==null ? 0 : dirNoEnviadas.length;
			
			 // A send failure that names no invalid and no unsent address is treated as a general
			 // error. It is reported with the nested exception's message when there is one,
			 // otherwise with its own.
			 if(numIn==0 && numNo==0) {
			 	Exception causa=e1.getNextException();
			 	throw new MessagingException(causa!=null ? causa.getMessage() : e1.getMessage());
			 }
				
			 // Invalid addresses come first, then valid ones that were not sent. For example, 2
			 // invalid and 1 unsent give a 3-entry array.
			 noEnviadoA=new String[numIn+numNo];
			
			 for(int nI=0; nI<numIn; nI++)
			 	noEnviadoA[nI]=dirInvalidas[nI].toString();
			
			 for(int nI=0; nI<numNo; nI++)
			 	noEnviadoA[numIn+nI]=dirNoEnviadas[nI].toString();
				
	   }
	   // Null when the send raised no SendFailedException. Any other MessagingException from the
	   // transport propagates to the caller.
	   return noEnviadoA;
	}
	
	
	//////////////////
	// <Auxiliares> //
	//////////////////
	
	//
	// Montaje del cuerpo
	//
	private void montaCuerpo() throws MessagingException {
		MimeBodyPart oParte;
		Multipart oTodo;
		// "" -> null: JavaMail toma entonces su charset por defecto
		String cJuego=cCharSet.equals("") ? null : cCharSet;
		
		// Embedded resources are only written for HTML bodies. A plain-text message leaves them
		// out, even when embeber was called.
		if(isHtml) {
			
			//
			// Montaje del email en html
			//
			if(oEmbebidos==null && oAdjuntos==null) {
				
				//
				// Puro contenido HTML; sin adjuntos y/o embebidos
				//
	      mensaje.setText(textoMensaje, cJuego, "html");
			} else {
				
				//
				// Contenido HTML + adjuntos
				//
			  oTodo=oEmbebidos==null ? new MimeMultipart() : new MimeMultipart("related");
	       
		    // With embedded parts the multipart is "related" and the HTML part goes in first,
		    // because the first part is the root whose cid references point to the embedded parts.
		    // With only attachments the default "mixed" subtype is used.
		    oParte=new MimeBodyPart();
		    oParte.setText(textoMensaje, cJuego, "html");
		    oTodo.addBodyPart(oParte);
	       
				//Si hay embebidos, los articula con el contenido
				if(oEmbebidos!=null) {
			    for(int nI=0; nI<oEmbebidos.size(); nI++) {
		        oParte=new MimeBodyPart();
		  	    // The Content-ID is the name given to embeber, or the DataSource's own name when
		  	    // that was empty, in angle brackets. The HTML refers to it as "cid:" plus that name.
		  	    oParte.setHeader("Content-ID", "<"+oEmbebidosNombres.elementAt(nI)+">");
		        oParte.setDataHandler((DataHandler)oEmbebidos.elementAt(nI));
		        oTodo.addBodyPart(oParte);
				    }
				  }
					
				//Si hay adjuntos, los articula normalmente
				if(oAdjuntos!=null) {
			    for(int nI=0; nI<oAdjuntos.size(); nI++) {
		        oParte=new MimeBodyPart();
		        oParte.setDataHandler((DataHandler)oAdjuntos.elementAt(nI));
		        oParte.setFileName((String)oAdjuntosNombres.elementAt(nI));
		        oTodo.addBodyPart(oParte);
				    }
				  }
				
	      mensaje.setContent(oTodo);
	      }
			} else {
				
			//
			//Montaje de texto plano
			//
	    if(oAdjuntos!=null) {
	
				//
				// Se cuentan con adjuntos
				//
				
				//Inicializa
			  oTodo=new MimeMultipart();
			  // The text body is always the first part, followed by the attachments in the order
			  // they were added.
			  oParte=new MimeBodyPart();
			  
			  //Mete el contenido
			  oParte.setText(textoMensaje, cJuego);
			  oTodo.addBodyPart(oParte);
				
				//Procesa todos los adjuntos
		    for(int nI=0; nI<oAdjuntos.size(); nI++) {
		      oParte=new MimeBodyPart();
		      oParte.setDataHandler((DataHandler)oAdjuntos.elementAt(nI));
		      oParte.setFileName((String)oAdjuntosNombres.elementAt(nI));
		      oTodo.addBodyPart(oParte);
			    }
				
			  mensaje.setContent(oTodo);
			  
			} else
				
			  //
				// Sin adjuntos -> meter directamente el texto
				//
	      mensaje.setText(textoMensaje, cJuego);
	    }
	}
	
	/**
	*	Convierte una dirección de E-Mail a objeto Address
	*	@param mail Dirección sintácticamente en RFC822
	*	@param nombre Nombre de dicha dirección, null o "" para no
	*	considerarlo
	*	@return Objeto Address apto para ser utilizado por el protocol
	*	SMTP
	*/
	private Address dameDireccion(String mail, String nombre) throws MessagingException {
		Address direccion;
			
		try {
			// An empty charset uses the library's default encoding for the personal name;
			// otherwise cCharSet is applied.
			if(nombre!=null && !nombre.equals("")) {
				if(cCharSet.equals(""))
					direccion=new InternetAddress(mail, nombre);
				else
					direccion=new InternetAddress(mail, nombre, cCharSet);
			} else
				direccion=new InternetAddress(mail);
	
		} catch (AddressException e) {
			throw new MessagingException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new MessagingException(e.getMessage());
			}
		
		return direccion;
	}

	private Address[] dameDirecciones(String[] mail, String[] nombre) 
																									throws MessagingException {
		// With no names, every address is built without a personal name. When names are given, the
		// array must be at least as long as mail, one name per address by index.
		if(nombre==null) nombre=new String[mail.length];
		Address[] direcciones=new Address[mail.length];
		
		for(int nI=0; nI<mail.length; nI++) 
			direcciones[nI]=dameDireccion(mail[nI], nombre[nI]); 
		
		return direcciones;
	}
	
	/**
	*	Rutina que anexa un adjunto
	*	@param anexo DataSource que ya contiene el archivo a adjuntar
	*	@param nombreAMostrar Nombre con el cual el archivo aparecerá
	*	en el correo
	*/
	private void anexa(DataSource anexo, String nombreAMostrar) {
		// An empty display name falls back to the DataSource's own name.
		if(nombreAMostrar==null || nombreAMostrar.equals(""))
			nombreAMostrar=anexo.getName();
			
		// Both vectors are created together and appended in step, so index i of each describes the
		// same attachment.
		if(oAdjuntos==null) {
			oAdjuntos=new Vector();
			oAdjuntosNombres=new Vector();
		  }
		
	  oAdjuntos.add(new DataHandler(anexo));
	  oAdjuntosNombres.add(nombreAMostrar);
	}
	
	/**
	*	Rutina que embebe un adjuntos
	*	@param anexo DataSource que ya contiene el archivo a embeber
	*	@param nombreInterno Nombre con el cual el archivo será
	*	identificado internamente
	*/
	private void embebe(DataSource anexo, String nombreInterno) {
		if(nombreInterno==null || nombreInterno.equals(""))
			nombreInterno=anexo.getName();
		
		// Same pairing for embedded parts: index i of oEmbebidos matches the Content-ID at index i
		// of oEmbebidosNombres.
		if(oEmbebidos==null) {
			oEmbebidos=new Vector();
			oEmbebidosNombres=new Vector();
		  }
		
	  oEmbebidos.add(new DataHandler(anexo));
	  oEmbebidosNombres.add(nombreInterno);
	}
}
