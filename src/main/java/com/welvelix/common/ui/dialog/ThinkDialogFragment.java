/*
 * Builds themed alert dialogs and hosts them in a DialogFragment that applies a no-frame dialog
 * theme and routes show and dismiss through a DialogHostActivity when the host is one. Builder
 * collects title, message, list and button settings in public fields, and create() inflates
 * th_alert_dialog into an AlertDialog. Whether a title image is set decides which of two title and
 * message view variants is used. Content comes from the first source set, in a fixed priority
 * order, and ListItemAdapter renders the list rows. Static helpers change the text or visibility
 * of views on a dialog that has already been built.
 */
package com.welvelix.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import alsato.antivirus.boost.applock.R;
import app.ui.theme.DialogHostActivity;

import app.popup.ThemeAttrUtils;
import lib.common.ui.dialog.listener.ListItemListener;
import lib.common.ui.dialog.listener.SingleChoiceItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Presentation class for dialogs. The dialogs themselves are built through the
 * {@link ThinkDialogFragment.Builder Builder} class.
 */
public class ThinkDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {

    /**
     * Reads the thNoFrameDialogTheme attribute from the context theme, following references. A
     * resourceId of 0 means the attribute is absent or did not resolve to a resource, so the
     * ThDialogFragment style is used instead.
     */
    private int getThNoFrameDialogThemeResId(@NonNull Context context) {
        int dialogThemeResId;
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.thNoFrameDialogTheme, outValue, true);
        dialogThemeResId = outValue.resourceId;
        if (dialogThemeResId == 0) {
            dialogThemeResId = R.style.ThDialogFragment;
        }

        return dialogThemeResId;
    }

    /**
     * The cast is unchecked because of erasure, so a host of another type fails only where the
     * result is used as the concrete type. Returns null while the fragment is not attached.
     */
    public HOST_ACTIVITY getHostActivity() {
        return (HOST_ACTIVITY) getActivity();
    }

    /**
     * Dismisses this fragment on the next message loop and returns an empty dialog.
     *
     * @return AlertDialog
     */
    public Dialog emptyDialogAndDismiss() {
        // The no-argument Handler binds to the calling thread's Looper. Posting defers the
        // dismissal until the current message is done, so the caller can first return the dialog
        // built below.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The fragment may already be detached by the time the posted runnable runs.
                if (getActivity() == null) {
                    return;
                }
                dismissSafely(getActivity());
            }
        });
        // A Builder with nothing set gives no buttons, a hidden title text and icon, and a hidden
        // message, because hideTitle is 0 and every content branch in create() is skipped.
        return new Builder(getActivity()).create();
    }

    /**
     * Finishes the whole host activity, not only this dialog. Does nothing when the fragment is
     * detached.
     */
    public void dismissActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void dismissSafely(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        // A DialogHostActivity gets the request through its own method; any other activity dismisses or
        // shows directly through the fragment.
        if (fragmentActivity instanceof DialogHostActivity) {
            ((DialogHostActivity) fragmentActivity).dismissDialogFragmentSafely(this);
        } else {
            dismiss();
        }
    }

    /**
     * Mirrors dismissSafely: a null activity is ignored, and a DialogHostActivity receives the
     * fragment and tag itself.
     */
    public void showSafely(FragmentActivity fragmentActivity, String tag) {
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity instanceof DialogHostActivity) {
            ((DialogHostActivity) fragmentActivity).showDialogFragment(this, tag);
        } else {
            show(fragmentActivity.getSupportFragmentManager(), tag);
        }
    }


    /**
     * setStyle must run before the fragment's dialog is created, and onCreate comes first, so the
     * theme takes effect. With no activity, the default style stays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            setStyle(DialogFragment.STYLE_NO_FRAME, getThNoFrameDialogThemeResId(activity));
        }
    }


    /**
     * Fields are public because create() reads them directly and the list click listeners receive
     * the whole builder.
     */
    public static class Builder {
        public Context context;

        public CharSequence title = null;
        public CharSequence comment = null;
        public Drawable titleIcon;
        public TitleStyle titleStyle = TitleStyle.NORMAL;
        public int titleBgColor;
        public Drawable titleImage;

        public OnViewInflateListener viewInflateListener;

        public ItemIconBinder iconBinder;

        @LayoutRes
        public int layoutRes;

        public View customView;

        /**
         * Only values above zero count, and a resource set here wins over message.
         */
        public int messageRes = 0;
        public CharSequence message = null;

        public List<ListItem> listItems;
        public DialogInterface.OnClickListener listItemListener;
        public List<ListItem> singleChoiceItems;
        public DialogInterface.OnClickListener singleChoiceListener;
        /**
         * Assigned by create(), and replaced each time create() runs.
         */
        public ListItemAdapter adapter;

        public CharSequence positiveText = null;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText = null;
        public DialogInterface.OnClickListener negativeListener;

        /**
         * Any nonzero value hides the whole title area, including the custom layout and the title
         * image.
         */
        public int hideTitle = 0;

        public boolean singleLineTitle;

        /**
         * titleBgColor keeps the resource id resolved from the theme attribute, with th_primary as
         * fallback, because create() passes it to setBackgroundResource, not to a color setter.
         */
        public Builder(Context context) {
            this.context = context;
            titleBgColor = ThemeAttrUtils.resolveAttrResourceId(R.attr.colorThDialogTitleBgPrimary,
                    context, R.color.th_primary);
        }

        /**
         * Sets the title to display in the dialog.
         */
        public Builder setTitle2(@StringRes int titleId) {
            // The string is resolved at once from the builder's context, so later locale changes
            // do not affect it.
            title = context.getString(titleId);
            return this;
        }

        public Builder setImageRes(@DrawableRes int imageRes) {
            // A non-null image here switches create() to the image-title variant of both title and
            // message views.
            titleImage = AppCompatResources.getDrawable(context, imageRes);
            return this;
        }

        /**
         * Set a normal list to display in the dialog.
         *
         * @param items    List contents
         * @param listener List item event listener
         * @return builder
         */
        public Builder setListItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Each entry becomes a ListItem with only a title. The array must be non-null for the
            // loop to run.
            ArrayList<ListItem> items2 = new ArrayList<ListItem>();
            for (CharSequence item : items) {
                ListItem lstItem = new ListItem();
                lstItem.title = item;
                items2.add(lstItem);
            }
            this.listItems = items2;
            this.listItemListener = listener;
            return this;
        }


        /**
         * A non-null text is what makes create() add the button; the listener may be null.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(textId);
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textId);
            this.negativeListener = listener;
            return this;
        }


        /**
         * Only the entry whose index equals checkedItem is preselected, so -1 or an index past the
         * end leaves none selected. A null array leaves the previous items and listener unchanged.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            if (items != null) {
                ArrayList<ListItem> items2 = new ArrayList<ListItem>();
                for (int i = 0; i < items.length; i++) {
                    ListItem lstItem = new ListItem();
                    lstItem.title = items[i];
                    if (i == checkedItem) {
                        lstItem.selected = true;
                    }
                    items2.add(lstItem);
                }
                this.singleChoiceItems = items2;
                this.singleChoiceListener = listener;
            }
            return this;
        }


        /**
         * The AlertDialog is created before the custom view is inflated because the list click
         * listeners need a reference to the dialog. The view is attached last through setView.
         */
        public AlertDialog create() {
            Builder builder = this;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context);
            if (builder.positiveText != null) {
                dialogBuilder.setPositiveButton(builder.positiveText, builder.positiveListener);
            }
            if (builder.negativeText != null) {
                dialogBuilder.setNegativeButton(builder.negativeText, builder.negativeListener);
            }
            boolean isTitleShow = builder.hideTitle == 0;
            AlertDialog dialog = dialogBuilder.create();

            // Inflated without a parent; the dialog window supplies the layout parameters when
            // setView runs.
            View dialogView = View.inflate(builder.context, R.layout.th_alert_dialog, null);
            FrameLayout titleAreaLayout = dialogView.findViewById(R.id.v_title_area);

            boolean hasTitleImage = false;

            if (isTitleShow) {
                // 添加自定义布局
                if (builder.layoutRes != 0) {
                    // inflate with a root attaches the layout to titleAreaLayout and returns that
                    // root, so the listener receives the title area FrameLayout rather than the
                    // inflated child.
                    View customTitle =
                            LayoutInflater.from(builder.context).inflate(builder.layoutRes, titleAreaLayout);
                    if (builder.viewInflateListener != null) {
                        builder.viewInflateListener.onInflated(customTitle);
                    }
                }

                if (builder.titleImage != null) {
                    ImageView imgView =
                            dialogView.findViewById(R.id.iv_image_title);
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageDrawable(builder.titleImage);
                    // An AnimationDrawable does not animate until started, so it is started as
                    // soon as it is attached.
                    if (builder.titleImage instanceof AnimationDrawable) {
                        ((AnimationDrawable) builder.titleImage).start();
                    }
                    hasTitleImage = true;
                }

                // The height and the background from titleBgColor are applied only when a title
                // image exists. For example, BIG with an image uses
                // th_image_title_area_big_height.
                if (hasTitleImage) {
                    if (builder.titleStyle == TitleStyle.BIG) {
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = builder.context.getResources().
                                getDimensionPixelSize(R.dimen.th_image_title_area_big_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    } else if (builder.titleStyle == TitleStyle.NORMAL) {
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = builder.context.getResources().
                                getDimensionPixelSize(R.dimen.th_image_title_area_normal_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    }
                    titleAreaLayout.setBackgroundResource(builder.titleBgColor);

                }
                ImageView titleIconImage;
                TextView titleTextView;
                // The image variant uses the views with the _2 suffix and hides the first title
                // group. Without an image, the second group is hidden instead.
                if (hasTitleImage) {
                    titleIconImage = dialogView.findViewById(R.id.iv_title_icon_2);
                    titleTextView = dialogView.findViewById(R.id.tv_title_2);
                    dialogView.findViewById(R.id.v_title_and_icon_1).setVisibility(View.GONE);
                } else {
                    titleIconImage = dialogView.findViewById(R.id.iv_title_icon);
                    titleTextView = dialogView.findViewById(R.id.tv_title);
                    dialogView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);
                }
                // A null title hides only the text view; the icon is decided separately below.
                if (builder.title != null) {
                    titleTextView.setText(builder.title);
                    titleTextView.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                if (builder.titleIcon != null) {
                    titleIconImage.setImageDrawable(builder.titleIcon);
                    titleIconImage.setVisibility(View.VISIBLE);
                } else {
                    titleIconImage.setVisibility(View.GONE);
                }

                // Long titles stay on one line and are cut in the middle, keeping both ends
                // visible.
                if (builder.singleLineTitle) {
                    titleTextView.setSingleLine(true);
                    titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            } else {
                titleAreaLayout.setVisibility(View.GONE);
            }

            TextView messageTextView;
            // The message view follows the same variant choice. When the title is hidden,
            // hasTitleImage stays false, so the first variant is used.
            if (hasTitleImage) {
                messageTextView = dialogView.findViewById(R.id.tv_message_2);
                dialogView.findViewById(R.id.tv_message).setVisibility(View.GONE);
            } else {
                messageTextView = dialogView.findViewById(R.id.tv_message);
                dialogView.findViewById(R.id.tv_message_2).setVisibility(View.GONE);
            }
            messageTextView.setVisibility(View.VISIBLE);

            ListView lstAlertList = null;

            // Only the first source set is shown. For example, with both message and listItems
            // set, the message is displayed and no list is built.
            if (builder.messageRes > 0) {
                messageTextView.setText(builder.messageRes);
            } else if (builder.message != null) {
                messageTextView.setText(builder.message);
            } else if (builder.customView != null) {
                messageTextView.setVisibility(View.GONE);
                LinearLayout contentLayout = dialogView.findViewById(R.id.ll_content);
                // Existing children of ll_content are removed before the custom view is added. The
                // custom view must not already have a parent, or addView throws
                // IllegalStateException.
                contentLayout.removeAllViews();
                contentLayout.addView(builder.customView);
            } else if (builder.singleChoiceItems != null) {
                messageTextView.setVisibility(View.GONE);
                lstAlertList = dialogView.findViewById(R.id.lv_list);
                lstAlertList.setVisibility(View.VISIBLE);
                // Single-choice rows get no icon binder, so their icons are hidden in getView.
                builder.adapter = new ListItemAdapter(builder.singleChoiceItems, ListMode.SingleChoice);
                lstAlertList.setAdapter(builder.adapter);
                lstAlertList.setOnItemClickListener(new SingleChoiceItemListener(builder, dialog));
            } else if (builder.listItems != null) {
                messageTextView.setVisibility(View.GONE);
                lstAlertList = dialogView.findViewById(R.id.lv_list);
                lstAlertList.setVisibility(View.VISIBLE);
                // Only the plain list passes iconBinder, so ItemIconBinder affects only lists set
                // through listItems.
                builder.adapter = new ListItemAdapter(builder.listItems, ListMode.OnlyList, builder.iconBinder);
                lstAlertList.setAdapter(builder.adapter);
                lstAlertList.setOnItemClickListener(new ListItemListener(builder, dialog));
            } else {
                messageTextView.setVisibility(View.GONE);
            }

            // The lookup is null-checked, so a layout without tv_comment simply ignores the
            // comment.
            if (builder.comment != null) {
                TextView commentTextView = dialogView.findViewById(R.id.tv_comment);
                if (commentTextView != null) {
                    commentTextView.setVisibility(View.VISIBLE);
                    commentTextView.setText(builder.comment);
                }
            }

            if (lstAlertList != null) {
                // Rows are drawn without dividers.
                lstAlertList.setDividerHeight(0);
            }

            // All four spacing values are zero, so the inflated layout fills the dialog content
            // without extra padding.
            dialog.setView(dialogView, 0, 0, 0, 0);
            return dialog;
        }

        /**
         * Receives the view returned by inflating layoutRes into the title area, which is the
         * title area itself.
         */
        public static interface OnViewInflateListener {
            void onInflated(View view);
        }

    }


    /**
     * selected is read by ListItemAdapter to check the row's radio button or checkbox, and it is
     * changed by selectItem.
     */
    public static class ListItem {
        public CharSequence title;
        public CharSequence description;
        public boolean selected;

        public ListItem() {
        }

        public ListItem(int id, CharSequence title) {
            this.title = title;
        }
    }

    /**
     * Renders ListItem rows in one of three modes. The rows show a radio button, a checkbox, or
     * neither, depending on the mode.
     */
    public static class ListItemAdapter extends BaseAdapter {
        public ListMode mode;
        public List<ListItem> items;
        public ItemIconBinder iconBinder;

        public ListItemAdapter(List<ListItem> items, ListMode mode) {
            this.items = items;
            this.mode = mode;
        }

        public ListItemAdapter(List<ListItem> items, ListMode mode, ItemIconBinder iconBinder) {
            this.items = items;
            this.mode = mode;
            this.iconBinder = iconBinder;
        }

        /**
         * 查找并确定选中的ListItem
         */
        public void selectItem(int position) {
            // The adapter does not refresh itself, so callers must notify the list for the change
            // to be drawn. In SingleChoice, every item is cleared first. For example, with item 0
            // selected, selectItem(2) leaves only item 2 selected, while in other modes both 0 and
            // 2 stay selected. A position out of range throws IndexOutOfBoundsException.
            if (items == null)
                return;

            if (mode == ListMode.SingleChoice) {
                for (int i = 0; i < getCount(); i++) {
                    items.get(i).selected = false;
                }
            }

            items.get(position).selected = true;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list never asks getView for a row.
            if (items == null)
                return 0;
            else
                return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null)
                return null;
            else
                return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, whatever its position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder in the tag, so the findViewById lookups run
            // only once per inflated row.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.th_alert_dialog_list_item, parent, false);
                holder.name = convertView.findViewById(R.id.tv_name);
                holder.description = convertView.findViewById(R.id.tv_desc);
                holder.radioButton = convertView.findViewById(R.id.rb_select);
                holder.checkBox = convertView.findViewById(R.id.cb_select);
                holder.icon = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            }

            ListItem item = items.get(position);
            // A null element in the list throws NullPointerException here, before any view is
            // touched.
            Objects.requireNonNull(item);

            // Every row is rebound on each call, so visibility is set in both branches to reset
            // recycled views.
            if (this.iconBinder != null) {
                iconBinder.bindIcon(holder.icon, item, position);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.name.setText(item.title);

            // TextUtils.isEmpty treats null and "" alike, so either one hides the description
            // line.
            if (!TextUtils.isEmpty(item.description)) {
                holder.description.setText(item.description);
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // Radio button and checkbox visibility are both set each time, so a recycled row never
            // keeps the controls of another mode.
            if (mode == ListMode.OnlyList) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (mode == ListMode.SingleChoice) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setChecked(item.selected);
            } else if (mode == ListMode.MultipleChoice) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
            }
            return convertView;
        }
    }

    /**
     * Changes the title area height only when a title image is set.
     */
    public enum TitleStyle {
        NORMAL, BIG
    }

    /**
     * create() uses only OnlyList and SingleChoice. MultipleChoice applies only to adapters built
     * directly.
     */
    public enum ListMode {
        OnlyList, SingleChoice, MultipleChoice
    }

    private static class ViewHolder {
        public TextView name;
        public TextView description;
        public RadioButton radioButton;
        public CheckBox checkBox;
        public ImageView icon;
    }

    /**
     * Called once for each row that getView binds, with the row's icon view, item and position.
     */
    public interface ItemIconBinder {
        void bindIcon(ImageView imageView, ListItem item, int position);
    }

    /**
     * Looks the checkbox up by an id from another library's R class. Returns null when the dialog
     * is not an AlertDialog or no such view exists.
     */
    public static CheckBox getCheckbox(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            return ((AlertDialog) dialog).findViewById(com.applovin.sdk.R.id.checkbox);
        }
        return null;
    }

    /**
     * Both title variants are set because the caller cannot tell which one create() made visible.
     * The hidden one is updated with no visible effect.
     */
    public static void setTitle(Dialog dialog, String title) {
        if (dialog instanceof AlertDialog) {
            TextView titleView = ((AlertDialog) dialog).findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(title);
            }
            TextView titleView2 = ((AlertDialog) dialog).findViewById(R.id.tv_title_2);
            if (titleView2 != null) {
                titleView2.setText(title);
            }
        }
    }

    /**
     * Only the text changes; the view keeps whatever visibility create() left it with.
     */
    public static void setComment(Dialog dialog, String comment) {
        if (dialog instanceof AlertDialog) {
            TextView titleView = ((AlertDialog) dialog).findViewById(R.id.tv_comment);
            if (titleView != null) {
                titleView.setText(comment);
            }
        }
    }

    /**
     * Affects only tv_title, the variant used when no title image exists. The image variant
     * tv_title_2 is left as it is.
     */
    public static void setTitleVisibility(Dialog dialog, int visibility) {
        if (dialog instanceof AlertDialog) {
            TextView titleView = ((AlertDialog) dialog).findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setVisibility(visibility);
            }
        }
    }

    /**
     * Sets both message variants. Visibility is untouched, so a message view that create() hid,
     * such as in a list dialog, stays hidden.
     */
    public static void setMessage(Dialog dialog, String message) {
        if (dialog instanceof AlertDialog) {
            TextView titleView = ((AlertDialog) dialog).findViewById(R.id.tv_message);
            if (titleView != null) {
                titleView.setText(message);
            }
            TextView messageView2 = ((AlertDialog) dialog).findViewById(R.id.tv_message_2);
            if (messageView2 != null) {
                messageView2.setText(message);
            }
        }
    }
}
