package dorrolin.android.arccalculator_new;

import static dorrolin.android.arccalculator_new.MainActivityTest.draw;
import static dorrolin.android.arccalculator_new.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        tap(grid, 150, 50);
        tap(grid, 50, 150);
        assertEquals(List.of(1, 3), told);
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
        tap(list, 260, 20);
        assertEquals(List.of(3), told);
        list.horizontal = false;
        list.layout(0, 0, 40, 250);
        draw(list);
        tap(list, 20, 60);
        assertEquals(List.of(3, 1), told);
    }
}
