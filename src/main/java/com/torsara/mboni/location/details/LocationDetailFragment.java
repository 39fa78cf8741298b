/*
 * Shows one stored location: a photo banner, its unique code, address, description, a static map
 * image, and an audio clip that is fetched once, cached and then played, plus sharing, directions
 * and an edit dialog that posts changes to a web service. The location and the selection flag are
 * packed by newInstance and read back in onAttach, which runs before onCreateView needs them. The
 * audio path runs from initAudioControl through a permission helper to startAudioDownload, then
 * onAudioDownLoadComplete records the file in Realm and enables playback. startPlaying and
 * stopPlaying share the player, the one-second Timer and the seek-bar runnable. The host activity
 * must implement OnLocationDetailsFragmentInteractionListener, and onDetach releases what onCreate
 * and onCreateView set up.
 */
package com.torsara.mboni.location.details;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torsara.mboni.R;
import com.torsara.mboni.account.login.MyRealmLoginManager;
import com.torsara.mboni.db.controllers.RealmController;
import com.torsara.mboni.db.models.AudioPath;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.db.models.User;
import com.torsara.mboni.utils.BannerItem;
import com.torsara.mboni.utils.RetrofitProgressDownloader;
import com.torsara.mboni.utils.SimpleImageBanner;
import com.torsara.mboni.utils.Utils;
import com.torsara.mboni.utils.fragments.MapDialogFragment;
import com.torsara.mboni.utils.runtime_permissions_checkers.WriteStoragePermissionHelper;
import com.torsara.mboni.utils.webservice.RetrofitUtils;
import com.torsara.mboni.utils.webservice.WebServiceUtils;
import com.torsara.mboni.utils.webservice.Webservice;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the storage permission callback so the helper fragment added on a download tap can
 * report its result straight back to this fragment.
 */
public class LocationDetailFragment extends Fragment implements WriteStoragePermissionHelper.WriteStoragePermissionCallback{

    /**
     * Argument keys shared by newInstance, which writes them, and onAttach, which reads them.
     */
    private static final String ARG_LOCATION = "arg_location";
    private static final String ARG_SELECTION_MODE_ON = "selection_mode_on";
    /**
     * Common scale for the download progress bar and the seek bar: both map their values to the
     * range 0 to 100.
     */
    private static final int PROGRESS_MAX_VALUE = 100;
    private static final String TAG = "LocationDetailFragment" ;
    private OnLocationDetailsFragmentInteractionListener mListener;
    @BindView(R.id.sib_the_most_comlex_usage) SimpleImageBanner simpleImageBanner;
    @BindView(R.id.code_unique_textView) TextView codeUniqueTextView;
    @BindView(R.id.geo_code_textView) TextView geoCodeTextView;
    @BindView(R.id.description_textView) TextView descriptionTextView;
    @BindView(R.id.staticImgV) ImageView staticImgV;
    @BindView(R.id.enlargeStaticImg_imgbut) ImageButton enlargeStaticImgImgBut;
    @BindView(R.id.direction_imgview) ImageButton directionImgBut;
    @BindView(R.id.comfirm_code_button) Button comfirmCodeButton;
    @BindView(R.id.player_control_imageView) ImageView playerControlImageView;
    @BindView(R.id.audio_time_textView) TextView audioTimeTextView;
    @BindView(R.id.download_imageView) ImageView downloadImageView;
    @BindView(R.id.player_seekBar) SeekBar playerSeekBar;
    @BindView(R.id.player_audio_download_progressBar) ProgressBar playerAudioDownloadProgressBar;
    @BindView(R.id.staticImgVCardV) CardView staticImgVCardV;
    @BindView(R.id.codeUniqueCardV) CardView codeUniqueCardV;
    @BindView(R.id.geoCodeCardV) CardView geoCodeCardV;
    @BindView(R.id.descriptionCardV) CardView descriptionCardV;
    @BindView(R.id.audioCardV) CardView audioCardV;
    @BindView(R.id.no_audio_txtv) TextView noAudioTextV;
    @BindView(R.id.audio_control_container_clayout) ConstraintLayout audioControlContainerLayout;
    @BindView(R.id.share_imageView) ImageView shareImageView;
    @BindView(R.id.star_imageView) ImageView starImageView;
    /**
     * Kept so that the overlay's own view can dismiss the full-screen viewer it was shown with.
     */
    private ImageViewer mImgViewDialog;
    private Location currentLocation;
    /**
     * When true, the confirm button is shown and the toolbar home action behaves as a back press.
     */
    private boolean inSelectionMode;
    private Timer timer;
    /**
     * Set either from the Realm cache in initAudioControl or to the fresh target file in
     * startAudioDownload. startPlaying reads it as the data source.
     */
    private String audioFilePath;
    private MediaPlayer player;
    /**
     * Counted by timer ticks while the player is running, not read from the player's position.
     */
    private int playerSecondsElapsed;
    private WriteStoragePermissionHelper mWriteStoragePermCheckFrag;
    private Unbinder unbinder;
    /**
     * Built with no argument, so it posts to the Looper of the thread that creates the fragment.
     * The seek-bar updater reposts itself through it.
     */
    private Handler mPlayerSeekBarHandler = new Handler();
    private Runnable audioPlayerSeekBarUpdater;
    /**
     * With a 1 ms delay, the seek-bar updater reposts itself about once a millisecond while audio
     * plays.
     */
    private final int seekBarRefreshDelayMillis = 1;
    private RetrofitProgressDownloader.ProgressListener mDownloadProgressListener;
    /**
     * Held in a static field, so this single reference is shared by every instance of the
     * fragment. onDetach cancels whatever it holds and clears it.
     */
    private static RetrofitProgressDownloader mRetrofitProgressDownloader;
    private RealmController realmController;
    private View rootView;
    /**
     * Filled by the global layout listener with the image view's measured size, then sent as the
     * map request's Height and Width.
     */
    private int staticMapImgWidth;
    private int staticMapImgHeight;
    /**
     * Kept as a field so the show listener can fetch its positive button and the request callback
     * can dismiss it.
     */
    private AlertDialog editLocationAlertDialog;

    public LocationDetailFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * For example, newInstance(loc, true) stores loc under arg_location and true under
     * selection_mode_on. onAttach later restores both as currentLocation and inSelectionMode.
     */
    public static LocationDetailFragment newInstance(Parcelable location, boolean codeSelectionMode) {
        LocationDetailFragment fragment = new LocationDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        args.putBoolean(ARG_SELECTION_MODE_ON, codeSelectionMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Opens the default Realm for this fragment. onDetach closes it through closeRealm.
        realmController = new RealmController(Realm.getDefaultInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_location_detail, container, false);
        // Fills every @BindView field from rootView. The returned unbinder is released last in
        // onDetach.
        unbinder = ButterKnife.bind(this, rootView);

        // Holds up to two items, the front photo first and the secondary photo second. Banner
        // click positions index this same list in showImageInBig.
        final ArrayList<BannerItem> bannerItems = new ArrayList<>();
        if (Utils.notEmptyString(currentLocation.getPhotoDevanture()))
        {
            bannerItems.add(new BannerItem (currentLocation.getPhotoDevanture(),
                    getString(R.string.photo_devanture)));
        }
        if (Utils.notEmptyString(currentLocation.getPhotoSecondaire())) {
            bannerItems.add(new BannerItem(currentLocation.getPhotoSecondaire(),
                    getString(R.string.photo_secondaire)));
        }

        // With neither photo present, the banner is given no source and never starts scrolling.
        if (bannerItems.size() > 0)
        {
            simpleImageBanner.setSource(bannerItems).setOnImageClickCallback(new SimpleImageBanner.OnImageClickCallback() {
                @Override
                public void onImageClick(int position) {
                    showImageInBig(bannerItems, position);
                }
            }).startScroll();
        }

        codeUniqueTextView.setText(currentLocation.getUniqueCode());
        codeUniqueTextView.setAllCaps(true);

        // The address is shown only when street, town and country are all non-empty, for example
        // "Main St, Lome, Togo". If any part is missing, the whole card is hidden.
        if (Utils.notEmptyString(currentLocation.getStreet()) &&
                Utils.notEmptyString(currentLocation.getTown()) &&
                Utils.notEmptyString(currentLocation.getCountry())) {
            geoCodeTextView.setText(currentLocation.getStreet() + ", " + currentLocation.getTown() + ", " + currentLocation.getCountry());
        }else{
            geoCodeCardV.setVisibility(View.GONE);
        }
        if (Utils.notEmptyString(currentLocation.getDescription())) {
            descriptionCardV.setVisibility(View.VISIBLE);
            descriptionTextView.setText(currentLocation.getDescription().trim());
        }else {
            descriptionCardV.setVisibility(View.GONE);
        }

        // Before the first layout pass the measured size is still 0, so the map request waits for
        // layout. The listener removes itself on its first call, which means the map is fetched
        // only once.
        ViewTreeObserver vto = staticImgV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                staticImgV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                staticMapImgWidth = staticImgV.getMeasuredWidth();
                staticMapImgHeight  = staticImgV.getMeasuredHeight();

                initStaticMapView();
            }
        });

        // A web audio path decides between the player controls and the "no audio" text.
        if (Utils.notEmptyString(currentLocation.getWebAudioPath())) {
            initAudioControl();
        } else {
            audioControlContainerLayout.setVisibility(View.GONE);
            noAudioTextV.setVisibility(View.VISIBLE);
        }

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareCodeUnique();
            }
        });

        directionImgBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetLocationDirection();
            }
        });

        return rootView;
    }

    /**
     * Without read permission it requests it with code 1 and skips the cache lookup. The download
     * listener below is installed either way, and the seek bar starts disabled.
     */
    private void initAudioControl() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            //check if audio already downloaded
            AudioPath localAudioPath = realmController.getAudioPathByWebPath(currentLocation.getWebAudioPath());
            // The cached entry counts only if Realm has a non-empty local path for this web path
            // and that file still exists on disk. Otherwise the download icon stays and playback
            // is not wired.
            if (localAudioPath != null
                    && Utils.notEmptyString(localAudioPath.getLocalPath())
                    && Utils.fileExist(localAudioPath.getLocalPath())){
                audioFilePath = localAudioPath.getLocalPath();
                downloadImageView.setVisibility(View.GONE);
                playerAudioDownloadProgressBar.setVisibility(View.GONE);
                playerControlImageView.setVisibility(View.VISIBLE);
                playerControlImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        togglePlaying();
                    }
                });
            }
        }

        // A tap needs a web audio path. The download itself starts only once the helper grants
        // write permission through onWriteStoragePermissionGranted.
        downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.notEmptyString(currentLocation.getWebAudioPath())) {
                    // Any helper left from an earlier tap is removed before a new one is added, so
                    // only one fragment holds the helper's TAG. Its result arrives
                    // through onWriteStoragePermissionGranted or onWriteStoragePermissionDenied.
                    mWriteStoragePermCheckFrag = (WriteStoragePermissionHelper)
                            getChildFragmentManager().findFragmentByTag(WriteStoragePermissionHelper.TAG);
                    if (mWriteStoragePermCheckFrag != null) {
                        getChildFragmentManager().beginTransaction()
                                .remove(mWriteStoragePermCheckFrag).commit();
                    }

                    mWriteStoragePermCheckFrag =
                            WriteStoragePermissionHelper.newInstance(LocationDetailFragment.this,
                                    getActivity(), getContext());
                    getChildFragmentManager().beginTransaction()
                            .add(mWriteStoragePermCheckFrag, WriteStoragePermissionHelper.TAG).commit();

                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.no_audio_to_download), Toast.LENGTH_SHORT).show();
                }
            }
        });
        playerSeekBar.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The confirm button exists only in selection mode and hands the location back through the
        // host listener.
        if (inSelectionMode) {
            comfirmCodeButton.setVisibility(View.VISIBLE);
            comfirmCodeButton.setAllCaps(false);
            comfirmCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A location still held by Realm reaches the listener as a copy made through
                    // this fragment's Realm; one restored from the arguments is already a copy.
                    mListener.onLocationChoosed(currentLocation.isManaged()
                            ? realmController.getRealm().copyFromRealm(currentLocation) : currentLocation);
                }
            });
        }
    }

    /**
     * Runs from the layout listener once width and height are known. The accent color is sent as
     * its int ARGB value, and the URL goes through WebServiceUtils.resolveUrl before Picasso loads
     * it into the image view.
     */
    private void initStaticMapView() {
        int markerColor = getResources().getColor(R.color.accent);
        String staticMapImgUrl = "https://api.locations.example/data/getLocationStaticMapImg?" +
                "Latitude=" + currentLocation.getLatitude() +
                "&Longitude=" + currentLocation.getLongitude() +
                "&Height=" + staticMapImgHeight +
                "&Width=" + staticMapImgWidth +
                "&MarkerColor=" + markerColor;
        Picasso.with(getContext()).load(WebServiceUtils.resolveUrl(staticMapImgUrl)).into(staticImgV);

        // The map image and the enlarge button share one listener, and both open the map dialog.
        View.OnClickListener onMapImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLocationOnMap();
            }
        };

        staticImgV.setOnClickListener(onMapImageClickListener);
        enlargeStaticImgImgBut.setOnClickListener(onMapImageClickListener);
    }

    /*
    * Start audio download in background thread
    * CALLED only after permission WRITE externalstorage is given
    * */
    private void startAudioDownload(){
        // The progress bar is shown at once. onPreExecute then makes it determinate with max 100.
        playerAudioDownloadProgressBar.setVisibility(View.VISIBLE);
        String dirPath = Utils.getCodeAudioDirPath(getContext());
        Utils.createDirIfNotExist(dirPath);
        // The millisecond timestamp gives every download a new file name, so a second download
        // never overwrites the first file.
        audioFilePath = dirPath+ "/audio_" + System.currentTimeMillis() + ".aac";
        mDownloadProgressListener = new RetrofitProgressDownloader.ProgressListener() {
            @Override public void update(long bytesRead, long contentLength, boolean done) {
                // Multiplies before dividing, in long arithmetic, so small reads are not lost. For
                // example, 250 of 1000 bytes gives 100*250/1000 = 25.
                playerAudioDownloadProgressBar.setProgress(
                        (int) ((PROGRESS_MAX_VALUE * bytesRead)
                        / (contentLength)));
            }
        };

        // Downloads from the location's web audio path into audioFilePath and reports progress
        // through mDownloadProgressListener. The two overrides adjust the UI before the transfer
        // and pass its Boolean result on afterwards.
        mRetrofitProgressDownloader = new RetrofitProgressDownloader(
                currentLocation.getWebAudioPath(),
                audioFilePath,
                mDownloadProgressListener) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadImageView.setVisibility(View.GONE);
                playerAudioDownloadProgressBar.setIndeterminate(false);
                playerAudioDownloadProgressBar.setMax(PROGRESS_MAX_VALUE);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                onAudioDownLoadComplete(aBoolean);
            }
        };
        mRetrofitProgressDownloader.execute();
    }

    /**
     * On success, the web-to-local path mapping is stored so that initAudioControl finds the file
     * on later visits. On failure, the download icon returns and the bar becomes INVISIBLE,
     * keeping its layout space.
     */
    private void onAudioDownLoadComplete(boolean success) {
        if (success) {
            realmController.createOrUpdateAudioLocalPath(
                    currentLocation.getWebAudioPath(), audioFilePath);
            playerAudioDownloadProgressBar.setVisibility(View.GONE);
            playerControlImageView.setVisibility(View.VISIBLE);
            playerControlImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePlaying();
                }
            });
        } else {
            Snackbar.make(rootView,
                    R.string.audio_download_failed, Snackbar.LENGTH_SHORT).show();
            downloadImageView.setVisibility(View.VISIBLE);
            playerAudioDownloadProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The start-or-stop choice is made inside the runnable handed to Utils.wait with 100, so it
     * reflects the player's state when that runnable runs, not at the moment of the tap.
     */
    public void togglePlaying()
    {
        Utils.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        });
    }

    private void startPlaying() {
        try {
            // Each start builds a new MediaPlayer and prepares it synchronously. A failure from the
            // data source or prepare is printed and the player released.
            player = new MediaPlayer();

            player.setDataSource(audioFilePath);
            player.prepare();
            player.start();
            // When playback ends by itself, the same teardown as a manual stop runs: icon reset,
            // player released, timer stopped.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                }
            });

            // Resets the elapsed counter and restarts the one-second timer that advances it.
            audioTimeTextView.setText("00:00:00");
            playerControlImageView.setImageResource(R.drawable.aar_ic_stop);
            playerSecondsElapsed = 0;
            startTimer();

            playerSeekBar.setEnabled(true);
            playerSeekBar.setMax(PROGRESS_MAX_VALUE);
            // Maps the position onto the 0 to 100 bar, for example 30000 ms of 120000 gives 25. It
            // stops reposting as soon as isPlaying reports false, so it ends with playback.
            audioPlayerSeekBarUpdater = new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        playerSeekBar.setProgress(
                                player.getCurrentPosition() * PROGRESS_MAX_VALUE /
                                        player.getDuration());
                        mPlayerSeekBarHandler
                                .postDelayed(this, seekBarRefreshDelayMillis);
                    }
                }
            };
            // The first update runs on the UI thread. Later ones come through
            // mPlayerSeekBarHandler.
            this.getActivity().runOnUiThread(audioPlayerSeekBarUpdater);

            playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek, so progress set by the updater does not feed
                    // back into seekTo. Bar value 25 of a 120000 ms clip seeks to 30000 ms.
                    if(player != null && fromUser){
                        player.seekTo(player.getDuration() * progress / PROGRESS_MAX_VALUE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    /**
     * Can be called with no player, for example from onDetach. It then only resets the icon and
     * seek bar and stops the timer.
     */
    private void stopPlaying() {
        playerControlImageView.setImageResource(R.drawable.aar_ic_play);
        playerSeekBar.setEnabled(false);
        // The player is stopped, then released: the next start builds a new one. Exceptions from
        // stop are swallowed because this also runs from the completion listener and after failed
        // starts, when the player may be in any state.
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.release();
            player = null;
        }
        stopTimer();
    }

    /**
     * Any exception from the player's state query is treated as not playing, so callers never see
     * it.
     */
    private boolean isPlaying() {
        try {
            if (player != null && player.isPlaying()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Cancels any earlier timer first, so only one runs at a time. The first tick fires with no
     * delay, then one every 1000 ms on the Timer's own thread.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * Calling it again after the timer is cleared does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread, so the UI change is posted to the activity. Once the fragment has
     * no activity, the tick is dropped. Because the first tick has no delay, the counter reads 1
     * right after playback starts.
     */
    private void updateTimer() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        playerSecondsElapsed++;
                        audioTimeTextView.setText(Utils.formatSeconds(playerSecondsElapsed));
                    }
                }
            });
        }
    }

    /**
     * Shows the map dialog for this location with the tag "mapDialog" in the fragment manager this
     * fragment belongs to.
     */
    private void loadLocationOnMap(){
        MapDialogFragment mapDialog = MapDialogFragment.newInstance(currentLocation);
        mapDialog.show(getFragmentManager(), "mapDialog");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // In selection mode, home is consumed as a back press. Otherwise the superclass
            // decides.
            case android.R.id.home:
                if (inSelectionMode) {
                    getActivity().onBackPressed();
                    handled = true;
                    break;
                }
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.action_edit:
                showEditLocalisationDialog();

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu that carries the edit action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_location_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a RuntimeException, before
        // any arguments are read.
        if (context instanceof OnLocationDetailsFragmentInteractionListener) {
            mListener = (OnLocationDetailsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLocationDetailsFragmentInteractionListener");
        }

        Bundle args = getArguments();
        // Without arguments, currentLocation stays null, and onCreateView needs it. The fragment
        // therefore relies on being created through newInstance.
        if (args != null) {
            currentLocation = args.getParcelable(ARG_LOCATION);
            inSelectionMode = args.getBoolean(ARG_SELECTION_MODE_ON);
        }
    }

    private void onGetLocationDirection(){
        //start location via google maps api
        Uri navUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" +
                currentLocation.getLatitude() +
                "," + currentLocation.getLongitude());
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, navUri);
        startActivity(sendIntent);
    }

    /**
     * Sends the sharing text as plain text through a chooser titled with the share string.
     */
    private void onShareCodeUnique(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareText = getCodeUniqueSharingText(currentLocation);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_mbony_code)));
    }

    /**
     * Collects the banner URLs in banner order and opens the viewer at the tapped index. A null
     * list shows nothing. If the overlay has an image_to_show view, tapping it dismisses the
     * viewer.
     */
    public void showImageInBig(ArrayList<BannerItem> bannerItems, int position) {

        if (bannerItems != null) {
            ArrayList urls = new ArrayList();
            for (int i = 0; i < bannerItems.size(); i++) {
                urls.add(bannerItems.get(i).imgUrl);
            }

            View overlayView = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialogue_fullscreen_image_overlay, null);
            View backArrow = overlayView.findViewById(R.id.image_to_show);

            mImgViewDialog = new ImageViewer.Builder(getContext(), urls)
                    .setStartPosition(position)
                    .setOverlayView(overlayView)
                    .show();

            if (backArrow != null) {
                backArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mImgViewDialog.onDismiss();
                    }
                });
            }
        }
    }

    /**
     * Fills the share template with two values: the code in upper case for the app locale, and the
     * detail link string followed by that same upper-case code. For example, code "ab12" yields
     * "AB12" and link+"AB12".
     */
    private String getCodeUniqueSharingText(Location location) {
        return getString(R.string.codeunique_share_text,
                location.getUniqueCode().toUpperCase(Utils.getAppLocal()),
                new StringBuilder(getString(R.string.link_to_code_detail)).append(location
                        .getUniqueCode().toUpperCase(Utils.getAppLocal())));
    }

    void showEditLocalisationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_localisation, null);
        builder.setView(dialogView);

        final EditText nomEditTxtV = (EditText) dialogView.findViewById(R.id.edit_nom);
        final EditText descEditTxtV = (EditText) dialogView.findViewById(R.id.edit_desc);

        // The fields are prefilled with the current name and description only when a user is
        // logged in. Otherwise they open empty.
        User currentUser = MyRealmLoginManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            nomEditTxtV.setText(currentLocation.getNom());
            descEditTxtV.setText(currentLocation.getDescription());
        }

        builder.setTitle(R.string.edit_location);
        // Both buttons are given empty listeners here so that they exist. The positive one is
        // rewired in the show listener below.
        builder.setPositiveButton(getString(R.string.sauvegarder), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        editLocationAlertDialog = builder.create();

        // Positive button is wired on show so the dialog stays open while validating and saving
        editLocationAlertDialog.setOnShowListener(
                new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button buttonPositif = editLocationAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (buttonPositif != null) {
                            buttonPositif.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String edNom = nomEditTxtV.getText().toString();
                                    String edDesc = descEditTxtV.getText().toString();

                                    boolean hasError = false;
                                    // Each empty field gets its own error, so both can be flagged
                                    // at once, and no request is sent while either is empty.
                                    if (edNom.isEmpty()) {
                                        hasError = true;
                                        nomEditTxtV.setError(getString(R.string.field_empty));
                                    }
                                    if (edDesc.isEmpty()) {
                                        hasError = true;
                                        descEditTxtV.setError(getString(R.string.field_empty));
                                    }

                                    // Without a logged-in user there is no token to send.
                                    if (!hasError && MyRealmLoginManager.getInstance().getCurrentUser() == null) {
                                        Snackbar.make(dialogView, R.string.edit_location_login_required, Snackbar.LENGTH_LONG).show();
                                    } else if (!hasError) {
                                        mListener.showLoadingBar(null);
                                        Webservice ws = WebServiceUtils.getWebserviceManager(Webservice.class, WebServiceUtils.CONVERTER_TYPE_GSON, "https://api.locations.example/data/");
                                        // Sends the token, id, unique code, longitude, latitude,
                                        // new name and new description as string parts, and passes
                                        // null for the last four parameters.
                                        Call<Location> call = ws.editLocation(
                                                RetrofitUtils.createPartFromString(MyRealmLoginManager.getInstance().getCurrentUser().getToken()),
                                                RetrofitUtils.createPartFromString("" + currentLocation.getId()),
                                                RetrofitUtils.createPartFromString(currentLocation.getUniqueCode()),
                                                RetrofitUtils.createPartFromString("" + currentLocation.getLongitude()),
                                                RetrofitUtils.createPartFromString("" + currentLocation.getLatitude()),
                                                RetrofitUtils.createPartFromString(edNom),
                                                RetrofitUtils.createPartFromString(edDesc),
                                                null, null, null, null
                                        );
                                        call.enqueue(new Callback<Location>() {
                                            @Override
                                            public void onResponse(Call<Location> call, Response<Location> response) {
                                                // The loading bar is hidden on every outcome. A
                                                // response body counts as success and closes the
                                                // dialog. A null body keeps the dialog open with a
                                                // server-error snackbar.
                                                mListener.hideLoadingBar();
                                                Location updatedLocation = response.body();
                                                if (updatedLocation != null) {
                                                    Snackbar.make(rootView, R.string.edit_location_sucess, Snackbar.LENGTH_LONG).show();
                                                    editLocationAlertDialog.dismiss();
                                                } else {
                                                    Snackbar.make(dialogView, R.string.erreur_serveur, Snackbar.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Location> call, Throwable t) {
                                                Log.d(TAG, t.getMessage());
                                                mListener.hideLoadingBar();
                                                Snackbar.make(dialogView, R.string.erreur_serveur, Snackbar.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
        editLocationAlertDialog.show();
    }

    @OnClick({R.id.downLoadExpl, R.id.enlargeStaticImg_imgbut})
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onWriteStoragePermissionGranted() {
        startAudioDownload();
    }

    @Override
    public void onWriteStoragePermissionDenied() {
        Snackbar.make(rootView,
                R.string.permissions_not_granted, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Releases resources in this order: playback, listener, banner, Realm, then any running
     * download is cancelled. currentLocation is cleared before the views are unbound.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops playback first, while the views are still bound, because stopPlaying updates the
        // play icon and seek bar.
        stopPlaying();
        mListener = null;
        simpleImageBanner.onDestroy();
        simpleImageBanner = null;

        realmController.closeRealm();
        realmController = null;

        mDownloadProgressListener = null;
        if (mRetrofitProgressDownloader != null) {
            mRetrofitProgressDownloader.cancel(true);
            mRetrofitProgressDownloader = null;
        }
        currentLocation = null;

        unbinder.unbind();
    }

    /**
     * Implemented by the host activity. onLocationChoosed receives a location that Realm no longer
     * manages. showLoadingBar is called here with a null title, and hideLoadingBar is called on
     * both request outcomes.
     */
    public interface OnLocationDetailsFragmentInteractionListener{
        void onLocationChoosed(Location location);

        void showLoadingBar(String title);

        void hideLoadingBar();
    }
}
