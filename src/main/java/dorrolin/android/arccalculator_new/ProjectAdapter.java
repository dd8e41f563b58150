/*
 * Lists projects by name in a RecyclerView and passes row taps and delete taps to an
 * OnProjectActionListener. A row being pressed gets a highlight drawable. A field shared by all
 * rows remembers the last pressed row, so only one row stays highlighted. Deleting notifies the
 * listener first and then removes the row from the adapter's own list.
 */
package dorrolin.android.arccalculator_new;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
    /**
     * Raw list expected to hold ProjectRecord objects, cast on each bind; removeProject mutates it
     * directly.
     */
    ArrayList projects;
    LayoutInflater inflater;
    UnitConverter helper;
    /**
     * Row last pressed, shared across all rows so that a new press can clear the previous
     * highlight.
     */
    View selectedView;

    public ProjectAdapter(Context ctx, ArrayList projects) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.projects = projects;
        helper = new UnitConverter(ctx);
    }

    Context context;
    OnProjectActionListener listener;

    private void removeProject(final int position, ProjectRecord projectRecord, View view) {

        if (listener != null) {

            // The listener is called before the row is removed, so the position it receives still
            // refers to this project in the list.
            listener.onProjectDelete(position, projectRecord.projectId, view);
        }
        projects.remove(position);
        // notifyDataSetChanged rebinds every row, which refreshes the positions captured by each
        // row's handlers after the list shrinks.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return projects.size();

    }

    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView_delete);
            this.nameText = itemView.findViewById(R.id.textView_name);

        }


    }


    public ProjectAdapter.ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_row_item, parent, false);
        return new ProjectViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ProjectAdapter.ProjectViewHolder holder, int position) {

        bindProject(holder, position);
    }


    public void bindProject(final ProjectAdapter.ProjectViewHolder holder, final int position) {

        // The position is taken from the holder rather than the parameter, and is captured
        // together with its record by the click and delete handlers below.
        final int positions = holder.getAdapterPosition();
        final ProjectRecord projectRecord = (ProjectRecord) projects.get(positions);
        holder.nameText.setText(projectRecord.name);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_UP is not handled, so after a completed tap the highlight stays until
                // another row is pressed or the gesture is cancelled.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (selectedView != null) {
                        selectedView.setBackgroundColor(Color.TRANSPARENT); //default background
                    }
                    selectedView = holder.itemView;
                    holder.itemView.setBackgroundResource(R.drawable.drawable_select);

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                    selectedView.setBackgroundColor(Color.TRANSPARENT); //default background

                }

                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {

                    listener.onProjectClick(positions, projectRecord.projectId, view);
                }
            }
        });
        holder.imageView.setOnClickListener(view->removeProject(positions, projectRecord, view));

    }

    public void setOnProjectActionListener(OnProjectActionListener listener) {
        this.listener = listener;
    }

    interface OnProjectActionListener {
        void onProjectDelete(final int position, int projectId, View view);
        void onProjectClick(final int position, int projectId, View view);
    }

}
