/*
 * Lists message categories, one row per JunkMessageItem, and uses the item's type as the
 * RecyclerView view type. Image and video rows show up to four thumbnails, voice, audio and
 * document rows show a count summary, and type 6 shows a clean button. A tap on a row reports its
 * position and item to listener. items may be null or replaced by the caller, and getItemCount
 * treats null as an empty list.
 */
package app.recyclebin.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.melmemex.ActivityClickListener;
import app.core.CommonHelpers;
import app.core2.ThLogger;
import image.ImageLoader;
import app.util2.FormatUtils;
import cleanerutils.MessageTypeMapper;
import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenMainActivity;
import com.alsato.boost.whatsappcleaner.ui.view.ImageFrameLayout;

import cleanermodel.JunkMessageItem;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class JunkMessageAdapter extends RecyclerView.Adapter {

    /**
     * Context for image loading, colors and string resources.
     */
    public final Activity activity;
    /**
     * Backing list. It may be null, in which case getItemCount returns 0 and nothing is bound.
     */
    public List<JunkMessageItem> items;
    /**
     * Any listener assigned here is cast to WhatsGarriRenMainActivity.JunkItemClickListener on
     * click, so it must implement that type.
     */
    public OnItemClickListener listener;

    static {
        String tag = ThLogger.defaultTag;
    }

    public interface OnItemClickListener {
    }

    /**
     * Common row parts. It sends row taps to the listener.
     */
    public class BaseMessageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final ImageView icon;
        public final TextView title;
        public final TextView size;
        public final ImageView arrow;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            size = itemView.findViewById(R.id.tv_size);
            arrow = itemView.findViewById(R.id.iv_arrow);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int itemPosition = getBindingAdapterPosition();
            // NO_POSITION means the row is not bound to an item right now, so the tap is dropped
            // instead of indexing items with it.
            if (listener != null && itemPosition != RecyclerView.NO_POSITION) {
                JunkMessageItem item = items.get(itemPosition);
                ((WhatsGarriRenMainActivity.JunkItemClickListener) listener).onJunkMessageItemClick(itemPosition, item);
            }
        }
    }

    /**
     * Row for image and video items with four fixed thumbnail frames, filled by
     * bindImageThumbnails.
     */
    public final class MultiImageViewHolder extends DetailViewHolder {

        public final View container;
        public final ImageFrameLayout imageFrame1;
        public final ImageFrameLayout imageFrame2;
        public final ImageFrameLayout imageFrame3;
        public final ImageFrameLayout imageFrame4;

        public MultiImageViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.v_container);

            imageFrame1 = itemView.findViewById(R.id.fl_image1);
            imageFrame2 = itemView.findViewById(R.id.fl_image2);
            imageFrame3 = itemView.findViewById(R.id.fl_image3);
            imageFrame4 = itemView.findViewById(R.id.fl_image4);

            List<ImageFrameLayout> imageFrameLayouts = new ArrayList<>(4);
            imageFrameLayouts.add(imageFrame1);
            imageFrameLayouts.add(imageFrame2);
            imageFrameLayouts.add(imageFrame3);
            imageFrameLayouts.add(imageFrame4);
        }
    }

    /**
     * Row with a summary text and divider, used for voice, audio, document and unknown types.
     */
    public class DetailViewHolder extends BaseMessageViewHolder {

        public final TextView details;
        public final View divider;

        public DetailViewHolder(View itemView) {
            super(itemView);

            details = itemView.findViewById(R.id.tv_details);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Row for type 6. Its clean button has its own click listener apart from the row tap.
     */
    public final class JunkFilesViewHolder extends DetailViewHolder {

        public final JunkMessageAdapter adapter = JunkMessageAdapter.this;
        public final Button cleanButton;

        public JunkFilesViewHolder(View itemView) {
            super(itemView);

            // No arrow on this row, which matches onBindViewHolder skipping the arrow tint for
            // type 6.
            arrow.setVisibility(View.GONE);

            cleanButton = itemView.findViewById(R.id.btn_clean);
            cleanButton.setOnClickListener(new ActivityClickListener(this, 3));
        }
    }

    public JunkMessageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills frames one to four in order and hides frames with no file. With 7 files, frames one to
     * four show files 0 to 3, and the fourth also shows a mask and size_plus text built from 7 - 4
     * = 3.
     */
    public final void bindImageThumbnails(int msgType, List<FileInfo> fileInfoList, MultiImageViewHolder viewHolder) {
        Activity activity = this.activity;
        int size = fileInfoList.size();

        if (size >= 1) {
            ImageLoader.with(activity).load(fileInfoList.get(0).file).centerCrop().into(viewHolder.imageFrame1.getImageView());
            ImageFrameLayout imageFrame = viewHolder.imageFrame1;
            imageFrame.setVisibility(View.VISIBLE);
            // The play icon shows only for msgType 1, the video case in onBindViewHolder.
            imageFrame.playIcon.setVisibility(msgType == 1 ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.imageFrame1.setVisibility(View.GONE);
        }

        if (size >= 2) {
            ImageLoader.with(activity).load(fileInfoList.get(1).file).centerCrop().into(viewHolder.imageFrame2.getImageView());
            ImageFrameLayout imageFrame = viewHolder.imageFrame2;
            imageFrame.setVisibility(View.VISIBLE);
            imageFrame.playIcon.setVisibility(msgType == 1 ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.imageFrame2.setVisibility(View.GONE);
        }

        if (size >= 3) {
            ImageLoader.with(activity).load(fileInfoList.get(2).file).centerCrop().into(viewHolder.imageFrame3.getImageView());
            ImageFrameLayout imageFrame = viewHolder.imageFrame3;
            imageFrame.setVisibility(View.VISIBLE);
            imageFrame.playIcon.setVisibility(msgType == 1 ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.imageFrame3.setVisibility(View.GONE);
        }

        if (size >= 4) {
            ImageLoader.with(activity).load(fileInfoList.get(3).file).centerCrop().into(viewHolder.imageFrame4.getImageView());
            ImageFrameLayout imageFrame = viewHolder.imageFrame4;
            imageFrame.playIcon.setVisibility(msgType == 1 ? View.VISIBLE : View.GONE);
            imageFrame.setVisibility(View.VISIBLE);

            // Only the fourth frame counts the files left over beyond the four shown.
            if (size > 4) {
                imageFrame.sizeText.setVisibility(View.VISIBLE);
                imageFrame.maskView.setVisibility(View.VISIBLE);

                String text = activity.getString(R.string.size_plus, size - 4);
                imageFrame.sizeText.setText(text);
            }
        } else {
            viewHolder.imageFrame4.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so onCreateViewHolder and onBindViewHolder branch
        // on the same values.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseMessageViewHolder baseHolder = (BaseMessageViewHolder) holder;

        int messageType = getItemViewType(position);
        JunkMessageItem junkMessageItem = items.get(position);
        List<FileInfo> fileInfoList = junkMessageItem.files;

        int sizeColor;
        // A non-zero size is shown in orange and zero in gray. The same color tints the arrow
        // below.
        if (junkMessageItem.size > 0) {
            sizeColor = ContextCompat.getColor(activity, R.color.whatsapp_size_orange);
            baseHolder.size.setTextColor(sizeColor);
        } else {
            sizeColor = ContextCompat.getColor(activity, R.color.whatsapp_size_gray);
            baseHolder.size.setTextColor(sizeColor);
        }

        // Type 6 is the junk files row, which has no arrow
        if (messageType != 6) {
            baseHolder.arrow.setColorFilter(sizeColor);
        }

        int flags = 1;
        String junkMessageItemSize = FormatUtils.formatSize(flags, junkMessageItem.size);
        baseHolder.size.setText(junkMessageItemSize);

        // The title comes from the item type through MessageTypeMapper.
        int resId = MessageTypeMapper.getTitleRes(junkMessageItem.type);
        baseHolder.title.setText(resId);

        switch (messageType) {
            case 2: {
                // Image messages
                MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder) baseHolder;
                multiImageViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_image);

                // With no files the thumbnail strip is hidden and a "none found" text shows in its
                // place.
                boolean hasImages = fileInfoList.size() > 0;
                if (hasImages) {
                    bindImageThumbnails(2, fileInfoList, multiImageViewHolder);
                    multiImageViewHolder.container.setVisibility(View.VISIBLE);
                    multiImageViewHolder.details.setVisibility(View.GONE);
                } else {
                    multiImageViewHolder.container.setVisibility(View.GONE);
                    multiImageViewHolder.details.setVisibility(View.VISIBLE);
                    multiImageViewHolder.details.setText(R.string.desc_no_image_messages_found);
                }

                break;
            }
            case 1: {
                // Video messages
                MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder) baseHolder;
                multiImageViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_video);

                boolean hasImages = fileInfoList.size() > 0;
                if (hasImages) {
                    bindImageThumbnails(1, fileInfoList, multiImageViewHolder);
                    multiImageViewHolder.container.setVisibility(View.VISIBLE);
                    multiImageViewHolder.details.setVisibility(View.GONE);
                } else {
                    multiImageViewHolder.container.setVisibility(View.GONE);
                    multiImageViewHolder.details.setVisibility(View.VISIBLE);
                    multiImageViewHolder.details.setText(R.string.desc_no_video_messages_found);
                }

                break;
            }
            case 3: {
                // Voice messages
                DetailViewHolder baseDateHolder = (DetailViewHolder) baseHolder;
                baseDateHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_voice);

                CharSequence voiceDesc;
                int resultCount = fileInfoList.size();
                if (resultCount == 0) {
                    voiceDesc = activity.getString(R.string.desc_no_voice_messages_found);
                } else {
                    //noinspection deprecation
                    voiceDesc = Html.fromHtml(activity.getString(R.string.desc_voice_messages_found, fileInfoList.size()));
                }
                baseDateHolder.details.setText(voiceDesc);

                // Voice and audio rows show the divider, while the document row hides it.
                baseDateHolder.divider.setVisibility(View.VISIBLE);

                break;
            }
            case 4: {
                // Audio messages
                DetailViewHolder baseDateHolder = (DetailViewHolder) baseHolder;
                baseDateHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_audio);

                CharSequence desc;
                int resultCount = fileInfoList.size();
                if (resultCount == 0) {
                    desc = activity.getString(R.string.desc_no_audio_messages_found);
                } else {
                    //noinspection deprecation
                    desc = Html.fromHtml(activity.getString(R.string.desc_audio_messages_found, fileInfoList.size()));
                }
                baseDateHolder.details.setText(desc);

                baseDateHolder.divider.setVisibility(View.VISIBLE);

                break;
            }
            case 5: {
                // Documents
                DetailViewHolder baseDateHolder = (DetailViewHolder) baseHolder;
                baseDateHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_documents);

                CharSequence desc;
                int resultCount = fileInfoList.size();
                if (resultCount == 0) {
                    desc = activity.getString(R.string.desc_no_documents_found);
                } else {
                    //noinspection deprecation
                    desc = Html.fromHtml(activity.getString(R.string.desc_documents_found, fileInfoList.size()));
                }
                baseDateHolder.details.setText(desc);

                baseDateHolder.divider.setVisibility(View.GONE);

                break;
            }
            case 6: {
                // Junk files
                JunkFilesViewHolder junkFilesViewHolder = (JunkFilesViewHolder) baseHolder;
                junkFilesViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_junk_files);

                // The clean button shows only when the item's size is above zero.
                boolean hasJunkFiles = junkMessageItem.size > 0;
                TextView descTextView = junkFilesViewHolder.details;
                View cleanBtn = junkFilesViewHolder.cleanButton;
                if (!hasJunkFiles) {
                    cleanBtn.setVisibility(View.GONE);
                    descTextView.setText(R.string.desc_no_whatsapp_junk_files_found);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                    descTextView.setText(R.string.desc_whatsapp_junk_files_result);
                }

                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Inflate view
        View itemView;
        // Types 1 and 2 share the thumbnail layout and types 3 to 5 share the text layout. Any
        // other type falls back to the text layout, which onBindViewHolder fills only with size
        // and title.
        switch (viewType) {
            case 2:
            case 1:
                itemView = CommonHelpers.inflateView(parent, R.layout.list_item_image_video_msg, parent, false);
                viewHolder = new MultiImageViewHolder(itemView);
                break;

            case 3:
            case 4:
            case 5:
                itemView = CommonHelpers.inflateView(parent, R.layout.list_item_other_msg, parent, false);
                viewHolder = new DetailViewHolder(itemView);
                break;

            case 6:
                itemView = CommonHelpers.inflateView(parent, R.layout.list_item_junk_files_msg, parent, false);
                viewHolder = new JunkFilesViewHolder(itemView);
                break;

            default:
                itemView = CommonHelpers.inflateView(parent, R.layout.list_item_other_msg, parent, false);
                viewHolder = new DetailViewHolder(itemView);
                break;
        }

        return viewHolder;
    }
}
