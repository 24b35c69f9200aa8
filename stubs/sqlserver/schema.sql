-- Stand-in for the company's SQL Server: the central tables, views and columns that the app's
-- server SQL names (ComunFunciones.ConectarServidor and what it calls, cargarTareaPorDefecto),
-- for H2 in MSSQLServer mode. Loaded once into an empty database; README.md says how.
-- The tables live in schema dbo, as on SQL Server (the app writes dbo.HistoIbuttons.Codigo).
-- The tablet writes its dates as 'dd/MM/yyyy' and 'dd/MM/yyyy  HH:mm:ss.SSS' literals, which
-- SQL Server reads under a Spanish date format and H2 can't parse: the columns it writes dates
-- into keep that literal as text. Columns it only reads (HistoIbuttons) are DATETIME, except
-- Terminales.HoraCorte, the terminal's end of day: the app cuts the hour out of the text that jTDS
-- gives for a datetime ('1900-01-01 07:00:00.0'), which H2 writes without the '.0'; it holds that text.
-- GETDATE() and { fn NOW() } are H2's own in this mode; no function needs declaring.

CREATE SCHEMA dbo;
SET SCHEMA dbo;

CREATE TABLE empresa (Gestiongastos INT, clienteaplicacion NVARCHAR(50), tarearecoleccion NVARCHAR(2));

CREATE TABLE Terminales (Terminal NVARCHAR(20) PRIMARY KEY, Descripcion NVARCHAR(50), EsPda BIT,
    IP NVARCHAR(50), CodCentro NVARCHAR(10), version NVARCHAR(10), ultimaactualizacion DATETIME,
    HoraCorte NVARCHAR(30));
CREATE TABLE LineasAsociaTerminal (codAsociaTerminal NVARCHAR(20), Terminal NVARCHAR(20));

CREATE TABLE GrupoApuntes (Grupo INT PRIMARY KEY, Terminal NVARCHAR(20), FechaDescarga NVARCHAR(30),
    Desde NVARCHAR(30), Hasta NVARCHAR(30), Generado BIT, GeneradoParcial BIT, PDA NVARCHAR(20),
    CodigoTablet INT, NombreTablet NVARCHAR(20), HoraIniDescanso NVARCHAR(30), HoraFinDescanso NVARCHAR(30));
-- The groups of the terminals of one association, under the association's code
CREATE VIEW qrygrupoterminales AS SELECT GrupoApuntes.Grupo, GrupoApuntes.Desde,
    LineasAsociaTerminal.codAsociaTerminal AS Terminal FROM GrupoApuntes INNER JOIN LineasAsociaTerminal
    ON GrupoApuntes.Terminal = LineasAsociaTerminal.Terminal;

-- What each terminal must download: Tabla E employees, I fobs, H fob history, T tasks, F farms,
-- P plantation masters, X renamed employees, or a codigotabla of tablasmaestras
CREATE TABLE OperacionesPendientes (idDoc INT IDENTITY PRIMARY KEY, Terminal NVARCHAR(20),
    Tabla NVARCHAR(10), Operacion NCHAR(1), Codigo NVARCHAR(20), CodigoAntiguo NVARCHAR(20));

CREATE TABLE tablasmaestras (aplicacion NVARCHAR(20), nombretabla NVARCHAR(50), codigotabla NVARCHAR(10),
    campoclave NVARCHAR(50), Sql NVARCHAR(1000));
CREATE TABLE CategoriasGastos (CodCategoria NVARCHAR(8) PRIMARY KEY, Categoria NVARCHAR(255));
CREATE TABLE CategoriasIngresos (CodCategoria NVARCHAR(8) PRIMARY KEY, Categoria NVARCHAR(255));
CREATE TABLE ConceptosGastos (CodConcepto NVARCHAR(8) PRIMARY KEY, Concepto NVARCHAR(255), CodCategoria NVARCHAR(8));
CREATE TABLE Cultivos (CodCultivo INT PRIMARY KEY, Nombre NVARCHAR(50));
INSERT INTO tablasmaestras VALUES
    ('RECODAT', 'CategoriasGastos', 'CG', 'CodCategoria', 'SELECT CodCategoria, Categoria FROM CategoriasGastos'),
    ('RECODAT', 'CategoriasIngresos', 'CI', 'CodCategoria', 'SELECT CodCategoria, Categoria FROM CategoriasIngresos'),
    ('RECODAT', 'ConceptosGastos', 'CO', 'CodConcepto', 'SELECT CodConcepto, Concepto, CodCategoria FROM ConceptosGastos'),
    ('RECODAT', 'Cultivos', 'CU', 'CodCultivo', 'SELECT CodCultivo, Nombre FROM Cultivos');

CREATE TABLE Fincas2 (codFinca NVARCHAR(8), Nombre NVARCHAR(150));
CREATE TABLE FincasZonas (codFinca NVARCHAR(8), Campana NVARCHAR(8));
CREATE TABLE FincasZonasLineas (codFinca NVARCHAR(8), Campana NVARCHAR(8), codZona NVARCHAR(2), codVariedad NVARCHAR(2));
CREATE TABLE tblcamiones (codcamion INT PRIMARY KEY, descripcion NVARCHAR(50));
CREATE TABLE tblMalla (CodMalla NVARCHAR(2) PRIMARY KEY, Descripcion NVARCHAR(250));
CREATE TABLE tblSustrato (codSustrato NVARCHAR(2) PRIMARY KEY, Descripcion NVARCHAR(250));

CREATE TABLE Tareas (CodTarea NVARCHAR(2) PRIMARY KEY, Descripcion NVARCHAR(250), patron NCHAR(1), Tiempo INT,
    Kg FLOAT, Envasesmarcaje INT, kgEnvase FLOAT, segunda BIT, Abreviatura NVARCHAR(10), ActivoEnPDA BIT,
    plantacion BIT);
CREATE TABLE Empleados (CodEmpleado NVARCHAR(20) PRIMARY KEY, Nombre NVARCHAR(50), Apellidos NVARCHAR(50),
    NumeroEnPDAs INT, ActivoEnPDA BIT, ActivoEnPDAWindows BIT, CodCentro NVARCHAR(10));
CREATE TABLE iButtons (CodButton NVARCHAR(6) PRIMARY KEY, Ibutton NVARCHAR(20), ibutton2 NVARCHAR(20));
CREATE TABLE HistoIbuttons (Codigo INT PRIMARY KEY, CodButton NVARCHAR(6), Fechaini DATETIME, Fechafin DATETIME,
    codEmpleado NVARCHAR(20), codtarea NVARCHAR(2));

-- What the tablet sends (PendienteEnvio)
CREATE TABLE ApuntesJornada (Fecha NVARCHAR(30), HoraIni NVARCHAR(30), HoraFin NVARCHAR(30), Empleado NVARCHAR(20),
    grupo INT, Tipo NCHAR(1), CodigoTablet INT, NombreTablet NVARCHAR(20));
CREATE TABLE ApuntesJornadaOtrasTareas (Fecha NVARCHAR(30), HoraIni NVARCHAR(30), HoraFin NVARCHAR(30),
    Empleado NVARCHAR(20), grupo INT, codTarea NVARCHAR(2), codZona NVARCHAR(2), codVariedad NVARCHAR(2),
    CodigoTablet INT, NombreTablet NVARCHAR(20));
CREATE TABLE apuntesrecogida (fecha NVARCHAR(30), Hora NVARCHAR(30), Zona NVARCHAR(2), Variedad NVARCHAR(2),
    Envase NVARCHAR(2), Empleado NVARCHAR(20), grupo INT, Kg FLOAT, TiempoTranscurrido INT, Envasesmarcaje FLOAT,
    CodigoTablet INT, NombreTablet NVARCHAR(20), AnuladoPorTiempo BIT, Malarecoleccion INT, Longitud FLOAT,
    Latitud FLOAT, Camion INT, destajo BIT);
CREATE TABLE apuntesfaena (fecha NVARCHAR(30), Hora NVARCHAR(30), Zona NVARCHAR(2), Variedad NVARCHAR(2),
    TipoTarea NVARCHAR(2), Empleado NVARCHAR(20), grupo INT, Kg FLOAT, TiempoTranscurrido INT, Envasesmarcaje FLOAT,
    CodigoTablet INT, NombreTablet NVARCHAR(20), AnuladoPorTiempo BIT, Malarecoleccion INT, Longitud FLOAT,
    Latitud FLOAT);
CREATE TABLE descansos (HoraIniDescanso NVARCHAR(30), HoraFinDescanso NVARCHAR(30), duracion INT,
    Empleado NVARCHAR(20), grupo INT, CodigoTablet INT, NombreTablet NVARCHAR(20));
CREATE TABLE desplazamientos (Empleado NVARCHAR(20), grupo INT, Fecha NVARCHAR(30), Numero FLOAT,
    CodigoTablet INT, NombreTablet NVARCHAR(20));
CREATE TABLE logfincas (codtablet INT, fecha NVARCHAR(30), hora NVARCHAR(30), codfinca NVARCHAR(8),
    nombretablet NVARCHAR(20), grupo INT);
CREATE TABLE tblparteplantacion (codigotablet INT, fecha NVARCHAR(30), horai NVARCHAR(30), horaf NVARCHAR(30),
    zona NVARCHAR(2), malla NVARCHAR(2), variedad NVARCHAR(2), envase NVARCHAR(2), tunel NVARCHAR(20),
    sustrato NVARCHAR(2), bandejas INT, total INT, grupo INT, envasedestino NVARCHAR(2), tipoparte NCHAR(1),
    nombretablet NVARCHAR(20));
CREATE TABLE ApuntesKgsReales (codigotablet INT, fecha NVARCHAR(30), CodZona NVARCHAR(2), CodVariedad NVARCHAR(2),
    CodEnvase NVARCHAR(2), kgsR FLOAT, envasesR FLOAT, grupo INT, nombretablet NVARCHAR(20));
CREATE TABLE ApuntesValoraciones (codigotablet INT, fecha NVARCHAR(30), CodEmpleado NVARCHAR(20),
    CodTarea NVARCHAR(2), puntos INT, grupo INT, nombretablet NVARCHAR(20));
CREATE TABLE ApuntesCosteHectarea (codigotablet INT, fecha NVARCHAR(30), CodZona NVARCHAR(2), CodTarea NVARCHAR(2),
    CodVariedad NVARCHAR(2), CosteHectarea FLOAT, Hectareas FLOAT, grupo INT, nombretablet NVARCHAR(20));
CREATE TABLE Ingresos (Fecha NVARCHAR(30), concepto NVARCHAR(255), codcategoria NVARCHAR(8), codfinca NVARCHAR(8),
    codzona NVARCHAR(8), codvariedad NVARCHAR(8), unidades FLOAT, precio FLOAT, importe FLOAT,
    campana NVARCHAR(10), codigotablet INT, nombretablet NVARCHAR(20));
CREATE TABLE Gastos (Fecha NVARCHAR(30), codconcepto NVARCHAR(8), codcategoria NVARCHAR(8), codfinca NVARCHAR(8),
    codzona NVARCHAR(8), codvariedad NVARCHAR(8), unidades FLOAT, precio FLOAT, importe FLOAT,
    campana NVARCHAR(10), codigotablet INT, nombretablet NVARCHAR(20));
CREATE TABLE Apuntesprevisiones (Fecha NVARCHAR(30), cultivo INT, personas INT, kilos FLOAT, personasman INT,
    kilosman FLOAT, personas2 INT, kilos2 FLOAT, personas2man INT, kilos2man FLOAT, kilosfin FLOAT,
    codigotablet INT, nombretablet NVARCHAR(20), grupo INT);
CREATE TABLE tblcajasagromartin (grupo INT, fecha NVARCHAR(30), terminal NVARCHAR(20), empleado NVARCHAR(20),
    cajas FLOAT);
