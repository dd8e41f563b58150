/*
 * Shows saved favorites in a RecyclerView, one list_row_item_2 row per FavoriteRecord. Each row's
 * five slots turn stored integers into text by indexing the unitSymbols and unitNames arrays of a
 * UnitConverter built from the adapter's context. Each value is formatted with that converter's
 * formatDecimal. The adapter never changes its own list: tapping a row's delete button only
 * reports the position and favorite id to the listener given to setOnItemClickListener, leaving
 * any removal to that listener.
 */
package dorrolin.android.arccalculator_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    Context context;
    /**
     * Raw list expected to hold only FavoriteRecord objects; bindFavorite casts each element and
     * fails with ClassCastException on anything else.
     */
    ArrayList favorites;
    private OnFavoriteClickListener clickListener;
    UnitConverter formatter;

    @Override
    public int getItemCount() {
        return favorites.size();

    }
    public FavoriteAdapter(Context context, ArrayList favorites) {

        this.context = context;
        this.favorites = favorites;
        formatter=new UnitConverter(this.context);
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_row_item_2, parent, false);

        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        bindFavorite(holder, position);
    }

    public void bindFavorite(FavoriteAdapter.FavoriteViewHolder holder, final int position) {
        // head and unit fields are used directly as array indexes, so each must lie within the
        // bounds of the matching UnitConverter array or binding throws.
        FavoriteRecord favoriteRecord = (FavoriteRecord) favorites.get(position);
        // Prefix for the name, a fixed bullet character followed by a space.
        String bullet = "\u25A0" + " ";
        holder.nameText.setText(String.format("%s %s", bullet, favoriteRecord.name));
        holder.head1Text.setText(formatter.unitSymbols[favoriteRecord.head1]);
        holder.value1Text.setText(formatter.formatDecimal(favoriteRecord.value1));
        holder.unit1Text.setText(formatter.unitNames[favoriteRecord.unit1]);
        holder.head2Text.setText(formatter.unitSymbols[favoriteRecord.head2]);
        holder.value2Text.setText(formatter.formatDecimal(favoriteRecord.value2));
        // When head2 equals 4, the unit column shows the degree sign instead of looking unit2 up
        // in unitNames; for example head2 4 with unit2 0 displays the degree sign, while head2 1
        // with unit2 0 displays unitNames[0].
        holder.unit2Text.setText(favoriteRecord.head2 == 4 ? "\u00B0" : formatter.unitNames[favoriteRecord.unit2]);
        holder.head3Text.setText(formatter.unitSymbols[favoriteRecord.head3]);
        holder.value3Text.setText(formatter.formatDecimal(favoriteRecord.value3));
        holder.unit3Text.setText(formatter.unitNames[favoriteRecord.unit3]);
        holder.head4Text.setText(formatter.unitSymbols[favoriteRecord.head4]);
        holder.value4Text.setText(formatter.formatDecimal(favoriteRecord.value4));
        holder.unit4Text.setText(formatter.unitNames[favoriteRecord.unit4]);
        holder.head5Text.setText(formatter.unitSymbols[favoriteRecord.head5]);
        holder.value5Text.setText(formatter.formatDecimal(favoriteRecord.value5));
        // Same rule as slot two: a head5 of 4 shows the degree sign and leaves unit5 unused.
        holder.unit5Text.setText(favoriteRecord.head5 == 4 ? "\u00B0" : formatter.unitNames[favoriteRecord.unit5]);
        holder.dateText.setText(favoriteRecord.date);
holder.deleteButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        // The position is read when the click happens rather than captured at bind time, so it
        // matches the item's current place in the adapter even after earlier rows have shifted.
        int adapterPosition = holder.getAdapterPosition();
        FavoriteRecord currentItem = (FavoriteRecord) favorites.get(adapterPosition);
        if (getClickListener() != null) {
            // The listener receives the record's database id, the value
            // CalculatorDatabase.deleteFavorite takes, alongside the adapter position.
            getClickListener().onItemClick(adapterPosition, view, currentItem.id);
        }
    }
});
        }


    private OnFavoriteClickListener getClickListener() {


        return clickListener;
    }

    void setOnItemClickListener(OnFavoriteClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callback for a row's delete button, giving the position in the list, the clicked view and
     * the favorite's database id.
     */
    interface OnFavoriteClickListener {
        void onItemClick(int position, View view, int favoriteid);
    }


    /**
     * Holds the seventeen text views and the delete button of one row, looked up once when the row
     * is inflated so that binding does not repeat findViewById.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, head1Text, value1Text, unit1Text,
                head2Text, value2Text, unit2Text,
                head3Text, value3Text, unit3Text,
                head4Text, value4Text, unit4Text,
                head5Text, value5Text, unit5Text,
                dateText;
        ImageButton deleteButton;
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView_name);
            head1Text = itemView.findViewById(R.id.textView_head1);
            value1Text = itemView.findViewById(R.id.textView_value1);
            unit1Text = itemView.findViewById(R.id.textView_unit1);
            head2Text = itemView.findViewById(R.id.textView_head2);
            value2Text = itemView.findViewById(R.id.textView_value2);
            unit2Text = itemView.findViewById(R.id.textView_unit2);
            head3Text = itemView.findViewById(R.id.textView_head3);
            value3Text = itemView.findViewById(R.id.textView_value3);
            unit3Text = itemView.findViewById(R.id.textView_unit3);
            head4Text = itemView.findViewById(R.id.textView_head4);
            value4Text = itemView.findViewById(R.id.textView_value4);
            unit4Text = itemView.findViewById(R.id.textView_unit4);
            head5Text = itemView.findViewById(R.id.textView_head5);
            value5Text = itemView.findViewById(R.id.textView_value5);
            unit5Text = itemView.findViewById(R.id.textView_unit5);
            dateText = itemView.findViewById(R.id.textView_date);
            deleteButton=itemView.findViewById(R.id.button_delete);
        }
    }
}
