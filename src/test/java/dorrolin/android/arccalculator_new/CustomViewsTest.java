/*
 * Checks the custom grid, list and tape views directly, without an activity. Each view is laid out
 * at a fixed size, drawn once so it can work out its cell sizes, and then tapped with the down and
 * up pair from MainActivityTest. Selections are collected through the onClick callback into told,
 * so an ignored tap leaves that list unchanged.
 */
package dorrolin.android.arccalculator_new;

import static dorrolin.android.arccalculator_new.MainActivityTest.draw;
import static dorrolin.android.arccalculator_new.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<Integer> told = new ArrayList<>();

    @Test
    public void gridSelectsTheTouchedCellAndIgnoresEmptyCells() {
        CV_GRID grid = new CV_GRID(context, null);
        grid.setTxt(new String[]{"a", "b", "c", "d"});
        grid.setColumns(3);
        grid.setOnClick(told::add);
        grid.layout(0, 0, 300, 200);
        draw(grid);
        // Three columns over 300 × 200 with four items give two rows of 100 × 100 cells: (150, 50)
        // is column 1 row 0, index 1, and (50, 150) is column 0 row 1, index 3.
        tap(grid, 150, 50);
        tap(grid, 50, 150);
        assertEquals(List.of(1, 3), told);
        // This cell would be index 4, past the four items, so nothing is reported and the
        // selection stays at 3.
        tap(grid, 150, 150);
        assertEquals(List.of(1, 3), told);
        assertEquals(3, grid.selectedIndex);
    }

    @Test
    public void listSelectsTheTouchedEntryOnReleaseAndIgnoresPastTheEnd() {
        CV_LIST list = new CV_LIST(context, null);
        list.setOnClick(told::add);
        list.layout(0, 0, 250, 40);
        draw(list);
        tap(list, 160, 20);
        assertEquals(List.of(3), told);
        // x 260 lies beyond the 250 pixel width, past the last entry.
        tap(list, 260, 20);
        assertEquals(List.of(3), told);
        // Switched to vertical, the same view is laid out tall, and the y coordinate picks the
        // entry instead.
        list.horizontal = false;
        list.layout(0, 0, 40, 250);
        draw(list);
        tap(list, 20, 60);
        assertEquals(List.of(3, 1), told);
    }

    static Bitmap drawnAt(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Native graphics mode makes Robolectric rasterize for real, so getPixel reads the colors
     * actually drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapeIsGreyAndViewsDrawnSmallerKeepOnlyTheirNewRoundedOutline() {
        CV_GRID grid = new CV_GRID(context, null);
        grid.setTxt(new String[]{"a"});
        grid.applyDefaults();
        CV_LIST list = new CV_LIST(context, null);
        list.setBkColor(Color.BLACK);
        CV_TAPE tape = new CV_TAPE(context, null);
        assertEquals(0xFFF1F3F4, drawnAt(tape, 300, 60).getPixel(150, 5));
        for (View view : new View[]{grid, list, tape}) {
            // Each view is drawn large first and then at 300 × 60; a fully transparent
            // bottom-right corner shows that the second drawing's rounded outline replaced the
            // first.
            drawnAt(view, 400, 200);
            assertEquals(view.getClass().getSimpleName(), 0, Color.alpha(drawnAt(view, 300, 60).getPixel(299, 59)));
        }
    }
}
