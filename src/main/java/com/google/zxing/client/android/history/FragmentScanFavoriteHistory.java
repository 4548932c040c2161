/*
 * Shows the user's favorited scan history in a RecyclerView, with filtering by parsed result type,
 * a popup menu on each row and a multi-select edit mode for bulk deletion. load() clears selection
 * and edit state before calling the base load. loadInBackground groups the favorites from
 * HistoryManager by type into mTypes and mSortMaps and returns either the group for mCurFilterType
 * or the full list. onLoadEnded casts the result it receives to the item list and pushes it to the
 * adapter. Holders and menus share isEditState, isSelectAll, selectItems and mListItem, and cast
 * mActivity to ActivityFavoriteHistory to update its title bar.
 */
package com.google.zxing.client.android.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.util.Utils;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.activity.ScanResultActivity;
import com.prisario.barcodescan.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.barcode.HistoryDialogs;

import util.ListUtil;

import event.FavoriteStateEvent;

import app.core.HistoryManager;

import app.popup.FilterPopupWindow;

import bus.Subscribe;

import tool.scanner.qrscan.barcodescan.R;

public final class FragmentScanFavoriteHistory extends BaseFragment {

	// 列表布局
	private RecyclerView recyclerView;
	// 列表适配器
	private MyRecyclerViewAdapter myRecyclerViewAdapter;
	// 列表空白布局
	private View createNoneLayout;

	// 是否是编辑状态
	public boolean isEditState = false;
	// 是否全选
	public boolean isSelectAll = false;

	/**
	 * List currently shown; the same reference is handed to the adapter, so removing from it here
	 * also changes what the adapter displays.
	 */
	private List<HistoryItem> mListItem;
	/**
	 * Items checked in edit mode; membership uses contains/remove, so it depends on HistoryItem
	 * equality.
	 */
	private List<HistoryItem> selectItems = new ArrayList<>();
	/**
	 * Distinct result types from the last load in first-seen order, offered to the filter popup.
	 */
	private List<ParsedResultType> mTypes = new ArrayList<>();
	private Map<ParsedResultType, List<HistoryItem>> mSortMaps = new HashMap<>();

	/**
	 * Null until onTypeSelect runs; when it is not among mTypes, the full favorites list is shown
	 * instead of a filtered group.
	 */
	private ParsedResultType mCurFilterType;

	/**
	 * Flips the popup above its anchor when there is not enough room below. Example: with screen
	 * height 2000, anchor top 1800 and anchor height 100, 100 px remain below, so a 300 px menu
	 * gets yoff minus 300. A height of -1 never flips, and a null anchor yields 0.
	 */
	private int adjustYoff(View anchorView, int yoff, int[] location, int height) {
		if (anchorView == null) {
			return 0;
		}
		return (DisplayUtils.getScreenHeight(anchorView.getContext()) - location[1] - anchorView.getHeight() < height
				&& height != -1) ? yoff - height : yoff;
	}

	/**
	 * Get-or-create: the first item of a type creates and stores its list, and later items of that
	 * type append to it.
	 */
	private List<HistoryItem> computeIfAbsent(ParsedResultType type, Map<ParsedResultType, List<HistoryItem>> maps) {
		List<HistoryItem> results = maps.get(type);
		if (results == null) {
			results = new ArrayList<HistoryItem>();
			maps.put(type, results);
		}
		return results;
	}

	public static FragmentScanFavoriteHistory create() {
		return new FragmentScanFavoriteHistory();
	}

	// 删除弹框
	@SuppressLint("InflateParams")
	private void deleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// 获取dialog布局
		final View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_new, null);
		builder.setView(view);
		// 创建对话框
		final AlertDialog dialog = builder.create();
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes both from storage and from the in-memory list by the position captured
				// when the menu opened, then re-sets the list so the empty layout can appear.
				HistoryManager.getInstance().deleteItem(mListItem.get(position));
				mListItem.remove(position);
				myRecyclerViewAdapter.setItemList(mListItem);
				dialog.dismiss();
				// The title bar is refreshed only when the activity reports index 0 as its current
				// page.
				if (((ActivityFavoriteHistory) mActivity).getCurrentFragmentIndex() == 0) {
					((ActivityFavoriteHistory) mActivity).setTitleLayout(ListUtil.size(mListItem) == 0);
				}
			}
		});

		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Every branch overwrites the initial -1; any type without its own case falls back to the
	 * barcode icon.
	 */
	private int getIconID(ParsedResultType resultType) {
		int id = -1;
		switch (resultType) {
		case GEO:
			id = R.drawable.ic_history_geo_icon;
			break;
		case CALENDAR:
			id = R.drawable.ic_history_calendar_icon;
			break;
		case VIN:
			id = R.drawable.ic_history_vin_icon;
			break;
		case ADDRESSBOOK:
			id = R.drawable.ic_contact;
			break;
		case EMAIL_ADDRESS:
			id = R.drawable.ic_email;
			break;
		case URI:
			id = R.drawable.ic_web;
			break;
		case TEXT:
			id = R.drawable.ic_text;
			break;
		case TEL:
			id = R.drawable.ic_telephone;
			break;
		case SMS:
			id = R.drawable.ic_sms;
			break;
		case WIFI:
			id = R.drawable.ic_wifi;
			break;
		default:
			id = R.drawable.ic_barcode;
			break;
		}
		return id;
	}

	/**
	 * 修改收藏状态
	 */
	public void changeFavoriteState(HistoryItem historyItem) {
		// Toggles between 0 and 1; any nonzero tag becomes 0. The reload then rebuilds the list
		// from HistoryManager.
		historyItem.setFavoriteTag(historyItem.getFavoriteTag() == 0 ? 1 : 0);
		HistoryManager.getInstance().updateFavorite(historyItem);
		load();
	}

	/**
	 * 编辑状态下 点击删除
	 */
	public void clickDelete() {
		// The first call enters edit mode. A later call opens the bulk delete dialog when
		// something is selected, or leaves edit mode when nothing is. The adapter null checks
		// cover calls made before onCreateView.
		if (isEditState) {
			if (selectItems.size() != 0) {
				HistoryDialogs.showDeleteHistoryDialog(mActivity, mListItem, selectItems);
			} else {
				isEditState = false;
				if (null == myRecyclerViewAdapter) {
					return;
				}
				myRecyclerViewAdapter.notifyDataSetChanged();
			}
		} else {
			isEditState = true;
			if (null == myRecyclerViewAdapter) {
				return;
			}
			myRecyclerViewAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 显示类型筛选弹窗
	 */
	public void clickFilter(View view) {
		FilterPopupWindow filterPopupWindow = new FilterPopupWindow(mActivity, mTypes, mCurFilterType);
		filterPopupWindow.show(view);
	}

	/**
	 * 点击全选 / 取消全选
	 */
	public void clickSelect() {
		// Select-all copies every item currently shown, so under a type filter only that group is
		// selected.
		selectItems.clear();
		if (isSelectAll) {
			isSelectAll = false;
		} else {
			isSelectAll = true;
			selectItems.addAll(mListItem);
		}
		if (null == myRecyclerViewAdapter) {
			return;
		}
		myRecyclerViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void load() {
		// Resetting before reloading keeps selections from the previous list from carrying over to
		// the new one.
		selectItems.clear();
		isEditState = false;
		isSelectAll = false;
		super.load();
	}

	@Override
	protected Object loadInBackground() {
		// Both are cleared each run, so types and groups reflect only the current favorites.
		mTypes.clear();
		mSortMaps.clear();
		List<HistoryItem> favHistoryList = HistoryManager.getInstance().getItems(true);
		for (int i = 0; i < favHistoryList.size(); i++) {
			final HistoryItem favHistoryItem = favHistoryList.get(i);
			Result result = favHistoryItem.getResult();
			// A result handler is built per item only to learn its type.
			ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(mActivity, result);
			ParsedResultType type = resultHandler.getType();
			computeIfAbsent(type, mSortMaps).add(favHistoryItem);
			if (!mTypes.contains(resultHandler.getType()))
				mTypes.add(resultHandler.getType());
		}
		// Example: with one URI and two TEXT favorites, filter TEXT returns the two-item TEXT
		// group, while filter WIFI or no filter returns all three, including after the last item
		// of the filtered type is unfavorited.
		return mTypes != null && mTypes.contains(mCurFilterType) ? mSortMaps.get(mCurFilterType) : favHistoryList;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears the base class's mDestroyed flag as the view is created.
		mDestroyed.set(false);
		// 获取fragment布局
		View view = inflater.inflate(R.layout.fragment_history_create, container, false);

		// 找到空白布局
		createNoneLayout = view.findViewById(R.id.create_layout);
		((TextView) createNoneLayout.findViewById(R.id.create_tips)).setText(R.string.empty_fav_scan);
		// Only the tips text is shown when the list is empty; the create button stays hidden.
		createNoneLayout.findViewById(R.id.create_btn).setVisibility(View.GONE);

		// 找到列表布局
		recyclerView = view.findViewById(R.id.create_recyclerview);

		// 设置布局管理器, 1表示竖直方向
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(layoutManager);

		myRecyclerViewAdapter = new MyRecyclerViewAdapter(inflater);
		// Starts with an empty list so setItemList never receives null and the empty layout shows
		// until the first load result arrives.
		mListItem = new ArrayList<>();
		myRecyclerViewAdapter.setItemList(mListItem);

		recyclerView.setAdapter(myRecyclerViewAdapter);

		// Runs after the adapter is attached, because onLoadEnded and setItemList touch the
		// adapter and views.
		load();

		return view;
	}

	// 点击事件实现
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
		/**
		 * Item and position are saved at bind time for the click handlers.
		 */
		private HistoryItem historyItem;
		private int mPosition;
		private AppCompatImageView iconImage;
		private TextView titleText;
		private TextView typeText;
		// 菜单
		private AppCompatImageView menuImage;
		// 收藏按钮
		private AppCompatImageView favoriteImage;
		// 选择状态下的选择按钮
		private AppCompatImageView selectorImage;

		MyViewHolder(View itemView) {
			super(itemView);
			iconImage = itemView.findViewById(R.id.create_item_image);
			titleText = itemView.findViewById(R.id.create_title);
			typeText = itemView.findViewById(R.id.create_type);

			menuImage = itemView.findViewById(R.id.item_meun);
			favoriteImage = itemView.findViewById(R.id.item_favorite);
			selectorImage = itemView.findViewById(R.id.item_selector);

			menuImage.setOnClickListener(this);
			favoriteImage.setOnClickListener(this);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@SuppressLint("SetTextI18n")
		public void bind(HistoryItem favHistoryItem, int position) {
			this.historyItem = favHistoryItem;
			this.mPosition = position;

			Result result = favHistoryItem.getResult();
			ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(mActivity, result);
			iconImage.setImageResource(resultHandler.getIconRes());
			titleText.setText(favHistoryItem.getDisplayAndDetails());

			if (TextUtils.isEmpty(favHistoryItem.getRemarks())) {
				typeText.setText(resultHandler.getDisplayTitle());
			} else {
				typeText.setText(favHistoryItem.getRemarks());
			}

			// Edit mode swaps the row menu for the selector; the favorite button is hidden in both
			// modes.
			if (isEditState) {
				selectorImage.setVisibility(View.VISIBLE);
				selectorImage.setSelected(selectItems.contains(favHistoryItem));
				menuImage.setVisibility(View.GONE);
			} else {
				menuImage.setVisibility(View.VISIBLE);
				selectorImage.setVisibility(View.GONE);
			}
			favoriteImage.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			// In edit mode any click toggles selection instead of acting. isSelectAll is
			// recomputed by count, e.g. selecting the third of three items makes 3 == 3 true.
			if (isEditState) {
				if (selectItems.contains(historyItem)) {
					selectItems.remove(historyItem);
				} else {
					selectItems.add(historyItem);
				}
				isSelectAll = selectItems.size() == mListItem.size();
				((ActivityFavoriteHistory) mActivity).setTitleSelect(isSelectAll);
				myRecyclerViewAdapter.notifyDataSetChanged();
				return;
			}

			// Outside edit mode the action depends on which view was clicked; the row itself opens
			// the result.
			if (v == menuImage) {
				showMenu(v, mPosition);
			} else if (v == favoriteImage) {
				changeFavoriteState(historyItem);
			} else {
				openScanResultActivity(historyItem);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Long press enters edit mode with the pressed item preselected; when already editing
			// it returns false and leaves the event unconsumed.
			if (isEditState)
				return false;
			isEditState = true;
			((ActivityFavoriteHistory) mActivity).setTitleDelete(true);
			selectItems.add(historyItem);
			isSelectAll = selectItems.size() == mListItem.size();
			((ActivityFavoriteHistory) mActivity).setTitleSelect(isSelectAll);
			myRecyclerViewAdapter.notifyDataSetChanged();
			return true;
		}
	}

	public void openScanResultActivity(HistoryItem historyItem) {
		FragmentActivity activity = getActivity();
		// Opens the result only while the fragment is attached and ScanResultActivity.isInactive
		// is set.
		if (activity != null
				&& ScanResultActivity.isInactive) {
			ScanResultActivity.start(activity, historyItem.getResult(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe
	public void onEvent(FavoriteStateEvent event) {
		// Any FavoriteStateEvent triggers a full reload, which also ends edit mode.
		load();
	}

	@SuppressLint("InflateParams")
	public void showMenu(View anchorView, final int position) {
		// Resolved once here and captured by every listener below.
		final HistoryItem historyItem = mListItem.get(position);
		View view = mActivity.getLayoutInflater().inflate(R.layout.favorite_history_meun, null);
		TextView unfavoriteView = view.findViewById(R.id.item_meun_unfavorite);
		TextView shareView = view.findViewById(R.id.item_meun_share);
		TextView clearView = view.findViewById(R.id.item_meun_clear);
		TextView remarksView = view.findViewById(R.id.item_meun_remarks);
		TextView openView = view.findViewById(R.id.item_meun_open);

		// Focusable, with a transparent background and outside touch enabled, so tapping outside
		// dismisses it.
		final PopupWindow mMenuPw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mMenuPw.setOutsideTouchable(true);

		int xoff = 0;
		int yoff = 0;

		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// Aligns the menu's right edge with the anchor's right edge and its top with the anchor's
		// vertical center. Example: anchor x 900, width 60, menu width 300 gives xoff 660.
		yoff = location[1] + anchorView.getHeight() / 2;
		// Measuring with unspecified specs gives the menu's natural size before it is placed.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		xoff = location[0] - view.getMeasuredWidth() + anchorView.getWidth();
		yoff = adjustYoff(anchorView, yoff, location, view.getMeasuredHeight());
		mMenuPw.showAtLocation(anchorView, Gravity.NO_GRAVITY, xoff, yoff);

		unfavoriteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFavoriteState(historyItem);
				mMenuPw.dismiss();
			}
		});
		remarksView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryDialogs.showRenameHistoryDialog(FragmentScanFavoriteHistory.this.mActivity, historyItem);
				mMenuPw.dismiss();
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog(position);
				mMenuPw.dismiss();
			}
		});
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Result result = null;
				if (historyItem != null) {
					result = historyItem.getResult();
				}
				// Shares an empty string when no result is available.
				Utils.shareText(FragmentScanFavoriteHistory.this.mActivity, result == null ? "" : result.getText());
				mMenuPw.dismiss();
			}
		});
		openView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScanResultActivity(historyItem);
				mMenuPw.dismiss();
			}
		});
	}

	// 列表适配器
	class MyRecyclerViewAdapter extends RecyclerView.Adapter {

		private LayoutInflater inflater;
		/**
		 * Its own reference, replaced only through setItemList; it is the list that getItemCount
		 * and binding read.
		 */
		private List<HistoryItem> mListItem;

		MyRecyclerViewAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getItemCount() {
			return null == mListItem ? 0 : mListItem.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			myViewHolder.bind(mListItem.get(position), position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// 绑定自定义的item布局, 得到holder
			return new MyViewHolder(inflater.inflate(R.layout.create_list_item, parent, false));
		}

		/**
		 * Needs a non-null list and views already found in onCreateView; switches between the
		 * empty layout and the list.
		 */
		public void setItemList(List<HistoryItem> listItem) {
			this.mListItem = listItem;
			this.notifyDataSetChanged();
			if (this.mListItem.size() == 0) {
				createNoneLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				createNoneLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	protected void onLoadEnded(Object result) {
		// Unchecked cast; the load result is expected to be the list that loadInBackground
		// returns.
		mListItem = (List<HistoryItem>) result;
		myRecyclerViewAdapter.setItemList(mListItem);
		if (((ActivityFavoriteHistory) mActivity).getCurrentFragmentIndex() == 0) {
			((ActivityFavoriteHistory) mActivity).setTitleLayout(mListItem.size() == 0);
		}
	}

	/**
	 * Stores the filter and reloads, which also clears any selection.
	 */
	public void onTypeSelect(ParsedResultType type) {
		mCurFilterType = type;
		load();
	}
}
