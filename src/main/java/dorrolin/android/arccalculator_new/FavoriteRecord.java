/*
 * Plain holder for one favorite row, filled by CalculatorDatabase.getFavorites from a cursor and
 * read by FavoriteAdapter; it has no behaviour beyond its constructor.
 */
package dorrolin.android.arccalculator_new;

//To make data to store in the favorite table.
public class FavoriteRecord {

    int id,projectId;
    String name;
    /**
     * Slot n is the triple headn, valuen, unitn, matching the database columns of the same names;
     * head and unit are used as indexes into UnitConverter arrays when displayed.
     */
    int head1, head2, head3,head4,head5;
    double value1, value2, value3,value4,value5;
    int unit1, unit2, unit3,unit4,unit5;
    String date;

    FavoriteRecord(int id, int projectId, String name,int head1, double value1, int unit1,
                   int head2, double value2, int unit2, int head3,double value3,int unit3,
                   int head4, double value4, int unit4, int head5,double value5,int unit5,
                   String date

    ) {
        this.id = id;
        this.projectId = projectId;
        this.name = name;
        this.head1=head1;
        this.value1=value1;
        this.unit1=unit1;
        this.head2=head2;
        this.value2=value2;
        this.unit2=unit2;
        this.head3=head3;
        this.value3=value3;
        this.unit3=unit3;
        this.head4=head4;
        this.value4=value4;
        this.unit4=unit4;
        this.head5=head5;
        this.value5=value5;
        this.unit5=unit5;
        this.date = date;

    }
}
