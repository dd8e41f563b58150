/*
 * Manages projects in a small window. Typing a name and tapping plus, or using the keyboard
 * action, inserts a project and reloads the list; tapping a row selects it, and its delete action
 * removes it. Saving with a selection writes callback 1, the project id under "p_id" and the note
 * text into the "setting" preferences and closes the screen; without one it shows a toast.
 */
package dorrolin.android.arccalculator_new;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class activity_project extends Activity {
    private CalculatorDatabase database;
    EditText nameField, noteField;
    ImageButton addButton, saveButton;
    RecyclerView projectList;
    private UnitConverter converter;
    ProjectAdapter projectAdapter;
    /**
     * -1 means no project is chosen; save checks this, and deleting the chosen project resets it.
     */
    int selectedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        converter = new UnitConverter(this);
        database = new CalculatorDatabase(this);
        nameField = findViewById(R.id.input_name);
        addButton = findViewById(R.id.btn_plus);
        saveButton = findViewById(R.id.save_proj);
        projectList = findViewById(R.id.projectList);
        noteField = findViewById(R.id.input_note);
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window size is set in scaled pixels through the converter: 280 high by 225 wide.
        params.height = (int) converter.toPixels(280);
        params.width = (int) converter.toPixels(225);
        loadProjects();
        addButton.setOnClickListener(v -> onAddClicked(v));
        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the add path; returning false leaves the action's default
                // handling in place.
                addButton.performClick();
                return false;
            }
            });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedId > -1) {
                    // All three values go through one editor and a single apply, so they are
                    // written together.
                    converter.prefsEditor.putInt("callback", 1);
                    converter.prefsEditor.putInt("p_id", selectedId);
                    converter.prefsEditor.putString("note",noteField.getText().toString());
                    converter.prefsEditor.apply();
                    finish();
                }
                else
                    converter.showToast(getString(R.string.select));
            }
        });
    }
    
    private void onAddClicked(View view) {
        
        // checkFilled marks an empty name with an error and skips the insert, so a blank project
        // is never added.
        if(converter.checkFilled(nameField)) {
            database.insertProject(nameField.getText().toString());
            loadProjects();
            nameField.setText("");
        }
    }

    void loadProjects() {
		final ArrayList projects = database.getProjects();
		projectAdapter = new ProjectAdapter(getApplicationContext(), projects);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line));
		// The divider is added only when no decoration exists yet, so reloads do not stack more
		// dividers.
		if (projectList.getItemDecorationCount() == 0) projectList.addItemDecoration(dividerItemDecoration);
        projectList.setLayoutManager(linearLayoutManager);
        projectList.setAdapter(projectAdapter);
        projectAdapter.setOnProjectActionListener(new ProjectAdapter.OnProjectActionListener() {

            @Override
            public void onProjectClick(int position, int projectId,View view) {
                selectedId = projectId;
            }

            @Override
            public void onProjectDelete(int position, int projectId,View view) {
                // Clearing selectedId when the deleted project was the chosen one stops save from
                // storing a removed id.
                database.deleteProject(projectId);
                if (projectId == selectedId) selectedId = -1;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
