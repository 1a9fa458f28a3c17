/*
 * Shows the page that follows a finished task: a title, a message, a success icon and a column of
 * suggestion cards that each open another feature when tapped. newInstance packs the arguments,
 * onCreate unpacks them, and onAttach takes the host as listener. onActivityCreated then builds
 * the title bar and the cards, places the transition OK icon at the caller view's height and
 * counts how often the page was shown. Which cards are candidates depends on the source value and
 * on stored preferences. At most two priority cards and four cards in all are picked at random,
 * with an optional ad card on top.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ads.AdPresenterData;
import app.core2.ThLogger;
import app.singleton2.AppContextManager;
import app.menu.ListSectionItem;
import app.menu.ListActionItem;
import app.menu.ListItem;
import app.menu.StringPair;
import app.telsara.TelsaRaManager;
import app.core.AppAdsManager;
import strings.StringUtils;
import app.ui.listener2.ClickListener;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import lib.app.boost.autoboost.business.AutoBoostManager;
import lib.app.boost.common.AutoBoostHelper;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import ui.card.AdCardView;
import ui.card.BaseCardView;
import ui.card.CardListLayout;
import ui.card.MessageCardView;

import java.util.ArrayList;
import java.util.Collections;

public class TaskResultFragment extends Fragment
{
	public static final ThLogger LOG = ThLogger.forClass(TaskResultFragment.class);
	/**
	 * Null when newInstance received no ad data, which leaves the page without an ad card.
	 */
	public String adPresenterKey;
	/**
	 * Keeps the built card list so onDestroyView can release every card.
	 */
	public CardListLayout cardContainer;
	/**
	 * Main-thread handler created in onCreate. It carries the post from onStart and the delayed
	 * post from onActivityCreated.
	 */
	public Handler handler;
	/**
	 * Set in onAttach only when the host implements TaskResultListener, and cleared in onDetach.
	 */
	public TaskResultListener listener;
	public String title;
	public String message;
	/**
	 * Screen Y in pixels of the view passed to newInstance; 0 when the argument is absent.
	 */
	public int resultViewY;
	public ImageView resultIconView;
	public ImageView transitionOkView;
	public View transitionBackgroundView;
	/**
	 * Drops cards from the page: 1 drops storage, 5 notification clean, 8 similar photos, 13 Wi-Fi
	 * security and 4 the ad card. Defaults to 2 when the argument is missing.
	 */
	public int source;
	/**
	 * Lets onStart post its step once per fragment instance instead of on every return to the
	 * foreground.
	 */
	public boolean firstStart = true;
	/**
	 * Kept true by TransitionAnimatorListener between animation start and end.
	 */
	public boolean transitioning = false;

	/**
	 * title.first becomes the title bar text and title.second the message. viewForAnimation must
	 * already sit on screen, because its current screen Y is stored. str_native_top_card may be
	 * null, in which case no ad key is stored.
	 */
	public static TaskResultFragment newInstance(int source, StringPair title, AdPresenterData str_native_top_card, ImageView viewForAnimation)
	{
		TaskResultFragment f = new TaskResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("source", source);
		bundle.putString("title", title.first);
		bundle.putString("message", title.second);
		if(str_native_top_card != null)
		{
			bundle.putString("ad_presenter_str_native_top_card", str_native_top_card.adPresenterStr);
		}
		int[] is = new int[2];
		// getLocationOnScreen fills x then y; only the y value is kept.
		viewForAnimation.getLocationOnScreen(is);
		bundle.putInt("result_view_y", is[1]);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Runs after onCreate and onCreateView, so the argument fields and handler are set and
	 * getView() returns the inflated layout. The page is built in one pass.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		TitleBar titleBar = getView().findViewById(R.id.title_bar);
		TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
		titleConfigure.setTitle(title);
		// Without a host listener the title bar gets an empty list of button items.
		titleBar.buttonItems = listener == null ? Collections.emptyList() : listener.getResultCards();
		boolean canShowBackButton = false;
		// The host is told the result is ready before the back button is enabled; without a
		// listener the button stays hidden.
		if(listener != null)
		{
			listener.onResultReady();
			canShowBackButton = true;
		}
		titleConfigure.setShowBackButton(canShowBackButton);
		titleConfigure.setLeftButton(new ClickListener(this, 12));
		titleConfigure.refresh();
		View view = getView();
		Context context = getContext();
		resultIconView = view.findViewById(R.id.iv_result_icon);
		resultIconView.setImageResource(R.drawable.ic_vector_success);
		TextView cardTitleView = view.findViewById(R.id.tv_result_message);
		cardTitleView.setText(message);
		LinearLayout cardContainerLayout = view.findViewById(R.id.ll_cards);
		// A new card list is created each time the view is built and placed inside the ll_cards
		// layout.
		cardContainer = new CardListLayout(context);
		cardContainerLayout.addView(cardContainer);
		CardListLayout cardList = this.cardContainer;
		int source = this.source;
		String adPresenterKey = this.adPresenterKey;
		Context cardListContext = cardList.getContext();
		// No cards are built for a missing or closing activity
		boolean canShowCards = cardListContext != null;
		if(cardListContext instanceof Activity)
		{
			Activity activity = (Activity) cardListContext;
			if(activity.isFinishing() || activity.isDestroyed())
			{
				canShowCards = false;
			}
		}
		if(canShowCards)
		{
			Context cardContext = cardList.getContext();
			// One context object is shared by every card action built below.
			ResultCardContext cardActionContext = new ResultCardContext(cardContext, source, adPresenterKey);
			ArrayList<ListItem> items = new ArrayList<>();
			// Auto boost, while it can be offered and is off: its card opens the offer
			// (EnableFeaturesActivity); priority 1, as in the older result page.
			if(AutoBoostHelper.isAutoBoostEnabled(cardContext) && !AutoBoostManager.getInstance(cardContext).isEnabled())
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_phone_boost;
				item.title = cardContext.getString(R.string.title_auto_boost);
				item.subtitle = cardContext.getString(R.string.enable_auto_boost_desc);
				item.packageName = cardContext.getString(R.string.enable);
				// Both icon and image receive the same action object. viewType 1 marks a
				// high-priority card; every other card here uses 2.
				item.icon = item.image = new NotificationJunkCardAction(cardActionContext, 2);
				item.viewType = 1;
				items.add(item);
			}
			if(source != 5 && !TelsaRaManager.getInstance(cardContext).isCleaningEnabled())
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_notification_clean;
				item.title = cardContext.getString(R.string.title_notification_clean);
				item.subtitle = cardContext.getString(R.string.enable_notification_cleaner_desc);
				item.packageName = cardContext.getString(R.string.enable);
				item.icon = item.image = new NotificationJunkCardAction(cardActionContext, 0);
				item.viewType = 1;
				items.add(item);
			}
			if(source != 1)
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_storage;
				item.title = cardContext.getString(R.string.storage_space);
				// Used space is total minus available on the external storage volume.
				FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
				long totalSize = storageInfo.total;
				long usedSize = totalSize - storageInfo.available;
				String usedText = FormatUtils.formatSize(1, usedSize);
				String totalText = FormatUtils.formatSize(1, totalSize);
				// Share of storage used, in percent. For example, 64 GB total and 56 GB used gives
				// 5600 / 64 = 87. A total of 0 yields 0 instead of dividing by zero.
				item.textSize = totalSize == 0L ? 0 : (int) (usedSize * 100L / totalSize);
				// At 85 percent or more the bar colour is orange, otherwise blue; 87 picks orange.
				item.gravity = ContextCompat.getColor(cardContext,
						item.textSize >= 85 ? R.color.progress_foreground_orange : R.color.progress_foreground_blue);
				item.maxLines = ContextCompat.getColor(cardContext, R.color.progress_background);
				item.selected = true;
				item.subtitle = StringUtils.concat(usedText, "/", totalText);
				item.packageName = cardContext.getString(R.string.clean);
				item.icon = item.image = new NotificationJunkCardAction(cardActionContext, 1);
				item.viewType = 2;
				items.add(item);
			}
			// Read through the application context. ToolbarWifiCardAction sets this flag to true
			// in the same preferences, so once the card is used it stops appearing. The default of
			// true means the card shows only after the toolbar was turned off.
			SharedPreferences toolbarPrefs = AppContextManager.getInstance(cardContext).appContext.getSharedPreferences("toolbar", 0);
			if(toolbarPrefs != null && !toolbarPrefs.getBoolean("notification_toolbar_enabled", true))
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_notification_toolbar;
				item.title = cardContext.getString(R.string.title_toolbar);
				item.subtitle = cardContext.getString(R.string.enable_toolbar_desc);
				item.packageName = cardContext.getString(R.string.enable);
				item.icon = item.image = new ToolbarWifiCardAction(cardActionContext, 0);
				item.viewType = 2;
				items.add(item);
			}
			// The app manager card has no condition and is always a candidate.
			ListActionItem appManagerItem = new ListActionItem();
			appManagerItem.iconResId = R.drawable.ic_vector_app_manager;
			appManagerItem.title = cardContext.getString(R.string.title_app_manager);
			appManagerItem.subtitle = cardContext.getString(R.string.check_app_memory_desc);
			appManagerItem.packageName = cardContext.getString(R.string.check);
			appManagerItem.icon = appManagerItem.image = new TrafficAppManagerCardAction(cardActionContext, 1);
			appManagerItem.viewType = 2;
			items.add(appManagerItem);
			// Offered only for an Activity context, because the permission action drops taps from
			// any other context.
			if(cardContext instanceof Activity && !AppAdsManager.isNotificationAccessEnabled(cardContext))
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_permission;
				item.title = cardContext.getString(R.string.notification_permission);
				item.subtitle = cardContext.getString(R.string.enable_notification_permission_desc);
				item.packageName = cardContext.getString(R.string.enable);
				item.icon = item.image = new PermissionSpeedTestCardAction(cardActionContext, 0);
				item.viewType = 2;
				items.add(item);
			}
			if(source != 8)
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_similar_photos;
				item.title = cardContext.getString(R.string.title_similar_photos);
				item.subtitle = cardContext.getString(R.string.card_message_check_similar_photos);
				item.packageName = cardContext.getString(R.string.check);
				item.icon = item.image = new BatteryPhotoCardAction(cardActionContext, 1);
				item.viewType = 2;
				items.add(item);
			}
			SharedPreferences wifiPrefs = cardContext.getSharedPreferences("wifi_security", 0);
			// -1 means never scanned: the current time minus -1 far exceeds a week, so the card is
			// offered.
			long lastWifiScanTime = wifiPrefs != null ? wifiPrefs.getLong("current_wifi_last_scan_time", -1L) : -1L;
			// Offer the Wi-Fi scan when the last one is more than a week old
			if(source != 13 && System.currentTimeMillis() - lastWifiScanTime > 604800000L)
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_task_result_wifi_security;
				item.title = cardContext.getString(R.string.title_wifi_security);
				item.subtitle = cardContext.getString(R.string.card_desc_wifi_security_scan);
				item.packageName = cardContext.getString(R.string.scan);
				item.icon = item.image = new ToolbarWifiCardAction(cardActionContext, 1);
				item.viewType = 2;
				items.add(item);
			}
			// The traffic and battery cards have no condition either. Together with the app
			// manager card, at least three normal cards are always candidates.
			ListActionItem trafficItem = new ListActionItem();
			trafficItem.iconResId = R.drawable.ic_vector_task_result_network_traffic;
			trafficItem.title = cardContext.getString(R.string.title_network_traffic);
			trafficItem.subtitle = cardContext.getString(R.string.network_traffic_desc);
			trafficItem.packageName = cardContext.getString(R.string.scan);
			trafficItem.icon = trafficItem.image = new TrafficAppManagerCardAction(cardActionContext, 0);
			trafficItem.viewType = 2;
			items.add(trafficItem);
			ListActionItem batteryItem = new ListActionItem();
			batteryItem.iconResId = R.drawable.ic_vector_task_result_card_icon_battery_info;
			batteryItem.title = cardContext.getString(R.string.title_battery_info);
			batteryItem.subtitle = cardContext.getString(R.string.battery_info_desc);
			batteryItem.packageName = cardContext.getString(R.string.check);
			batteryItem.icon = batteryItem.image = new BatteryPhotoCardAction(cardActionContext, 0);
			batteryItem.viewType = 2;
			items.add(batteryItem);
			SharedPreferences speedTestPrefs = cardContext.getSharedPreferences("network_speed_test", 0);
			long lastSpeedTestTime;
			// Without preferences, or with no stored time, the value is 0, which the check below
			// treats as due.
			if(speedTestPrefs == null)
			{
				lastSpeedTestTime = 0L;
			}
			else
			{
				lastSpeedTestTime = speedTestPrefs.getLong("last_network_speed_test_time", 0L);
			}
			// Offer the speed test when none was run within the last day
			if(lastSpeedTestTime <= 0L || System.currentTimeMillis() - lastSpeedTestTime > 86400000L)
			{
				ListActionItem item = new ListActionItem();
				item.iconResId = R.drawable.ic_vector_speed_test_result_card;
				item.title = cardContext.getString(R.string.title_speed_test);
				item.subtitle = cardContext.getString(R.string.network_speed_test_desc);
				item.packageName = cardContext.getString(R.string.text_test_btn);
				item.icon = item.image = new PermissionSpeedTestCardAction(cardActionContext, 1);
				item.viewType = 2;
				items.add(item);
			}
			ArrayList<ListItem> highPriorityItems = new ArrayList<>();
			ArrayList<ListItem> otherItems = new ArrayList<>();
			// Only the auto boost card is built with viewType 1, so at most one card lands in the
			// high-priority list.
			for(ListItem item : items)
			{
				if(item.viewType == 1)
				{
					highPriorityItems.add(item);
					continue;
				}
				otherItems.add(item);
			}
			// At most two high-priority cards, filled up to four cards in total
			ArrayList<ListItem> shownItems = ResultCardContext.pickRandomCards(2, highPriorityItems);
			// The second draw fills whatever room the first left. For example, with the auto boost
			// card and 7 other candidates, the result is 1 priority card plus 3 random others, 4
			// in all. With no priority card and only the 3 fixed cards, all 3 are shown.
			shownItems.addAll(ResultCardContext.pickRandomCards(4 - shownItems.size(), otherItems));
			int colorIndex = 0;
			for(ListItem item : shownItems)
			{
				// The colour array is rebuilt for each card, and colorIndex % 5 cycles through
				// five card colours, so the first card gets colour 1, the second colour 2 and so
				// on.
				if(item instanceof ListActionItem)
				{
					((ListActionItem) item).backgroundColor = (new int[]{ContextCompat.getColor(cardContext, R.color.card_bg_color_1),
							ContextCompat.getColor(cardContext, R.color.card_bg_color_2),
							ContextCompat.getColor(cardContext, R.color.card_bg_color_3),
							ContextCompat.getColor(cardContext, R.color.card_bg_color_4),
							ContextCompat.getColor(cardContext, R.color.card_bg_color_5)})[colorIndex % 5];
					colorIndex++;
				}
			}
			String adPresenterStr = cardActionContext.adPresenterStr;
			// The ad card is inserted at index 0 after the colours are handed out, so it tops the
			// list and takes no colour.
			if(!TextUtils.isEmpty(adPresenterStr) && source != 4)
			{
				ListSectionItem adItem = new ListSectionItem();
				adItem.name = adPresenterStr;
				shownItems.add(0, adItem);
			}
			// Clears old views and starts a fresh card list before the new cards are added.
			cardList.removeAllViews();
			cardList.cards = new ArrayList<>();
			Context viewContext = cardList.getContext();
			for(ListItem item : shownItems)
			{
				BaseCardView cardView;
				// ListSectionItem becomes an ad card and ListActionItem a message card; any other
				// item type is skipped.
				if(item instanceof ListSectionItem)
				{
					cardView = new AdCardView(viewContext, 0);
					cardView.setData((ListSectionItem) item);
				}
				else if(item instanceof ListActionItem)
				{
					cardView = new MessageCardView(viewContext);
					cardView.setData((ListActionItem) item);
				}
				else
				{
					cardView = null;
				}
				if(cardView == null)
				{
					continue;
				}
				// Full width and wrap-content height, with a 5 dp margin on every side converted
				// to pixels for the device density.
				ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
				int margin = DensityUtils.dpToPx(cardList.getContext(), 5.0F);
				params.setMargins(margin, margin, margin, margin);
				cardList.addView(cardView, params);
				// Content is bound after the view joins the list, and each card is recorded for
				// release in onDestroyView.
				cardView.bindContent();
				cardList.cards.add(cardView);
			}
		}
		transitionBackgroundView = view.findViewById(R.id.v_transition_bg);
		transitionOkView = view.findViewById(R.id.iv_transition_ok);
		// Kept hidden until TransitionAnimatorListener shows it at the end of the animation.
		resultIconView.setVisibility(View.INVISIBLE);
		// Subtracts the status bar height from the screen Y saved in newInstance before
		// positioning the OK icon.
		transitionOkView.setY(resultViewY - DeviceUtils.getStatusBarHeight(context));
		// Counts the result pages shown; the delayed step below reads it for the rate/share prompts.
		SharedPreferences mainPrefs = context.getSharedPreferences("main", 0);
		mainPrefs.edit().putInt("task_result_show_times", mainPrefs.getInt("task_result_show_times", 0) + 1).apply();
		// Runs on the main thread 1500 ms after the page is built.
		handler.postDelayed(new androidx.appcompat.widget.e_2(this, 10), 1500L);
	}

	/**
	 * The host must implement TaskResultListener to get a back button and title bar items;
	 * otherwise listener stays null.
	 */
	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		if(context instanceof TaskResultListener)
		{
			listener = (TaskResultListener) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		Bundle args = getArguments();
		if(args != null)
		{
			source = args.getInt("source", 2);
			title = args.getString("title");
			message = args.getString("message");
			adPresenterKey = args.getString("ad_presenter_str_native_top_card");
			resultViewY = args.getInt("result_view_y", 0);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_task_result, container, false);
	}

	@Override
	public void onDestroyView()
	{
		if(cardContainer != null)
		{
			ArrayList<BaseCardView> cards = cardContainer.cards;
			if(cards != null)
			{
				for(BaseCardView card : cards)
				{
					card.release();
				}
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		// Drops the reference to the host so the fragment no longer holds it once detached.
		listener = null;
		super.onDetach();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(firstStart)
		{
			firstStart = false;
			// Posted to the handler rather than run inline, so it runs after the current
			// main-thread work completes.
			handler.post(new androidx.activity.a_2(this, 11));
		}
	}

	/**
	 * Implemented by the host context. onResultReady is called in each onActivityCreated before
	 * the back button is enabled, and getResultCards supplies the title bar's button items.
	 */
	public interface TaskResultListener
	{
		void onResultReady();

		ArrayList getResultCards();
	}

	public interface TransitionDoneCallback
	{
		void onTransitionDone();
	}

	/**
	 * Implemented by the host activity: leaves the result page (the title bar's back button).
	 */
	public interface Callback
	{
		void exitResultPage();
	}
}
