/*
 * Holds four fixed integer flags that are set once in the constructor and never changed afterward.
 */
package com.lannetor.jesus.sqlitem;

public class Dbg {
    final int Depuracion;
    final int ErroresEnSQL;
    final int enviarDatos;
    final int verDB;
    public Dbg(){
        Depuracion=0;
        ErroresEnSQL=0;
        enviarDatos=1;
        verDB=16;

    }
}
