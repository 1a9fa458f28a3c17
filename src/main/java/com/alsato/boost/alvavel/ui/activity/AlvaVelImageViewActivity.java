/*
 * Full-screen pager for browsing one group of similar photos and seeing which ones are selected.
 * The group comes from EventTracker and the start index from the Intent. The title bar shows the
 * position, a best-photo badge and a detail button, and a bottom bar shows the selection state.
 * Tapping a photo slides both bars out of view or back in, and isAnimating makes taps during an
 * animation do nothing. When a hint view is present, a back press fades it out instead of closing
 * the activity.
 */
package com.alsato.boost.alvavel.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.melmemex.AlvaVelDetailMenuListener;
import app.melmemex.AlvaVelFavoriteClickListener;
import app.melmemex.AlvaVelHideAnimatorListener;
import app.melmemex.AlvaVelImageViewCloseListener;
import app.melmemex.AlvaVelPageChangeListener;
import app.melmemex.AlvaVelShowAnimatorListener;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.util2.EventTracker;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;

public class AlvaVelImageViewActivity extends BaseActivity {

    public static final int defaultCode = 0;
    public TitleBar titleBar;
    public ViewGroup selectContainer;
    public TextView debugText;
    public TextView selectDescText;
    public ImageView selectIcon;
    public TitleBar.TitleButtonInfo bestPhotoItem;
    /**
     * Index into photoGroup.photos of the page on screen; currentPhoto holds the element at that
     * index.
     */
    public int currentPosition;
    public AlvaVel currentPhoto;
    public PhotoGroup photoGroup;
    /**
     * Set while a bar show or hide animation runs; the photo tap handler will not start another
     * one while it is true.
     */
    public boolean isAnimating = false;
    /**
     * Whether the title and select bars are currently on screen; the tap handler uses it to pick
     * the hide or the show animation.
     */
    public boolean barsVisible = true;
    public View hintView;
    /**
     * True from the start of the hint fade-out until it ends, so repeated back presses do not
     * start a second fade.
     */
    public boolean isHintFading = false;

    @Override
    public final void onBackPressed() {
        // While a hint exists, back only dismisses it. During the fade the press is swallowed too,
        // because hideHintView returns early.
        if (hintView != null) {
            hideHintView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_similar_photo_image_view);

        // The group must be stored under this key before launch. The value is cast without a check
        // and dereferenced below, so it must be a PhotoGroup.
        photoGroup = (PhotoGroup) EventTracker.getInstance().get("similar_photo_image_view://photo_group");
        // Defaults to the first photo. The index must be within photos, or get() throws.
        currentPosition = getIntent().getIntExtra("init_position", 0);
        currentPhoto = photoGroup.photos.get(currentPosition);

        ArrayList<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<>(2);

        // The badge has no click listener and is disabled, so it only marks the best photo.
        bestPhotoItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_star),
                new TitleBar.TextInfo(R.string.title_button_best_photo), null);
        bestPhotoItem.enabled = false;
        // Compared by reference, so the badge shows only when the best photo is the very same
        // object as the photo at the start index.
        bestPhotoItem.visible = photoGroup.getBestPhoto() == currentPhoto;
        buttonItems.add(bestPhotoItem);

        buttonItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_info),
                new TitleBar.TextInfo(R.string.detail_info),
                new AlvaVelDetailMenuListener(this)));

        titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        // The position is shown one-based; for example, index 2 in a group of 10 reads "3 / 10".
        configure.setTitle((currentPosition + 1) + " / " + photoGroup.photos.size());
        titleBar.buttonItems = buttonItems;
        configure.setLeftButton(new AlvaVelImageViewCloseListener(this));
        titleBar.backgroundColor = ContextCompat.getColor(this, R.color.bg_photo_image_view_bar);
        configure.refresh();

        selectContainer = findViewById(R.id.rl_select_container);

        debugText = findViewById(R.id.tv_debug);

        // setup view pager
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(photoGroup.photos);
        // The adapter's tap handler casts this listener back to AlvaVelImageViewCallback and reads
        // its activity, so it has to be that type.
        photoPagerAdapter.pagerListener = new AlvaVelImageViewCallback(this);
        ViewPagerFixed viewPager = findViewById(R.id.vp_image);
        viewPager.setAdapter(photoPagerAdapter);
        // The page-change listener is attached after setCurrentItem, so it is not told about this
        // first jump to the start index.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new AlvaVelPageChangeListener(this));

        SharedPreferences preferences = getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
        // Same preference the developer screen toggles. When it is set, the debug text shows the
        // photo's debug info followed by its absolute file path.
        boolean b = preferences == null ? false : preferences.getBoolean("show_debug_info", false);
        if (b) {
            debugText.setText(
                    this.photoGroup.photos.get(this.currentPosition).getDebugInfo() + "\nPath: " + this.photoGroup.photos.get(this.currentPosition).file.getAbsolutePath());
        }

        selectIcon = findViewById(R.id.iv_select);
        selectDescText = findViewById(R.id.tv_desc);
        selectIcon.setOnClickListener(new AlvaVelFavoriteClickListener(this));
        // Must run after selectIcon and selectDescText are looked up, because it writes to both.
        updateSelectState();
    }

    /**
     * Shows a checked or unchecked icon depending on whether the current photo is in the group's
     * selected collection. The text shows how many photos are selected in the whole group.
     */
    public final void updateSelectState() {
        if (photoGroup.selectedPhotos.contains(currentPhoto)) {
            selectIcon.setImageResource(R.drawable.ic_menu_checked);
        } else {
            selectIcon.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }
        selectDescText.setText(getString(R.string.desc_selected_similar_photos_in_group, photoGroup.selectedPhotos.size()));
    }

    public final void hideHintView() {
        if (hintView == null || isHintFading) return;
        isHintFading = true;
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is detached from its parent and the reference cleared only when the
                // fade ends, so onBackPressed keeps consuming presses until then.
                ViewGroup hintContainer = (ViewGroup) hintView.getParent();
                hintContainer.removeView(hintView);
                hintView = null;
                isHintFading = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hintView.startAnimation(fadeOutAnimation);
    }

    private static final ThLogger LOG = ThLogger.forClass(AlvaVelImageViewActivity.class);

    /**
     * Builds one zoomable PhotoView per page and loads that photo's file into it through Glide.
     * The page view itself is the key object the pager tracks.
     */
    public static final class PhotoPagerAdapter extends PagerAdapter {

        public final List<AlvaVel> photos;
        public PhotoPagerListener pagerListener;

        public PhotoPagerAdapter(List<AlvaVel> photos) {
            this.photos = photos;
        }

        @Override
        public final int getCount() {
            return photos.size();
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view as its key, so an identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            PhotoView photoView = new PhotoView(context, null);
            photoView.setOnClickListener(photoClickListener);
            // The pager expects instantiateItem to add the page to the container itself, and this
            // is done before the load starts.
            container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            AlvaVel photo = photos.get(position);
            RequestManager requestManager = ImageLoader.withContext(context);
            RequestBuilder<Drawable> drawableRequestBuilder = requestManager.load(photo.file);
            drawableRequestBuilder.into(photoView);
            return photoView;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            PhotoView photoView = (PhotoView) object;
            Context context = container.getContext();
            RequestManager requestManager = ImageLoader.withContext(context);
            // Clearing the Glide target first cancels any pending load and releases its resources
            // before the view leaves the pager.
            requestManager.clear(photoView);
            container.removeView((View) object);
        }

        /**
         * Marker type with no methods. The tap handler casts it to AlvaVelImageViewCallback, so
         * that is the only implementation it can work with.
         */
        public interface PhotoPagerListener {

        }

        /**
         * One listener is shared by every page. Without a pagerListener, a tap does nothing.
         */
        public final View.OnClickListener photoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPagerListener listener = pagerListener;
                PhotoView photoView = (PhotoView) v;
                if (listener != null) {
                    AlvaVelImageViewCallback callback = (AlvaVelImageViewCallback) listener;
                    AlvaVelImageViewActivity activity = callback.activity;
                    if (activity.isAnimating) {
                        return;
                    }
                    activity.isAnimating = true;
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Hiding moves the title bar up by its own height and the select bar down by
                    // its own height, both over 300 ms. For example, a 56 px title bar goes from 0
                    // to -56.
                    if (activity.barsVisible) {
                        ObjectAnimator titleHide = ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0f, -activity.titleBar.getHeight());
                        ObjectAnimator selectHide = ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0f, activity.selectContainer.getHeight());
                        animatorSet.playTogether(titleHide, selectHide);
                        animatorSet.addListener(new AlvaVelShowAnimatorListener(activity));
                    } else {
                        // Showing animates both bars from wherever they are back to translation 0.
                        ObjectAnimator titleShow = ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0f);
                        ObjectAnimator selectShow = ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0f);
                        animatorSet.playTogether(titleShow, selectShow);
                        animatorSet.addListener(new AlvaVelHideAnimatorListener(activity));
                    }
                    // This handler only sets isAnimating; it neither clears it nor changes
                    // barsVisible itself.
                    animatorSet.start();
                }
            }
        };
    }

    /**
     * List adapter for key/value detail rows. Each pair becomes one row, with the key and the
     * value in two text views.
     */
    public static final class DetailInfoAdapter extends BaseAdapter {

        public final int layoutResId;
        public final LayoutInflater inflater;
        public final Context context;
        public final List<Pair<String, String>> pairs;

        public DetailInfoAdapter(AlvaVelImageViewActivity activity, ArrayList<Pair<String, String>> pairs) {
            // Only the application context is kept, so the adapter holds no reference to the
            // activity.
            context = activity.getApplicationContext();
            this.pairs = pairs;
            layoutResId = R.layout.list_item_photo_detail_info;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            // A null list counts as empty, so the list never asks getView for a row.
            if (pairs == null) {
                return 0;
            } else {
                return pairs.size();
            }
        }

        @Override
        public final Object getItem(int position) {
            if (pairs == null) {
                return null;
            } else {
                return pairs.get(position);
            }
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            DetailViewHolder detailViewHolder;
            // Recycled rows reuse the holder stored in their tag and skip findViewById. New rows
            // are inflated and tagged with a fresh holder.
            if (convertView != null) {
                detailViewHolder = (DetailViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(layoutResId, null);
                detailViewHolder = new DetailViewHolder();
                detailViewHolder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
                detailViewHolder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(detailViewHolder);
            }
            Pair<String, String> pair = pairs.get(position);
            detailViewHolder.keyView.setText(pair.first);
            detailViewHolder.valueView.setText(pair.second);
            return convertView;
        }

        public static final class DetailViewHolder {

            public TextView keyView;
            public TextView valueView;
        }
    }
}
