/*
 * Screen that pairs a free key button with an employee who has none. onCreate takes
 * ComunPropiedades from the "clase" extra, builds ComunFunciones around it, wires the accept
 * button and calls addSpinners, which reloads both spinners from the database and resets the two
 * chosen codes. Selecting in either spinner goes through SelectingItem, which fills codBoton or
 * codEmpleado; accept checks both, inserts the pair into histoibuttons through ComunFunciones and
 * calls addSpinners again, so the pair just assigned drops out of both lists.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.LinkedList;

/**
 * Assigns a free key button to an employee by inserting a row into histoibuttons. Botones holds
 * the free buttons and Trabajadores the employees without one.
 */
public class uAsignarLlavero extends Activity {
    private ComunPropiedades ComunPropiedades;
    private ComunFunciones ComunFunciones;

    LinkedList<Objetos> Botones;
    LinkedList<Objetos> Trabajadores;

    Spinner ListaTrabajadores; //trabajadores
    Spinner ListaBotones; //lista botones

    /**
     * An empty string means nothing is chosen; codEmpleado holds the employee's CodEmpleado and
     * codBoton the button's codButton taken from its label.
     */
    String codEmpleado = "";
    String codBoton = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_asignar_llavero);

        ComunPropiedades = (ComunPropiedades) this.getIntent().getExtras().getSerializable("clase");
        ComunFunciones = new ComunFunciones(this, ComunPropiedades);

        //BOTON ACEPTAR
        findViewById(R.id.bAceptar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String Cadena;
                // When a spinner has no rows nothing gets selected and its code stays empty after
                // addSpinners resets it, so this message also covers an empty list.
                if ((codBoton.equalsIgnoreCase("")) || (codEmpleado.equalsIgnoreCase(""))) {
                    ComunFunciones.ShowMessage("Error", "No se ha seleccionado el botón a asignar o el empleado.");
                } else {
                    // Every assignment is stored with the fixed fechaini '01/01/1990'.
                    Cadena = "Insert into histoibuttons (fechaini, codempleado, codbutton) values ('01/01/1990' , '" +
                            codEmpleado + "' , '" + codBoton + "')";
                    ComunFunciones.EjecutaCadena(Cadena);
                    ComunFunciones.ShowMessage("Correcto", "Empleado asignado correctamente");
                    addSpinners();
                }
            }
        });
        addSpinners();
    }

    //**********************************************************************************************
    // FUNCIONES
    //**********************************************************************************************
    public void addSpinners() {
        Cursor d;
        DbHelper usdbh;
        // Opens the same database file and version as registroEliminados.
        usdbh = new DbHelper(this, "recodattablet.s3db", null, 16);
        // The old choices go with the old lists; the spinners' callbacks set them again.
        codEmpleado = "";
        codBoton = "";
        Botones = new LinkedList<Objetos>();
        Trabajadores = new LinkedList<Objetos>();

        SQLiteDatabase db3;
        db3 = usdbh.getReadableDatabase();
        if (db3 != null) {
            // Free buttons are those whose codbutton is absent from histoibuttons. Each Objetos
            // keeps the ibutton column as id and "Boton " plus codButton as the shown name, which
            // is why SelectingItem rebuilds the code from the name.
            d = db3.rawQuery("Select ibutton, codButton from iButtons where codbutton not in (Select codbutton from histoibuttons)", null);

            if (d != null) {
                //Recorremos el cursor hasta que no haya más registros
                if (d.moveToFirst()) {
                    do {
                        Botones.add(new Objetos(d.getString(0), "Boton " + d.getString(1)));
                    } while (d.moveToNext());
                }
                d.close();
            }
            // Closed after the button query and reopened below for the employee query.
            db3.close();
        }

        ArrayAdapter<Objetos> adaptadorBotones = new ArrayAdapter<Objetos>(this,
                android.R.layout.simple_spinner_item, Botones);
        adaptadorBotones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner with id listavariedades shows buttons.
        ListaBotones = (Spinner) findViewById(R.id.listavariedades);
        ListaBotones.setAdapter(adaptadorBotones);
        // Both spinners share one listener class; SelectingItem tells them apart by the spinner's
        // view id.
        ListaBotones.setOnItemSelectedListener(new uAsignarLlavero.SelectingItem());

        db3 = usdbh.getReadableDatabase();
        if (db3 != null) {
            // Employees already in histoibuttons are left out, and only Apellidos is shown as the
            // name.
            d = db3.rawQuery("Select CodEmpleado, Apellidos as Nombre from Empleados where CodEmpleado not in (Select CodEmpleado from histoibuttons)", null);
            if (d != null) {
                //Recorremos el cursor hasta que no haya más registros
                if (d.moveToFirst()) {
                    do {
                       Trabajadores.add(new Objetos(d.getString(0), d.getString(1)));
                    } while (d.moveToNext());
                }
                d.close();
            }
            db3.close();
        }

        ArrayAdapter<Objetos> adaptadorTrabajadores = new ArrayAdapter<Objetos>(this,
                android.R.layout.simple_spinner_item, Trabajadores);
        adaptadorTrabajadores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner with id listaenvases shows employees.
        ListaTrabajadores = (Spinner) findViewById(R.id.listaenvases);
        ListaTrabajadores.setAdapter(adaptadorTrabajadores);
        ListaTrabajadores.setOnItemSelectedListener(new uAsignarLlavero.SelectingItem());

    }


    /**
     * Spinner entry pairing a database key with a label; toString returns the label, which is what
     * ArrayAdapter shows in each row.
     */
    public class Objetos {
        String id;
        String nombre;

        public Objetos(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public String toString() {
            return nombre;
        }

        public String getId() {
            return id;
        }
    }

    public class SelectingItem implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            if (parent.getId() == R.id.listavariedades) { //Botón: se toma lo que sigue a "Boton " en el nombre mostrado.
                codBoton = ((Objetos)parent.getItemAtPosition(pos)).nombre;
                // The "Boton " prefix is dropped, so "Boton 12" gives "12".
                codBoton = codBoton.substring("Boton ".length());
            } else if (parent.getId() == R.id.listaenvases) {
                // For employees the id is used directly, since it holds CodEmpleado.
                codEmpleado = ((Objetos)parent.getItemAtPosition(pos)).getId();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
