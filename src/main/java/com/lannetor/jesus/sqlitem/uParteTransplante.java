package com.lannetor.jesus.sqlitem;

/** Transplant work report: the screen of uPartePlantacion for reports of TipoParte "T". */
public class uParteTransplante extends uPartePlantacion {
    /**
     * Sets only TipoParte; all other behaviour comes from uPartePlantacion.
     */
    public uParteTransplante() {
        TipoParte = "T";
    }
}
