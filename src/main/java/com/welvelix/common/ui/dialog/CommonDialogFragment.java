/*
 * Provides a themed, frameless dialog fragment and a builder that assembles an AlertDialog from
 * one shared layout. Callers fill DialogBuilder fields or setters, then call create(). create()
 * inflates the alert layout, chooses between the plain and the image title variant, and shows at
 * most one kind of content: a message, a custom view, a single-choice list or a plain list. For
 * lists, create() wires taps to ChoiceItemClickListener or ListItemClickListener, which keep a
 * reference to the builder and read its adapter and callbacks at tap time. ItemAdapter draws
 * ListItem rows through ViewHolder tags, and the fragment methods show and dismiss the fragment
 * differently when the activity is a DialogHostActivity.
 */
package com.welvelix.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.popup.ThemeAttrUtils;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;
import app.ui.theme.DialogHostActivity;
import fragment.ChildFragmentHost;
import ratingdialog.DialogShowRunnable;

public class CommonDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an attached activity setStyle() is never called, so the DialogFragment keeps its
        // default style.
        Context context = getActivity();
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.thNoFrameDialogTheme, typedValue, true);
            int styleId = typedValue.resourceId;
            // resolveAttribute leaves resourceId at 0 when the theme does not define the attribute
            // as a resource, so the fixed ThDialogFragment style is used instead.
            if (styleId == 0) {
                styleId = R.style.ThDialogFragment;
            }
            // STYLE_NO_FRAME removes the framework's window frame around the fragment's dialog
            // content.
            setStyle(STYLE_NO_FRAME, styleId);
        }
    }

    /**
     * Closes the activity this fragment is attached to; once detached, getActivity() returns null
     * and nothing happens.
     */
    public final void finishHostActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void dismissSafely(FragmentActivity activity) {
        // A null activity makes this a no-op.
        if (activity == null) {
            return;
        }

        // For a DialogHostActivity, dismissal allows state loss and is skipped when the fragment
        // is not added or is detached; an IllegalStateException from the fragment manager is
        // swallowed.
        if (activity instanceof DialogHostActivity) {
            if (isAdded() && !isDetached()) {
                try {
                    dismissAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // The fragment state can no longer be changed; ignore.
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * Removes this fragment through the given fragment's child fragment manager when that fragment
     * is a ChildFragmentHost, committing with state loss allowed and only while this fragment is
     * not detached. Otherwise this fragment dismisses itself, and a null argument does nothing.
     */
    public final void dismissFromParent(CommonDialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }

        if ((Object) dialogFragment instanceof ChildFragmentHost) {
            Fragment fragment = (ChildFragmentHost) (Object) dialogFragment;
            if (!isDetached()) {
                fragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Queues a DialogShowRunnable for this fragment on the main looper, so it runs later rather
     * than inside this call. It then returns a dialog from a builder with default fields, which
     * has no title text, message, buttons or list.
     */
    public final AlertDialog buildAlertDialog() {
        new Handler(Looper.getMainLooper()).post(new DialogShowRunnable(this));
        return new DialogBuilder(getActivity()).create();
    }

    /**
     * Show this dialog fragment.
     *
     * @param activity If the supplied activity is a DialogHostActivity, use its showDialogFragment() method;
     *                 otherwise use the dialog fragment's own show() method.
     */
    public final void showWithTag(FragmentActivity activity, String tag) {
        // A null activity means nothing is shown.
        if (activity == null) {
            return;
        }

        if (activity instanceof DialogHostActivity) {
            ((DialogHostActivity) activity).showDialogFragment(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Delegates to showWithTag unchanged, so both entry points behave identically.
     */
    public final void showSafely(FragmentActivity activity, String tag) {
        showWithTag(activity, tag);
    }

    /**
     * create() reads most fields once, so later changes do not affect a dialog already built. The
     * exceptions are adapter and the item listeners, which the list listeners read at tap time,
     * and the button colour fields, which are read when the dialog is shown.
     */
    public static final class DialogBuilder {
        public final Context context;
        public CharSequence title = null;
        public CharSequence comment = null;
        //1:普通高度；2:大高度
        public int imageTitleHeightMode = 1;
        public CharSequence message = null;
        public CharSequence positiveText = null;
        /**
         * The positive colour is applied only when this flag is true; leaving it false keeps the
         * theme's button colour even though positiveTextColor defaults to 0.
         */
        public boolean customizePositiveColor = false;
        @ColorInt
        public int positiveTextColor = 0;
        public CharSequence negativeText = null;
        public boolean customizeNegativeColor = false;
        @ColorInt
        public int negativeTextColor = 0;
        public Drawable titleIcon;
        /**
         * View.VISIBLE (0) shows the title area; any other value hides the whole title area.
         */
        public int titleAreaVisibility = 0;
        /**
         * When true, the title is kept to one line and cut in the middle, so its start and end
         * stay visible.
         */
        public boolean singleLineTitle;
        /**
         * Receives the title-area container the custom layout was inflated into, not the inflated
         * layout's own root, because inflate() with a parent returns that parent.
         */
        public OnCustomViewInflatedListener customViewListener;

        /**
         * Assigned by create() only when a list is shown; the click listeners read it later.
         */
        public ItemAdapter adapter;

        /**
         * Plain rows from setItems(), shown without radio buttons or checkboxes. They are used
         * only when message, customView and items are all null.
         */
        public List<ListItem> listItems;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * It is used when setItems() method is called.
         */
        public DialogInterface.OnClickListener itemListener;
        /**
         * It is used when setSingleChoiceItems() method is called.
         */
        public DialogInterface.OnClickListener itemClickListener;
        /**
         * Replaces the whole content area when no message is set.
         */
        public View customView;
        @LayoutRes
        public int customViewLayoutId;
        /**
         * It will be used to set title area's background.
         */
        @DrawableRes
        public final int titleBackground;
        /**
         * A non-null image switches create() to the image title variant, with its own title, icon
         * and message views; an AnimationDrawable is started inside create().
         */
        public Drawable titleImage;
        /**
         * Raw list of ListItem filled by setSingleChoiceItems(); being an ArrayList, it selects
         * the single-choice ItemAdapter constructor.
         */
        public ArrayList items;

        public interface OnCustomViewInflatedListener {
            void onInflated(View customView);
        }

        /**
         * The title background comes from a theme attribute, falling back to the primary colour
         * resource when the theme does not set it.
         */
        public DialogBuilder(Context context) {
            this.context = context;
            titleBackground = ThemeAttrUtils.resolveAttrResourceId(R.attr.colorThDialogTitleBgPrimary, context, R.color.th_primary);
        }

        @SuppressLint("InflateParams")
        public final AlertDialog create() {
            Context context = this.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Buttons are added only when their text is non-null; a listener set without text is
            // ignored.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            boolean showTitleArea = titleAreaVisibility == 0;

            // The dialog is created before its view so the list click listeners can hold it; the
            // view is attached later with setView().
            final AlertDialog dialog = builder.create();

            View alertView = View.inflate(context, R.layout.th_alert_dialog, null);
            FrameLayout titleArea = alertView.findViewById(R.id.v_title_area);
            boolean showImageTitle = false;
            if (showTitleArea) {
                // The custom layout goes into the title area, not the content area, and can sit
                // alongside the image title.
                if (customViewLayoutId != 0) {
                    View customView = LayoutInflater.from(context).inflate(customViewLayoutId, titleArea);
                    if (customViewListener != null) {
                        customViewListener.onInflated(customView);
                    }
                }
                if (titleImage != null) {
                    showImageTitle = true;
                    ImageView imageTitle = alertView.findViewById(R.id.iv_image_title);
                    imageTitle.setVisibility(View.VISIBLE);
                    imageTitle.setImageDrawable(titleImage);
                    if (titleImage instanceof AnimationDrawable) {
                        ((AnimationDrawable) titleImage).start();
                    }
                }
                // Height mode 2 uses the big dimension and 1 the normal one; any other value keeps
                // the height from the layout.
                if (showImageTitle) {
                    if (imageTitleHeightMode == 2) {
                        ViewGroup.LayoutParams layoutParams = titleArea.getLayoutParams();
                        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_big_height);
                        titleArea.setLayoutParams(layoutParams);
                    } else if (imageTitleHeightMode == 1) {
                        ViewGroup.LayoutParams layoutParams = titleArea.getLayoutParams();
                        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_normal_height);
                        titleArea.setLayoutParams(layoutParams);
                    }
                    titleArea.setBackgroundResource(titleBackground);
                }

                ImageView iconView;
                TextView titleView;
                // The layout holds two title/icon groups, the second belonging to the image
                // variant; exactly one is made visible here.
                if (showImageTitle) {
                    iconView = alertView.findViewById(R.id.iv_title_icon_2);
                    titleView = alertView.findViewById(R.id.tv_title_2);
                    alertView.findViewById(R.id.v_title_and_icon_1).setVisibility(View.GONE);
                    alertView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.VISIBLE);
                } else {
                    iconView = alertView.findViewById(R.id.iv_title_icon);
                    titleView = alertView.findViewById(R.id.tv_title);
                    alertView.findViewById(R.id.v_title_and_icon_1).setVisibility(View.VISIBLE);
                    alertView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (titleIcon != null) {
                    iconView.setImageDrawable(titleIcon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                if (singleLineTitle) {
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }

                // With neither title text nor icon, the title area stays only to hold an image.
                // For example, titleImage set with an empty title shows just the picture; without
                // an image the area is removed.
                if (titleView.getVisibility() == View.GONE && iconView.getVisibility() == View.GONE) {
                    titleArea.setVisibility(showImageTitle ? View.VISIBLE : View.GONE);
                    alertView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);
                }
            } else {
                // A titleAreaVisibility other than 0 hides the title area even when title, icon or
                // image are set, and the plain message view is used.
                titleArea.setVisibility(View.GONE);
                alertView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);
            }

            ListView lvList = null;
            TextView messageView;
            // Like the title, the message uses a second view in the image variant; the unused one
            // is hidden.
            if (showImageTitle) {
                messageView = alertView.findViewById(R.id.tv_message_2);
                alertView.findViewById(R.id.tv_message).setVisibility(View.GONE);
            } else {
                messageView = alertView.findViewById(R.id.tv_message);
                alertView.findViewById(R.id.tv_message_2).setVisibility(View.GONE);
            }
            messageView.setVisibility(View.VISIBLE);

            // When neither the title area nor the second title group is visible, the message gets
            // a 20 dp top margin.
            if (titleArea.getVisibility() == View.GONE && alertView.findViewById(R.id.v_title_and_icon_2).getVisibility() == View.GONE) {
                DeviceUtils.setMargins(messageView, 0, DensityUtils.dpToPx(20f), 0, 0);
            }

            // The first non-null of message, customView, items and listItems wins and the rest are
            // ignored. For example, setting both a message and single-choice items shows only the
            // message.
            if (message != null) {
                messageView.setText(message);
            } else if (customView != null) {
                messageView.setVisibility(View.GONE);
                LinearLayout contentLayout = alertView.findViewById(R.id.ll_content);
                contentLayout.removeAllViews();
                contentLayout.addView(customView);
            } else if (items != null) {
                messageView.setVisibility(View.GONE);
                lvList = alertView.findViewById(R.id.lv_list);
                lvList.setVisibility(View.VISIBLE);
                // items is a raw ArrayList, so this resolves to the single-choice constructor
                // (mode 2), and taps go to ChoiceItemClickListener, which keeps the dialog open.
                adapter = new ItemAdapter(items);
                lvList.setAdapter(adapter);
                lvList.setOnItemClickListener(new ChoiceItemClickListener(this, dialog));
            } else if (listItems != null) {
                messageView.setVisibility(View.GONE);
                lvList = alertView.findViewById(R.id.lv_list);
                lvList.setVisibility(View.VISIBLE);
                // listItems is a List, so the plain constructor (mode 1) is used, and taps go to
                // ListItemClickListener, which dismisses the dialog.
                adapter = new ItemAdapter(listItems);
                lvList.setAdapter(adapter);
                lvList.setOnItemClickListener(new ListItemClickListener(this, dialog));
            } else {
                messageView.setVisibility(View.GONE);
            }

            if (comment != null) {
                TextView tvComment = alertView.findViewById(R.id.tv_comment);
                // The comment view may be absent from the layout; a null lookup simply skips the
                // comment.
                if (tvComment != null) {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(comment);
                }
            }

            if (lvList != null) {
                lvList.setDividerHeight(0);
            }

            // Zero spacing lets the inflated layout fill the dialog body edge to edge.
            dialog.setView(alertView, 0, 0, 0, 0);

            // AlertDialog buttons are only available once the dialog is shown, so custom colours
            // are applied here, reading the builder's flags and colours at show time.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (customizePositiveColor) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveTextColor);
                    }

                    if (customizeNegativeColor) {
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeTextColor);
                    }
                }
            });

            return dialog;
        }

        /**
         * Each text becomes an unchecked ListItem, and a null array throws. This replaces any
         * earlier setItems() list, but single-choice items from setSingleChoiceItems() stay in
         * place and take precedence in create().
         */
        public final void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            List<ListItem> listItems = new ArrayList<>();
            for (CharSequence item : items) {
                ListItem listItem = new ListItem();
                listItem.text = item;
                listItems.add(listItem);
            }
            this.listItems = listItems;
            itemListener = listener;
        }

        public final void setMessage(@StringRes int messageId) {
            message = context.getString(messageId);
        }

        public final void setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
        }

        public final void setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
        }

        /**
         * A null array leaves the builder unchanged. Only the row whose index equals selectedIndex
         * starts checked: with three items and selectedIndex 1 the second row is checked, while -1
         * or 3 checks none.
         */
        public final void setSingleChoiceItems(CharSequence[] items, int selectedIndex, DialogInterface.OnClickListener listener) {
            if (items != null) {
                ArrayList listItems = new ArrayList();

                for (int i = 0; i < items.length; ++i) {
                    ListItem listItem = new ListItem();
                    listItem.text = items[i];

                    if (i == selectedIndex) {
                        listItem.checked = true;
                    }

                    listItems.add(listItem);
                }

                this.items = listItems;
                itemClickListener = listener;
            }
        }

        public final void setTitle(@StringRes int titleId) {
            title = context.getString(titleId);
        }
    }

    /**
     * The adapter stores the caller's list, not a copy, so ChoiceItemClickListener changes the
     * same ListItem objects this adapter draws.
     */
    public static final class ItemAdapter extends BaseAdapter {
        public final List<ListItem> items;
        // 1: none, 2: single choice, 3: multiple choice
        public final int choiceMode;

        /**
         * Single choice mode
         */
        public ItemAdapter(ArrayList<ListItem> items) {
            // The mode is chosen by the argument's static type at compile time, so an ArrayList
            // passed through a List variable gets mode 1.
            this.items = items;
            choiceMode = 2;
        }

        /**
         * None choice mode
         */
        public ItemAdapter(List<ListItem> items) {
            this.items = items;
            choiceMode = 1;
        }

        @Override
        public final int getCount() {
            // A null list shows as an empty list.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports id 0; the click listeners here use the position instead.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reused rows carry their ViewHolder in the tag, so the view lookups run only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.th_alert_dialog_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.descView = convertView.findViewById(R.id.tv_desc);
                holder.radioButton = convertView.findViewById(R.id.rb_select);
                holder.checkBox = convertView.findViewById(R.id.cb_select);
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            }

            ListItem listItem = items.get(position);

            // Icon and description are hidden on every bind because row views are reused; only the
            // name and the selection control are filled.
            holder.iconView.setVisibility(View.GONE);

            holder.nameView.setText(listItem.text);

            holder.descView.setVisibility(View.GONE);

            // Mode 2 shows a radio button, mode 3 a checkbox and mode 1 neither; a shown control
            // mirrors listItem.checked.
            if (this.choiceMode == 2) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setChecked(listItem.checked);
            } else if (choiceMode == 3) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(listItem.checked);
            } else if (choiceMode == 1) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views; getView() stores it as the row's tag.
     */
    public static final class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;
        public RadioButton radioButton;
        public CheckBox checkBox;
    }

    /**
     * Holds one row's text and selection state; ChoiceItemClickListener changes checked in place.
     */
    public static final class ListItem {
        public CharSequence text;
        public boolean checked;

        public ListItem() {
        }

        public ListItem(String text) {
            this.text = text;
        }
    }
}
