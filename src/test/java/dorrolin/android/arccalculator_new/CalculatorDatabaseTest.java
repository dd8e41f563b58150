/*
 * Checks the projects and favorites store through its public insert, query and delete calls, on a
 * database created from Robolectric's application context. Both tests expect the first project
 * inserted to get id 1 and the second id 2, and favorites to come back in insertion order.
 */
package dorrolin.android.arccalculator_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorDatabaseTest {
    final CalculatorDatabase db = new CalculatorDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void favoriteKeepsItsFiveSlots() {
        db.insertProject("Roof");
        // After the project id and name come five head, value and unit triples: (1, 1.5, 3) fills
        // head1, value1 and unit1, and (4, 106.26, 2) fills the fifth slot, as the assertions read
        // back.
        db.insertFavorite(1, "ridge", 1, 1.5, 3, 2, 4.25, 4, 3, 2.5, 0, 0, 4.64, 1, 4, 106.26, 2);
        FavoriteRecord f = (FavoriteRecord) db.getFavorites(1).get(0);
        assertEquals(1, f.projectId);
        assertEquals("ridge", f.name);
        assertEquals("1 2 3 0 4", f.head1 + " " + f.head2 + " " + f.head3 + " " + f.head4 + " " + f.head5);
        assertEquals("1.5 4.25 2.5 4.64 106.26", f.value1 + " " + f.value2 + " " + f.value3 + " " + f.value4 + " " + f.value5);
        assertEquals("3 4 0 1 2", f.unit1 + " " + f.unit2 + " " + f.unit3 + " " + f.unit4 + " " + f.unit5);
        assertTrue(db.getFavorites(2).isEmpty());
    }

    @Test
    public void deletesOneFavoriteAllOfAProjectOrTheProjectWithThem() {
        db.insertProject("Roof");
        db.insertProject("Shed");
        for (int p = 1; p <= 2; p++)
            for (int i = 0; i < 2; i++) db.insertFavorite(p, "f" + p + i, 1, 1, 0, 2, 4, 0, 3, 2.5, 0, 0, 4.64, 0, 4, 106.26, 0);
        // Removing f10, the first favorite of project 1, must leave f11 at the front of that
        // project's list.
        db.deleteFavorite(((FavoriteRecord) db.getFavorites(1).get(0)).id);
        assertEquals("f11", ((FavoriteRecord) db.getFavorites(1).get(0)).name);
        db.deleteFavoritesByProject(1);
        assertTrue(db.getFavorites(1).isEmpty());
        assertEquals(2, db.getProjects().size());
        // Deleting project 2 also empties its favorites and leaves Roof as the only project
        // listed.
        db.deleteProject(2);
        assertTrue(db.getFavorites(2).isEmpty());
        assertEquals("Roof", db.getProjects().get(0).name);
        assertEquals(1, db.getProjects().size());
    }
}
