/*
 * Shows one group's messages from the Firebase Realtime Database under en/group-items/<group id>,
 * newest first, with pull-to-refresh and scroll paging. reloadItems attaches a live listener to
 * the newest 50 keys and rebuilds the list from each snapshot. loadOlderItems swaps that listener
 * for one on the 51 keys ending at the bottom entry's key and appends the unseen ones. Both share
 * items (the same list the FeedAdapter holds, which may also contain non-Item entries), seenKeys,
 * lastKey, isLoading and the single query/valueListener pair. Tapping an entry opens ItemActivity
 * with a slice of the loaded items.
 */
package com.dralelix.net.wowsmsgs.design.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dralelix.net.wowsmsgs.ItemActivity;
import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.adapters.EndlessScrollFabListener;
import com.dralelix.net.wowsmsgs.adapters.FeedAdapter;
import com.dralelix.net.wowsmsgs.adapters.RecyclerViewEmptySupport;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

	private static final String TAG = MessageListFragment.class.getName();
	View rootView;
	RecyclerViewEmptySupport recyclerView;
	FeedAdapter adapter;
	private ArrayList<Object> items;
	LinearLayoutManager layoutManager;

	private FirebaseDatabase database;
	private DatabaseReference groupRef;

	ItemChangeListener itemUpdateListener;
	private Item groupItem;

	/**
	 * Set to 50 by reloadItems; older pages use a fixed 51 instead.
	 */
	int pageSize = 0;

	// QUERY
	Query query;

	/**
	 * The one listener attached to query; each load detaches it before attaching a new one, and
	 * onDestroyView detaches it.
	 */
	ValueEventListener valueListener;

	// KEY
	String lastKey = "";
	SwipeRefreshLayout swipeRefresh;

	// Scroll Load
	boolean isLoading = false;

	/**
	 * Keys already placed in items, so the boundary key that an older page shares with the list is
	 * not added twice; reloadItems resets it.
	 */
	private HashMap<String, Object> seenKeys = new HashMap<String, Object>();
	ProgressBar progressBar;

	private void reloadItems()
	{
		seenKeys.clear();
		database = FirebaseDatabase.getInstance();
		groupRef = database.getReference().child("en").child("group-items").child(groupItem.getId());
		pageSize = 50;

		if (valueListener != null)
		{
			try
			{
				query.removeEventListener(valueListener);
			}
			catch (Exception ex) {}
		}

		// limitToLast on key order selects the greatest keys, and the snapshot lists its children
		// in ascending key order.
		query = groupRef.orderByKey().limitToLast(pageSize);
		try
		{
			query.keepSynced(true);
		} catch (Exception ex) {}
		// While true, onLoadMore starts no older-page load; cleared by the first snapshot, by a
		// cancel or by the timeout below.
		isLoading = true;

		int size = items.size();
		items.clear();

		try
		{
			adapter.notifyItemRangeRemoved(0, size);
		}
		catch (Exception ex) {}

		ValueEventListener listener = this.valueListener = new ValueEventListener()
		{
			@Override
			public void onCancelled(DatabaseError error)
			{
				isLoading = false;
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot)
			{
				swipeRefresh.setRefreshing(false);
				swipeRefresh.setRefreshing(false);
				// The listener fires again whenever the query result changes, so the list is
				// rebuilt from each snapshot.
				items.clear();
				adapter.notifyDataSetChanged();

				try
				{
					Thread.sleep(100);
				}
				catch (Exception ex) {}

				seenKeys.clear();

				if ((dataSnapshot != null) && (dataSnapshot.getValue() != null))
				{
					try
					{
						Iterable<DataSnapshot> children = dataSnapshot.getChildren();
						for (DataSnapshot snapshot : children)
						{
							Item item = snapshot.getValue(Item.class);
							lastKey = snapshot.getKey();
							seenKeys.put(lastKey, lastKey);
							item.setKey(snapshot.getKey());
							// Inserting each child at index 0 reverses the ascending order, so
							// keys a, b, c show as c, b, a with the newest on top; lastKey ends as
							// the greatest key.
							adapter.insertItem(item, 0);
						}
					}
					catch (Exception ex) {}
				}
				isLoading = false;
			}
		};

		query.addValueEventListener(listener);
		// Two-minute fallback: if neither callback has arrived, isLoading is cleared so scroll
		// paging is not blocked for good, and the spinner stops.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				try
				{
					if (isLoading)
					{
						isLoading = false;
						swipeRefresh.setRefreshing(false);
					}
				}
				catch (Exception ex)
				{
				}
			}
		}, 120000L);
	}

	/**
	 * Loads the page just below the bottom entry, keyed by getLastItemKey, and appends it to
	 * items.
	 */
	private void loadOlderItems()
	{
		database = FirebaseDatabase.getInstance();

		groupRef = database.getReference().child("en").child("group-items").child(groupItem.getId());
		lastKey = getLastItemKey();
		// Detaching the previous listener also ends live updates of the first page attached by
		// reloadItems.
		if (valueListener != null)
		{
			try
			{
				query.removeEventListener(valueListener);
			}
			catch (Exception ex) {}
		}

		// Selects the 51 greatest keys up to and including the bottom entry's key; that key is
		// already in seenKeys, so at most 50 entries are new.
		query = groupRef.orderByKey().limitToLast(51).endAt(lastKey);
		try
		{
			query.keepSynced(true);
		}
		catch (Exception ex) {}

		ValueEventListener listener = this.valueListener = new ValueEventListener()
		{
			@Override
			public void onCancelled(DatabaseError databaseError)
			{
				Log.w(TAG, "getUser:onCancelled", databaseError.toException());
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot)
			{
				try
				{
					progressBar.setVisibility(View.GONE);
				}
				catch (Exception ex) {}

				List<Object> pageItems = new ArrayList<Object>();

				if ((dataSnapshot != null) && (dataSnapshot.getValue() != null))
				{
					try
					{
						Iterable<DataSnapshot> children = dataSnapshot.getChildren();
						for (DataSnapshot snapshot : children)
						{
							lastKey = snapshot.getKey();
							if (!seenKeys.containsKey(lastKey))
							{
								// Caps the tracking map: once it holds more than 300 keys it is
								// emptied before the current key is recorded.
								if (seenKeys.size() > 300)
								{
									seenKeys.clear();
									seenKeys = new HashMap<String, Object>();
								}
								seenKeys.put(lastKey, lastKey);
								Item item = snapshot.getValue(Item.class);
								item.setKey(snapshot.getKey());
								// Adding at index 0 puts pageItems newest first, so appending
								// keeps the list descending; ascending k1, k2, k3 with k3 already
								// shown yields k2, k1.
								pageItems.add(0, item);
							}
						}

						adapter.getItemCount();

						items.addAll(pageItems);
						adapter.notifyDataSetChanged();

						pageItems.clear();
					}
					catch (Exception ex) {}
				}
			}
		};
		query.addValueEventListener(listener);
	}

	/**
	 * The bundle's "mitem" Item becomes groupItem in onCreateView, and both loaders need its id.
	 */
	public static MessageListFragment newInstance(Bundle bundle)
	{
		MessageListFragment fragment = new MessageListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onRefresh()
	{
		// There is no return here, so the reload below still runs after the warning.
		if (!NetworkUtils.isNetworkAvailable())
		{
			swipeRefresh.setRefreshing(false);
			ToastMessages.showWarning(getContext(),
					getResources().getString(R.string.set_bad_conn)).show();
		}

		try
		{
			Thread.sleep(100);
		}
		catch (Exception ex) {}

		int size = items.size();
		items.clear();
		adapter.notifyItemRangeRemoved(0, size);

		try
		{
			reloadItems();
		}
		catch (Exception e) {}
	}

	/**
	 * Returns the key of the last Item in items. If the last entry is not an Item, the one before
	 * it is used; e.g. [Item k5, Item k4, Ad] gives k4. An empty list gives null, and a failed
	 * cast or index (such as a list holding one non-Item) gives "-1".
	 */
	public String getLastItemKey()
	{
		try
		{
			return ((this.items.size() > 0) ? (this.items.get(this.items.size() - 1) instanceof Item ? ((Item) this.items.get(this.items.size() - 1)).getKey() : ((Item) this.items.get(this.items.size() - 2)).getKey()) : null);
		}
		catch (Exception ex) {}

		return "-1";
	}

	/**
	 * Starts a refresh 200 ms later, only when nothing is loaded yet; onViewCreated and
	 * setUserVisibleHint both call it.
	 */
	public void scheduleInitialLoad()
	{
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				// The null checks cover runs after onDestroy has set items to null or before the
				// view has set swipeRefresh.
				if (items != null && swipeRefresh != null && items.isEmpty())
				{
					swipeRefresh.setRefreshing(true);
					onRefresh();
				}
			}
		}, 200L);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		recyclerView.addOnScrollListener(new EndlessScrollFabListener(this.layoutManager, null, null)
		{
			// Shows the footer progress bar, then, unless a first-page reload is pending, loads
			// the older page 250 ms later.
			public void onLoadMore(int page, int totalItemsCount)
			{
				try
				{
					progressBar.setVisibility(View.VISIBLE);
					Thread.sleep(100);
				}
				catch (Exception ex) {}

				// loadOlderItems never sets isLoading, so this gate only waits for reloadItems'
				// first snapshot.
				if (!isLoading)
				{
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							try
							{
								loadOlderItems();
							}
							catch (Exception ex)
							{
								try
								{
									// A failed load would otherwise leave the progress bar
									// showing, since only the older-page listener hides it.
									progressBar.setVisibility(View.GONE);
								}
								catch (Exception ex2) {}
							}
						}
					}, 250L);
				}
			}
		});
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The retained instance keeps items and adapter across configuration changes.
		setRetainInstance(true);
		items = new ArrayList<Object>();
		itemUpdateListener = new ItemChangeListener()
		{
			@Override
			public void onItemChanged(Item itemChanged, int index, int type)
			{
				try
				{
					// index is the entry's position in items, which is replaced in place and
					// redrawn.
					items.set(index, itemChanged);
					adapter.notifyItemChanged(index);
				}
				catch (Exception ex) {}
			}
		};

		// The adapter receives the same items list, so the fragment's changes to items are what it
		// displays.
		adapter = new FeedAdapter(getContext(), items, true,
				AppPreferences.getNativeAdType(MsgApplication.getInstance().getApplicationContext()), itemUpdateListener);

		// Ad setup runs 200 ms later on the main looper, and its failures are swallowed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					try
					{
						adapter.initAdsManager();
						adapter.computeAdHeight();
					}
					catch (Exception ex) {}
				}
			}
		}, 200L);

		adapter.setItemCallback(new ItemActionCallback()
		{
			@Override
			public void onItemOpen(Item item, int position)
			{
				ActivityOptionsCompat.makeClipRevealAnimation(
						getView(),
						getView().getWidth() / 2,
						getView().getHeight() / 2,
						getView().getWidth(),
						getView().getHeight());

				Intent intent = new Intent(getContext(), ItemActivity.class);
				Bundle args = new Bundle();
				ArrayList<Item> itemsList = new ArrayList<>();
				// Small lists pass every Item. The position is lowered once for each non-Item
				// entry at or before it, so it indexes itemsList; e.g. [Item, Ad, Item, Item] with
				// position 3 gives 2.
				if (items.size() < 100)
				{
					int i = 0;
					// Non-item entries at or before the tapped one shift the opened position
					int adjustedPosition = position;
					List<Object> entries = new ArrayList<Object>(items);
					for (Object obj : entries)
					{
						if (obj instanceof Item)
						{
							Item itemObj = (Item)obj;
							itemsList.add(itemObj);
						}
						else if (i <= position) {
							adjustedPosition--;
						}
						i++;
					}
					args.putParcelableArrayList("mitems", itemsList);
					args.putInt("pos", adjustedPosition);
				}
				else if (items.size() - position <= 100)
				{
					List<Object> entries = new ArrayList<Object>(items.subList(position, items.size()));
					for (Object obj : entries)
					{
						if (obj instanceof Item)
						{
							Item itemObj = (Item)obj;
							itemsList.add(itemObj);
						}
					}
					args.putParcelableArrayList("mitems", new ArrayList<Item>(itemsList));
					args.putInt("pos", 0);
				}
				else if (items.size() - position > 100)
				{
					List<Object> entries = new ArrayList<Object>(items.subList(position, position + 100));
					for (Object obj : entries)
					{
						if (obj instanceof Item)
						{
							Item itemObj = (Item)obj;
							itemsList.add(itemObj);
						}
					}
					args.putParcelableArrayList("mitems", new ArrayList<Item>(itemsList));
					args.putInt("pos", 0);
				}
				intent.putExtras(args);

				// The scale-up transition starts from the fragment's own view bounds.
				View sharedView = getView();

				int x = (int) sharedView.getX();
				int y = (int) sharedView.getY();
				int width = sharedView.getWidth();
				int height = sharedView.getHeight();

				ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(sharedView, x, y, width, height);
				ContextCompat.startActivity(getActivity(), intent, options.toBundle());
			}

			@Override
			public void onItemCopy(Item item, int position)
			{
				// The success toast shows only when the clipboard copy reports success.
				if (MsgUtils.copyToClipboard(getContext(), item.getMessage()))
				{
					ToastMessages.showSuccessForDuration(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onItemShare(Item item, int position)
			{
				MsgUtils.shareText("Sweet Messages",
						item.getMessage(), getActivity());
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation, view lookups and styling happen once for each view, until onDestroyView.
		if (this.rootView == null)
		{
			this.rootView = inflater.inflate(R.layout.fragment_items, container, false);
			this.swipeRefresh = this.rootView.findViewById(R.id.swipeContainer);
			try
			{
				this.swipeRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getContext(), R.color.backGroundScreen));
			}
			catch (Exception ex) {}
			this.swipeRefresh.setColorSchemeResources(new int[] { R.color.colorMainLight, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light });

			this.recyclerView = this.rootView.findViewById(R.id.rvItems);
			this.recyclerView.setEmptyView(this.rootView.findViewById(R.id.empty_view));

			this.progressBar = this.rootView.findViewById(R.id.feed_item_list_progress);
			this.progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorMainLight), PorterDuff.Mode.MULTIPLY);

			com.google.firebase.storage.FirebaseStorage.getInstance();
		}
		// groupItem is read only here, so the loaders can run only after the view has been
		// created.
		this.layoutManager = new LinearLayoutManager(getContext());
		this.recyclerView.setLayoutManager(this.layoutManager);
		if (getArguments() != null) {
			this.groupItem = ((Item)getArguments().getParcelable("mitem"));
		}
		return this.rootView;
	}

	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Setting items to null makes the delayed initial-load check skip its work.
			items.clear();
			seenKeys.clear();
			items = null;
		}
		catch (Exception ex) {}
	}

	public void onDestroyView()
	{
		super.onDestroyView();
		swipeRefresh.setRefreshing(false);
		rootView = null;
		// Detaching stops snapshots from reaching a view that no longer exists; the listener is
		// attached again on the next load.
		if (query != null)
		{
			try
			{
				query.removeEventListener(valueListener);
			}
			catch (Exception ex) {}
		}
	}

	public void onDetach()
	{
		super.onDetach();
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.swipeRefresh.setOnRefreshListener(this);
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setAdapter(this.adapter);
		// A retained instance that comes back with entries keeps them instead of reloading.
		if (this.items.isEmpty()) {
			scheduleInitialLoad();
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible triggers a load only when the list is still empty, due to the check in
		// scheduleInitialLoad.
		if (isVisibleToUser) {
			scheduleInitialLoad();
		}
	}
}
