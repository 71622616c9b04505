/*
 * Shows the favourites screen in English: it sets the locale, inflates the layout with a toolbar,
 * hides the floating button and turns on the Up arrow. The parent intent is resolved once in
 * onCreate and reused when Up is pressed.
 */
package com.dralelix.net.wowsmsgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class FavActivity extends AppCompatActivity {
/**
 * Filled in onCreate from the parent activity declared for this screen, and used as the Up target
 * in onOptionsItemSelected.
 */
Intent parentIntent;
	@Override
	protected void onCreate( Bundle savedInstanceState )
		{
		super.onCreate( savedInstanceState );
		MsgApplication.getInstance();
		// The locale is applied before setContentView, so the layout and the title string are
		// loaded with English resources.
		MsgApplication.setEnglishLocale( this );
		setContentView( R.layout.activity_fav );
		Toolbar toolbar = findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );
		setTitle( getResources().getString( R.string.action_fav ) );
		parentIntent = NavUtils.getParentActivityIntent( this );
		FloatingActionButton fab = findViewById( R.id.fab );
		// The button is GONE, so its Snackbar listener cannot be reached from the screen.
		fab.setVisibility( View.GONE );

		fab.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
				{
				Snackbar.make( view, "Replace with your own action", Snackbar.LENGTH_LONG )
						.setAction( "Action", null ).show();
				}
		} );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
		{
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if ( id == android.R.id.home )
			{
			NavUtils.navigateUpTo( this, parentIntent );
			return true;
			}
		return super.onOptionsItemSelected( item );
		}


}
