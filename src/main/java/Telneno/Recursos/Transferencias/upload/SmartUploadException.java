package Telneno.Recursos.Transferencias.upload;

// Class declaration. By default extends Exception class
/*******************************************************
 * Clase que gestiona las excepciones que pudiesen ocurrir al trabajar o intentar
 * recuperar archivos de una sesion de HTTP.
 *******************************************************/
public class SmartUploadException extends Exception {
  //
  ////////////////
  // Constructor//
  ////////////////
  SmartUploadException(String description) {
    // Call parent constructor
    super(description); // constructs an exception with a specific message

  }

}
