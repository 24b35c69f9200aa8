/*
 * Carries the settings and the group's working values from screen to screen inside the "clase"
 * extra. The fields are package-private, so the screens of this package read and write them
 * directly, and only a few have accessors. A screen's changes reach its caller through the object
 * it puts back into its result, as uBuscar and uDesplazamientos do in finish. Boxed fields without
 * a default start as null, so unboxing gKg2, gkg or the other Double fields before they are set
 * throws NullPointerException.
 */
package com.lannetor.jesus.sqlitem;

import java.io.Serializable;

/**
 * Estado común que se pasa entre pantallas como extra "clase": la configuración leída de
 * Opciones y las variables de trabajo del grupo.
 */
public class ComunPropiedades implements Serializable {
    String BASEDATOS;
    String SERVIDOR;
    String CLAVE;
    String DIASBORRAR;
    String INSTANCIA;
    /**
     * Defaults to "SI", as OTRASTAREAS below does, while the other configuration strings start as
     * null.
     */
    String MENSAJESTIEMPO = "SI";
    String OTRASTAREAS = "SI";
    String USUARIO;
    String NOMBRETABLET;
    String COMUNICACIONONLINE;
    String MINCOMUNICACION;
    String INICIOPARARECOLECCION;
    String NOGRABARPORTIEMPO;
    String SELECCIONENVASES;
    String SERVIDORLOCAL;
    String gsEnvaseSegunda = "";
    Double gKg2;
    Boolean gbCerrarAplicacion = false;
    Boolean gblnprimerapuntegrupo = false;
    String gbuscado;
    String gstrbuscado;
    Integer ginttipobusqueda = 0;
    /**
     * The current group. uBuscar and uDesplazamientos bind it in their queries as text through
     * String.valueOf, so group 5 is passed as "5".
     */
    Integer ggrupo = 0;
    Double genvasesmarcaje;
    Double gkgenvase;
    String gzona;
    String gdeszona;
    String gvariedad;
    String gdesvariedad;
    String genvase;
    String gdesenvase;
    Double gkg;
    Integer gtiempo = 0;
    String CodZona;
    String CodVariedad;
    String CodEnvase;
    String CodTarea;
    String CodEmpleado;
    String Gstrgrupojornadaprevia;
    String gstrcodigorecogida;
    /**
     * uDesplazamientos sets it to true after each add, change or removal that succeeds.
     */
    Boolean gblncambios = false;
    /**
     * uBuscar and uDesplazamientos set it back to false in finish, just before returning this
     * object.
     */
    Boolean Enviando = false;
    Boolean VerificadoTerminal = false;
    Boolean gblnsimulacion = false;
    Integer hayHilo = 0;
    String gFechaGrupo;
    String gHoraTopeGrupo;
    Boolean EnvasesCompuestos = false;
    Boolean PriorizarCodEmpleado = false;
    Boolean ManejarHoraFija = false;
    Boolean DescansoIndividual = false;
    Boolean MalaRecoleccion = false;
    Boolean Faenas = false;
    Boolean BlnRedondeo = false;
    int IntValorRedondeo;
    Boolean RutaLocal = false;
    Boolean Divisionporcentros = false;
    String CodCentro;
    Boolean SoloLlaveros = false;
    Boolean Desplazamientos = false;
    String TAREARECOLECCION;
    Boolean CAJASSEGUNAGROMARTIN = false;
    Boolean ConfirmacionSalidaRecoleccion = false;
    Boolean SoloDestajo = false;
    Boolean ESTOYENDESTAJO = false;
    Boolean UnidadesEnPantalla = false;
    String HoraInicio;
    Boolean permitido = false;
    Boolean cuadrilla = false;
    Boolean agrupar = false;
    String HoraDestajo = "00:00:00";
    String CodTareaC;
    Boolean licenciaIndividual = false;
    Boolean GPS = false;
    String TipoTablet;
    Boolean manejaCamion = false;
    Boolean FueraHorario = false;
    Boolean BlnnohayBd = false;
    int PULGADAS;
    int NFC;
    /**
     * uBuscar clears it on opening and sets it to the code of the tapped row, so it stays "" when
     * the search is left with Back.
     */
    String CodigoBuscado = "";
    /**
     * SQL that uBuscar runs for the Empleado list. Its first column is the code and its second the
     * name, and if it contains a ?, the group is bound to it.
     */
    String strSQLEmpleados = "";

    public String getBASEDATOS() { return BASEDATOS; }
    public String getSERVIDOR() { return SERVIDOR; }
    public String getCLAVE() { return CLAVE; }
    public String getDIASBORRAR() { return DIASBORRAR; }
    public String getINSTANCIA() { return INSTANCIA; }
    public String getMENSAJESTIEMPO() { return MENSAJESTIEMPO; }
    public String getOTRASTAREAS() { return OTRASTAREAS; }
    public String getUSUARIO() { return USUARIO; }
    public String getNOMBRETABLET() { return NOMBRETABLET; }
    public String getCOMUNICACIONONLINE() { return COMUNICACIONONLINE; }
    public void setCOMUNICACIONONLINE(String COMUNICACIONONLINE) { this.COMUNICACIONONLINE = COMUNICACIONONLINE; }
    public String getMINCOMUNICACION() { return MINCOMUNICACION; }
    public void setGgrupo(Integer ggrupo) { this.ggrupo = ggrupo; }
    public void setGblnprimerapuntegrupo(Boolean gblnprimerapuntegrupo) { this.gblnprimerapuntegrupo = gblnprimerapuntegrupo; }
    public void setGstrgrupojornadaprevia(String Gstrgrupojornadaprevia) { this.Gstrgrupojornadaprevia = Gstrgrupojornadaprevia; }
}
