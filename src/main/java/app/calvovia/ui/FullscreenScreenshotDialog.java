/*
 * Full-screen dialog fragment that shows one screenshot from the recycle bin's screenshot folder
 * in a PhotoView, with its file size. onCreate picks a no-title full-screen style. onCreateDialog
 * inflates the layout and loads the file named by the item's id. onCreateView makes the window
 * transparent and edge to edge, and onStart sizes the root view to the display's real size.
 * rootView is set in onCreateDialog, which the framework calls before onCreateView and onStart, so
 * those later steps can rely on it.
 */
package app.calvovia.ui;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.core.RecycleBinDirs;
import image.ImageLoader;
import app.listener.MultiClickListener;
import app.util2.FormatUtils;

import com.facebook.login.d_2;
import com.github.chrisbanes.photoview.PhotoView;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import recyclebin.RecycledScreenshot;

import java.io.File;

public class FullscreenScreenshotDialog extends CommonDialogFragment<FragmentActivity> {
    public static final int requestCode = 0;
    public View titleBar;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it is
        // called here.
        setStyle(STYLE_NO_TITLE, R.style.FullscreenDialog);
    }

    @Override
    public final @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        rootView = View.inflate(requireContext(), R.layout.fragment_recycle_bin_screenshot_view, null);
        titleBar = rootView.findViewById(R.id.title_bar);
        PhotoView photoView = rootView.findViewById(R.id.photo_view);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new d_2(this, 21));

        Bundle args = getArguments();
        if (args != null) {
            // "svf:current_item" must hold a RecycledScreenshot; a missing entry makes photo null
            // and the next line throws.
            RecycledScreenshot photo = (RecycledScreenshot) args.getSerializable("svf:current_item");
            // The image file sits in the folder returned for this activity and is named by the
            // item's id. Its length also feeds the size text below.
            File file = new File(RecycleBinDirs.getScreenshotsDir(activity), photo.id);
            ImageLoader.withActivity(activity).load(file).into(photoView);

            photoView.setOnClickListener(new MultiClickListener(this, 2));

            TextView tvSize = rootView.findViewById(R.id.tv_size);
            // File.length() returns 0 for a file that does not exist, so a missing image shows a
            // zero size.
            tvSize.setText(FormatUtils.formatSize(1, file.length()));
        }

        CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
        // Hiding the builder's title area leaves only the custom layout, which has its own title
        // bar and back control.
        builder.titleAreaVisibility = View.GONE;
        builder.customView = rootView;
        return builder.create();
    }

    @Override
    public final @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Make the window transparent and fill the screen
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removing the decor padding lets the MATCH_PARENT size reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Display cutout mode exists only from API 28; SHORT_EDGES lets content draw into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }

        // These flags lay the content out under the status and navigation bars while keeping the
        // insets stable.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Size the content to the real size of the screen
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the areas used by the system bars, so a 1080x2400 panel sets the
        // width to 1080 and the height to 2400.
        windowManager.getDefaultDisplay().getRealSize(point);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = point.y;
        params.width = point.x;
        rootView.setLayoutParams(params);
    }
}
