/*
 * Full-screen dialog fragment that pages through the screenshots of the host activity's
 * ScreenshotModel presenter. It lets the user tick each one and opens a detail panel. withAdapter
 * runs a consumer only when the activity is a PresenterActivity whose presenter is a
 * ScreenshotModel, and does nothing otherwise. onCreateDialog fills a local list through
 * withAdapter, and the pager adapter, info button and check box all share that list; it then jumps
 * to the item passed in the arguments. The page callback and onStart keep the check box, title and
 * selected count in step with the model, and the callback is removed in onDestroyView.
 */
package app.calvovia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import mvp.PresenterActivity;
import app.common.CollectingConsumer;
import app.core.CommonHelpers;
import image.ImageLoader;
import app.permissionmanager.adapter.SpecialAccessClickListener;
import util.CollectionUtils;

import com.applovin.exoplayer2.a.b0_2;
import com.facebook.internal.k0_2;
import com.facebook.login.d_2;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import db.ScreenshotModel;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ScreenshotPagerDialog extends CommonDialogFragment<FragmentActivity> {
    public static final int requestCode = 0;
    /**
     * These view fields are set in onCreateDialog and read by BackKeyListener, ActionConsumer,
     * DispatchingConsumer and SelectedCountUpdater, so those must not run before the dialog is
     * built.
     */
    public CheckBox selectCheckBox;
    public TitleBar titleBar;
    public View bottomBar;
    public View detailView;
    public View rootView;
    public ViewPager2 pager;

    /**
     * The action runs at once or not at all. If the fragment is detached or the presenter is
     * another type, it is skipped without notice, so callers cannot count on it running.
     */
    public final void withAdapter(Consumer<ScreenshotModel> action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof PresenterActivity) {
                PresenterActivity app = (PresenterActivity) activity;
                if (app.getPresenter() instanceof ScreenshotModel) {
                    action.accept((ScreenshotModel) app.getPresenter());
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.FullscreenDialog);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This same list goes to the pager adapter, the info button and the check box listener, so
        // positions in it are pager positions.
        List<ScreenshotImage> images = new ArrayList<>();
        this.withAdapter(new CollectingConsumer(images, 1));

        // New root view
        rootView = View.inflate(requireContext(), R.layout.fragment_screenshot_view, null);

        bottomBar = rootView.findViewById(R.id.v_bottom);

        detailView = rootView.findViewById(R.id.v_detail);

        titleBar = rootView.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        // This single title button uses the info icon and the detail_info text, and its handler
        // gets this dialog and the image list.
        TitleBar.TitleButtonInfo shareButton = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_info),
                new TitleBar.TextInfo(R.string.detail_info), new b0_2(4, this, images));
        configure.setTitleButtonItems(Arrays.asList(shareButton));
        // #7F000000 is black with alpha 0x7F (127 of 255), about half opaque, so the pages show
        // through the bar.
        configure.setTitleBackgroundColor(Color.parseColor("#7F000000"));
        configure.setTitleTextColor(Color.WHITE);
        configure.setButtonTextColor(Color.WHITE);
        configure.setLeftButton(new d_2(this, 22));
        configure.refresh();

        pager = rootView.findViewById(R.id.vp_screenshot_pages);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setAdapter(new RecyclerView.Adapter<PhotoViewHolder>() {
            @NonNull
            @Override
            public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PhotoViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
                // Adapter positions index the shared list directly. If withAdapter found no model
                // the list stays empty, getItemCount returns 0 and no pages show.
                ScreenshotImage image = images.get(position);
                ImageLoader.withContext(holder.itemView.getContext()).load(image.getData()).into(holder.photoView);
                holder.photoView.setOnClickListener(new d_2(holder, 23));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // The same callback instance is unregistered in onDestroyView.
        pager.registerOnPageChangeCallback(pageChangeCallback);

        selectCheckBox = rootView.findViewById(R.id.cb_select);
        selectCheckBox.setOnClickListener(new SpecialAccessClickListener(2, this, images));

        detailView.setOnClickListener(new k0_2(this, 29));

        // Find the position of current item.
        Bundle args = getArguments();
        if (args != null) {
            // currentImage must be non-null whenever images is non-empty, because its getId() is
            // called in the loop.
            ScreenshotImage currentImage = (ScreenshotImage) args.getSerializable("svf:current_item");
            // -1 means not found, so an unknown id or an empty list leaves the pager on its first
            // page; for example, ids [a, b, c] with current b gives 1.
            int currentIndex = -1;
            if (!CollectionUtils.isEmpty(images)) {
                for (int i = 0; i < images.size(); i++) {
                    ScreenshotImage image = images.get(i);
                    if (Objects.equals(image.getId(), currentImage.getId())) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            if (currentIndex >= 0) {
                // false skips the scroll animation, so the dialog opens directly on that page.
                pager.setCurrentItem(currentIndex, false);
            }
        }

        FragmentActivity activity = getActivity();
        DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
        builder.titleAreaVisibility = View.GONE;
        builder.customView = rootView;
        Dialog ret = builder.create();
        // The key listener is set on the built Dialog so that Back can first close the detail
        // panel.
        ret.setOnKeyListener(new BackKeyListener(this));
        return ret;
    }

    @Override
    public final @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up the same way as in FullscreenScreenshotDialog: transparent, with no
        // padding, full size, aware of the cutout and laid out under the system bars.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }

        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        // pager is set in onCreateDialog, which runs before the view exists, so it is non-null
        // here.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The real display size includes the system bar areas, so the root view covers the whole
        // screen.
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = point.y;
        params.width = point.x;
        rootView.setLayoutParams(params);

        // Each start, after sizing, refreshes the "n/total" title and the check box's selected
        // count text from the model.
        this.withAdapter(new DispatchingConsumer(this, 0));
        this.withAdapter(new SelectedCountUpdater(this));
    }

    /**
     * Kept as a field so that registering and unregistering use the same instance.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int position) {
            // It repeats withAdapter's checks inline because it needs the model itself to read the
            // selection state.
            super.onPageSelected(position);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof PresenterActivity) {
                    PresenterActivity app = (PresenterActivity) activity;
                    if (app.getPresenter() instanceof ScreenshotModel) {
                        ScreenshotModel adapter = (ScreenshotModel) app.getPresenter();
                        // The model's getScreenshots() is indexed with the pager position, so it
                        // must match the local images list in order and size.
                        selectCheckBox.setChecked(adapter.isSelected((ScreenshotImage) adapter.getScreenshots().get(position)));
                        ScreenshotPagerDialog.this.withAdapter(new DispatchingConsumer(ScreenshotPagerDialog.this, 0));
                    }
                }
            }
        }
    };

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(), so itemView is already set when findViewById runs.
         */
        public final PhotoView photoView = itemView.findViewById(R.id.pv_screenshot);

        public PhotoViewHolder(ViewGroup parent) {
            super(CommonHelpers.inflateView(parent, R.layout.page_screenshot_image, parent, false));
        }
    }
}
