/*
 * Three buttons work on the PendienteEnvio table. One shows its row count in a toast and in
 * txtcuenta, one begins a transaction on the writable database opened in onCreate, and one deletes
 * every row and commits if a transaction is open.
 */
package com.lannetor.jesus.sqlitem;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class prueba extends Activity {
	 Button bconsulta;
	 Button bhiloinitransac;
	 Button bhilodelete;
	 SQLiteDatabase db;
	 SQLiteDatabase dbhilo;
	    DbHelper usdbh;
	    public prueba() {
	    	usdbh =  new DbHelper(this,"recodattablet.s3db", null, new Dbg().verDB);
		}		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.prueba);
        dbhilo =usdbh.getWritableDatabase();
        bconsulta = (Button)findViewById(R.id.bconsulta);
        bhiloinitransac = (Button)findViewById(R.id.bhiloinitransac);
        bhilodelete = (Button)findViewById(R.id.bhilodelete);
        bconsulta.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) { 
    			   // onClick already runs on the UI thread, so runOnUiThread executes the query
    			   // immediately rather than later.
    			   prueba.this.runOnUiThread(new Runnable() {
						
						public void run() {	
							db =usdbh.getReadableDatabase();
							if (db !=null)
							{					
								 // Count(Operacion) counts only rows whose Operacion is not null.
								 Cursor c = db.rawQuery("select Count(Operacion) From PendienteEnvio", null);
				                     if (c != null && c.moveToFirst()) 
				                     {
				                    	 Toast.makeText(getApplicationContext(), "hay "+c.getInt(0),Toast.LENGTH_LONG).show();
				                    	 TextView tx =(TextView)findViewById(R.id.txtcuenta);
				                    	 tx.setText( c.getString(0));
				                     }
				                     c.close();
							 }
							
							
						}
					 });
    			
    			
    		} 
    		}); 
        bhiloinitransac.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) { 
    			 // Starts a transaction that the delete below commits and ends.
    			 if (dbhilo !=null)
    			 dbhilo.beginTransaction();
    		} 
    		}); 
        bhilodelete.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) { 
    			String Temp ="Delete From PendienteEnvio";
    			// Without a prior begin, the delete applies at once; inside a transaction, it is
    			// committed only when setTransactionSuccessful and endTransaction run. Each begin
    			// press nests another level, and one delete press closes only one of them.
    			dbhilo.execSQL(Temp);
    			if (dbhilo.inTransaction()) {
    				dbhilo.setTransactionSuccessful();
    				dbhilo.endTransaction();
    			}
    		} 
    		}); 
    }
}
