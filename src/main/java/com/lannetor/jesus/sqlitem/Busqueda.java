package com.lannetor.jesus.sqlitem;

/**
 * Resultado de buscaributton: a quién o a qué tarea corresponde un llavero.
 * resultado: 1 trabajador, 2 tarea, -1 llavero desconocido, -2 sin asignar.
 */
public class Busqueda {
    int resultado;
    String codbutton;
    String codigo;
    String descripcion;
    String patron;
    int gtiempo;
    double kg;
    double envases;
    double gkg2;
    double descuentoEnvases;
    /**
     * Starts empty rather than null, so it can be compared or concatenated as is.
     */
    String gstrenvase2 = "";
    boolean segunda;
}
