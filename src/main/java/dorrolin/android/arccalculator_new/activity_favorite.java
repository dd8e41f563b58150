/*
 * Lists saved favorites for the project chosen in a spinner and lets the user delete one favorite,
 * or all favorites of that project, each after a confirmation dialog. loadProjects fills the
 * spinner from the database and restores the position stored under "p_id". A selection records
 * that project's id in selectedProjectId and reloads the favorites list for it. onResume repeats
 * both loads, so changes made in activity_project, which the plus button opens, show on return.
 * The ad view is hidden or shown by whether the no-ads purchase is stored, and the database is
 * closed in onDestroy.
 */
package dorrolin.android.arccalculator_new;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class activity_favorite extends Activity {
    private CalculatorDatabase database;
    private RecyclerView favoritesList;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Spinner projectSpinner;
    /**
     * Raw ProjectRecord list from the database, kept parallel to the spinner's name list so a
     * spinner position indexes the same project.
     */
    ArrayList projects = new ArrayList();
    /**
     * Id of the chosen project, 0 until the spinner reports a selection; loadFavorites and the
     * delete-all action use it.
     */
    int selectedProjectId = 0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
				
		database = new CalculatorDatabase(this);
        setupAd();
        prefs = getSharedPreferences("setting", 0);
        prefsEditor = prefs.edit();
        favoritesList = findViewById(R.id.favoritesList);
		ImageButton addButton = findViewById(R.id.btn_plus);
		ImageButton deleteButton = findViewById(R.id.btn_delete);
		projectSpinner = findViewById(R.id.project_p);
        loadProjects();
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedProjectId = ((ProjectRecord)projects.get(i)).projectId;
                // Stores the spinner position, not the project id, and loadProjects reads it back
                // as a position.
                prefsEditor.putInt("p_id", i).apply();
                loadFavorites();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
		
		addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity_favorite.this, activity_project.class);
				startActivity(intent);
            }
        });
		deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(activity_favorite.this);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reloading projects before favorites rebuilds the spinner; favorites are
                        // then fetched for the current selectedProjectId.
                        database.deleteFavoritesByProject(selectedProjectId);
                        loadProjects();
                        loadFavorites();
                        dialog.dialog.dismiss();
                    }
                });
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dialog.cancel();
                    }
                });
                dialog.dialog.show();

            }
        });
    }

    void setupAd() {
        NoAdsBillingManager manager = new NoAdsBillingManager(this);
        AdView mAdView = findViewById(R.id.adView);
        // When the no-ads purchase is stored, GONE removes the ad view from layout; otherwise it
        // is made visible.
        if(manager.isNoAdsStored())
            mAdView.setVisibility(View.GONE);
        else{
            mAdView.setVisibility(View.VISIBLE);
            mAdView.b(new D0.g_2.a_2().g());
        }
    }

    private void loadFavorites() {

        ArrayList list = database.getFavorites(selectedProjectId);
        // A new adapter and layout manager are built on every call, so the click listener below is
        // attached afresh each time.
        FavoriteAdapter adapter = new FavoriteAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        favoritesList.setLayoutManager(linearLayoutManager);
        favoritesList.setAdapter(adapter);

        adapter.setOnItemClickListener(new FavoriteAdapter.OnFavoriteClickListener() {
            @Override
            public void onItemClick(final int position,final View view,final int id) {
                final MessageDialog dialog = new MessageDialog(activity_favorite.this);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // id is the favorite's database id from the adapter; after the delete the
                        // list is rebuilt, which replaces this adapter.
                        database.deleteFavorite(id);
                        loadFavorites();
                        dialog.dialog.dismiss();
                    }
                });
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dialog.cancel();
                    }
                });
                dialog.dialog.show();
            }

        });

    }
    
   void loadProjects(){
        projects = database.getProjects();
        ArrayList<String> projectList = new ArrayList<>();
        // Spinner items are the project names in list order, so position i maps to
        // projects.get(i).
        for(ProjectRecord p : database.getProjects())
            projectList.add(p.name);

        ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item2, projectList);
        pro_adapter.setDropDownViewResource(R.layout.spinner_item);
        projectSpinner.setAdapter(pro_adapter);

        int pos = prefs.getInt("p_id", 0);
        // A stored position past the end, e.g. after projects were deleted, is ignored and the
        // spinner keeps its current selection.
        if(pos <= projectSpinner.getCount() - 1) {
            projectSpinner.setSelection(pos);
        }
    }
	
	  @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }
	@Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so on first start both lists load twice; on return from
        // activity_project it picks up new or deleted projects.
        loadProjects();
        loadFavorites();
    }
}
