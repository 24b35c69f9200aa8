/*
 * Holds nine configuration values as plain String fields, each with a matching getter and setter
 * and no parsing or checks. Values that look numeric are still kept as text, so callers must
 * convert them, and a getter returns null until its setter has run.
 */
package com.lannetor.jesus.sqlitem;

/**
 * Encapsula los valores de configuración.
 */
public class ElementosConfig {

    /**
     * The fields are public, so code may read or write them directly and bypass the accessors;
     * both paths see the same value.
     */
    public String SERVIDOR ;
    public String BASEDATOS;
    public String USUARIO ;
    public String CLAVE ;
    public String NOMBRETABLET ;
    public String DIASBORRAR ;
    public String INSTANCIA ;
    public String MENSAJESTIEMPO ;
    public String OTRASTAREAS;

    public String getSERVIDOR() {
        return SERVIDOR;
    }

    public void setSERVIDOR(String SERVIDOR) {
        this.SERVIDOR = SERVIDOR;
    }

    public String getBASEDATOS() {
        return BASEDATOS;
    }

    public void setBASEDATOS(String BASEDATOS) {
        this.BASEDATOS = BASEDATOS;
    }

    public String getUSUARIO() {
        return USUARIO;
    }

    public void setUSUARIO(String USUARIO) {
        this.USUARIO = USUARIO;
    }

    public String getCLAVE() {
        return CLAVE;
    }

    public void setCLAVE(String CLAVE) {
        this.CLAVE = CLAVE;
    }

    public String getNOMBRETABLET() {
        return NOMBRETABLET;
    }

    public void setNOMBRETABLET(String NOMBRETABLET) {
        this.NOMBRETABLET = NOMBRETABLET;
    }

    public String getDIASBORRAR() {
        return DIASBORRAR;
    }

    public void setDIASBORRAR(String DIASBORRAR) {
        this.DIASBORRAR = DIASBORRAR;
    }

    public String getINSTANCIA() {
        return INSTANCIA;
    }

    public void setINSTANCIA(String INSTANCIA) {
        this.INSTANCIA = INSTANCIA;
    }

    public String getMENSAJESTIEMPO() {
        return MENSAJESTIEMPO;
    }

    public void setMENSAJESTIEMPO(String MENSAJESTIEMPO) {
        this.MENSAJESTIEMPO = MENSAJESTIEMPO;
    }

    public String getOTRASTAREAS() {
        return OTRASTAREAS;
    }

    public void setOTRASTAREAS(String OTRASTAREAS) {
        this.OTRASTAREAS = OTRASTAREAS;
    }


}
