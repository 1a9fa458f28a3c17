/*
 * Lists initialization steps in a RecyclerView, each row showing a status icon, a title and an
 * info text. Rows whose step is in progress get a processing icon spun by the view's property
 * animator. Finished rows get an OK icon, and any spin on them is stopped. Info text equal to the
 * localized "done" string is drawn green and anything else grey. setData only stores the list
 * reference and does not notify, so the caller must trigger a refresh itself.
 */
package com.alsato.boost.main.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.app.boost.initengine.model.InitEngineInfo;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public class InitEngineAdapter extends RecyclerView.Adapter<InitEngineAdapter.InitEngineViewHolder> {

    private final Activity mHostActivity;
    private List<InitEngineInfo> mInitEngineInfos;

    public InitEngineAdapter(Activity hostActivity) {
        mHostActivity = hostActivity;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, so binding never reads a null list.
        return mInitEngineInfos == null ? 0 : mInitEngineInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final InitEngineViewHolder holder, int position) {
        InitEngineInfo initEngineInfo = mInitEngineInfos.get(position);

        if (initEngineInfo.inProgress) {
            holder.icon.setImageResource(R.drawable.ic_init_processing);

            // Each rotationBy call runs a single turn. This listener starts another one-second
            // turn whenever one ends, which makes the spin continuous. The listener stays on the
            // view's animator, which is why the finished branch clears it for recycled holders.
            holder.icon.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.icon.animate().rotationBy(360)
                            .setDuration(1000)
                            .setInterpolator(new LinearInterpolator())
                            .start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Starts the first turn. rotationBy adds to the current angle, so the rotation value
            // keeps growing by 360 each second.
            holder.icon.animate().rotationBy(360)
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        } else {
            // The listener is cleared before cancel because cancelling also delivers
            // onAnimationEnd, which would otherwise start another turn.
            holder.icon.animate().setListener(null);
            holder.icon.animate().cancel();
            holder.icon.setImageResource(R.drawable.ic_vector_init_ok);
        }

        // Compared against the string resource at bind time, so the match follows the current
        // locale. For example, info equal to the "done" text turns green, while "50%" stays grey.
        if (TextUtils.equals(initEngineInfo.info, mHostActivity.getString(R.string.done))) {
            holder.info.setTextColor(0xFF36C27F);
        } else {
            holder.info.setTextColor(0xFF808080);
        }

        holder.title.setText(initEngineInfo.title);
        holder.info.setText(initEngineInfo.info);
    }

    @NonNull
    @Override
    public InitEngineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_init_engine_item, parent, false);
        return new InitEngineViewHolder(itemView);
    }

    public void setData(List<InitEngineInfo> initEngineInfos) {
        mInitEngineInfos = initEngineInfos;
    }

    /**
     * Looks up the three child views once per inflated row so binding does not repeat the lookups.
     */
    public static class InitEngineViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView info;

        public InitEngineViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            info = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
