/*
 * Routes touch events according to a mode fixed at construction, and target is cast to whatever
 * type that mode expects.
 */
package app.elvifen.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alsato.boost.elvifen.model.FileInfo;
import com.inmobi.media.v_2;

/**
 * Touch listener chosen by mode: 0 handles the check box of a big file item,
 * any other mode forwards the event to the InMobi view handler.
 */
public final class SelectionTouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    /**
     * The second parameter becomes mode, and obj must match it: a FileViewHolder for 0 and a v_2
     * for any other value, or the cast in onTouch throws ClassCastException.
     */
    public SelectionTouchListener(Object obj, int swipe) {
        this.mode = swipe;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
         int p;
         switch(this.mode) {
             case 0: {
                 ElviFenAdapter.FileViewHolder holder = (ElviFenAdapter.FileViewHolder) target;
                 boolean handled = false;
                 // Only ACTION_DOWN is acted on and consumed; move, up and cancel events return
                 // false. The DOWN is consumed even when no listener is set or the position is out
                 // of range, such as -1 during an update.
                 if (e.getAction() == MotionEvent.ACTION_DOWN) {
                      p = holder.getBindingAdapterPosition();
                      ElviFenAdapter adapter = holder.getOwnerAdapter();
                      if (adapter.itemClickListener != null &&
                            p >= 0 && p < adapter.getItemCount()) {
                            ElviFenAdapter.OnItemClickListener itemClickListener =
                                  adapter.itemClickListener;
                            FileInfo fileInfo =
                                  adapter.displayedFiles.get(p);
                            itemClickListener.onItemCheckBoxTouched(adapter, p,
                                  fileInfo);
                      }
                      handled = true;
                 }
                 return handled;
             }
             default:
                 // For other modes, the result is whatever v_2.a returns for the target, view and
                 // event.
                 return v_2.a((v_2) target, v, e);
         }
    }

}
