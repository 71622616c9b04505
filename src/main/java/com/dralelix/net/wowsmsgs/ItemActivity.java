/*
 * Shows a swipeable pager of message items passed in the launching intent, opening at a given
 * position. A page-change listener refreshes the toolbar title, the counter, and the favourite and
 * like indicators from the fragment cached for the selected page. Footer buttons act on the
 * current page's item: favourite toggles a local cache entry, and like runs a Firebase transaction
 * and mirrors the result to a second path and to local preferences. Copy, share, edit and a
 * text-style dialog also act on that item. The fields favState, likeState and items are shared
 * between the listener and the buttons, so each handler reads the page that is current when it
 * runs.
 */
package com.dralelix.net.wowsmsgs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.dralelix.net.wowsmsgs.adapters.ItemPagerAdapter;
import com.dralelix.net.wowsmsgs.adapters.NumberedListAdapter;
import com.dralelix.net.wowsmsgs.adapters.SortOptionMap;
import com.dralelix.net.wowsmsgs.design.fragments.ItemPagerFragment;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.util.List;

public class ItemActivity extends AppCompatActivity implements ItemPagerFragment.PagerHost {
	/**
	 * Describes the current page only; it is set by the page listener and by the like transaction
	 * callback, and it decides whether the next like click adds or removes.
	 */
	public LikeState likeState = LikeState.NOT_LIKE;
private  ItemPagerAdapter  pagerAdapter;
private Toolbar toolbar;
/**
 * Any failure, such as a missing title view, is swallowed, so the title simply stays unchanged.
 */
public void setToolbarTitle(String title){
	try{
	TextView textView = toolbar.findViewById(R.id.textview_title);
	textView.setText(title);}catch (Exception e){}

}
	private TextView sizeTextView;
	private ViewPager viewPager;
	private FirebaseDatabase database;
	private ViewGroup footerView;
	List<Item> items;
	Intent intent;
	private AdView adView;
	ViewGroup adContainer;
	SortOptionMap styleHelper;

/**
 * Must run after setContentView and before any listener is attached, because every view field used
 * later is assigned only here.
 */
private void findViews()
{
	 toolbar = findViewById(R.id.toolbar);
	 sizeTextView = findViewById(R.id.txt_size);
	try {
		sizeTextView.setTypeface(MsgUtils.getBoldTypeface(getBaseContext()));
	}catch (Exception e){};
	likedNumView = findViewById(R.id.liked_num);
	favButton =  findViewById(R.id.footer_fav_btn);
	likeButton =  findViewById(R.id.footer_like_btn);
	shareButton = findViewById(R.id.footer_share_btn);
	copyButton = findViewById(R.id.footer_copy_btn);
	styleButton = findViewById(R.id.footer_zakhrafa_btn);
	previousButton = findViewById(R.id.btnPrevious);
	nextButton = findViewById(R.id.btnNext);
}

	TextView likedNumView;
	ImageView favButton;
	ImageView likeButton;
	ImageView shareButton;
	ImageView copyButton;
	ImageView styleButton;
	ImageButton previousButton;
	ImageButton nextButton;
    ImageView editButton;
	// Shows the likes count, abbreviated with a "k" suffix from 1000 on
	private void updateLikesText(int count) {
		double c = count;
		String num = ""+String.valueOf( count);
		if ( count >= 1000 )
			num = String.format( "%.2f", c / 1000 ) + "k";

		likedNumView.setText( num );
	}
	/**
	 * 0 means the current item is not a favourite and anything above 0 means it is; the value
	 * comes from countFavorite and is flipped between 0 and 1 by the favourite button.
	 */
	public int favState = 0;

	@Override
	protected void onCreate( Bundle savedInstanceState )
		{
		super.onCreate( savedInstanceState );
		MsgApplication.getInstance();
		// Applied before inflation so the layout uses Arabic resources, unlike FavActivity, which
		// switches to English.
		MsgApplication.setArabicLocale( this );
		setContentView( R.layout.activity_item );
		findViews();

		try {
			setSupportActionBar( toolbar);

			// The built-in title is cleared so that only the custom textview_title inside the
			// toolbar shows text.
			toolbar.setTitle( "" );
			TextView textView = toolbar.findViewById(R.id.textview_title);
			textView.setTypeface(MsgUtils.getRegularTypeface(this));

			getSupportActionBar().setDisplayHomeAsUpEnabled( true );
			getSupportActionBar().setHomeButtonEnabled( true );
		}catch (Exception e){
			ToastMessages.showWarning(this,"Error toolbar").show();
		}
		 intent = getIntent();


		if ( intent != null ) {
			// The launching intent must carry extras with the item list under "mitems" and the
			// start index under "pos"; both are read without a null check on getExtras().
			items = intent.getExtras().getParcelableArrayList( "mitems" );
			try {
			intent.getExtras().getString( "cat" );
			}catch (Exception e){}
			}

		viewPager = findViewById( R.id.content_pager );
		 pagerAdapter =
				new ItemPagerAdapter( getSupportFragmentManager(), items );
		viewPager.setAdapter( pagerAdapter );
		footerView = findViewById( R.id.activity_image_footer_view );
		viewPager.setPageTransformer( false,
				new RotationPageTransformer() );
		final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled( int i, float v, int i1 )
				{
				}

			@Override
			public void onPageScrollStateChanged( int i )
				{

				}

			@Override
			public void onPageSelected( final int i ) {
				try {
					favState = 0;
					final ItemPagerFragment fragment = pagerAdapter.getCachedFragment(i);
					// The fragment can still be null while the page has not been instantiated,
					// which is why onCreate also calls this listener again after a delay.
					if (fragment == null) return;
					final Item item = fragment.getItem();
					if (null == item) return;

					favState = 0;
					setToolbarTitle(MsgUtils.getOccasionName(item.getGroup_id()));
					try {
						TextView counttext = toolbar.findViewById(R.id.txt_count);
						// The counter is 1-based: index 0 in a list of 5 shows "1 Of 5".
						counttext.setText((i+1)+" Of "+items.size());
					}catch (Exception e){}

					favState = MsgApplication.getInstance().getCache().countFavorite(item.getKey());

					favButton.setColorFilter(ContextCompat.getColor(ItemActivity.this, (favState > 0 ? R.color.black : R.color.gray_xlight)));
					likeState = LikeState.NOT_LIKE;
					// Liked keys are kept in preferences as one ";"-joined string, and membership
					// is tested with contains on that string.
					if (AppPreferences.getItemsLikes(MsgApplication.getInstance().getApplicationContext()).contains(item.getKey()))
						likeState = LikeState.LIKE;
					likeButton.setColorFilter(ContextCompat.getColor(ItemActivity.this, (likeState == LikeState.LIKE ? R.color.black : R.color.gray_xlight)));
					int c = item.getLikes_count();

					// This repeats the formatting in updateLikesText, e.g. 2500 becomes "2.50k".
					String num = ""+String.valueOf( c);
					if ( c >= 1000 )
						num = String.format( "%.2f", (double)c / 1000 ) + "k";

					likedNumView.setText( num );
					// The like button is enabled again here because a like still in flight on
					// another page leaves it disabled.
					likeButton.setClickable(true);

				}catch (Exception e){}
				}
		};
		viewPager.addOnPageChangeListener( pageChangeListener );


		if ( intent != null ) {
			int pos = intent.getExtras().getInt( "pos" );
			// ViewPager clamps the index to the adapter range. If pos equals the page already
			// current, such as 0, no selection event fires.
			viewPager.setCurrentItem( pos );
			try {
				// Forces the fragment for pos to be created so that getCachedFragment can find it
				// when the listener runs.
				viewPager.getAdapter().instantiateItem(viewPager, pos);

			}catch (Exception e) {}
			// After 400 ms the listener is invoked by hand, so the indicators for the first shown
			// page are filled even when no selection event fired.
			viewPager.postDelayed( new Runnable() {
				@Override
				public void run()
					{
					pageChangeListener.onPageSelected( viewPager.getCurrentItem() );
				}
			}, 400 );
			}

		editButton=toolbar.findViewById(R.id.image_edit);
		editButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				Intent intent = new Intent(ItemActivity.this, PhotoEditActivity.class);
				Bundle bundle = new Bundle();

				// Hands the current page's item to PhotoEditActivity under the key "mitem".
				bundle.putParcelable( "mitem",  pagerAdapter.getCachedFragment(viewPager.getCurrentItem()).getItem());
				intent.putExtras(bundle);
				ItemActivity.this.startActivity(intent);

			}
		} );
		nextButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
				{
				try {
					// Going past the last page is clamped by ViewPager, so the view stays on the
					// last page; the previous button behaves the same at index 0.
					viewPager.setCurrentItem( viewPager.getCurrentItem() + 1 );
				}catch (Exception e){}
				}
		} );

		previousButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
				{

				try {
					viewPager.setCurrentItem( viewPager.getCurrentItem() - 1 );
				}catch (Exception e){}
				}
		} );

		favButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
				{
				final Item item =
						pagerAdapter.getCachedFragment( viewPager.getCurrentItem() ).getItem();

				Toast toast;
				// favState decides the direction: at 0 the item's key, group and text are saved,
				// otherwise the key is removed; the icon is then tinted black for a favourite and
				// light gray for not.
				if ( favState == 0 ) {
					MsgApplication.getInstance().
							getCache().saveFavorite( item.getKey(), item.getGroup_id(), item.getMessage() );
					favState = 1;
					toast = ToastMessages.showSuccess(ItemActivity.this," Added to favourite");

					}
				else {
					MsgApplication.getInstance().getCache().removeFavorite( item.getKey() );
					favState = 0;
					toast = ToastMessages.showInfo(ItemActivity.this,"Deleted from favourite");
					}
				toast.show();

				favButton.setColorFilter(
						ContextCompat
								.getColor( ItemActivity.this, ( favState > 0 ? R.color.black : R.color.gray_xlight ) ) );
				}
		} );

		copyButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				final Item item = pagerAdapter.getCachedFragment(viewPager.getCurrentItem()).getItem();
				// The success toast appears only when copyToClipboard reports true.
				if (MsgUtils.copyToClipboard( ItemActivity.this, item.getMessage()))
					ToastMessages.showSuccessForDuration( ItemActivity.this, "Text copied", Toast.LENGTH_SHORT ).show();

			}
		} );


		shareButton.setOnClickListener( new View.OnClickListener() {
			 @Override
			 public void onClick( View view ) {

				 final Item item =
				 pagerAdapter.getCachedFragment( viewPager.getCurrentItem() ).getItem();
				 MsgUtils.shareText( "Wow messages", item.getMessage(), ItemActivity.this );

			 }
		 } );

		likeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// The clicked index is captured twice: currentPos selects the list slot to update,
				// and clickPos is compared with the page current in the callback so the indicators
				// change only if the user has not swiped away meanwhile.
				final  int currentPos = viewPager.getCurrentItem();

               	// Without a connection the click ends with an error toast, and no transaction is
               	// started.
               	if(!NetworkUtils.isConnected()){

					ToastMessages.showError(ItemActivity.this,getResources().getString(R.string.set_bad_conn)).show();
					return;
				}

                final int clickPos = viewPager.getCurrentItem();

				final Item item = pagerAdapter.getCachedFragment(viewPager.getCurrentItem()).getItem();
				database = FirebaseDatabase.getInstance();
                final DatabaseReference databaseReference = database.getReference().child("en").child("items");
				// The authoritative count lives at en/items/<key>/likes_count.
				final DatabaseReference ref =databaseReference.child(item.getKey()).child("likes_count");
				// The like state is snapshotted so that the transaction and its callback use the
				// state at click time, even if a swipe changes likeState before they run.
				final LikeState clickState = likeState;
				// The button is disabled until onComplete, so a second click cannot start an
				// overlapping transaction for the same like.
				likeButton.setClickable(false);
				likeButton.invalidate();

				ref.runTransaction( new Transaction.Handler() {
					// Holds the value computed by the last run of doTransaction; onComplete copies
					// it to the group-items path after a successful commit.
					Integer cachedLikes = null;

					@Override
					public void onComplete( DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot )
						{

						  if(databaseError == null ){


							  try {
								  // Mirrors the new count to
								  // en/group-items/<group>/<key>/likes_count; a failure here is
								  // ignored and does not undo the main update.
								  database.getReference()
										  .child("en")
										  .child("group-items")
										  .child(item.getGroup_id())
										  .child(item.getKey())
										  .child("likes_count")
										  .setValue(cachedLikes);
							  }catch (Exception e){}

                            // When liking, ";" plus the key is appended to the stored string; when
                            // unliking, every occurrence of the key is removed from it.
                            AppPreferences.setItemsLikes(
							(clickState == LikeState.NOT_LIKE) ?
									AppPreferences.getItemsLikes(getApplicationContext())+";"+item.getKey():
							AppPreferences.getItemsLikes(getApplicationContext()).replaceAll(item.getKey(),""),getApplicationContext());
							if (clickState == LikeState.NOT_LIKE) {
								if(clickPos == viewPager.getCurrentItem()) likeState = LikeState.LIKE;
								ToastMessages.showSuccess(ItemActivity.this,"Your like is added ").show();
                                // The local count moves by one from the item's own value rather
                                // than taking cachedLikes, so the number shown follows the
                                // parcelled count.
                                item.setLikes_count(item.getLikes_count() + 1);
                                ItemActivity.this.items.set(currentPos,item);
                                 if(clickPos == viewPager.getCurrentItem()) updateLikesText(item.getLikes_count());
							}
							else {
								ToastMessages.showInfo(ItemActivity.this,"Your Like is deleted").show();
								if(clickPos == viewPager.getCurrentItem()) likeState = LikeState.NOT_LIKE;
                                item.setLikes_count(item.getLikes_count() - 1);
                                ItemActivity.this.items.set(currentPos,item);
                               if(clickPos == viewPager.getCurrentItem()) updateLikesText(item.getLikes_count());
							}
							if(clickPos == viewPager.getCurrentItem())
							likeButton.setColorFilter( ContextCompat.getColor( ItemActivity.this,
							( (likeState == LikeState.LIKE) ? R.color.black : R.color.gray_xlight ) ) );
                                }
						  else ToastMessages.showError(ItemActivity.this, databaseError.getMessage()).show();


                          // Re-enabled on both success and error, so a failed transaction never
                          // leaves the button stuck.
                          likeButton.setClickable(true);
                          likeButton.invalidate();
						}

					@Override
					public Transaction.Result doTransaction( MutableData mutableData )
						{
						// The transaction may run more than once. A null value becomes 1 and a
						// negative one becomes 0. Otherwise a LIKE snapshot subtracts 1 and a
						// NOT_LIKE one adds 1, so a stored 5 becomes 6 on a new like.
						Integer currentValue = mutableData.getValue(Integer.class);
                         cachedLikes   = currentValue;

						if ( currentValue == null ) {
                             cachedLikes = 1;

							mutableData.setValue( cachedLikes );
						}
						else {
                                // a negative stored count is reset to zero, otherwise the like is toggled
								if ( currentValue < 0 )
									currentValue = 0;
								else
									currentValue = (clickState == LikeState.LIKE) ? currentValue-1 : currentValue+1;
                                cachedLikes = currentValue;
    							mutableData.setValue( currentValue );
							}

						return Transaction.success( mutableData );
						}

				} );




			}
		} );

		styleButton.setClickable(true);
		styleButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						// The dialog lists the keys from SortOptionMap, and the value mapped to
						// the chosen key is parsed as an int style number.
						styleHelper = new SortOptionMap(getResources());
						final List<String> options = styleHelper.getOptionKeys();
						final NumberedListAdapter adapter = new NumberedListAdapter(ItemActivity.this, options, styleHelper);
						final Item item = pagerAdapter.getCachedFragment(viewPager.getCurrentItem()).getItem();

						AlertDialog.Builder builder = new AlertDialog.Builder(ItemActivity.this, R.style.MyDialogTheme);
						builder.setTitle("Select ...");
						builder.setAdapter(
								adapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick( DialogInterface dialog, int which ) {

										if (item != null) {

											// The first styling saves the current text as the
											// original, so every later style is applied to that
											// original and styles do not stack.
											if (item.getMessage_orginal().equalsIgnoreCase("")) {
												item.setMessage_orginal(item.getMessage());
											}
											int zakhrafa = Integer.valueOf(styleHelper.getOptionValue(options.get(which)));


											// Value 12 only restores the original text; every
											// other value restyles the original through
											// applyTextStyle.
											if (zakhrafa != 12) {
												item.setMessage(item.getMessage_orginal());
												item.setMessage(MsgUtils.applyTextStyle(zakhrafa, item.getMessage()));
											}
											else {
												item.setMessage(item.getMessage_orginal());
											}

											try {
												int pos = viewPager.getCurrentItem();
												// The list entry is replaced and the page's fragment
												// gets the item through instantiateItem, so the
												// visible page shows the new text.
												items.set(viewPager.getCurrentItem(),item);
                                                ((ItemPagerFragment) (viewPager.getAdapter().instantiateItem(viewPager, pos))).setItem(item);

											} catch (Exception e) {}
										}
									}
								});

						final AlertDialog dialog = builder.create();
						try {
							dialog.setIcon( R.drawable.jlogo );

							TextView titleTextView = new TextView(getBaseContext());
							titleTextView.setTextColor( ContextCompat.getColor(getBaseContext(), R.color.red_500 ));
							titleTextView.setText("Select ...");
							titleTextView.setTypeface(MsgUtils.getBoldTypeface(getBaseContext()));

							// The dialog width is 80% of the display width, e.g. 1080 px gives
							// 864; the height wraps the content.
							Window window = dialog.getWindow();
							Point size = new Point();
							Display display = window.getWindowManager().getDefaultDisplay();
							display.getSize(size);
							// Set the width of the dialog to 80% of the screen width
							window.setLayout((int) (size.x * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER);
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						} catch (Exception e) {
						}



						// The dialog is shown even if the window tweaks above throw.
						dialog.show();
					}

		});

		// The container is made visible only in onAdLoaded, and load errors are ignored.
		adContainer = findViewById(R.id.adView_layout);
		adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		adContainer.addView(adView);
		adView.loadAd(adView.buildLoadAdConfig()
				.withAdListener(
						new AdListener() {
							@Override
							public void onAdClicked( Ad ad )
								{

								}

							@Override
							public void onLoggingImpression( Ad ad )
								{

								}
							@Override
							public void onAdLoaded( Ad ad )
								{
								adContainer.setVisibility(View.VISIBLE);
								}

							@Override
							public void onError( Ad ad, AdError adError )
								{

								}

						} ).build());
		}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
		{
		// Returning true with no items inflated keeps an options menu with no entries.
		return true;
		}

	@Override
	public void onDestroy()
		{
		// The banner is released before the activity is torn down.
		if (adView!= null)
			adView.destroy();
        super.onDestroy();
		}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
		{
		switch (item.getItemId())
			{
			case android.R.id.home: {
				// The intent that launched this activity is used as the Up target.
				NavUtils.navigateUpTo( this, intent );
				return true;
				}
			}

		return super.onOptionsItemSelected( item );
		}

	/**
	 * Tracks whether the current page's item is in the locally stored likes string.
	 */
	public enum LikeState {
		LIKE,
		NOT_LIKE
	}

	/**
	 * Rotates pages about the edge they share: pages left of centre pivot on their right edge and
	 * the others on their left. The rotation is 90° times position, so a page at -0.5 turns -45°
	 * and a page at ±1 is edge-on.
	 */
	class RotationPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage( View page, float position ) {

			page.setPivotX( position < 0 ? page.getWidth() : 0);
			page.setPivotY( page.getHeight() * 0.5f );

			page.setRotationY( 90f * position );
		}


	}
}
