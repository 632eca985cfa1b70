/*
 * Settings screen for the wallpaper. It loads stored choices from the "save" preferences into
 * switches, radio groups and two horizontal image lists, and writes changes back through one
 * shared editor. Most changes are only staged on that editor and reach storage when the save menu
 * item commits it. The photo switch commits at once, which also writes anything else already
 * staged. A camera or gallery pick is decoded into a static bitmap, and its Uri is handed to
 * CropImageActivity; a banner ad is added on resume when a connection was found at creation.
 */
package com.midevex.photoballoonslivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.midevex.photoballoonslivewallpaper.crop.CropImageActivity;
import com.midevex.photoballoonslivewallpaper.crop.CropImageData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Settings extends AppCompatActivity {
    /**
     * Queried once in onCreate; the result is kept in isOnline.
     */
    private ConnectionDetector connectionDetector;

    /**
     * Fixed at creation, so a connection that appears later brings no banner until the activity is
     * created again.
     */
    private Boolean isOnline = false;
    SharedPreferences prefs;
    RadioButton lessQtyButton, mediumQtyButton, moreQtyButton, largeSizeButton, mediumSizeButton, smallSizeButton, randomSizeButton,fastSpeedButton,mediumSpeedButton,slowSpeedButton;
    RadioGroup qtyGroup, sizeGroup,speedGroup;
    RecyclerView backgroundRecyclerView,balloonRecyclerView;
    PhotoAdapter backgroundAdapter;
    BalloonAdapter balloonAdapter;
    Context context;
    public int[] backgroundImages=new int[] {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9};
    public int[] balloonImages = new int[] { R.drawable.random,R.drawable.yellow70x90,R.drawable.green70x90, R.drawable.pink70x90, R.drawable.orange70x90, R.drawable.voilet70x90};

    /**
     * Last image decoded from a camera or gallery result; static, so it outlives this activity
     * instance.
     */
    public static Bitmap selectedBitmap;
    public static int selectedBackground;
    public static int selectedBalloon;
    /**
     * backgroundPosition and balloonPosition hold the last tapped list positions, which are also
     * staged in the editor under "Backgroundvalue" and "Ballonvalue".
     */
    int backgroundValue,backgroundPosition,balloonPosition;
    Boolean checkBoxChecked, savedCheckBoxValue,soundEnabled;
    Toolbar toolbar;
    /**
     * One editor is shared by every listener and by the save item, so staged values pile up until
     * a commit writes them all together.
     */
    SharedPreferences.Editor prefsEditor;
    int screenWidth,screenHeight;
    Uri photoUri;

    LinearLayout cameraOption,galleryOption;
    AlertDialog.Builder dialogBuilder;
    AlertDialog pickerDialog;
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result; they
     * only need to differ.
     */
    int cameraRequestCode=121;
    int galleryRequestCode=212;
  /**
   * Set when the camera option is tapped and read back in onActivityResult. Being static, it still
   * names the target file if this instance is replaced while the camera runs.
   */
  public  static  File photoFile;
  Boolean photoAddEnabled;

    /**
     * Every failure is swallowed, for example a missing view or a bad ad unit id. The screen then
     * simply shows no banner. A banner already in place is kept, so resuming adds no other.
     */
    private void loadBannerAd() {
        try {
            FrameLayout banner = findViewById(R.id.banner);
            // Any child means a banner was already added on an earlier resume.
            if (banner.getChildCount() > 0) return;
            RelativeLayout rl = findViewById(R.id.bannerspace);
            // The spacer height comes from SpalshActivity.dpToPx(5), and the banner row is made
            // visible before the ad view goes in.
            rl.getLayoutParams().height = SpalshActivity.dpToPx(5);
            findViewById(R.id.bannerlinear).setVisibility(View.VISIBLE);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            banner.addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
        }
    }


    /**
     * Either branch decodes the picked image into selectedBitmap, stores its Uri in
     * CropImageData.imageUri and opens CropImageActivity; results with any other code or a result
     * other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.cameraRequestCode && resultCode == RESULT_OK) {
            // The camera returns no data of its own here; the image is read from the file named
            // before the capture started.
            Uri mypath=Uri.fromFile(photoFile);
            try {
                // A failed decode is only logged, and the crop screen still opens with the file
                // Uri.
                selectedBitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), mypath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CropImageData.imageUri=mypath;
            Intent intent = new Intent(this.context, CropImageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(requestCode==this.galleryRequestCode && resultCode==RESULT_OK){
            try {
                // Cleared before decoding, so it stays false even when the decode below fails.
                SpalshActivity.launchFlag=false;
                // A null data intent throws here and lands in the catch, so no crop screen opens.
                selectedBitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), data.getData());

                Intent intent2 = new Intent(this.context, CropImageActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CropImageData.imageUri=data.getData();
                startActivity(intent2);
        }
        catch (Exception ex){
            ex.printStackTrace();
            Log.e(  "Image  Error", "****"+ex.getMessage());
        }

    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        qtyGroup=findViewById(R.id.radiogroup_qty);
        sizeGroup=findViewById(R.id.radiogroup_size);
        speedGroup=findViewById(R.id.radiogroup_speed);
        // The ConnectionDetector must exist before this call, which is why it is built first.
        isOnline = connectionDetector.isConnectingToInternet();

        // Same preferences file and keys that the save item writes to.
        prefs = getSharedPreferences("save", MODE_PRIVATE);
        // All later puts go to this editor and stay pending until a commit.
        prefsEditor = prefs.edit();
        Switch burstSwitch = findViewById(R.id.chechbox);
        RelativeLayout burstLayout = findViewById(R.id.brust);
        context=this;

        lessQtyButton=findViewById(R.id.lessqty);
        mediumQtyButton=findViewById(R.id.mediumqty);
        moreQtyButton=findViewById(R.id.moreqty);

        largeSizeButton=findViewById(R.id.largesize);
        mediumSizeButton=findViewById(R.id.mediumsize);
        smallSizeButton=findViewById(R.id.smallsize);
        randomSizeButton=findViewById(R.id.randomsize);


        fastSpeedButton=findViewById(R.id.fastspeed);
        mediumSpeedButton=findViewById(R.id.mediumspeed);
        slowSpeedButton=findViewById(R.id.slowspeed);


        // Read again in onResume, so a value saved by another screen is picked up when this one
        // returns.
        // The adapters highlight the rows that these two statics name.
        selectedBackground=backgroundValue=prefs.getInt("Backgroundvalue", 0);
        selectedBalloon=prefs.getInt("Ballonvalue", 0);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });


        // Both switches default to on when nothing is stored yet.
        savedCheckBoxValue = prefs.getBoolean("Checkboxvalue",true);
        Boolean savedSoundValue = prefs.getBoolean("brstsndchkbox",true);
        if(savedCheckBoxValue){
            burstSwitch.setChecked(true);
        }else{
            burstSwitch.setChecked(false);
        }
        photoAddEnabled=prefs.getBoolean("photoadd",false);
        // A tap on the row turns its switch to the other state.
        burstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                burstSwitch.setChecked(!burstSwitch.isChecked());
            }
        });
        burstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Staged only; it reaches storage when the save item or the photo switch commits
                // the editor.
                checkBoxChecked = isChecked;
                prefsEditor.putBoolean("Checkboxvalue",checkBoxChecked);
            }
        });

        //////////////////Photo Click//////////////
        RelativeLayout photoClickLayout=findViewById(R.id.photolayout);
        final LinearLayout galleryLayout=findViewById(R.id.gallerylayout);
        final Switch photoClickSwitch=findViewById(R.id.photoonoroffcheck);
        photoClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoClickSwitch.setChecked(!photoClickSwitch.isChecked());
            }
        });
        if(photoAddEnabled){
            photoClickSwitch.setChecked(true);
            galleryLayout.setVisibility(View.VISIBLE);
        }
        else{
            photoClickSwitch.setChecked(false);
            galleryLayout.setVisibility(View.GONE);
        }
       // Unlike the other switches, this one commits at once, so its state persists even if the
       // screen is left without saving.
       photoClickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   galleryLayout.setVisibility(View.VISIBLE);
                   photoAddEnabled=true;
                   prefsEditor.putBoolean("photoadd",photoAddEnabled);
                   // Writes every pending edit in the shared editor, not only this key.
                   prefsEditor.commit();
                   Toast.makeText(getApplicationContext(),"Please select any photo from the gallery section to attach with the balloons",Toast.LENGTH_SHORT).show();
               }
               else{
                   galleryLayout.setVisibility(View.GONE);
                   photoAddEnabled=false;
                   prefsEditor.putBoolean("photoadd",photoAddEnabled);
                   prefsEditor.commit();
               }
           }
       });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera or gallery picker dialog.
                openCameraGallery();
            }
        });



        backgroundRecyclerView = findViewById(R.id.app_recyclerview);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundRecyclerView.setLayoutManager(manager1);
        // Lets the list skip relayout of itself when only its items change.
        backgroundRecyclerView.setHasFixedSize(true);
        backgroundAdapter = new PhotoAdapter(this,backgroundImages);
        backgroundRecyclerView.setAdapter(backgroundAdapter);
        backgroundRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), backgroundRecyclerView, new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position indexes backgroundImages, so the stored value runs from 0 to 8.
                backgroundPosition=position;
                selectedBackground=position;
                prefsEditor.putInt("Backgroundvalue", backgroundPosition);
                // Rebinds every row, so both the previous and the new highlight are redrawn.
                backgroundRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        balloonRecyclerView = findViewById(R.id.baloon_recyclerview);
        LinearLayoutManager manager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        balloonRecyclerView.setLayoutManager(manager2);
        balloonRecyclerView.setHasFixedSize(true);
        balloonAdapter = new BalloonAdapter(this,balloonImages);
        balloonRecyclerView.setAdapter(balloonAdapter);
        balloonRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), balloonRecyclerView, new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position indexes balloonImages, so the stored value runs from 0 to 5.
                balloonPosition=position;
                selectedBalloon=position;
                prefsEditor.putInt("Ballonvalue", balloonPosition);
                balloonRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Stored codes map 0 to more, 1 to medium and 2 to less; the default of 1 checks medium.
        // Any other stored value leaves the group with nothing checked.
        switch(prefs.getInt("Ballonqty", 1)){
            case 0: moreQtyButton.setChecked(true);
                break;
            case 1: mediumQtyButton.setChecked(true);
                break;
            case 2: lessQtyButton.setChecked(true);
                break;

        }

        // Codes 0 to 3 map to large, medium, small and random; default 1 checks medium.
        switch(prefs.getInt("Ballonsize", 1)){
            case 0: largeSizeButton.setChecked(true);
                break;
            case 1: mediumSizeButton.setChecked(true);
                break;
            case 2: smallSizeButton.setChecked(true);
                break;
            case 3: randomSizeButton.setChecked(true);

                break;
        }


        // Codes 0 to 2 map to fast, medium and slow; default 1 checks medium.
        switch(prefs.getInt("Ballonspeed", 1)){
            case 0: fastSpeedButton.setChecked(true);
                break;
            case 1: mediumSpeedButton.setChecked(true);
                break;
            case 2: slowSpeedButton.setChecked(true);
                break;

        }

        RelativeLayout burstSoundLayout = findViewById(R.id.brustsound);
        Switch burstSoundSwitch=findViewById(R.id.soundcheckbox);
        // Set before the listener below is attached, so restoring the stored value stages nothing.
        if(savedSoundValue){
            burstSoundSwitch.setChecked(true);
        }
        else{
            burstSoundSwitch.setChecked(false);
        }

        burstSoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                burstSoundSwitch.setChecked(!burstSoundSwitch.isChecked());
            }
        });

        burstSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundEnabled= isChecked;
                // Staged like the burst switch, written only by a later commit.
                prefsEditor.putBoolean("brstsndchkbox",soundEnabled);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The returned true makes the inflated menu show.
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.setting_menu, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        // Only the save item writes the radio choices; the up arrow finishes the screen without
        // committing.
        if(item.getItemId()==R.id.setting_save) {
            // These mappings must stay the inverse of the switches in onCreate. For example,
            // checking less stores 2, which onCreate turns back into lessQtyButton. With no button
            // checked the id is -1, no case matches, and the stored value is left as it was.
            switch(qtyGroup.getCheckedRadioButtonId()){
                case R.id.lessqty:
                    prefsEditor.putInt("Ballonqty", 2);
                    break;
                case R.id.mediumqty:
                    prefsEditor.putInt("Ballonqty", 1);
                    break;
                case R.id.moreqty:
                    prefsEditor.putInt("Ballonqty", 0);
                    break;
            }

            // Random stores 3, the only size code past 2.
            switch(sizeGroup.getCheckedRadioButtonId()){
                case R.id.largesize:
                    prefsEditor.putInt("Ballonsize", 0);
                    break;
                case R.id.mediumsize:
                    prefsEditor.putInt("Ballonsize", 1);
                    break;
                case R.id.smallsize:
                    prefsEditor.putInt("Ballonsize", 2);
                    break;
                case R.id.randomsize:
                    prefsEditor.putInt("Ballonsize", 3);
                    break;
            }

            switch(speedGroup.getCheckedRadioButtonId()){
                case R.id.fastspeed:
                    prefsEditor.putInt("Ballonspeed", 0);
                    break;
                case R.id.mediumspeed:
                    prefsEditor.putInt("Ballonspeed", 1);
                    break;
                case R.id.slowspeed:
                    prefsEditor.putInt("Ballonspeed", 2);
                    break;
            }


            // Writes the three radio values together with every selection and switch change staged
            // earlier on this screen.
            prefsEditor.commit();
            finish();
        }
        // Every item, saved or not, is reported as handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a background position written while this screen was in the background.
        backgroundValue = prefs.getInt("Backgroundvalue", 0);
        // The banner loader returns early once a banner is in place, so repeated resumes add at
        // most one.
        if (isOnline) {
            loadBannerAd();
        }
    }

    public void openCameraGallery(){
        // Each call builds a new builder and dialog, replacing the previous ones in these fields.
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        View dialogView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.opencaremagarllerylayout, null);
        this.dialogBuilder.setView(dialogView);
        cameraOption = dialogView.findViewById(R.id.OpenCamera);
        // Sizes follow the screen width. With a width of 1080 px, each option is 360 px tall, each
        // icon 180 px square and the cancel icon 67 px, since 1080 / 16 is truncated.
        cameraOption.getLayoutParams().height=screenWidth/3;
        galleryOption = dialogView.findViewById(R.id.OpenGallery);
        galleryOption.getLayoutParams().height=screenWidth/3;

        ImageView cameraImage=dialogView.findViewById(R.id.cameraimg);
        cameraImage.getLayoutParams().width=screenWidth/6;
        cameraImage.getLayoutParams().height=screenWidth/6;
        ImageView galleryImage=dialogView.findViewById(R.id.galleryimg);
        galleryImage.getLayoutParams().width=screenWidth/6;
        galleryImage.getLayoutParams().height=screenWidth/6;


        ImageView cancelCamGall = dialogView.findViewById(R.id.cancelimagegall);
        cancelCamGall.getLayoutParams().width=screenWidth/16;
        cancelCamGall.getLayoutParams().height=screenWidth/16;
        cancelCamGall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        this.pickerDialog = this.dialogBuilder.create();
        // Only the cancel icon or one of the two options closes the dialog.
        this.pickerDialog.setCanceledOnTouchOutside(false);
        // Only the inflated layout's own background shows.
        this.pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.pickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                pickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#141414"));
            }
        });
        // The option listeners are attached after show; they use views inflated above, so the
        // order makes no difference to them.
        this.pickerDialog.show();
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                // The capture goes to frame.jpg at the root of external storage, overwriting any
                // earlier capture of that name.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator);
                photoFile = new File(mediaStorageDir, "frame.jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // The camera writes the full image to this Uri rather than returning a
                    // thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    // From Android N on, a file Uri in the intent is refused, so the same file is
                    // exposed through a FileProvider content Uri under the package name plus
                    // ".provider". This authority must match the provider the app declares.
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(photoUri.getPath()));
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }

                // Lets the camera app open the content Uri it was given.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // With no app able to take the picture, the tap does nothing, and the dialog is
                // already gone.
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, cameraRequestCode);
                }
            }
        });

        this.galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
                // The picked image comes back as the data Uri handled in the gallery branch of
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
            }
        });
    }

}
