/*
 * Opens the uGraficos screen, lets the main looper run for a second, and then draws its pie chart
 * onto a bitmap-backed canvas. ShadowCanvas records the labels and arcs drawn, and the test checks
 * them together with the table of rows. The figures checked come from the data the screen loads
 * itself, ten slices totalling 285000.
 */
package com.lannetor.jesus.sqlitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class uGraficosTest {

    /**
     * Returns the text of the TextView at that column of a table row.
     */
    static String text(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }

    @Test
    public void opensWithTenSlicesAndTheTable() {
        uGraficos activity = Robolectric.buildActivity(uGraficos.class).setup().get();
        // Running the looper lets layout finish. Bitmap.createBitmap rejects a zero width or
        // height, so the chart needs its real size first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View chart = activity.findViewById(R.id.pieChart);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            labels.add(drawn.getDrawnTextEvent(i).text);
        }
        // Two texts per slice, a percentage and the slice number, so 10 slices give 20 texts.
        assertEquals(20, labels.size());
        assertEquals(List.of("0.0 %", "0", "0.4 %", "1"), labels.subList(0, 4));
        assertEquals(List.of("28.4 %", "9"), labels.subList(18, 20));
        // slice 9 (81000 of 285000) is the last arc, magenta, 3 degrees of space less
        ShadowCanvas.ArcPaintHistoryEvent last = drawn.getDrawnArc(drawn.getArcPaintHistoryCount() - 1);
        // Worked value: 81000 / 285000 × 360 = 102.32 degrees, minus 3 gives about 99.32, checked
        // to within 0.01.
        assertEquals(81000f / 285000f * 360f - 3f, last.sweepAngle, 0.01f);
        assertEquals(Color.MAGENTA, last.paint.getColor());

        TableLayout table = activity.findViewById(R.id.tableLayout1);
        // One header row followed by one row per slice.
        assertEquals(11, table.getChildCount());
        TableRow head = (TableRow) table.getChildAt(0);
        assertEquals(List.of("SIGLA", "PARTIDO POLITICO", "VOTOS"), List.of(text(head, 0), text(head, 1), text(head, 2)));
        TableRow row = (TableRow) table.getChildAt(10);
        assertEquals(List.of("a", "b", "1000"), List.of(text(row, 0), text(row, 1), text(row, 2)));
    }
}
