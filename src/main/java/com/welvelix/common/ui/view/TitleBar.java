/*
 * Draws an app title bar that switches among three inflated layouts, View, Edit and Search, and
 * shows only one of them at a time. Colors and elevation come from styled attributes, with
 * resource fallbacks, when the bar is built. Callers then set the title, left button and right
 * button items through TitleConfigure and call refresh. updateViews shows the active layout, fills
 * its title and hands off to updateButtons, which places up to maxButtonCount right buttons inline
 * and folds the rest into a "more" button. setTitleMode records the previous mode, redraws, moves
 * focus and the soft keyboard, and notifies the mode listener; text typed in search reaches
 * searchListener.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import alsato.antivirus.boost.applock.R;

import app.ui.actions.ActionClickListener;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;
import app.listener.MultiClickListener;
import app.popup.ThemeAttrUtils;

import app.ui.listener3.ButtonClickAdapter;
import app.ui.listener3.ButtonLongClickListener;
import app.ui.listener3.MoreButtonClickListener;
import app.ui.listener3.SearchEditorActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom title bar.
 */
public class TitleBar extends FrameLayout {
    /**
     * Passed as both the default style attribute and the default style resource, so attribute
     * values come only from the XML attributes and the theme.
     */
    public static final int DEFAULT_MODE_FLAG = 0;
    public Context context;
    public TitleConfigure configure;
    public View rootView;
    /**
     * The mode currently shown; it starts as View, which is the layout updateViews reveals during
     * construction.
     */
    public TitleMode titleMode = TitleMode.View;
    /**
     * The mode shown before the latest effective setTitleMode call; null until the first real
     * change.
     */
    public TitleMode previousMode = null;
    public TitleViews viewModeViews;
    public TitleViews editModeViews;
    public SearchViews searchModeViews;
    public PopupWindow popupWindow;

    /**
     * Right-button items as handed in through TitleConfigure; may be null, which getButtonItems
     * treats as an empty list, and only entries with visible set are laid out.
     */
    public List<TitleButtonInfo> buttonItems;
    /**
     * Maps positive button ids to the items currently placed inline; it is cleared and rebuilt on
     * every updateButtons call, so items folded into the more button are not in it.
     */
    public final SparseArray<TitleButtonInfo> buttonItemsById = new SparseArray<>();

    /**
     * When null, View mode hides the left button and pads the title 15dp on its start side
     * instead.
     */
    public LeftButtonInfo leftButtonInfo;
    public OnClickListener rightClickListener;
    public int cachedWidth, cachedHeight, cachedMargin, cachedPadding;
    public final int invalidId = -1;

    /**
     * Read by SearchTextWatcher at each text change, so it may be set after construction; may stay
     * null.
     */
    public SearchListener searchListener;
    /**
     * Told the new mode at the end of every setTitleMode call that actually changes the mode.
     */
    public ModeChangeListener modeListener;

    /**
     * Used as the background in both View and Search mode; Edit mode uses editBackgroundColor
     * instead.
     */
    @ColorInt
    public int backgroundColor;
    @ColorInt
    public int buttonColor;
    @ColorInt
    public int titleColor;
    @ColorInt
    public int subtitleColor;
    @ColorInt
    public int editButtonColor;
    @ColorInt
    public int editTextColor;
    @ColorInt
    public int editBackgroundColor;
    /**
     * Applied through ViewCompat at the end of every updateViews call.
     */
    public float elevation;

    public TitleBar(Context context, AttributeSet attrs) {
        // Attributes are read before the layout is inflated, so updateViews at the end of the
        // constructor already has its colors.
        super(context, attrs, 0);
        this.context = context;
        this.configure = new TitleConfigure();

        // The indices passed to the getters are positions in the ThemeAttrs styleable; each getter
        // falls back to a resource value when the attribute is absent, and no reads may follow
        // recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.welvelix.common.ui.R$styleable.ThemeAttrs, DEFAULT_MODE_FLAG, DEFAULT_MODE_FLAG);
        this.backgroundColor = typedArray.getColor(7,
                ContextCompat.getColor(getContext(), ThemeAttrUtils.resolveAttrResourceId(R.attr.colorThTitleBarBgPrimary, context, R.color.th_title_bar_title_bg)));
        this.buttonColor = typedArray.getColor(8,
                ContextCompat.getColor(context, R.color.th_title_bar_title_button));
        this.titleColor = typedArray.getColor(9,
                ContextCompat.getColor(context, R.color.th_title_bar_title_text));
        this.subtitleColor = typedArray.getColor(6,
                ContextCompat.getColor(context, R.color.th_title_bar_subtitle_text));
        this.editButtonColor = typedArray.getColor(1,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        this.editBackgroundColor = typedArray.getColor(0,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_bg));
        // Falls back to the edit button color resource, not a separate text color resource.
        this.editTextColor = typedArray.getColor(2,
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        typedArray.getColor(4,
                ContextCompat.getColor(context, R.color.th_title_bar_popup_menu_item_splitter));
        typedArray.getDimensionPixelSize(5,
                context.getResources().getDimensionPixelSize(R.dimen.th_popup_menu_item_splitter_height));
        this.elevation = typedArray.getDimension(3, getResources().getDimension(R.dimen.th_title_elevation));
        typedArray.recycle();

        // Inflating with this as the root attaches the three mode containers as children of the
        // bar.
        rootView = LayoutInflater.from(context).inflate(R.layout.th_title_bar, this);

        // Each mode container must be bound before updateViews runs, because it dereferences every
        // container and title view.
        viewModeViews = new TitleViews();
        View inflatedViewContainer = rootView.findViewById(R.id.mode_view);
        bindViews(viewModeViews, inflatedViewContainer);
        editModeViews = new TitleViews();
        inflatedViewContainer = rootView.findViewById(R.id.mode_edit);
        bindViews(editModeViews, inflatedViewContainer);

        searchModeViews = new SearchViews();
        inflatedViewContainer = rootView.findViewById(R.id.mode_search);
        searchModeViews.container = inflatedViewContainer;
        searchModeViews.exitButton = inflatedViewContainer.findViewById(R.id.th_btn_exit);
        searchModeViews.searchEdit = inflatedViewContainer.findViewById(R.id.th_et_search);
        searchModeViews.clearButton = inflatedViewContainer.findViewById(R.id.th_btn_clear_search);

        searchModeViews.exitButton.setOnClickListener(new MultiClickListener(this, 7));
        searchModeViews.clearButton.setOnClickListener(new ActionClickListener(3, this, searchModeViews));
        // The watcher reads searchListener at each change rather than capturing it, so a listener
        // set later still receives text.
        searchModeViews.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchModeViews.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this, searchModeViews));

        // First draw in View mode, before any title or button items are set; callers configure
        // afterwards and refresh.
        updateViews();
    }

    /**
     * Fills a TitleViews holder from one mode container and is used for the View and Edit layouts
     * only. The progress bar may be missing from a container, so its tint is skipped when
     * findViewById returns null.
     */
    public static void bindViews(TitleViews target, View mapping) {
        target.container = mapping;
        target.leftButton = mapping.findViewById(R.id.th_btn_title_left_button);
        target.leftHighlightDot = mapping.findViewById(R.id.th_iv_left_button_highlight_dot);
        ProgressBar progressBar = mapping.findViewById(R.id.th_progress_bar);
        if (progressBar != null) {
            // SRC_IN keeps the spinner's shape and replaces its color with the fixed color.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
        }
        target.titleView = mapping.findViewById(R.id.th_v_title);
        target.titleText = mapping.findViewById(R.id.th_tv_title);
        target.subtitleText = mapping.findViewById(R.id.th_tv_subtitle);
        target.endIcon = mapping.findViewById(R.id.th_iv_title_end_icon);
        target.rightButtonContainer = mapping.findViewById(R.id.ll_right_button_container);
    }

    /**
     * Returns a new list of the visible items in their original order. In Edit mode the source is
     * null, so the result is empty; a null buttonItems also gives an empty list, never null.
     */
    private List<TitleButtonInfo> getButtonItems() {
        final List<TitleButtonInfo> sourceList = (this.titleMode != TitleMode.Edit) ?
                this.buttonItems : (null);
        List<TitleButtonInfo> buttonInfoList = new ArrayList<>();
        if (sourceList != null) {
            for (TitleButtonInfo buttonInfo : sourceList) {
                if (buttonInfo.visible) {
                    buttonInfoList.add(buttonInfo);
                }
            }
        }
        return buttonInfoList;
    }

    public final void updateModeView(TitleMode titleMode) {
        View targetView;
        switch (titleMode) {
            case View:
                targetView = viewModeViews.container;
                break;
            case Edit:
                targetView = editModeViews.container;
                break;
            case Search:
                targetView = searchModeViews.container;
                break;
            default:
                targetView = null;
                break;
        }
    }

    /**
     * Shows the active mode container, fills its title, then rebuilds the buttons and reapplies
     * the elevation. Repeated calls replace rather than add views, because updateButtons empties
     * the right-button containers first.
     */
    public final void updateViews() {
        if (this.titleMode == TitleMode.View) {
            this.viewModeViews.container.setVisibility(VISIBLE);
            this.editModeViews.container.setVisibility(GONE);
            this.searchModeViews.container.setVisibility(GONE);
            this.viewModeViews.container.setBackgroundColor(this.backgroundColor);
            this.viewModeViews.titleText.setTextColor(this.titleColor);
        } else if (this.titleMode == TitleMode.Edit) {
            this.viewModeViews.container.setVisibility(GONE);
            this.editModeViews.container.setVisibility(VISIBLE);
            this.searchModeViews.container.setVisibility(GONE);
            this.editModeViews.container.setBackgroundColor(this.editBackgroundColor);
            this.editModeViews.titleText.setTextColor(this.editTextColor);
        } else {
            this.viewModeViews.container.setVisibility(GONE);
            this.editModeViews.container.setVisibility(GONE);
            this.searchModeViews.container.setVisibility(VISIBLE);
            this.searchModeViews.container.setBackgroundColor(this.backgroundColor);
            this.searchModeViews.searchEdit.setTextColor(this.titleColor);
        }

        // In View mode the standard middle container is shown and the custom one hidden on every
        // refresh.
        if (this.titleMode == TitleMode.View) {
            FrameLayout middleView = this.viewModeViews.container.findViewById(R.id.fl_middle_view_container);
            FrameLayout customMiddleViewContainer = this.viewModeViews.container.findViewById(R.id.fl_custom_middle_view_container);
            customMiddleViewContainer.setVisibility(GONE);
            middleView.setVisibility(VISIBLE);
            // A null or empty title hides both the title and the subtitle, leaving the middle area
            // blank.
            if (!TextUtils.isEmpty(this.viewModeViews.titleString)) {
                this.viewModeViews.titleText.setVisibility(VISIBLE);
                this.viewModeViews.titleText.setText(this.viewModeViews.titleString);
                this.viewModeViews.titleText.setTextColor(this.titleColor);
                this.viewModeViews.endIcon.setColorFilter(this.titleColor);

                // TextUtils.isEmpty(null) is true, so this branch hides the subtitle and applies
                // the single-line title size.
                if (TextUtils.isEmpty(null)) {
                    this.viewModeViews.subtitleText.setVisibility(GONE);
                    this.viewModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
                } else {
                    this.viewModeViews.subtitleText.setVisibility(VISIBLE);
                    this.viewModeViews.subtitleText.setText(null);
                    this.viewModeViews.subtitleText.setTextColor(this.subtitleColor);
                    this.viewModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
                }
                // Without a left button, 15dp of padding goes on the start side, which is the
                // right side when DeviceUtils reports RTL. With a left button, the padding is
                // zeroed so an earlier value does not remain.
                if (this.leftButtonInfo == null) {
                    if (DeviceUtils.isRtl(getContext())) {
                        this.viewModeViews.titleText.setPadding(0, 0, DensityUtils.dpToPx(15.0f), 0);
                        this.viewModeViews.subtitleText.setPadding(0, 0, DensityUtils.dpToPx(15.0f), 0);
                    } else {
                        this.viewModeViews.titleText.setPadding(DensityUtils.dpToPx(15.0f), 0, 0, 0);
                        this.viewModeViews.subtitleText.setPadding(DensityUtils.dpToPx(15.0f), 0, 0, 0);
                    }
                } else {
                    this.viewModeViews.titleText.setPadding(0, 0, 0, 0);
                    this.viewModeViews.subtitleText.setPadding(0, 0, 0, 0);
                }
                // The end icon is cleared and the title area is made non-clickable on each
                // refresh, so no icon or click handler survives from earlier state.
                this.viewModeViews.endIcon.setImageDrawable(null);
                this.viewModeViews.endIcon.setVisibility(GONE);
                this.viewModeViews.titleView.setBackground(null);
                this.viewModeViews.titleView.setClickable(false);
                this.viewModeViews.titleView.setOnClickListener(null);
            } else {
                this.viewModeViews.titleText.setVisibility(GONE);
                this.viewModeViews.subtitleText.setVisibility(GONE);
            }
        } else if (this.titleMode == TitleMode.Edit) {
            this.editModeViews.titleText.setText(this.editModeViews.titleString);
            // A hidden edit title is revealed with the subtitle-size text, while an already
            // visible one keeps its current size.
            if (this.editModeViews.titleText.getVisibility() == GONE) {
                this.editModeViews.titleText.setVisibility(VISIBLE);
                this.editModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
            }
            // The same isEmpty(null) check as in View mode, so the edit subtitle is hidden.
            if (TextUtils.isEmpty(null)) {
                this.editModeViews.subtitleText.setVisibility(GONE);
            } else {
                this.editModeViews.subtitleText.setVisibility(VISIBLE);
                this.editModeViews.subtitleText.setText(null);
            }
        }

        // Buttons are rebuilt after the container swap, so they land in the layout that is now
        // visible.
        updateButtons();
        // The BOUNDS outline lets the elevation cast its shadow from the bar's rectangle.
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        ViewCompat.setElevation(this, this.elevation);
    }

    /**
     * Binds the left button and the right buttons for the current mode; Search mode only gets the
     * two tints at the end. The inline count is min(items, maxButtonCount), reduced by one when
     * showBackButton is set or when items overflow, and a more button takes the rest.
     */
    public final void updateButtons() {
        if (this.titleMode == TitleMode.View) {
            if (this.leftButtonInfo != null) {
                Context context = getContext();
                IconInfo iconInfo = this.leftButtonInfo.icon;
                // An explicit drawable wins over iconRes; iconRes 0 means no resource and gives a
                // null image. leftButtonInfo.icon must not be null, since its fields are read
                // directly.
                final Drawable drawableIcon = iconInfo.iconDrawable;
                Drawable drawable = (drawableIcon != null) ?
                        drawableIcon : (iconInfo.iconRes != 0) ?
                        AppCompatResources.getDrawable(context, iconInfo.iconRes) : null;
                this.viewModeViews.leftButton.setImageDrawable(drawable);
                this.viewModeViews.leftButton.setColorFilter(this.buttonColor);
                this.viewModeViews.leftButton.setOnClickListener(this.leftButtonInfo.clickListener);
                this.viewModeViews.leftButton.setVisibility(VISIBLE);
                // The left highlight dot is hidden on each refresh.
                this.viewModeViews.leftHighlightDot.setVisibility(GONE);
            } else {
                this.viewModeViews.leftButton.setVisibility(GONE);
            }
        } else if (this.titleMode == TitleMode.Edit) {
            // Edit mode always shows the close icon tinted with editButtonColor, whatever
            // leftButtonInfo holds.
            editModeViews.leftButton.setImageResource(R.drawable.th_ic_vector_title_close);
            editModeViews.leftButton.setColorFilter(this.editButtonColor);
            editModeViews.leftButton.setOnClickListener(new ratingdialog.ActionClickListener(this, 2));
            if (editModeViews.leftButton.getVisibility() == GONE) {
                editModeViews.leftButton.setVisibility(VISIBLE);
            }
        }

        // Clearing first stops ids of buttons dropped since the last refresh from lingering.
        this.buttonItemsById.clear();
        if (titleMode == TitleMode.View) {
            viewModeViews.rightButtonContainer.removeAllViews();
            // A zero or negative limit in View mode leaves the right side empty instead of
            // failing.
            if (this.viewModeViews.maxButtonCount > 0) {
                final List<TitleButtonInfo> titleButtonList = this.getButtonItems();
                if (titleButtonList.size() > 0) {
                    // Worked example with a maximum of 2, three visible items and no back button:
                    // min(3,2) gives 2, and since 2 is less than 3 it drops to 1, so there is one
                    // inline button and a more button holding items 1 and 2. With exactly two
                    // items the count stays 2 and no more button appears. With one item and
                    // showBackButton set, the count reaches 0 and the lone item goes into the more
                    // button.
                    int visibleButtonCount = Math.min(titleButtonList.size(), this.viewModeViews.maxButtonCount);
                    if (this.viewModeViews.showBackButton || visibleButtonCount < titleButtonList.size()) {
                        visibleButtonCount--;
                    }
                    for (int i = 0; i < visibleButtonCount; i++) {
                        TitleButtonInfo buttonInfo = titleButtonList.get(i);
                        View buttonLayout = View.inflate(getContext(), R.layout.th_title_button, null);
                        this.bindButton(buttonLayout, buttonInfo, i, this.buttonColor);
                        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                        viewModeViews.rightButtonContainer.addView(buttonLayout, new LinearLayout.LayoutParams(-2, -2));
                        // Only positive ids are registered, and 0, the constructor default, means
                        // no id. A repeated id replaces the earlier entry, because
                        // SparseArray.append falls back to put for a key that is not larger than
                        // all existing keys.
                        if (buttonInfo.id > 0) {
                            buttonItemsById.append(buttonInfo.id, buttonInfo);
                        }
                    }
                    // Reached whenever items were held back, including when the count was lowered
                    // for showBackButton. startIndex never exceeds the list size here, so the
                    // check in bindMoreButton holds.
                    if (titleButtonList.size() > visibleButtonCount) {
                        View moreButtonLayout = View.inflate(getContext(), R.layout.th_title_button, null);
                        this.bindMoreButton(moreButtonLayout, titleButtonList, visibleButtonCount);
                        viewModeViews.rightButtonContainer.addView(moreButtonLayout, new LinearLayout.LayoutParams(-2, -2));
                    }
                }
            }
        } else if (titleMode == TitleMode.Edit) {
            // Edit mode requires a positive limit and throws otherwise; the check runs before any
            // view is removed.
            if (editModeViews.maxButtonCount <= 0) {
                throw new IllegalArgumentException("");
            }
            editModeViews.rightButtonContainer.removeAllViews();
            // In Edit mode getButtonItems yields an empty list, so the container is left empty.
            final List<TitleButtonInfo> titleButtonList = this.getButtonItems();
            if (titleButtonList.size() > 0) {
                int visibleButtonCount = Math.min(titleButtonList.size(), this.editModeViews.maxButtonCount);
                if (this.editModeViews.showBackButton || visibleButtonCount < titleButtonList.size()) {
                    visibleButtonCount--;
                }
                for (int i = 0; i < visibleButtonCount; i++) {
                    View buttonLayout = View.inflate(getContext(), R.layout.th_title_button, null);
                    TitleButtonInfo buttonInfo = titleButtonList.get(i);
                    this.bindButton(buttonLayout, buttonInfo, i, editButtonColor);
                    editModeViews.rightButtonContainer.addView(buttonLayout, new LinearLayout.LayoutParams(-2, -2));
                    if (buttonInfo.id > 0) {
                        buttonItemsById.append(buttonInfo.id, buttonInfo);
                    }
                }
                if (titleButtonList.size() > visibleButtonCount) {
                    View moreButtonLayout = View.inflate(getContext(), R.layout.th_title_button, null);
                    this.bindMoreButton(moreButtonLayout, titleButtonList, visibleButtonCount);
                    editModeViews.rightButtonContainer.addView(moreButtonLayout, new LinearLayout.LayoutParams(-2, -2));
                }
            }
        }

        // Search-mode buttons are tinted on every call, whatever the current mode, so they already
        // match buttonColor when search is entered.
        this.searchModeViews.exitButton.setColorFilter(this.buttonColor);
        this.searchModeViews.clearButton.setColorFilter(this.buttonColor);
    }

    /**
     * Binds one freshly inflated button. position is the item's index in the visible list and is
     * handed, together with the item, to the click adapter.
     */
    public final void bindButton(final View buttonLayout, final TitleButtonInfo buttonInfo, final int position, @ColorInt final int color) {
        ImageView actionButton = buttonLayout.findViewById(R.id.ib_right_button);
        // disabled and enabled are separate flags: disabled dims the button to 30% opacity and
        // blocks clicks, while enabled controls only the tint, so both can apply at once.
        if (buttonInfo.disabled) {
            actionButton.setAlpha(0.3f);
            actionButton.setEnabled(false);
        }
        ImageView dotImageView = buttonLayout.findViewById(R.id.iv_highlight_dot);
        TextView textView = buttonLayout.findViewById(R.id.tv_highlight_text);
        if (buttonInfo.iconInfo != null) {
            Context context = getContext();
            IconInfo iconInfo = buttonInfo.iconInfo;
            final Drawable drawableIcon = iconInfo.iconDrawable;
            final Drawable drawable = (drawableIcon != null) ?
                    drawableIcon : (iconInfo.iconRes != 0) ?
                    AppCompatResources.getDrawable(context, iconInfo.iconRes) : (null);
            if (drawable != null) {
                actionButton.setImageDrawable(drawable);
                // An AnimationDrawable does not play until started, so animated icons are started
                // here.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
        if (buttonInfo.enabled) {
            actionButton.setColorFilter(color);
        }
        // The long-press label prefers literal text; when text is null, textRes must name a string
        // resource, because getString is called with it.
        if (buttonInfo.textInfo != null) {
            Context context = getContext();
            String text = buttonInfo.textInfo.text;
            String description = (text != null) ?
                    text : context.getString(buttonInfo.textInfo.textRes);
            actionButton.setOnLongClickListener(new ButtonLongClickListener(this, description));
        }
        // Without a handler the button gets no click listener at all.
        final ButtonClickListener clickHandler = buttonInfo.clickHandler;
        if (clickHandler != null) {
            actionButton.setOnClickListener(new ButtonClickAdapter(clickHandler, buttonInfo, position));
        }
        // isEmpty(null) is true, so the badge text is hidden and only the highlight dot, driven by
        // highlighted, can show.
        if (!TextUtils.isEmpty(null)) {
            textView.setText(null);
            textView.setVisibility(VISIBLE);
            dotImageView.setVisibility(GONE);
        } else {
            dotImageView.setVisibility(buttonInfo.highlighted ? VISIBLE : GONE);
            textView.setVisibility(GONE);
        }
    }

    /**
     * Builds the overflow button for the items from startIndex to the end of the list. Its tint is
     * always buttonColor, also in Edit mode. It throws when startIndex exceeds the list size; an
     * equal index is allowed and gives an empty overflow.
     */
    public final void bindMoreButton(View moreButtonLayout, final List<TitleButtonInfo> titleButtonList, final int startIndex) {
        if (startIndex <= titleButtonList.size()) {
            ImageView moreButton = moreButtonLayout.findViewById(R.id.ib_right_button);
            ImageView dotImageView = moreButtonLayout.findViewById(R.id.iv_highlight_dot);
            moreButton.setImageResource(R.drawable.th_ic_vector_more);
            moreButton.setColorFilter(this.buttonColor);
            moreButton.setOnClickListener(new MoreButtonClickListener(this, titleButtonList, startIndex));
            String moreText = getContext().getString(R.string.more);
            moreButton.setOnLongClickListener(new ButtonLongClickListener(this, moreText));
            boolean hasHighlightInfo = false;
            // Only items at or after startIndex count, and the loop stops at the first highlighted
            // one. For example, items [a, b, c] from index 1 with only c highlighted show the dot.
            for (int i = startIndex; i < titleButtonList.size(); i++) {
                TitleButtonInfo buttonInfo = titleButtonList.get(i);
                if (buttonInfo.highlighted) {
                    hasHighlightInfo = true;
                    break;
                }
            }
            dotImageView.setVisibility(hasHighlightInfo ? VISIBLE : GONE);
        } else {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }
    }

    /**
     * Does nothing when the mode is unchanged, so focus, keyboard and listener are left alone.
     * Otherwise it records the previous mode, swaps, redraws, moves focus, then notifies, so the
     * listener sees the final views.
     */
    public final void setTitleMode(final TitleMode titleMode) {
        if (this.titleMode == titleMode) {
            return;
        }
        this.previousMode = this.titleMode;
        this.titleMode = titleMode;
        this.updateViews();
        this.updateModeView(this.previousMode);
        this.updateModeView(this.titleMode);
        // Entering Search focuses the field first so showSoftInput has a focused target; flag 1 is
        // SHOW_IMPLICIT.
        if (this.titleMode == TitleMode.Search) {
            this.searchModeViews.searchEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.searchModeViews.searchEdit, 1);
            }
        } else {
            // Any mode other than Search clears the field's focus and hides the keyboard using the
            // window token; the search text is kept.
            this.searchModeViews.searchEdit.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
            }
        }
        if (this.modeListener != null) {
            this.modeListener.onModeChanged(this.titleMode);
        }
    }

    public TitleConfigure getConfigure() {
        return this.configure;
    }

    public LeftButtonInfo getLeftButtonInfo() {
        return this.leftButtonInfo;
    }

    public TitleMode getTitleMode() {
        return this.titleMode;
    }

    /**
     * Overrides View.isInEditMode, which normally reports a design-tool preview, to report the
     * Edit title mode instead; any caller of this method gets this value.
     */
    @Override
    public final boolean isInEditMode() {
        return this.titleMode == TitleMode.Edit;
    }

    /**
     * Changes only the View-mode limit and takes effect at the next updateViews or updateButtons
     * call.
     */
    public void setRightButtonCount(int maxCount) {
        this.viewModeViews.maxButtonCount = maxCount;
    }

    /**
     * Setting text fires SearchTextWatcher, so searchListener also hears changes made in code.
     */
    public void setSearchText(String text) {
        this.searchModeViews.searchEdit.setText(text);
    }

    /**
     * Applies at once in View or Search mode; in Edit mode the color is only stored, since Edit
     * uses editBackgroundColor.
     */
    public void setTitleBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        if (this.titleMode == TitleMode.View) {
            this.viewModeViews.container.setBackgroundColor(color);
        } else if (this.titleMode == TitleMode.Search) {
            this.searchModeViews.container.setBackgroundColor(color);
        }
    }

    /**
     * Immutable pair of the left icon and its click listener; the icon must not be null, because
     * updateButtons reads its fields.
     */
    public static final class LeftButtonInfo {
        public final IconInfo icon;
        public final OnClickListener clickListener;

        public LeftButtonInfo(IconInfo icon, OnClickListener clickListener) {
            this.icon = icon;
            this.clickListener = clickListener;
        }
    }

    /**
     * Holds one mode layout's views plus its settings: titleString is the text updateViews shows,
     * maxButtonCount limits the inline right buttons (2 by default), and showBackButton lowers the
     * inline count by one.
     */
    public static final class TitleViews {
        public View container;
        public ImageView leftButton;
        public ImageView leftHighlightDot;
        public View titleView;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView endIcon;
        public LinearLayout rightButtonContainer;
        public String titleString;
        public int maxButtonCount = 2;
        public boolean showBackButton;

        public TitleViews() {
        }
    }

    /**
     * View references for the search layout, filled once in the constructor.
     */
    public static final class SearchViews {
        public View container;
        public ImageView exitButton;
        public ImageView clearButton;
        public EditText searchEdit;
    }

    /**
     * An icon given either as a drawable or as a resource id; a set drawable takes precedence, and
     * iconRes 0 means no resource.
     */
    public static final class IconInfo {
        @DrawableRes
        public int iconRes = 0;
        public Drawable iconDrawable;

        public IconInfo() {
            iconDrawable = null;
        }

        public IconInfo(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }
    }

    /**
     * Click callback for a right button; bindButton attaches it through ButtonClickAdapter
     * together with the item and its position.
     */
    public interface ButtonClickListener {
        void onClick2();
    }

    /**
     * onSearchTextChanged receives the whole field text after each change.
     */
    public interface SearchListener {
        void onSearchTextChanged(String text);

        void onLeftButtonClick();
    }

    public interface ModeChangeListener {
        void onModeChanged(TitleMode titleMode);
    }

    /**
     * Each constant selects one of the three inflated containers in updateViews.
     */
    public enum TitleMode {
        View,
        Edit,
        Search
    }

    /**
     * Either literal text or a string resource; bindButton uses text whenever it is non-null.
     */
    public static final class TextInfo {
        public String text;
        @StringRes
        public int textRes;

        public TextInfo(@StringRes int textRes) {
            this.textRes = textRes;
        }

        public TextInfo(String text) {
            this.text = text;
        }
    }

    /**
     * Describes one right button: visible removes it from layout entirely, highlighted shows a dot
     * on it or on the more button, and an id above 0 registers it in buttonItemsById.
     */
    public static final class TitleButtonInfo {
        public TextInfo textInfo;
        public IconInfo iconInfo;
        public ButtonClickListener clickHandler;
        public boolean highlighted;
        public int id;
        public boolean visible = true;
        public boolean enabled = true;
        public boolean disabled = false;

        public TitleButtonInfo() {
        }

        public TitleButtonInfo(IconInfo iconInfo, TextInfo textInfo, ButtonClickListener clickHandler) {
            this.id = 0;
            this.textInfo = textInfo;
            this.iconInfo = iconInfo;
            this.clickHandler = clickHandler;
            this.highlighted = false;
        }
    }

    /**
     * An inner class, so its setters write the enclosing bar's fields directly. Setters only store
     * values, and nothing changes on screen until refresh calls updateViews.
     */
    public final class TitleConfigure {
        public final void setBackgroundColorRes(@ColorRes int backgroundColorRes) {
            // Resolved to a color value immediately through the bar's context.
            backgroundColor = ContextCompat.getColor(getContext(), backgroundColorRes);
        }

        public final void setShowBackButton(boolean showBackButton) {
            // Affects View mode only; Edit mode keeps its own showBackButton.
            viewModeViews.showBackButton = showBackButton;
        }

        // View Mode Configure
        public final void setMaxButtonCount(int maxButtonCount) {
            viewModeViews.maxButtonCount = maxButtonCount;
        }

        public final TitleConfigure setTitleRes(@StringRes int titleRes) {
            String title = getContext().getString(titleRes);
            return setTitle(title);
        }

        public final TitleConfigure setTitle(String title) {
            viewModeViews.titleString = title;
            return this;
        }

        /**
         * Always uses the back-arrow icon; only the listener is chosen by the caller.
         */
        public final TitleConfigure setLeftButton(OnClickListener clickListener) {
            LeftButtonInfo leftButtonInfo = new LeftButtonInfo(new IconInfo(R.drawable.th_ic_vector_arrow_back), clickListener);
            TitleBar.this.leftButtonInfo = leftButtonInfo;
            return this;
        }

        /**
         * The list is stored by reference, so later edits to it show at the next refresh.
         */
        public final void setTitleButtonItems(List<TitleButtonInfo> buttonItems) {
            TitleBar.this.buttonItems = buttonItems;
        }

        public final void setTitleBackgroundColor(@ColorInt int color) {
            backgroundColor = color;
        }

        public final void setTitleTextColor(@ColorInt int color) {
            titleColor = color;
        }

        public final void setButtonTextColor(@ColorInt int color) {
            buttonColor = color;
        }

        public final void refresh() {
            TitleBar.this.updateViews();
        }
    }
}
