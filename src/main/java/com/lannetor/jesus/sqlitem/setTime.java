/*
 * Makes an EditText open a time picker whenever it gains focus or is clicked, seeding the dialog
 * with the hour and minute already in the field or, when the field is empty, the current time. The
 * constructor registers the object as both listeners, and onTimeSet, the dialog's callback, writes
 * the picked time back zero-padded.
 */
package com.lannetor.jesus.sqlitem;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Attaches a 24-hour time picker to an EditText and writes the chosen time back as "HH:mm".
 */
class setTime implements View.OnFocusChangeListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private EditText editText;
    private Context ctx;
    // defino un objeto para obtener fecha actual
    private Calendar myCalendar;

    public setTime(EditText editText, Context ctx) {
        this.editText = editText;
        this.editText.setOnFocusChangeListener(this);
        this.editText.setOnClickListener(this);
        this.ctx = ctx;
        myCalendar = Calendar.getInstance();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Date ahora;
        int Hora=0;
        int Minuto=0;
        SimpleDateFormat formateador;
        String Temp = editText.getText().toString();

        if (hasFocus) {
            try {
                if (Temp.equals("")) {
                    ahora = new Date();
                    // "kk" counts hours from 1 to 24, and the pattern gives two hour digits, a
                    // colon and two minute digits, the shape the parsing below expects.
                    formateador = new SimpleDateFormat("kk:mm");
                    Temp = formateador.format(ahora);
                }

                // Parsing expects the hour in the first two characters and the minute in
                // characters 3 and 4; text such as "9:05" throws, the exception is ignored and the
                // dialog opens at 00:00.
                Hora = Integer.parseInt(Temp.substring(0, 2));
                Minuto = Integer.parseInt(Temp.substring(3, 5));
                myCalendar.set(Calendar.HOUR_OF_DAY, Hora);
            }catch(Exception e){

            }
            new TimePickerDialog(ctx, this, Hora, Minuto, true).show();
        }
    }

    @Override
    public void onClick(View v) {
        Date ahora;
        SimpleDateFormat formateador;
        String Temp = editText.getText().toString();
        int Hora=0;
        int Minuto=0;

        try {
            if (Temp.equals("")) {
                ahora = new Date();
                formateador = new SimpleDateFormat("kk:mm");
                Temp = formateador.format(ahora);
            }

            Hora = Integer.parseInt(Temp.substring(0, 2));
            Minuto = Integer.parseInt(Temp.substring(3, 5));
            myCalendar.set(Calendar.HOUR_OF_DAY, Hora);
        }catch(Exception e){

        }

        // Unlike onFocusChange there is no focus check, so a tap on a field that already has focus
        // still opens the dialog.
        new TimePickerDialog(ctx, this, Hora, Minuto, true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picker gives unpadded numbers, so 9 and 5 make "9:5"; parsing and reformatting with
        // HH:mm turns it into "09:05". If parsing fails the unpadded text is written as is.
        String valor = hourOfDay+":"+minute;
        String myFormat = "HH:mm";
        SimpleDateFormat Formato = new SimpleDateFormat(myFormat);

        try {
            Date Hora = Formato.parse(valor);
            valor=Formato.format(Hora);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        editText.setText(valor);
    }
}
