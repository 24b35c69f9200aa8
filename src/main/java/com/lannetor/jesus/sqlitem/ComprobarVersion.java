package com.lannetor.jesus.sqlitem;

import java.io.InputStream;
import java.net.URL;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;

/**
 * Lee el XML de versiones publicado en url, con un elemento por aplicación cuyo texto es su
 * versión, p. ej. {@code <versiones><recodat>1.02</recodat></versiones>}.
 */
public class ComprobarVersion {
    private String url;

    public ComprobarVersion(String url) {
        this.url = url;
    }

    /** La versión publicada de aplicacion; "" si no figura; "ERROR" y el motivo si no se puede leer. */
    public String parse(String aplicacion) {
        // try-with-resources closes the stream on every path, including a parse failure.
        try (InputStream in = new URL(url).openStream()) {
            NodeList nodos = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(aplicacion);
            // Only the first element with that tag counts. Its text is trimmed, so whitespace or
            // newlines around it don't change the version.
            return nodos.getLength() == 0 ? "" : nodos.item(0).getTextContent().trim();
        } catch (Exception e) {
            // Any failure, whether network or XML, comes back as text starting with "ERROR", so
            // check that prefix before comparing versions.
            return "ERROR " + e;
        }
    }
}
