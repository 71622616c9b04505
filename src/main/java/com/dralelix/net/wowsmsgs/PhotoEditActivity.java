/*
 * Lets the user lay out a message as a movable text entity on a MotionView canvas, restyle it,
 * change the canvas background, add a picked photo as a round image entity, and save or share the
 * rendered canvas as a watermarked JPEG. onCreate reads the Item from the launch intent, posts its
 * message as the first text entity, and wires every button. motionViewCallback keeps the
 * writeOptions and addOperation panels in step with whichever entity is selected, and every text
 * action works on that selected entity. Save, share and add first check the storage permission;
 * when it is missing they resume through onRequestPermissionsResult, and a picked image comes back
 * through onActivityResult into loadPhotoFromPath.
 */
package com.dralelix.net.wowsmsgs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dralelix.net.wowsmsgs.adapters.NumberedListAdapter;
import com.dralelix.net.wowsmsgs.adapters.SortOptionMap;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import photo.text.editor.model.StickerLayer;
import photo.text.editor.model.TextLayer;
import photo.text.editor.model.TextStyle;
import photo.text.editor.ui.TextInputDialog;
import photo.text.editor.ui.adapter.FontAdapter;
import photo.text.editor.utils.FontProvider;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

/**
 * Serves as the click listener for the back0 to back20 background swatches, and as the
 * TextInputDialog listener, so edited text arrives in onTextChanged.
 */
public class PhotoEditActivity  extends  AppCompatActivity
        implements View.OnClickListener, TextInputDialog.TextInputListener
        {
    FloatingActionButton fabAdd;
    /**
     * When non-null, loadPhotoFromPath uses this bitmap and does not decode the path it is given.
     */
    Bitmap sourceBitmap;
    /**
     * Kept from onCreate: it supplies the "mitem" extra and is the target of up navigation in
     * onOptionsItemSelected.
     */
    Intent launchIntent;
    View progressLayout;
    private Toolbar toolbar;
    protected MotionView motionView;
    /**
     * Panel of text tools (color, size, font, style); onEntitySelected shows it for text entities
     * and hides it for other entities.
     */
    View writeOptions;
    /**
     * Panel that taps toggle; its background is set back to the top gradient after each background
     * change and after each text edit.
     */
    View addOperation;
    FontProvider fontManager;
    View txtColorButton;
    View zoomInButton;
    View zoomOutButton;
    View addFontButton;
    /**
     * Rebuilt from resources on each showZakhrafaPicker call; its keys fill the list and each
     * key's value is parsed as the integer option.
     */
    SortOptionMap zakhrafaLoader ;
    View addZakhrafaButton;
    View editorSave;
    View editorSave2;
    View editorShare;
    View editorShare2;
    /**
     * File written by the last share; shareImage deletes it before writing again, and onDestroy
     * deletes it.
     */
    private File photoFile = null;
    /**
     * Replaced each time loadPhotoFromPath adds a photo, so it refers only to the most recent
     * image entity's layer.
     */
    StickerLayer stickerLayer = null;
    /**
     * Parcelable taken from the launch intent; its message is the starting text and its key names
     * the saved and shared files.
     */
    private Item item;
    ViewGroup adViewLayout;
    ImageView removeAdsIcon;


    /**
     * Keeps the two panels in step with the selection: a selected text entity shows writeOptions
     * and hides addOperation, and any other entity does the reverse.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntityTapped(MotionEntity entity) {
                // A tap that carries no entity is ignored; a tap on the entity that is already
                // selected flips the add panel between shown and gone.
                if (entity == null) return;
                if (entity.isSelected()) {

                    addOperation.setVisibility(addOperation.getVisibility()==View.VISIBLE ? View.GONE :View.VISIBLE);

                }

        }

        @Override
        public void onEntityUnselected(MotionEntity entity) {

            // With a single entity on the canvas, unselecting it brings the add panel back. The
            // second check also restores it whenever nothing stays selected, and any exception
            // from that query is swallowed.
            if(motionView.getEntities().size()==1) addOperation.setVisibility(View.VISIBLE);
            try {

                if (motionView.getSelectedEntity()==null) addOperation.setVisibility(View.VISIBLE);

            }catch(Exception e){}
        }

        @Override
        public void onEntityDoubleTapped(MotionEntity entity) {
            // A double tap on text opens the text editor and stops there; for other entities it
            // behaves like a single tap on a selected entity.
            if (entity instanceof TextEntity){

                editSelectedText();
                return;

            }
            if (entity.isSelected()) {

                addOperation.setVisibility(addOperation.getVisibility()==View.VISIBLE ? View.GONE :View.VISIBLE);

            }




        }

        @Override
        public void onEntitySelected(MotionEntity entity) {


            try {

                if (entity instanceof TextEntity)
                {
                    writeOptions.setVisibility(View.VISIBLE);
                    addOperation.setVisibility(View.GONE);



                }
                else
                {
                    addOperation.setVisibility(View.VISIBLE );
                    writeOptions.setVisibility(View.GONE);


                }




            } catch (Exception e) { }


        }
    };

    /**
     * On any message, swaps sourceImage into the selected entity and redraws. If the selected
     * entity is not an ImageEntity, or there is none, the cast or the call throws and the
     * exception text is shown as a long toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageParser=  new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

                    try {

                        ImageEntity selectedEntity =( ImageEntity )  motionView.getSelectedEntity();

                        selectedEntity.setBitmap(sourceImage);
                        motionView.invalidate();

                    }
                    catch(Exception e) {

                        ToastMessages.showErrorForDuration(PhotoEditActivity.this,e.toString(),Toast.LENGTH_LONG).show();

                    }



        }



    };


    /**
     * Posting to motionView runs the body on the UI thread, where the view's current width and
     * height size the new ImageEntity. Each call adds one more image entity and does not replace
     * an earlier one.
     */
    private void loadPhotoFromPath(final String photoFileName) {

                motionView.post(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Boolean isEditable = false;

                            stickerLayer = new StickerLayer(isEditable);
                            // Starting scale of the new sticker layer, so the photo first appears
                            // small before the user resizes it.
                            stickerLayer.setScale(0.05f);
                            // need to decode bitmap
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // ARGB_8888 keeps full color and alpha, which keeps the transparent
                            // corners around the round images that onActivityResult writes.
                            Bitmap pic = sourceBitmap != null ? sourceBitmap : BitmapFactory.decodeFile(photoFileName, options);
                            ImageEntity entity =
                                    new ImageEntity (stickerLayer, pic, motionView.getWidth(), motionView.getHeight(), isEditable);
                            motionView.addEntity(entity);

                            // Selecting the new entity makes it the target of later operations
                            // that act on the selected entity.
                            motionView.selectEntity(entity);


                        }
                        catch(Exception e){

                            // Any failure while decoding or adding the image ends here; the
                            // permission request uses code 3, and the result for that code only
                            // shows a toast and does not retry the load.
                            ToastMessages.showErrorForDuration(PhotoEditActivity.this,"Error reading File ",Toast.LENGTH_LONG).show();
                            if(!hasStoragePermission())
                            {
                                requestStoragePermission(3);
                            }
                        }


                    }
                });


    }



    /**
     * Opens a color wheel that starts at the selected text's current color. Only OK applies a
     * color; the live selection listener is empty, so moving the wheel does not preview the
     * change.
     */
    private void showColorPicker() {

        final TextEntity  textEntity = getSelectedTextEntity();

                if (textEntity == null) {

                    ToastMessages.showError(this,"First, click on the Text Box...").show();

                    return;
                }

        // The early return above guarantees a text entity here, so reading its style cannot meet a
        // null entity.
        int color = textEntity.getLayer().getTextStyle().getColor(); // default value

        ColorPickerDialogBuilder dlg = ColorPickerDialogBuilder.with(this);
        dlg.setTitle("Select Color ...");
        dlg.initialColor(color);
        dlg.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        dlg.density(12);
        dlg.setOnColorSelectedListener(
                new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                }
        ).setPositiveButton(
                "OK",
                new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] alldialog) {



                        // The selected text entity is looked up again when OK is pressed, and the
                        // color is applied only if a text entity is still selected at that moment.
                        final  TextEntity  textEntity = getSelectedTextEntity();

                                if (textEntity  != null) {


                                    textEntity.getLayer().getTextStyle().setColor(color);
                                    textEntity.updateEntity();
                                    motionView.invalidate();
                                }

                    }
                }
        ).setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        // build() must come before show(), and the dialog must be showing before its window's
        // decor view can be animated below.
        Dialog dialog = dlg.build();
        dialog.show();


        try {


            // Shakes the dialog 100 ms after it opens; getWindow can return null, and any
            // resulting exception is ignored so the picker still works.
            YoYo.with(Techniques.Shake).delay(100).playOn(dialog.getWindow().getDecorView());

        } catch (Exception ex){

        }
    }

    /**
     * Lists the FontProvider's font names in a dialog; the clicked index `which` maps into the
     * same list the adapter was built from. Unlike the other text tools, it opens without a
     * selected text entity and a click then does nothing.
     */
    private void showFontPicker()
    {
        final List<String> fonts = fontManager.getFontNames();
        FontAdapter adapter = new FontAdapter(this,fonts,fontManager);
        // showAsPopup
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Font...");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int  which) {

                final  TextEntity  textEntity = getSelectedTextEntity();

                        if (textEntity  != null) {

                            String f = fonts.get(which);

                            // Only the font name is stored on the style; updateEntity redraws the
                            // entity with it before the view is invalidated.
                            textEntity.getLayer().getTextStyle().setFontName(f);

                            textEntity.updateEntity();

                            motionView.invalidate();
                        }

            }
        });
        builder.setCancelable(true);
        Dialog d = builder.show();

        try {

            YoYo.with(Techniques.Shake).delay(100).playOn(d.getWindow().getDecorView());

        } catch (Exception ex){}

    }

    /**
     * Unlike the color dialog, the text entity is captured once when the list opens and reused at
     * click time, so the choice applies to that entity even if the selection changes.
     */
    private void showZakhrafaPicker()
    {

        final TextEntity  textEntity = getSelectedTextEntity();

                if (textEntity  == null) {

                    ToastMessages.showError(this,"First, click on the Text Box...").show();

                    return ;
                }

        zakhrafaLoader = new SortOptionMap (getResources());

        final List<String> sortKeys = zakhrafaLoader.getOptionKeys();

        NumberedListAdapter numberedListAdapter = new NumberedListAdapter(this,sortKeys,zakhrafaLoader);

        // showAsPopup
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);

        builder.setTitle("Select ...");

        builder.setAdapter(numberedListAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String sortKey = sortKeys.get(which);
                // Integer.valueOf throws NumberFormatException if a map value is not a whole
                // number; that exception is not caught in this listener.
                int option =  Integer.valueOf(zakhrafaLoader.getOptionValue(sortKey));

                TextLayer txtLayer  = null;
                String s  ;

                // Option 12 restyles the Item's original message and so replaces any edits made to
                // the layer. Every other option restyles the layer's current text, so choosing two
                // options in a row applies the second to the output of the first.
                if (option != 12)
                {
                    txtLayer  = textEntity.getLayer();
                    s = textEntity.getLayer().getText();
                }else
                {
                    txtLayer  = textEntity.getLayer();

                    s = item.getMessage();

                }
                txtLayer.setText(
                        MsgUtils.applyTextStyle(option,s));

                textEntity.updateEntity();

                motionView.invalidate();
            }
        });
        builder.show();

    }



    /**
     * Builds a non-editable layer with black text at size 0.07, the base from which enlargeText
     * and shrinkText step up or down.
     */
    private TextLayer createTextLayer(String sticker) {

        TextLayer textLayer = new TextLayer(Boolean.FALSE);

        TextStyle textStyle = new TextStyle();

        textStyle.setColor(
                Color.BLACK
        );

        textStyle.setSize(0.07f);
        textLayer.setTextStyle(textStyle);
        textLayer.setText(sticker);

        return textLayer;
    }

    /**
     * editSelectedText compares against this value, ignoring case, and clears a matching text
     * before opening the editor.
     */
    private String defaultText = "Double Click to edit ...";

    /**
     * Returns null when motionView is not bound yet or the selection is not text, and every text
     * tool checks for that null before acting.
     */
    private TextEntity getSelectedTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }

    /**
     * Lowers the size by 0.008 per press on the same scale as the 0.07 start, so three presses
     * from a fresh entity ask for 0.046.
     */
    private void shrinkText()
    {
        final   TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getTextStyle().decreaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
        else
        {
            ToastMessages.showError(this,"First, click on the Text Box...").show();
        }
    }

    private void enlargeText()
    {
        final  TextEntity  textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            // Raises the size by the same 0.008 step used in shrinkText, so one press up and one
            // press down ask for the starting size again.
            textEntity.getLayer().getTextStyle().increaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
        else
        {
            ToastMessages.showError(this,"First, click on the Text Box...").show();
        }
    }
    Bitmap sourceImage = null;

    /**
     * Request code that onActivityResult matches before it treats returned data as a picked image.
     */
    private int pickRequestCode = 110;
    /**
     * Asks for an image with ACTION_PICK inside a chooser and puts the triggering view's id in the
     * "media_name" extra. The result arrives in onActivityResult under pickRequestCode.
     */
    private void launchImagePicker(View v) {

        Intent imgPickerIntent = new Intent();
        imgPickerIntent.setType("image/*");
        imgPickerIntent.putExtra("media_name", v.getId());
        imgPickerIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(imgPickerIntent, "Select Picture"), pickRequestCode);
    }

    /**
     * Shows the help dialog only on the first opening. onPostCreate sets editHelpShown to 1 right
     * after calling this, so later openings return here while that value holds.
     */
    private void showEditHelp(){

        if (MsgApplication.getInstance().editHelpShown== 1) return ;

        // The stored value "0" means the help should be shown, so any other value returns here.
        if (!AppPreferences.getShowEditInstructions(getApplicationContext()).equals("0")) return;

       View  noThanksLayout = getLayoutInflater().inflate(R.layout.view_edit_help, null);

        // showAsPopup
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(noThanksLayout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CheckBox noShow = noThanksLayout.findViewById(R.id.checkbox_no_show);

        // Checking the box writes "1", which makes the earlier preference check return on later
        // openings. Unchecking it writes "0" again.
        noShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                AppPreferences.setShowEditInstructions(getApplicationContext(),b ? "1" : "0");

            }
        });

        AlertDialog d = builder.create();

        d.show();

    }

    /**
     * Opens the text input dialog prefilled with the selected entity's text; the edited text comes
     * back through onTextChanged.
     */
    private void editSelectedText()
    {
        final TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            String curTxt = textEntity.getLayer().getText();
            // The placeholder is cleared on the layer itself, not only in the dialog, so it stays
            // empty even if the user leaves the dialog without typing.
            if (curTxt.equalsIgnoreCase(defaultText)){
                textEntity.getLayer().setText("");
            }
            TextInputDialog textInputFragment = TextInputDialog.newInstance(textEntity.getLayer().getText());
            textInputFragment
                    .show(getFragmentManager(), TextInputDialog.class.getName());
        } else {
            ToastMessages.showError(this,"First, click on the Text Box...").show();
        }
    }



    /**
     * Posting defers the work until motionView can report its width and height, which the
     * TextEntity needs for its bounds; when called from onCreate, the entity appears only after
     * onCreate returns.
     */
    protected void addTextSticker(final String sticker) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                TextLayer textLayer = createTextLayer(sticker);
                TextEntity entity = new TextEntity(textLayer,
                                motionView.getWidth(),
                                motionView.getHeight(),
                                fontManager, Boolean.FALSE);
                motionView.addEntity(entity);

                // need to move to the center ... half down
                PointF center = entity.getCenter();
                // Halving y moves the entity up toward the top edge; a center at y = 800 ends at y
                // = 400 while x stays the same.
                center.y *=0.5f;
                entity.moveCenterTo(center);

                motionView.invalidate();
                 entity.updateEntity();
                 // The entity is marked selected directly on itself, which lets
                 // getSelectedTextEntity find it only if motionView reports this flag as its
                 // selection.
                 entity.setSelected(true);
            }
        });

    }


    /**
     * Renders the canvas with the app name drawn on as a watermark, writes it to <key>.jpg in the
     * shared folder, and offers it through a share chooser. The previous share file is removed
     * first, so only one shared image is kept per activity.
     */
    public void shareImage() {

        if(photoFile != null) {
            try {
                photoFile.delete();
            }catch(Exception ex){}
        }
        photoFile = new File (MsgApplication.getInstance().getSharedDir().getPath()+ File.separator +
                item.getKey()+".jpg" );

        Uri uri ;

        Bitmap bitmap =
                MsgUtils.drawWatermark(getBaseContext(),
                        motionView.getThumbnailImage(),getString(R.string.app_name));
        // save to the share folder
        MsgUtils.saveJpeg(bitmap,MsgApplication.getInstance().getSharedDir().getPath()+ File.separator +
                item.getKey()+".jpg" );

        // Below Android N a plain file URI is used; from N on, file URIs cannot leave the app, so
        // FileProvider issues a content URI whose authority string has to match a provider the app
        // declares.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(photoFile);
        } else {

            uri = FileProvider.getUriForFile(this,"com.dralelix.net.wowsmsgs",photoFile);

        }


        if (uri==null) {

            ToastMessages.showError(getBaseContext(), "Share Error").show();

        }

        try {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT,this.getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_STREAM,uri);
            share.setType("image/*");
            // Lets the receiving app read the content URI without holding a storage permission of
            // its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(Intent.createChooser(share, getString(R.string.fragment_share_title)));
            } catch (ActivityNotFoundException ignored) {}
            // The bitmap is recycled only after the chooser has been started, since the JPEG has
            // already been written from it and nothing here uses it again.
            bitmap.recycle();

        } catch (Exception ex){}

    }


    /**
     * Renders the canvas, watermarks it and writes a JPEG to the saved-images folder, then reports
     * the folder and asks the media scanner to index the file.
     */
    public  void  saveImage() {

                try
                {

                    Bitmap bitmap = motionView.getThumbnailImage();

                    bitmap = MsgUtils.drawWatermark(getBaseContext(),
                            bitmap,getString(R.string.app_name));
                    File f = new File(MsgApplication.getInstance().getSavedImagesDir().getPath() +
                            File.separator + item.getKey() + ".jpg" );
                    // Removes a file named exactly <key>.jpg, while the new file below takes a
                    // random suffix instead.
                    if (f.exists()){
                        try{
                            f.delete();
                        } catch (Exception e)
                        {

                        }
                    }
                    final String baseFileName =   MsgApplication.getInstance().getSavedImagesDir().getPath() + File.separator  +
                            item.getKey();
                    // The suffix comes from nextInt(1000), so it runs from 0 to 999; with key
                    // "abc" and a draw of 42 the path ends in "abc42.jpg", and repeated saves
                    // usually add new files.
                    final String fullFileName = baseFileName + new Random().nextInt(1000) + ".jpg" ;

                    MsgUtils.saveJpeg(bitmap,fullFileName);

                    // Called from a click handler, this is already the UI thread, so runOnUiThread
                    // runs the block at once and the toast and scan are queued before the bitmap
                    // is recycled below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            try {

                                ToastMessages.showSuccess(getBaseContext(),getString(R.string.set_success_save_image)+ System.getProperty("line.separator") +
                                        MsgApplication.getInstance().getSavedImagesDir().getPath()).show();

                                // Scanning the exact path with the image/jpeg type lets gallery
                                // apps list the new file without a rescan of the device.
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                                new String[] {fullFileName}, new String[] {"image/jpeg"} , null);


                            }
                            catch (Exception ex){}
                        }
                    });

                    bitmap.recycle();

                } catch (Exception ex){
                    // Failures anywhere in rendering, watermarking or writing end with this short
                    // error toast, and no file path is reported.
                    ToastMessages.showError(getBaseContext(), "Save Error").show();
                }
    }

    /**
     * Only delegates to the framework's answer.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {

        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted at the moment of the call.
     */
    public boolean hasStoragePermission(){

        boolean retValue = true;
        int permissionCheck =
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            retValue = true;

        }else
        {
            retValue = false;
        }

        return retValue;
    }

    /**
     * The code passed in comes back unchanged in onRequestPermissionsResult, which uses it to pick
     * the action to resume.
     */
    public void requestStoragePermission(int permissionCode)
    {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes: 1 comes from the save buttons, 2 from the share buttons, 3 from a failed
        // photo load, and 4 from the add button.
        switch (requestCode) {

            // A grant resumes the share directly, so the user does not have to press the share
            // button again.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ToastMessages.showInfo(this,"Thanks ...").show();
                    shareImage();

                } else {

                    ToastMessages.showError(this,"Permission Denied, Please allow to proceed !").show();

                }

                return;
            }


            // A grant opens the picker with fabAdd, so the "media_name" extra carries the floating
            // button's id, just as a direct tap does.
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ToastMessages.showInfo(this,"Allowed to run the proc ... ").show();
                    launchImagePicker( fabAdd);

                } else {

                    ToastMessages.showError(this,"Permission Denied, Please allow to proceed !").show();

                }

                return;
            }

            // A grant resumes saveImage, as the save buttons would have done.
            case  1 :
                {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        ToastMessages.showInfo(this,"Thanks ... ").show();

                        saveImage();

                    } else {

                        ToastMessages.showError(this,"Permission Denied, Please allow to proceed !").show();

                    }

            return;
        }

            // A grant here only shows a toast; the failed photo load is not retried, so the user
            // has to pick the image again.
            case  3:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ToastMessages.showInfo(this,"Allowed to run the proc").show();

                } else {

                    ToastMessages.showError(this,"Permission Denied, Please allow to proceed !").show();

                }

                return;
            }
        }
    }

    /**
     * Switches the app's locale helper to Arabic before the framework applies the new
     * configuration, while onCreate sets English; exceptions from the helper are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

         try{
            MsgApplication.getInstance().setArabicLocale(this);
        }
        catch(Exception e)
        {

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The locale is set before setContentView, so it is in place before the layout is
        // inflated.
        MsgApplication.getInstance().setEnglishLocale(this);
        setContentView(R.layout.motion_view);
        fontManager = new FontProvider(getResources());
        toolbar = findViewById(R.id.toolbar);
        try {
            toolbar.setTitle("Edit Text..");
        } catch(Exception e){    }
        setSupportActionBar(toolbar);
        launchIntent = getIntent();

        motionView = findViewById(R.id.main_motion_view);
        // The callback must be attached before any entity is added, since it drives the panel
        // visibility from the first selection on.
        motionView.setMotionViewCallback(motionViewCallback);

        fabAdd = findViewById(R.id.fab);

        fabAdd.setOnClickListener(
                new FloatingActionButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check for the external storage permission
                        if (!hasStoragePermission() ) {
                            requestStoragePermission(4);
                        } else {
                            launchImagePicker( v);
                        }
                    }

        });

        // The support action bar exists at this point because setSupportActionBar ran above with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load an ad into the Facebook banner view.
        adViewLayout = findViewById(R.id.adView_layout);
        // The banner is created in code and added to adViewLayout; that layout is made visible
        // only in onAdLoaded, and load errors leave its visibility unchanged.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adViewLayout.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                        adViewLayout.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
// Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

        // Tapping the icon hides the banner layout for 21000 ms, that is 21 seconds, and then
        // shows it again from a delayed handler task.
        removeAdsIcon = findViewById(R.id.remove_ads_icon);
        removeAdsIcon.setVisibility(View.VISIBLE);
        removeAdsIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                                adViewLayout.setVisibility(View.GONE);
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        try {

                                            adViewLayout.setVisibility(View.VISIBLE);

                                        }catch (Exception ex){}
                                    }
                                }
                                ,21000);
                    }
                }
        );

        // The Item is read from the "mitem" parcelable extra; without it no starting text entity
        // is added, and item stays null for save, share and option 12.
        if(launchIntent != null) {

            item = (Item )launchIntent.getExtras().getParcelable("mitem");

        }

        if(item!=null) {


            addTextSticker(item.getMessage());


        }


        // These panels are looked up after addTextSticker is called, which works because that call
        // only posts its work; the entity and its callbacks arrive later.
        addOperation = findViewById(R.id.vw_add_operation);

        writeOptions = findViewById(R.id.write_options);

         txtColorButton = findViewById(R.id.txt_color);
        txtColorButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showColorPicker();

                    }
                }
        );

        zoomInButton = findViewById(R.id.txt_zoomin);
        zoomOutButton = findViewById(R.id.txt_zoomout);

        zoomInButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        enlargeText();

                    }
                }
        );

        zoomOutButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        shrinkText();

                    }
                }
        );

        addFontButton = findViewById(R.id.add_font);
        addFontButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showFontPicker();

                    }
                }
        );


        addZakhrafaButton = findViewById(R.id.add_zakhrafa);
        addZakhrafaButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showZakhrafaPicker();

                    }
                }
        );

        try {
            progressLayout = findViewById(R.id.progress_layout);
            progressLayout.setVisibility(View.GONE);
            // The same gradient drawable object is set as the background of both panels.
            Drawable wallpaper =   getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

            addOperation.setBackgroundDrawable(wallpaper);
            writeOptions.setBackgroundDrawable(wallpaper);



        } catch (Exception ex){}


        // A tap on the canvas toggles the add panel and always hides the text tools.
        motionView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (addOperation.getVisibility() == View.VISIBLE) {
                            addOperation.setVisibility(View.GONE);
                        } else {
                            addOperation.setVisibility(View.VISIBLE);
                        }
                        writeOptions.setVisibility(View.GONE);
                    }
                }

        );



        // Both save buttons do the same thing: with the permission they save at once, and without
        // it they ask with code 1 so saving resumes after a grant.
        editorSave = findViewById(R.id.editor_save);
        editorSave.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!hasStoragePermission()) {

                            requestStoragePermission(1);

                        } else {

                            saveImage();

                        }


                    }
                }

        );

        editorSave2= findViewById(R.id.editor_save2);
        editorSave2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!hasStoragePermission()) {

                            requestStoragePermission(1);

                        } else {

                            saveImage();

                        }


                    }
                }

        );

        // Both share buttons follow the same pattern with code 2, and onRequestPermissionsResult
        // calls shareImage after a grant.
        editorShare =  findViewById(R.id.editor_share);
        editorShare.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!hasStoragePermission()) {

                            requestStoragePermission(2);

                        } else {

                            shareImage();

                        }


                    }
                }
        );

        editorShare2=  findViewById(R.id.editor_share2);
        editorShare2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!hasStoragePermission()) {

                            requestStoragePermission(2);

                        } else {

                            shareImage();

                        }

                    }
                }
        );

        // The twenty-one swatch views share this activity as their listener, and onClick tells
        // them apart by view id.
        findViewById(R.id.back0).setOnClickListener(this);
        findViewById(R.id.back1).setOnClickListener(this);
        findViewById(R.id.back2).setOnClickListener(this);
        findViewById(R.id.back3).setOnClickListener(this);
        findViewById(R.id.back4).setOnClickListener(this);
        findViewById(R.id.back5).setOnClickListener(this);
        findViewById(R.id.back6).setOnClickListener(this);
        findViewById(R.id.back7).setOnClickListener(this);
        findViewById(R.id.back8).setOnClickListener(this);
        findViewById(R.id.back9).setOnClickListener(this);
        findViewById(R.id.back10).setOnClickListener(this);
        findViewById(R.id.back11).setOnClickListener(this);
        findViewById(R.id.back12).setOnClickListener(this);
        findViewById(R.id.back13).setOnClickListener(this);
        findViewById(R.id.back14).setOnClickListener(this);
        findViewById(R.id.back15).setOnClickListener(this);
        findViewById(R.id.back16).setOnClickListener(this);
        findViewById(R.id.back17).setOnClickListener(this);
        findViewById(R.id.back18).setOnClickListener(this);
        findViewById(R.id.back19).setOnClickListener(this);
        findViewById(R.id.back20).setOnClickListener(this);




        // Both panels start visible; later selections and taps then hide one or both.
        writeOptions.setVisibility(View.VISIBLE);
        addOperation.setVisibility(View.VISIBLE) ;
    }
    /**
     * Scrolls the tool strip to the middle after 500 ms and to its right end after 700 ms, then
     * offers the help dialog. The try covers a missing scroll view.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try {

            final HorizontalScrollView  scrollView =  findViewById(R.id.horizontalScrollView2)  ;
            new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setSmoothScrollingEnabled(true);
                        scrollView.smoothScrollTo(scrollView.getWidth()/2, 0);
                    }
                },500);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 700);

        }catch (Exception e) {}

        showEditHelp();

        // Set after showEditHelp has run, so the first opening in this process can still show the
        // dialog.
        MsgApplication.getInstance().editHelpShown = 1;

    }

    /**
     * Returns true without inflating a menu, so the bar shows no menu items but the up arrow is
     * still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    /**
     * Each back<N> id puts drawable back<N> behind the canvas and then gives the add panel its top
     * gradient again; any other id only resets the panel's gradient.
     */
    @Override
    public void onClick(View view) {

        getResources().getDrawable(R.drawable.bar_options);
        Drawable wallpaper ;

        switch (view.getId()) {

            case R.id.back0:
                wallpaper = getResources().getDrawable(R.drawable.back0);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back1:
                wallpaper = getResources().getDrawable(R.drawable.back1);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back2:
                wallpaper = getResources().getDrawable(R.drawable.back2);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back3:
                wallpaper = getResources().getDrawable(R.drawable.back3);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back4:
                wallpaper = getResources().getDrawable(R.drawable.back4);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back5:
                wallpaper = getResources().getDrawable(R.drawable.back5);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back6:
                wallpaper = getResources().getDrawable(R.drawable.back6);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back7:
                wallpaper = getResources().getDrawable(R.drawable.back7);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back8:
                wallpaper = getResources().getDrawable(R.drawable.back8);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back9:
                wallpaper = getResources().getDrawable(R.drawable.back9);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back10:
                wallpaper = getResources().getDrawable(R.drawable.back10);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back11:
                wallpaper = getResources().getDrawable(R.drawable.back11);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back12:
                wallpaper = getResources().getDrawable(R.drawable.back12);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back13:
                wallpaper = getResources().getDrawable(R.drawable.back13);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back14:
                wallpaper = getResources().getDrawable(R.drawable.back14);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back15:
                wallpaper = getResources().getDrawable(R.drawable.back15);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back16:
                wallpaper = getResources().getDrawable(R.drawable.back16);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back17:
                wallpaper = getResources().getDrawable(R.drawable.back17);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back18:
                wallpaper = getResources().getDrawable(R.drawable.back18);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;


            case R.id.back19:
                wallpaper = getResources().getDrawable(R.drawable.back19);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;

            case R.id.back20:
                wallpaper = getResources().getDrawable(R.drawable.back20);

                motionView.setBackgroundDrawable(wallpaper);


                wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);

                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
                break;



            default:
                wallpaper = this.getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);
                addOperation.setBackgroundDrawable(wallpaper);
                addOperation.invalidate();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId())
        {

            case android.R.id.home:

                // Goes up to the intent that launched this editor instead of the parent declared
                // for the activity.
                NavUtils.navigateUpTo(this, launchIntent );
                break;

            default: return super.onOptionsItemSelected(item);

        }

        return true;

    }

    /**
     * Releases the ads and motionView and deletes the last shared file; each step stands alone, so
     * a failure in one does not stop the others.
     */
    @Override
    public void onDestroy(){

        if(interstitialAd !=null) interstitialAd.destroy();

        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

        try {
            if (photoFile != null) {
                photoFile.delete();
                photoFile = null;
            }
        } catch (Exception ex){

        }

        try {
            if (motionView != null)
                motionView.release();
        }catch (Exception ex){}

    }
    private AdView adView;
    private InterstitialAd interstitialAd;


    /**
     * Called by TextInputDialog with the edited text; the layer is changed and redrawn only when
     * the text differs, and the add panel's gradient is then set again.
     */
    @Override
    public void onTextChanged(String text) {

        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            final TextLayer textLayer = textEntity.getLayer();
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                motionView.invalidate();
                textEntity.updateEntity();
            }
        }

        try {
            Drawable wallpaper = getResources().getDrawable(R.drawable.wallpaper_gradient_bg_top);
            addOperation.setBackgroundDrawable(wallpaper);
            addOperation.invalidate();

        } catch (Exception ex){}


    }



    /**
     * Checks a picked image against a 3 MB limit, decodes it, turns it into a round bitmap and
     * writes it to u1.jpg in the shared folder before loadPhotoFromPath adds it. Each pick
     * overwrites the same file; any exception ends in a toast with its text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
                final File selectedImageFile = new File(MsgUtils.getFilePathFromUri(this.getApplicationContext(),data.getData()));
                double fileSize =  selectedImageFile.length();
                // Size in megabytes rounded to two places; Locale.US keeps a decimal point,
                // because with a comma separator parseDouble would throw. For example, 3,300,000
                // bytes gives 3.15 and is refused, while 3,145,728 bytes gives exactly 3.00 and is
                // accepted.
                double fsize = Double.parseDouble(String.format(Locale.US, "%.2f", fileSize/1024d/1024d));

                if(fsize > 3) {

                    Toast.makeText(this, "Image size is very large : " + fsize + " MB :Max allowed is 3.0 MB", Toast.LENGTH_LONG).show();

                    return;


                }

                Bitmap bitmap = BitmapFactory.decodeFile(selectedImageFile.getPath());

                 if (bitmap == null) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // When the full-size decode returns null, it is tried once more at half width
                    // and half height, which needs about a quarter of the memory.
                    bmOptions.inSampleSize = 2 ;
                  bitmap = BitmapFactory.decodeFile(selectedImageFile.getPath(),bmOptions);
                 }







                if (bitmap == null) {
                    Toast.makeText(this, "Error reading image !!!" , Toast.LENGTH_LONG).show();

                    return;

                }
                Uri picUri;
                // Files over 1 MB are first passed through cropCenterSquare with a third of each
                // dimension before the round mask, and smaller files are masked whole.
                if (fsize > 1) {
                    File pickedFile;
                    int imageHeight = bitmap.getHeight();
                    int imageWidth = bitmap.getWidth();

                    Bitmap croppedImage = MsgUtils.cropCenterSquare(bitmap, imageWidth/3,imageHeight/3);
                    Bitmap circleImage = MsgUtils.toCircleBitmap(croppedImage, 0);

                    OutputStream os;

                    os = new FileOutputStream(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                            File.separator + "u" + 1 + ".jpg");

                    // The data is PNG even though the name ends in .jpg; BitmapFactory reads the
                    // format from the bytes, so loadPhotoFromPath still decodes it and the round
                    // image keeps its transparent corners.
                    circleImage.compress(Bitmap.CompressFormat.PNG, 80, os);
                    os.flush();
                    os.close();
                    circleImage.recycle();

                    pickedFile = new File(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                     File.separator + "u" + 1 + ".jpg") ;

                    // The stream is flushed and closed above before this call, so the posted
                    // decode reads a complete file.
                    loadPhotoFromPath(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                            File.separator + "u" + 1 + ".jpg");
                     picUri = Uri.fromFile(pickedFile);
                }
                else
                {
                    File pickedFile;
                        int imageHeight = bitmap.getHeight();
                        int imageWidth = bitmap.getWidth();

                    Bitmap  circleImage = MsgUtils.toCircleBitmap(bitmap, 0);
                     OutputStream os;

                    os = new FileOutputStream(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                            File.separator + "u" + 1 + ".jpg");

                    circleImage.compress(Bitmap.CompressFormat.PNG, 90, os);
                    os.flush();
                    os.close();
                    circleImage.recycle();

                    pickedFile = new File(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                            File.separator + "u" + 1 + ".jpg") ;

                    loadPhotoFromPath(MsgApplication.getInstance().getSharedDir().getAbsoluteFile() +
                            File.separator + "u" + 1 + ".jpg");
                    picUri = Uri.fromFile(pickedFile);

                }
            }

        }
        catch (Exception e){
            // Errors such as an unresolvable URI path or a failed write are shown as the raw
            // exception text.
            ToastMessages.showError(this,e.toString()).show();
        }



    }
        }
