package com.lannetor.jesus.sqlitem;

/** Repotting work report: the screen of uPartePlantacion for reports of TipoParte "R". */
public class uParteReenvasado extends uPartePlantacion {
    /**
     * Sets only TipoParte; all other behaviour comes from uPartePlantacion.
     */
    public uParteReenvasado() {
        TipoParte = "R";
    }
}
