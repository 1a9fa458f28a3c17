/*
 * RecyclerView adapter base in which selection changes rebind only the changed row, using a shared
 * payload marker.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    /**
     * Compared by identity in payload lists, so a bind can update only the selection state.
     */
    public static final Object PAYLOAD_SELECTION = new Object();

    public boolean selectionEnabled;
    public SelectionListener selectionListener;

    public SelectableAdapter()
    {
        this.selectionEnabled = false;
    }

    public abstract boolean isItemSelectable(int position);

    public void refreshSelection(int position)
    {
        // Does nothing while selection is off or the row cannot be selected; the listener hears
        // only real refreshes.
        if(!this.selectionEnabled)
            return;
        if(this.isItemSelectable(position))
        {
            this.notifyItemChanged(position, PAYLOAD_SELECTION);
            if(this.selectionListener != null)
                this.selectionListener.onSelectionChanged();
        }
    }

    public interface SelectionListener
    {
        void onSelectionChanged();
    }
}
