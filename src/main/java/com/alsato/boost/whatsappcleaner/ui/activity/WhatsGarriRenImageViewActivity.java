package com.alsato.boost.whatsappcleaner.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.base.ui.BaseActivity;
import image.ImageLoader;
import app.recyclebin.ui.ImageDetailShowListener;
import app.recyclebin.ui.ImagePageChangeListener;
import app.recyclebin.ui.ImageSelectToggleListener;
import app.recyclebin.ui.WhatsAppImageCloseListener;
import app.util2.EventTracker;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;
import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the files of one JunkGroup. It has a title bar and a selection bar
 * that can slide off screen.
 */
public class WhatsGarriRenImageViewActivity extends BaseActivity {


    /**
     * Position used when the intent carries no "init_position" extra, so the viewer starts at the
     * first file.
     */
    public static final int DEFAULT_VALUE = 0;
    public TitleBar titleBar;
    public ViewGroup selectContainer;

    public TextView descView;
    public ImageView selectIcon;

    /**
     * ImageViewClickCallback sets this to true before it starts a bar animation; while it is true,
     * further taps on the photo are ignored.
     */
    public boolean barsAnimating = false;
    /**
     * Picks the direction of the next bar animation in ImageViewClickCallback: true hides the
     * bars, false slides them back.
     */
    public boolean barsVisible = true;

    /**
     * File under the pager's current page; updateSelectState checks it against group.checkedItems.
     */
    public FileInfo currentFile;
    public int currentPosition;

    /**
     * View shown over the pager that back presses and dismissDetailView fade out; null when
     * nothing is shown.
     */
    public View removingView;
    /**
     * True while the fade-out runs, so a second back press or dismiss call cannot start another
     * one.
     */
    public boolean isRemoving = false;

    public JunkGroup group;

    /**
     * Fades out removingView and detaches it from its parent when the animation ends. Returns at
     * once when no view is shown or a fade is already running.
     */
    public void dismissDetailView() {
        if (this.removingView == null || this.isRemoving) {
            return;
        }

        this.isRemoving = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // removingView and isRemoving are cleared only after the removal, so the next back
            // press reaches super.onBackPressed instead of this method.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) removingView.getParent()).removeView(removingView);
                removingView = null;
                isRemoving = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.removingView.startAnimation(animation);
    }

    /**
     * Shows the checked icon when currentFile is in group.checkedItems and the unchecked one
     * otherwise. The description gets the number of checked items; for example, 3 checked files
     * fill the string with 3.
     */
    public void updateSelectState() {
        if (group.checkedItems.contains(currentFile)) {
            selectIcon.setImageResource(R.drawable.ic_menu_checked);
        } else {
            selectIcon.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }

        descView.setText(getString(R.string.desc_selected_similar_photos_in_group, group.checkedItems.size()));
    }

    @Override
    public void onBackPressed() {
        // While a detail view is on screen, back only dismisses it; the next press leaves the
        // activity once removingView is null.
        if (this.removingView != null) {
            this.dismissDetailView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_similar_photo_image_view);

        // The group is read from EventTracker under the same key the caller used to store it
        // before starting this activity.
        group = (JunkGroup) EventTracker.getInstance().get("whatsapp_image_view://photo_group");
        // init_position is zero-based and must lie inside group.items, or the get below throws. A
        // missing extra means 0.
        currentPosition = this.getIntent().getIntExtra("init_position", DEFAULT_VALUE);
        currentFile = group.items.get(currentPosition);

        ArrayList<TitleBar.TitleButtonInfo> infos = new ArrayList<>(2);
        infos.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_info),
                new TitleBar.TextInfo(R.string.detail_info),
                new ImageDetailShowListener(this)
        ));

        this.titleBar = this.findViewById(R.id.title_bar);

        TitleBar.TitleConfigure titleConfigure = this.titleBar.getConfigure();
        // The title is one-based: position 2 in a group of 5 files reads "3 / 5".
        titleConfigure.setTitle((currentPosition + 1) + " / " + group.items.size());
        titleConfigure.setTitleButtonItems(infos);
        titleConfigure.setLeftButton(new WhatsAppImageCloseListener(this));
        titleConfigure.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.bg_photo_image_view_bar));
        titleConfigure.refresh();

        this.selectContainer = this.findViewById(R.id.rl_select_container);

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(group.items);
        imagePagerAdapter.clickCallback = new ImageViewClickCallback(this);
        ViewPagerFixed viewPager = this.findViewById(R.id.vp_image);
        viewPager.setAdapter(imagePagerAdapter);
        // Starts on the same index used for currentFile and the title, so all three agree on the
        // first page.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ImagePageChangeListener(this));

        this.selectIcon = this.findViewById(R.id.iv_select);
        this.descView = this.findViewById(R.id.tv_desc);
        this.selectIcon.setOnClickListener(new ImageSelectToggleListener(this));

        // Syncs the icon and count with the starting file only after selectIcon and descView are
        // assigned, because updateSelectState uses both.
        this.updateSelectState();
    }

    /**
     * List adapter of key/value text rows, one row per Pair, with the photo detail row layout. A
     * null list yields no rows.
     */
    public static final class DetailInfoAdapter extends BaseAdapter {

        public final LayoutInflater inflater;
        public final List<Pair<String, String>> items;
        public final int layoutRes;


        public DetailInfoAdapter(WhatsGarriRenImageViewActivity activity, ArrayList<Pair<String, String>> items) {
            Context applicationContext = activity.getApplicationContext();
            this.items = items;
            this.layoutRes = R.layout.list_item_photo_detail_info;
            // The inflater comes from the application context, and the adapter keeps no reference
            // to the activity itself.
            this.inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        /**
         * Every row reports id 0, so rows cannot be told apart by id.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder as the view tag, so the two TextViews are looked
            // up only when a row is first inflated.
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = this.inflater.inflate(this.layoutRes, null);
                holder = new ViewHolder();
                holder.keyView = convertView.findViewById(R.id.tv_key);
                holder.valueView = convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            }

            Pair<String, String> item = this.items.get(position);
            holder.keyView.setText(item.first);
            holder.valueView.setText(item.second);

            return convertView;
        }

        public static final class ViewHolder {
            public TextView keyView;
            public TextView valueView;
        }
    }

    /**
     * Pager adapter that makes each page a PhotoView, loads one file into it through ImageLoader,
     * and drops it when the page is destroyed.
     */
    public static final class ImagePagerAdapter extends PagerAdapter {

        public final List<FileInfo> files;

        /**
         * One listener is shared by all pages. It forwards the tapped PhotoView to clickCallback
         * and does nothing while none is set.
         */
        public final View.OnClickListener photoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback == null) {
                    return;
                }

                clickCallback.onClick((PhotoView) view);
            }
        };
        public ClickCallback clickCallback;

        public ImagePagerAdapter(List<FileInfo> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return this.files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough to match the two.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext(), null);
            photoView.setOnClickListener(this.photoClickListener);
            // A width and height of -1 mean MATCH_PARENT, so each photo fills the pager.
            container.addView(photoView, -1, -1);

            ImageLoader.withContext(container.getContext())
                    .load(this.files.get(position).file)
                    .into(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            PhotoView photoView = (PhotoView) object;
            // The image load for this view is cleared before the view leaves the container.
            ImageLoader.withContext(container.getContext()).clear(photoView);
            container.removeView((View) object);
        }

        public interface ClickCallback {
            void onClick(PhotoView photoView);
        }
    }
}
