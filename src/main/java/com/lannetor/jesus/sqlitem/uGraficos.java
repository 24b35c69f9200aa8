/*
 * Screen with a pie chart and a table, both filled with fixed sample data rather than database
 * rows. onCreate finds the two views and then calls setDataChart and createDataTable. setDataChart
 * builds ten slices with MPAndroidChart, and createDataTable adds a bold header row and ten
 * identical rows to the TableLayout.
 */
package com.lannetor.jesus.sqlitem;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;

public class uGraficos extends AppCompatActivity {

    private PieChart pieChart;
    private TableLayout table_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_graficos);

        pieChart = findViewById(R.id.pieChart);
        table_layout =  findViewById(R.id.tableLayout1);
        setDataChart();
        createDataTable();
    }

    public void setDataChart(){
        // enable hole and configure
        pieChart.setRotationEnabled(true); //movimiento
        // The chart animates in over 1000 ms on each axis.
        pieChart.animateXY(1000, 1000);
        // The hole radius is given as a percentage of the chart's radius.
        pieChart.setHoleRadius(36);

        // An empty description shows no description text on the chart.
        pieChart.setDescription("");
        ArrayList<Entry> yVals = new ArrayList<Entry>(); //tarta

        ArrayList<String> xVals = new ArrayList<String>(); //etiquetas

        ArrayList<Integer> colors = new ArrayList<Integer>(); //colores

        // Five colours for ten slices: the data set reuses its colour list in order, so slice 5 is
        // yellow again.
        colors.add(Color.YELLOW); //colores
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.CYAN);
        colors.add(Color.MAGENTA);


        for (int i = 0; i < 10; i++) { //tarta
            // Slice i gets value 1000·i² at x index i, so slice 0 is 0, slice 3 is 9000 and slice
            // 9 is 81000; its label is the index as text.
            yVals.add(new Entry(i * 1000*i, i));
            xVals.add(i + "");
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(3); //espacio entre porciones
        dataSet.setSelectionShift(5); //desplazamiento de la porción seleccionada
        dataSet.setColors(colors);

        // Labels are paired with entries by x index, so label "3" goes with the 9000 slice.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter()); //porcentajes
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);

        pieChart.setData(data);
        // Passing null clears any highlighted slice before invalidate redraws the chart.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private void createDataTable(){
        // Creating TableRow params
        TableRow.LayoutParams tableRowParams=
                new TableRow.LayoutParams();
        // One params object is shared by every cell: weight 1 splits each row's width equally
        // among its three cells, with margins of 5 px left and right and 3 px top and bottom.
        tableRowParams.setMargins(5,3,5,3);
        tableRowParams.weight = 1;

        TableRow rowHead = new TableRow(this);
        rowHead.setLayoutParams(new
                ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView1 = new TextView(this);
        textView1.setBackgroundResource(R.drawable.tv_bg);
        textView1.setGravity(Gravity.CENTER);
        // A null typeface with BOLD makes the TextView use the default font in bold.
        textView1.setTypeface(null,Typeface.BOLD);
        textView1.setTextSize(12);
        textView1.setPadding(6, 10, 6, 10);
        textView1.setText("SIGLA");

        TextView textView2 = new TextView(this);
        textView2.setBackgroundResource(R.drawable.tv_bg);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTypeface(null,Typeface.BOLD);
        textView2.setTextSize(12);
        textView2.setPadding(6, 10, 6, 10);
        textView2.setText("PARTIDO POLITICO");

        TextView textView3 = new TextView(this);
        textView3.setBackgroundResource(R.drawable.tv_bg);
        textView3.setGravity(Gravity.CENTER);
        textView3.setTypeface(null,Typeface.BOLD);
        textView3.setTextSize(12);
        textView3.setPadding(6, 10, 6, 10);
        textView3.setText("VOTOS");
        rowHead.addView(textView1,tableRowParams);
        rowHead.addView(textView2,tableRowParams);
        rowHead.addView(textView3,tableRowParams);
        // The header is added before the loop, so it is the table's first row.
        table_layout.addView(rowHead);
        // Ten data rows with the same text "a", "b" and "1000"; only the first cell is bold.
        for(int i=0;i<10;i++){

            TableRow row = new TableRow(this);
            row.setLayoutParams(new
                    ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv1 = new TextView(this);
            tv1.setBackgroundResource(R.drawable.tv_bg);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTypeface(null,Typeface.BOLD);
            tv1.setTextSize(12);
            tv1.setPadding(6, 10, 6, 10);
            tv1.setText("a");

            TextView tv2 = new TextView(this);
            tv2.setBackgroundResource(R.drawable.tv_bg);
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(12);
            tv2.setPadding(6, 10, 6, 10);
            tv2.setText("b");

            TextView tv3 = new TextView(this);
            tv3.setBackgroundResource(R.drawable.tv_bg);
            tv3.setGravity(Gravity.CENTER);
            tv3.setTextSize(12);
            tv3.setPadding(6, 10, 6, 10);
            tv3.setText("1000");

            row.addView(tv1,tableRowParams);
            row.addView(tv2,tableRowParams);
            row.addView(tv3,tableRowParams);
            table_layout.addView(row);
        }
    }
}
