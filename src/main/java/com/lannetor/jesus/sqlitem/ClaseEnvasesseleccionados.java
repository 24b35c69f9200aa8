package com.lannetor.jesus.sqlitem;

import java.io.Serializable;

/**
 * Envases rápidos elegidos en useleccionenvases (hasta cinco, en orden de la lista), que se
 * devuelven como extra "clase".
 */
public class ClaseEnvasesseleccionados implements Serializable {
    boolean Aceptado;
    /**
     * Slots that are not filled keep Java defaults: null codes and descriptions, and 0 in each
     * CompuestoN.
     */
    String Codigo1;
    String Codigo2;
    String Codigo3;
    String Codigo4;
    String Codigo5;
    String Descripcion1;
    String Descripcion2;
    String Descripcion3;
    String Descripcion4;
    String Descripcion5;
    int Compuesto1;
    int Compuesto2;
    int Compuesto3;
    int Compuesto4;
    int Compuesto5;
}
