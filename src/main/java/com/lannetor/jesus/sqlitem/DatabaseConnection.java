/*
 * Holds one SQL Server connection in the public field Conexion, opened by connect or
 * ObtenerConexion and used by every select and update, so one of those must succeed first. No
 * method throws: a failure gives null, -1 or the error message instead.
 */
package com.lannetor.jesus.sqlitem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Conexión con el SQL Server de la empresa a través de jTDS.
 * La propiedad del sistema "recodat.sqlserver.url" sustituye el patrón de la URL
 * ({0} servidor, {1} base de datos), p. ej. para apuntar al servidor sustituto de stubs/.
 */
public class DatabaseConnection {
    public Connection Conexion;

    public boolean connect(String servidor, String instancia, String basedatos, String usuario, String clave) {
        return ObtenerConexion(servidor, instancia, basedatos, usuario, clave) != null;
    }

    public Connection ObtenerConexion(String servidor, String instancia, String basedatos, String usuario, String clave) {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String url = MessageFormat.format(System.getProperty("recodat.sqlserver.url", "jdbc:jtds:sqlserver://{0}/{1}"), servidor, basedatos);
            if (instancia != null && !instancia.isEmpty()) {
                url = url + ";instance=" + instancia;
            }
            // The login timeout is in seconds and is set globally on DriverManager, not only for
            // this connection.
            DriverManager.setLoginTimeout(10);
            Conexion = DriverManager.getConnection(url, usuario, clave);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed attempt clears Conexion even when an earlier connection was held, so select
            // and update then return null or -1.
            Conexion = null;
        }
        return Conexion;
    }

    public ResultSet select(String sql) {
        try {
            // The result is scrollable and read-only. The statement is left open because closing
            // it would close the ResultSet the caller still reads.
            Statement st = Conexion.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            return st.executeQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The same select with its values as parameters ({@code ?} in sql, in order). */
    public ResultSet select(String sql, Object... valores) {
        try {
            PreparedStatement st = Conexion.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters count from 1, so valores[0] fills the first ?.
                st.setObject(i + 1, valores[i]);
            }
            return st.executeQuery();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int update(String sql) {
        try {
            Statement st = Conexion.createStatement();
            int filas = st.executeUpdate(sql);
            st.close();
            return filas;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String update2(String sql) {
        try {
            Statement st = Conexion.createStatement();
            st.executeUpdate(sql);
            st.close();
            return "";
        } catch (Exception e) {
            // An empty string means success, and any failure returns the exception's message
            // instead.
            return e.getMessage();
        }
    }

    public void disconnect() {
        try {
            if (Conexion != null && !Conexion.isClosed()) {
                Conexion.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
