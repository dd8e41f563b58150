package dorrolin.android.arccalculator_new;

//To make data to save in the project table.
public class ProjectRecord {
    /**
     * projectId is the project table's id, and favorite.p_id refers to it.
     */
    int projectId;
    String name;
    ProjectRecord(int projectId, String name) {
        this.projectId = projectId;
        this.name = name;
    }
}
