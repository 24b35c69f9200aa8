/*
 * SAX handler that builds one ElementosConfig from the configuration XML. The text of each element
 * is gathered in texto, which every start tag empties. On the end tag, the element name picks the
 * setter that receives the text, and unknown names are ignored.
 */
package com.lannetor.jesus.sqlitem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lector SAX de la configuración: rellena un ElementosConfig con los elementos de {@code <datos>}
 * en la forma en que los escribe LeerConfig.EscribirConfigXML.
 */
public class Config extends DefaultHandler {
    private ElementosConfig config;
    private StringBuilder texto = new StringBuilder();

    public ElementosConfig getConfig() {
        return config;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The object exists only once <datos> starts, so the known elements must sit inside it. A
        // second <datos> replaces everything read before it.
        if (qName.equals("datos")) {
            config = new ElementosConfig();
        }
        texto.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        texto.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // The value is taken untrimmed, so any whitespace around it inside the element stays in
        // it.
        String valor = texto.toString();
        switch (qName) {
            case "SERVIDOR": config.setSERVIDOR(valor); break;
            case "BASEDATOS": config.setBASEDATOS(valor); break;
            case "USUARIO": config.setUSUARIO(valor); break;
            case "CLAVE": config.setCLAVE(valor); break;
            case "NOMBRETABLET": config.setNOMBRETABLET(valor); break;
            case "DIASBORRAR": config.setDIASBORRAR(valor); break;
            case "INSTANCIA": config.setINSTANCIA(valor); break;
            case "MENSAJESTIEMPO": config.setMENSAJESTIEMPO(valor); break;
            case "OTRASTAREAS": config.setOTRASTAREAS(valor); break;
        }
    }
}
