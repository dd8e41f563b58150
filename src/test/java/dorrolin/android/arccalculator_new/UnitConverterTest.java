/*
 * Tests UnitConverter under Robolectric: formatting a millimetre value into the unit at an index
 * (decimal, or sixteenths for inches and feet), parsing typed lengths into a unit, and the number,
 * fraction and gcd helpers.
 */
package dorrolin.android.arccalculator_new;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
    final UnitConverter u = new UnitConverter(RuntimeEnvironment.getApplication());

    @Test
    public void formatsMillimetresInEachUnit() {
        assertEquals("1,234.50", u.format(1234.5, 0, true));
        assertEquals("123.45", u.format(1234.5, 1, true));
        assertEquals("1.23", u.format(1234.5, 2, true));
        // 38.1 mm / 25.4 = 1.5 in, and 457.2 mm / 304.8 = 1.5 ft.
        assertEquals("1.50", u.format(38.1, 3, true));
        assertEquals("1.50", u.format(457.2, 4, true));
        assertEquals("", u.format(1.0, 5, true));
    }

    @Test
    public void formatsInchesAsSixteenths() {
        assertEquals("1 1/2", u.format(38.1, 3, false));
        // 1.3 in leaves 0.3 × 16 = 4.8, which rounds to 5 sixteenths.
        assertEquals("1 5/16", u.format(25.4 * 1.3, 3, false));
        // 0.97 × 16 = 15.52 rounds to 16 and carries into a whole 2, which is printed with two
        // decimals.
        assertEquals("2.00", u.format(25.4 * 1.97, 3, false));
    }

    @Test
    public void formatsFeetWithInchesAndTheirCarries() {
        assertEquals("1' 6\"", u.format(457.2, 4, false));
        assertEquals("1' 3 1/2\"", u.format(304.8 + 25.4 * 3.5, 4, false));
        assertEquals("1' 1/2\"", u.format(304.8 + 12.7, 4, false));
        assertEquals("2", u.format(609.6, 4, false));
        // 0.02 in is 0.32 sixteenths and rounds to zero, so 2 ft give a bare 2 from either side.
        assertEquals("2", u.format(609.6 - 25.4 * 0.02, 4, false));
        assertEquals("2", u.format(609.6 + 25.4 * 0.02, 4, false));
    }

    @Test
    public void parsesFeetInchAndFractionMarksIntoTheUnit() {
        assertEquals(63.5, u.parseLength("5'3\"1/2", 3), 1e-9);
        // The same marks in feet: 5 + 3.5/12, where inches gave 60 + 3 + 0.5.
        assertEquals(5 + 3.5 / 12, u.parseLength("5'3\"1/2", 4), 1e-9);
        assertEquals(60, u.parseLength("5'", 3), 1e-9);
        assertEquals(3.5, u.parseLength("3\"1/2", 3), 1e-9);
        // A bare fraction is taken as a fraction of the target unit, here 0.75 ft.
        assertEquals(0.75, u.parseLength("3/4", 4), 1e-9);
        assertEquals(12.5, u.parseLength("12.5", 3), 1e-9);
        assertEquals(0, u.parseLength("", 3), 0);
    }

    @Test
    public void readsCommaAsDecimalPoint() {
        assertEquals(1.5, u.parseNumber("1,5"), 1e-9);
        // A lone dot or a non-number gives 0 and does not throw.
        assertEquals(0, u.parseNumber("."), 0);
        assertEquals(0, u.parseNumber("x"), 0);
    }

    @Test
    public void reducesSixteenthsAndFindsCommonDivisors() {
        assertEquals("5/16", u.toFraction(0.3));
        assertEquals("1/2", u.toFraction(0.5));
        // 0.01 × 16 = 0.16 rounds to 0 sixteenths, so there is no fraction.
        assertEquals("", u.toFraction(0.01));
        assertEquals(6, u.gcd(12, 18));
        assertEquals(5, u.gcd(0, 5));
        assertEquals(7, u.gcd(7, 0));
    }
}
