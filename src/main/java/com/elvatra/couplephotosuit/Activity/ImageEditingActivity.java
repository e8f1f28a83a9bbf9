/*
 * Runs the couple-photo editor: two photos arrive one at a time through gallery pick, CropActivity
 * and EraseImageActivity, and fill the first empty ImageView, while text and image stickers are
 * stacked onto canvasLayout above a frame picked in SelectFrameActivity. onActivityResult routes
 * each step by request and result code, handing bitmaps across through static fields such as
 * selectedBitmap and EraseImageActivity.erasedBitmap. Text, sticker, flip and save all require
 * both photos to be present. Saving clears every edit flag, renders canvasLayout to a bitmap,
 * writes a JPEG to external storage and opens ShareActivity. AdMob and Facebook interstitials are
 * loaded ahead of time and shown after a pick and after a save.
 */
package com.elvatra.couplephotosuit.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatra.couplephotosuit.R;
import com.elvatra.couplephotosuit.adapter.FontAdapter;
import com.elvatra.couplephotosuit.adapter.StickerAdapter;
import com.elvatra.couplephotosuit.touch.MultiTouchListener;
import com.elvatra.couplephotosuit.util.Constants;
import com.elvatra.couplephotosuit.view.StickerView;
import com.elvatra.couplephotosuit.view.TextStickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditingActivity extends AppCompatActivity {

    /**
     * Set each time the text dialog opens; the done button later uses it to hide the keyboard, so
     * it must not be read before showTextEditor has run.
     */
    InputMethodManager inputMethodManager;
    /**
     * Static, so it outlives this instance. It holds the gallery-decoded photo just before
     * CropActivity starts, and is later overwritten with the editor snapshot when the user saves.
     */
    public static Bitmap selectedBitmap;
    ImageView firstPhoto, secondPhoto, saveButton, backButton;
    LinearLayout galleryLayout, textLayout, stickerLayout, flipLayout, frameLayout;
    LinearLayout rootLayout;
    private Bundle intentExtras;
    private int frameId;
    /**
     * Both paths hold the absolute path of the most recent save attempt, written by
     * saveBitmapToGallery.
     */
    public static String imagePath;
    public static String savedImagePath;
    /**
     * REQUEST_PICK_IMAGE is a request code. RESULT_OPEN_ERASE and RESULT_ERASED are result codes
     * that onActivityResult tests whatever the request code; their values 2 and 3 differ from
     * RESULT_OK (-1) and RESULT_CANCELED (0), so they cannot be confused with those.
     */
    public static int REQUEST_PICK_IMAGE = 1, RESULT_OPEN_ERASE = 2, RESULT_ERASED = 3;
    /**
     * Assigned the same snapshot as selectedBitmap just before a save; null until the first save.
     */
    public static Bitmap sharedBitmap = null;
    /**
     * The one image sticker currently in edit state, or null before any sticker is added.
     */
    StickerView activeStickerView;
    /**
     * Both kinds of sticker are added to this container, and its drawing is what a save turns into
     * the JPEG.
     */
    FrameLayout canvasLayout;

    LinearLayout fontListLayout, colorListLayout;
    ImageView keyboardButton;
    ImageView fontStyleButton;
    ImageView colorButton;
    ImageView gravityButton;
    ImageView doneButton;
    ImageView frameImage;
    /**
     * Width and height, in pixels, of each colour swatch cell in the text dialog's colour grid.
     */
    private static int colorSwatchSize = 80;
    GridView colorGrid, fontGrid;
    private Typeface currentTypeface;
    private EditText textInput;
    /**
     * White stays the text colour until a swatch is picked. This value, currentTypeface and
     * gravityMode live on the activity, so they carry over to the next text dialog.
     */
    private int textColor = Color.WHITE;
    /**
     * Asset file names indexed by font-grid position: tapping cell i loads fontFileNames[i]. Names
     * must match the asset files exactly, including the upper-case extension on one entry.
     */
    String[] fontFileNames = {"font1.ttf", "font2.ttf", "font3.ttf",
            "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf",
            "font8.ttf", "font9.ttf", "font10.ttf",
            "font11.ttf", "font12.ttf", "font13.ttf",
            "font14.ttf", "font15.ttf", "font16.TTF",
            "font17.ttf", "font20.ttf", "font49.ttf",
            "font50.ttf"};
    /**
     * 0 means centre, 1 right and 2 left; the gravity button steps through them in that order.
     */
    private int gravityMode = 0;
    /**
     * Becomes true after an erase result leaves both photo views holding a drawable; nothing in
     * this class sets it back to false.
     */
    private boolean bothPhotosSet = false;
    /**
     * Text stickers in the order they were added. onTop moves an entry to the end of this list;
     * the child order inside canvasLayout is left as it was.
     */
    private ArrayList<View> textViews;
    /**
     * Image stickers in add order, kept in step with canvasLayout by addStickerView and each
     * sticker's delete callback.
     */
    private ArrayList<View> stickerViews;
    /**
     * Scratch bitmap and canvas reused by captureView; every call replaces both, so a previous
     * result is only valid until the next call.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;
    /**
     * The trimmed bitmap of the most recent text sticker; it may be null when nothing opaque was
     * rendered.
     */
    public static Bitmap textStickerBitmap;
    public TextStickerView activeTextView;
    /**
     * Alpha is fixed at 255, so every colour built here is opaque. Example: hsvToColor(120, 1, 1)
     * gives pure green, 0xFF00FF00.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        float[] hsv = {hue, saturation, value};
        return Color.HSVToColor(255, hsv);
    }

    /**
     * A view that has never been measured (height 0 or less), such as the fresh ImageView built in
     * the text dialog, is measured, laid out at the origin at its measured size and drawn. A view
     * already on screen is drawn at its current width and height instead. Bitmap.createBitmap
     * throws if either size ends up zero.
     */
    public static Bitmap captureView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(
                    v.getMeasuredWidth(), v.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(captureCanvas);
            return captureBitmap;
        } else {
            captureBitmap = Bitmap.createBitmap(
                    v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(captureCanvas);
            return captureBitmap;
        }
    }

    /**
     * Only one text sticker shows edit state at a time: the previous one is switched off before
     * the new one is switched on. newValue must not be null.
     */
    private void setActiveTextView(TextStickerView newValue) {
        if (activeTextView != null) {
            activeTextView.setInEdit(false);
        }
        activeTextView = newValue;
        activeTextView.setInEdit(true);
    }

    /**
     * Same hand-over as setActiveTextView, for image stickers; newValue must not be null.
     */
    private void setActiveStickerView(StickerView newValue) {
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
        activeStickerView = newValue;
        activeStickerView.setInEdit(true);
    }

    /**
     * One listener serves both buttons, so it must tell them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create().show();

    }

    /**
     * The file name has one-second resolution, so two saves within the same second write the same
     * file. imagePath and savedImagePath are set before the write, so they hold the path even if
     * writing fails; a failed write shows a message and returns false.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File myDir = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists; the result is ignored and the write
        // below reports any real failure.
        File dir = new File(myDir.getAbsolutePath() + "/" + Constants.FOLDER_NAME);
        dir.mkdirs();
        Date d = new Date();
        // The pattern yields eight date digits, an underscore and six time digits, then ".jpeg" is
        // appended.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fname = s.format(d) + ".jpeg";
        File file = new File(dir, fname);
        file.renameTo(file);

        // Used only in the log line below.
        String curUri = "file://" + myDir.getAbsolutePath() + "/" + Constants.FOLDER_NAME
                + "/" + fname;
        imagePath = myDir.getAbsolutePath() + "/" + Constants.FOLDER_NAME + "/" + fname;
        savedImagePath = imagePath;
        Log.d("cache uri=", curUri);
        try {
            OutputStream fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the alpha channel is dropped by the JPEG
            // format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The scan broadcast makes the new JPEG show up in the media store.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)
            ));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Wires a new sticker to this activity: delete removes it from both stickerViews and
     * canvasLayout, edit moves the edit state to the touched sticker, and top moves it to the end
     * of stickerViews. The sticker fills canvasLayout and becomes active at once.
     */
    private void addStickerView(int stickerResId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(stickerResId);

        StickerView.OperationListener operation = new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Safe to dereference here because adding any sticker made it active first, so
                // activeStickerView is non-null by the time a sticker can report an edit.
                activeStickerView.setInEdit(false);
                activeStickerView = stickerView;
                activeStickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int recentIdx = stickerViews.indexOf(stickerView);
                // Already last means nothing to move; otherwise it is removed and appended, so the
                // list stays free of duplicates.
                if (recentIdx != stickerViews.size() - 1) {
                    StickerView localView = (StickerView) stickerViews.remove(recentIdx);
                    stickerViews.add(stickerViews.size(), localView);
                }
            }
        };

        sticker.setOperationListener(operation);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        canvasLayout.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        setActiveStickerView(sticker);
    }

    /**
     * Builds 125 opaque colours: 19 full-strength hues, 57 pale tints, 38 darker shades and 11
     * greys. The hue loops run 0 to 360 in steps of 20, which is 19 values, and 360 wraps back to
     * the red of 0, so red appears twice in each hue group.
     */
    public static ArrayList buildColorList() {
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 1, 1));
        }
        for (int i = 0; i <= 360; i += 20) {
            // Three saturation levels per hue give 19 × 3 = 57 pastel entries.
            colors.add(hsvToColor(i, 0.25f, 1));
            colors.add(hsvToColor(i, 0.5f, 1));
            colors.add(hsvToColor(i, 0.75f, 1));
        }

        for (int i = 0; i <= 360; i += 20) {
            // Two brightness levels per hue give 19 × 2 = 38 darker entries.
            colors.add(hsvToColor(i, 1, 0.5f));
            colors.add(hsvToColor(i, 1, 0.75f));
        }

        // Eleven greys at zero saturation, value 0.0 up to 1.0, so black first and white last.
        for (int i = 0; i <= 10; i++) {
            colors.add(hsvToColor(0, 0, i / 10f));
        }


        return colors;
    }

    private void openGallery() {
        // The chosen image comes back through onActivityResult under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        if ((firstPhoto.getDrawable() != null) && secondPhoto.getDrawable() == null) {
        }
    }

    /**
     * Created and first loaded in onCreate; showAdmobInterstitial does nothing until an ad has
     * loaded.
     */
    private InterstitialAd admobInterstitial;
    private InterstitialAd createAdmobInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Each time an ad is closed, a new one is requested.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobInterstitial();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    /**
     * Needs admobInterstitial to be set already, which onCreate does just before the first call.
     */
    private void loadAdmobInterstitial() {
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // Shown only when the field exists and an ad is loaded. Otherwise nothing happens.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * The first call creates the ad with its placement id and a listener that does nothing; every
     * later call only reloads the same object.
     */
    private void loadFacebookInterstitial(){
        if (facebookInterstitial != null) {
            facebookInterstitial.loadAd();
            return;
        }
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    private void showFacebookInterstitial(){
        // Shows nothing unless the ad exists and has finished loading.
        if (facebookInterstitial!=null && facebookInterstitial.isAdLoaded()){
            facebookInterstitial.show();
        }
    }

    /**
     * Filled once by onCreate and handed to each StickerAdapter.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * List order is grid order. Sticker dialog position i maps straight to stickerIds.get(i).
     * Calling this a second time would duplicate every entry.
     */
    private void loadStickerIds() {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s28);
        stickerIds.add(R.drawable.s30);
    }

    /**
     * Uses canvasLayout's current size, so it must already be laid out or createBitmap throws.
     * Areas no child covers stay transparent after drawColor(Color.TRANSPARENT).
     */
    private Bitmap captureEditorBitmap() {
        // Clearing the edit flags before calling this, as the save button does, keeps sticker edit
        // state out of the saved image.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setBitmap(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        // Draws canvasLayout and all of its children onto bmp at the view's current size.
        canvasLayout.draw(new Canvas(bmp));

        return bmp;
    }


    /**
     * Requested on the sticker dialog's window before its content is set.
     */
    private int dialogWindowFeature = Window.FEATURE_CONTENT_TRANSITIONS;
    private Dialog textDialog;

    /**
     * Tag for the permission log lines in onRequestPermissionsResult.
     */
    private String logTag = "vv";
    private Handler handler = new Handler();

    /**
     * Collects only the permissions still missing, storage before camera, and requests them under
     * code 56, whose answer arrives in onRequestPermissionsResult. Returns true only when both are
     * already granted; a false return means a request is in flight.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 56);
            return false;
        }
        return true;
    }

    /**
     * Scans every pixel with getPixel to find the smallest box holding any pixel whose alpha is
     * above zero, then crops to it. Example: a 100 × 40 bitmap whose visible pixels span columns
     * 10 to 89 and rows 5 to 34 gives an 80 × 30 bitmap taken from (10, 5). The cost grows with
     * width times height.
     */
    Bitmap trimTransparentBorder(Bitmap bitmap) {
        int xMin = bitmap.getWidth();
        int xMax = -1;
        int yMin = bitmap.getHeight();
        int yMax = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of an ARGB pixel is its alpha.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {   // pixel is not 100% transparent
                    if (x < xMin)
                        xMin = x;
                    if (x > xMax)
                        xMax = x;
                    if (y < yMin)
                        yMin = y;
                    if (y > yMax)
                        yMax = y;
                }
            }
        }
        // The bounds start inverted (min at the size, max at -1), so if no pixel was found the max
        // stays below the min.
        if ((xMax < xMin) || (yMax < yMin)) {
            return null; // Bitmap is entirely transparent
        }

        // The + 1 turns inclusive end coordinates into widths and heights.
        return Bitmap.createBitmap(bitmap, xMin, yMin, (xMax - xMin) + 1, (yMax - yMin) + 1);
    }

    /**
     * Builds a new dialog on every call and overwrites textDialog. The colour, typeface and
     * gravity mode stay on the activity, so a reopened dialog keeps applying the last choices,
     * though the input box itself starts fresh.
     */
    protected void showTextEditor() {

        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so typing can begin at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Receives the same typeface, colour and gravity changes as the input box.
        final TextView previewText = new TextView(this);
        textInput = (EditText) textDialog.findViewById(R.id.edittext);
        textInput.requestFocus();
        // The font and colour panels start hidden; the buttons below keep at most one of them
        // visible.
        fontListLayout = (LinearLayout) textDialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);


        /**
         *  font grid view click handling
         */
        fontGrid = (GridView) textDialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontAdapter(this, fontFileNames));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Loads the typeface from assets on each tap; createFromAsset throws if the file
                // is not present.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFileNames[i]);//Font Manage
                textInput.setTypeface(currentTypeface);
                previewText.setTypeface(currentTypeface);
            }
        });

        /**
         * color list view click handling
         */


        colorListLayout = (LinearLayout) textDialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) textDialog.findViewById(R.id.gvcolorlist);

        // Rebuilt each time the dialog opens, giving 125 swatches.
        final ArrayList<Integer> colors = buildColorList();
        // simple_list_item_1 gives a TextView; getView paints its background with the swatch
        // colour and clears the text so the Integer's number is not shown.
        ArrayAdapter colorAdapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1,
                colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor(colors.get(position));
                view.setText("");

                view.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.MATCH_PARENT,
                        GridView.LayoutParams.MATCH_PARENT
                ));
                // Whatever params the view came with, each cell ends up colorSwatchSize pixels
                // square.
                GridView.LayoutParams layoutParams = (GridView.LayoutParams) view.getLayoutParams();
                layoutParams.width = colorSwatchSize;
                layoutParams.height = colorSwatchSize;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
                return view;
            }
        };

        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is the Integer from colors at that position; it is stored on the
                // activity so later dialogs reuse it.
                textColor = (Integer) adapterView.getItemAtPosition(i);
                textInput.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });

        /**
         *  key board handling
         */

        keyboardButton = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
        // Returns to typing: shows the keyboard and hides both panels.
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });


        /**
         *  font handling
         */

        fontStyleButton = (ImageView) textDialog.findViewById(R.id.iv_fontstyle);
        // Font panel and keyboard are exclusive: the font grid opens, the colour grid closes and
        // the keyboard is hidden.
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
        });

        /**
         *  color handling
         */

        colorButton = (ImageView) textDialog.findViewById(R.id.iv_color);
        // Same switch as the font button, with the colour grid opening instead.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });

        /**
         *  gravity handling
         */

        gravityButton = (ImageView) textDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cycles centre, right, left, then back to centre. This affects only the input and
                // preview. The snapshot taken on done is always centred.
                if (gravityMode == 0) { // center
                    gravityMode = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    textInput.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityMode == 1) { //right
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityMode = 2;
                } else if (gravityMode == 2) { //left
                    gravityMode = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }
            }
        });


        doneButton = (ImageView) textDialog.findViewById(R.id.iv_done);
        // This TextView in the dialog layout is the rendering source for the sticker bitmap; its
        // drawing cache is enabled up front so the done handler can read it.
        final TextView enteredText = (TextView) textDialog.findViewById(R.id.txtEnteredText);
        enteredText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String enteredTextValue = textInput.getText().toString();

                // Empty or blank input only shows a toast and keeps the dialog open. Other text
                // becomes a new sticker on every press.
                if (!enteredTextValue.trim().isEmpty()) {
                    // The dialog's text, typeface and colour are applied to enteredText, always
                    // centred, so the sticker looks the way it was styled.
                    enteredText.setText(enteredTextValue);
                    enteredText.setTypeface(currentTypeface);
                    enteredText.setTextColor(textColor);
                    enteredText.setGravity(Gravity.CENTER);

                    // The new ImageView has never been measured, so captureView takes its
                    // measure-and-layout branch and draws the cached text bitmap into a fresh
                    // bitmap.
                    ImageView imageView = new ImageView(ImageEditingActivity.this);

                    enteredText.buildDrawingCache();
                    imageView.setImageBitmap(enteredText.getDrawingCache());
                    textStickerBitmap = captureView(imageView);
                    // trimTransparentBorder returns null when no pixel is opaque, which blank
                    // text would give.
                    textStickerBitmap = trimTransparentBorder(textStickerBitmap);
                    // Turned off after one capture; a successful press dismisses the dialog right
                    // after.
                    enteredText.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                    // The sticker fills canvasLayout, centred, and is tracked in textViews so
                    // delete and top can find it.
                    final TextStickerView textView = new TextStickerView(ImageEditingActivity.this);
                    textView.setBitmap(textStickerBitmap);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER
                    );

                    canvasLayout.addView(textView, layoutParams);
                    textViews.add(textView);
                    textView.setInEdit(true);
                    // Clears the edit state of whatever text sticker was active before this one.
                    setActiveTextView(textView);
                    // Mirrors the image sticker callbacks: delete removes from list and layout,
                    // edit moves the active flag, top moves the entry to the end of textViews.
                    TextStickerView.OperationListener operation = new TextStickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            textViews.remove(textView);
                            canvasLayout.removeView(textView);
                        }

                        @Override
                        public void onEdit(TextStickerView textStickerView) {
                            // activeTextView is non-null here because this sticker was made active
                            // when it was added.
                            activeTextView.setInEdit(false);
                            activeTextView = textStickerView;
                            activeTextView.setInEdit(true);
                        }

                        @Override
                        public void onTop(TextStickerView textStickerView) {
                            int recentIdx = textViews.indexOf(textStickerView);
                            if (recentIdx != textViews.size() - 1) {
                                TextStickerView localView = (TextStickerView) textViews.remove(recentIdx);
                                textViews.add(textViews.size(), localView);
                            }
                        }
                    };

                    textView.setOperationListener(operation);

                    textDialog.dismiss();
                } else {
                    Toast.makeText(ImageEditingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The width and height are applied after show(), making the dialog fill the screen.
        textDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    /**
     * Each call builds a translucent dialog and a new StickerAdapter over the shared stickerIds.
     * The back button and a touch outside both dismiss it without adding anything.
     */
    public void showStickerPicker() {

        final Dialog stickerDialog = new Dialog(this, android.R.style.Theme_Translucent);
        stickerDialog.requestWindowFeature(dialogWindowFeature);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(true);
        final ImageView btnBack = (ImageView) stickerDialog.findViewById(R.id.back_dialog);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerDialog.dismiss();
            }
        });
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView gridView = (GridView) stickerDialog.findViewById(R.id.gridStickerList);


        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Uses the same stickerIds list the adapter was built from, so the position
                // indexes it directly.
                addStickerView(stickerIds.get(i));
                // The dialog closes after a single pick, so each opening adds at most one sticker.
                stickerDialog.dismiss();
            }
        });

        stickerDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result handling depends only on the codes, so any activity returning RESULT_OPEN_ERASE
        // or RESULT_ERASED is handled the same way, whatever was asked for.
        super.onActivityResult(requestCode, resultCode, data);

        // This check stands outside the else chain below, so the same result also runs through
        // that chain afterwards.
        if (resultCode == RESULT_OPEN_ERASE) {
            Intent i = new Intent(this, EraseImageActivity.class);
            // The frame id passed in to this activity is forwarded to the erase step.
            i.putExtra("FrmID", frameId);
            startActivityForResult(i, 555);
        }
        // A pick is only used when the picker returned OK with a content Uri; a cancel or empty
        // result falls through to the later branches.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Decodes the full image into the static field before CropActivity starts.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("FrmID", frameId);
                Toast.makeText(this, "crop", Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, 123);
                // Shows the AdMob interstitial only if one is already loaded; otherwise the crop
                // screen simply appears.
                showAdmobInterstitial();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            // nothing to do for a finished crop
        } else if (requestCode == 556 && resultCode == RESULT_OK) {
            int selectedFrameID = data.getIntExtra("FrmID", 0);
            // Reads the frame from SelectFrameActivity's static list at its static selected index,
            // then marks the frame picker as closed.
            frameImage.setImageResource(SelectFrameActivity.frameIds.get(SelectFrameActivity.selectedFrameIndex));
            frameSelectionActive = false;
        } else if (resultCode == RESULT_ERASED) {
            if (firstPhoto.getDrawable() == null) {
                firstPhoto.setImageBitmap(EraseImageActivity.erasedBitmap);
            } else {
                secondPhoto.setImageBitmap(EraseImageActivity.erasedBitmap);
            }
            if (firstPhoto.getDrawable() != null && secondPhoto.getDrawable() != null) {
                bothPhotosSet = true;
            }
        }
    }

    /**
     * Static. It turns true when the frame picker is launched from here and false only when the
     * picker returns RESULT_OK.
     */
    public static boolean frameSelectionActive = false;
    /**
     * True while the photos face their normal way; the flip button toggles it.
     */
    private boolean photosUnmirrored = true;
    StickerAdapter stickerAdapter;

    /**
     * Order matters: the AdMob ad must exist before it is loaded, both view lists must exist
     * before any sticker is added, and loadStickerIds runs once per instance so the sticker grid
     * has no duplicates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        admobInterstitial = createAdmobInterstitial();
        loadAdmobInterstitial();

        canvasLayout = (FrameLayout) findViewById(R.id.f_layout);
        frameImage = (ImageView) findViewById(R.id.Img_Frm);
        firstPhoto = (ImageView) findViewById(R.id.img1);
        secondPhoto = (ImageView) findViewById(R.id.img2);
        saveButton = (ImageView) findViewById(R.id.save);
        backButton = (ImageView) findViewById(R.id.back);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        flipLayout = (LinearLayout) findViewById(R.id.ll_flip);
        frameLayout = (LinearLayout) findViewById(R.id.ll_frame);
        rootLayout = (LinearLayout) findViewById(R.id.activity_image_editing);
        // Tapping the background outside the canvas clears the edit state of both active stickers.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
            }
        });
        intentExtras = getIntent().getExtras();
        // Defaults to 1 when the starting intent carries no frame id; the value is only forwarded
        // to crop and erase.
        frameId = getIntent().getIntExtra("FrmID", 1);

        stickerViews = new ArrayList<View>();
        textViews = new ArrayList<View>();
        loadStickerIds();
        // Each photo has its own MultiTouchListener instance, so the two are handled separately.
        firstPhoto.setOnTouchListener(new MultiTouchListener());
        secondPhoto.setOnTouchListener(new MultiTouchListener());
        // The frame shown first is the one selected in SelectFrameActivity's static state, not
        // frameId.
        frameImage.setImageResource(SelectFrameActivity.frameIds.get(SelectFrameActivity.selectedFrameIndex));
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text, stickers, flip and save are refused with a toast until both photos are in
                // place.
                if (secondPhoto.getDrawable() != null && firstPhoto.getDrawable() != null) {
                    showTextEditor();
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }

            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the picker opens; the OK result in onActivityResult resets it.
                frameSelectionActive = true;
                Intent intent = new Intent(ImageEditingActivity.this, SelectFrameActivity.class);
                startActivityForResult(intent, 556);
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondPhoto.getDrawable() != null && firstPhoto.getDrawable() != null) {
                    showStickerPicker();
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }

            }
        });
        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondPhoto.getDrawable() != null && firstPhoto.getDrawable() != null) {
                    // A Y rotation of 180 degrees mirrors both photos together; 360 draws the same
                    // as 0, so the second press restores them.
                    if (photosUnmirrored) {
                        firstPhoto.setRotationY(180f);
                        secondPhoto.setRotationY(180f);
                        photosUnmirrored = false;
                    } else {
                        firstPhoto.setRotationY(360f);
                        secondPhoto.setRotationY(360f);
                        photosUnmirrored = true;
                    }
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit flags are cleared first so no sticker is captured in its edit state; then
                // the snapshot is stored in both static bitmaps and written to storage.
                if (secondPhoto.getDrawable() != null && firstPhoto.getDrawable() != null) {
                    if (secondPhoto.getDrawable() != null && firstPhoto.getDrawable() != null) {
                        if (activeStickerView != null) {
                            activeStickerView.setInEdit(false);
                        }
                        if (activeTextView != null) {
                            activeTextView.setInEdit(false);
                        }
                        selectedBitmap = captureEditorBitmap();
                        sharedBitmap = selectedBitmap;

                        // A failed write has already shown a toast, so ShareActivity is skipped.
                        if (!saveBitmapToGallery(selectedBitmap)) {
                            return;
                        }
                        Intent shareIntent = new Intent(ImageEditingActivity.this, ShareActivity.class);
                        startActivity(shareIntent);
                        // The Facebook ad is shown after ShareActivity starts, and only if it has
                        // loaded.
                        showFacebookInterstitial();
                    } else {
                        Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this editor from the back stack, so going back from the frame
                // picker does not return here.
                Intent intent = new Intent(ImageEditingActivity.this, SelectFrameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 storage access is a runtime permission, so a missing grant is
                // requested with code 23 and the gallery opens from the permission callback; older
                // versions grant it at install and open directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
                    }
                } else {
                    openGallery();
                }
            }
        });

        // Touching the canvas clears both edit states. Returning true consumes the event, so the
        // rest of the gesture keeps reaching this listener.
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (activeStickerView != null) {
                    activeStickerView.setInEdit(false);
                }
                if (activeTextView != null) {
                    activeTextView.setInEdit(false);
                }
                return true;
            }
        });
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // On denial this asks again only while the system would still show the request, and an
            // interrupted request does nothing. Only a grant opens the gallery.
            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else if (grantResults.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
                }
                break;
            case 56: {
                // Both entries start as granted and are overwritten by the actual results, so a
                // permission that was not part of this request counts as granted. Example: only
                // CAMERA requested and denied gives CAMERA denied, storage granted, and the else
                // branch runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Loops over the names returned with this request, pairing each with the
                        // grant result at the same index.
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(logTag, "sms & location services permission granted");
                        openGallery();

                    } else {
                        Log.d(logTag, "Some permissions are not granted ask again ");
                        // When neither permission would show a rationale, asking again shows
                        // nothing, so the user is pointed to settings; otherwise a dialog is shown
                        // whose OK button asks again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();


                        } else {
                            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only the positive button re-requests; Cancel reaches
                                            // this listener too but matches no case.
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Because this runs on every resume, the first resume creates the Facebook ad and each
        // later resume reloads it, so one is normally ready when the user saves.
        super.onResume();
        // Loads a Facebook interstitial on every resume; the first resume builds it.
        loadFacebookInterstitial();
    }
}
