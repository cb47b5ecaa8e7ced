/*
 * Runs a three-page intro in a ViewPager with page dots and a next card that advances pages and,
 * on the last page, finishes setup once terms are accepted. The termsAccepted flag, set from
 * outside through setTermsAccepted, is read by the scroll listener and the click handler to grey
 * or light the card. Accepting writes the time and app version to Firebase Realtime Database under
 * a hashed device id, logs an AppsFlyer event, marks the intro as shown in the default
 * SharedPreferences and finishes with result 421; other exits report 422.
 */
package com.zenvalor.portafolio.Utils.Intro;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.intro.SlidePagerAdapter;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.utilities.Validation;
import com.zenvalor.portafolio.R;
import com.util.device.DeviceIdHasher;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * App init screen
 */

public class IntroActivity extends AppCompatActivity {

    public SlidePagerAdapter adapter;
    public ViewPager pager;
    public CardView nextCard;
    public ImageView nextBackground;
    public TextView nextText;
    public FirebaseDatabase firebase;
    public SharedPreferences preferences;
    /**
     * False until setTermsAccepted is called; it gates the finish path and the last page's card
     * colours.
     */
    public boolean termsAccepted;

    @Override
    public void onBackPressed() {
        // Result 422 is set before the default back handling runs, undoing a 421 set by an earlier
        // accept that could not finish.
        setResult(422);
        super.onBackPressed();
    }

    // Check Dots
    public void updateDots(View dot1, View dot2, View dot3, int position) {
        Drawable dot1Src;
        Drawable dot2Src;
        Drawable dot3Src;
        // Positions outside 0..2 return early and leave all three dots as they were; page 0 uses
        // white dots, later pages blue, with the current page's dot filled.
        switch (position) {
            default:
                return;
            case 0:
                dot1Src = ContextCompat.getDrawable(this, R.drawable.dot_filled_white);
                dot2Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_white);
                dot3Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_white);
                break;
            case 1:
                dot1Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_blue);
                dot2Src = ContextCompat.getDrawable(this, R.drawable.dot_filled_blue);
                dot3Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_blue);
                break;
            case 2:
                dot1Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_blue);
                dot2Src = ContextCompat.getDrawable(this, R.drawable.dot_empty_blue);
                dot3Src = ContextCompat.getDrawable(this, R.drawable.dot_filled_blue);
                break;
        }
        dot1.setBackground(dot1Src);
        dot2.setBackground(dot2Src);
        dot3.setBackground(dot3Src);
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
        // The card is refreshed at once, so the last page shows the new choice without waiting for
        // a scroll callback.
        updateNextButton(this.termsAccepted);
    }

    /**
     * Only the background visibility and card colour change here; the button text and its colour
     * are left to the scroll listener.
     */
    public final void updateNextButton(boolean termsAccepted) {
        if (termsAccepted) {
            nextBackground.setVisibility(View.VISIBLE);
            nextCard.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            nextBackground.setVisibility(View.GONE);
            nextCard.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //Slider
        pager = findViewById(R.id.pager);

        //Next
        nextCard = findViewById(R.id.next);
        nextText = findViewById(R.id.nextText);
        nextBackground = findViewById(R.id.nextBtnBG);

        //Nav dots
        final View dot1 = findViewById(R.id.dot1);
        final View dot2 = findViewById(R.id.dot2);
        final View dot3 = findViewById(R.id.dot3);

        // All updates happen in onPageScrolled, which fires repeatedly during swipes, and are
        // keyed off the current item rather than the scrolled position; the other two callbacks do
        // nothing.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page 0 gets a white card, blue text and hidden background; other pages show the
                // background with white text, which the last page may override below.
                if (pager.getCurrentItem() == 0) {
                    nextCard.setCardBackgroundColor(ContextCompat.getColor(IntroActivity.this, android.R.color.white));
                    nextBackground.setVisibility(View.GONE);
                    nextText.setTextColor(ContextCompat.getColor(IntroActivity.this, R.color.blue));
                    updateDots(dot1, dot2, dot3, 0);
                } else {
                    nextBackground.setVisibility(View.VISIBLE);
                    nextText.setTextColor(ContextCompat.getColor(IntroActivity.this, android.R.color.white));
                }

                if (pager.getCurrentItem() == 1) {
                    updateDots(dot1, dot2, dot3, 1);
                }

                // The last page shows GO! and greys the card until terms are accepted, the same
                // two states updateNextButton sets.
                if (pager.getCurrentItem() == 2) {
                    updateDots(dot1, dot2, dot3, 2);

                    nextText.setText("GO!");
                    if (!termsAccepted) {
                        nextBackground.setVisibility(View.GONE);
                        nextCard.setCardBackgroundColor(ContextCompat.getColor(IntroActivity.this, android.R.color.darker_gray));
                    } else {
                        nextBackground.setVisibility(View.VISIBLE);
                        nextCard.setCardBackgroundColor(ContextCompat.getColor(IntroActivity.this, android.R.color.white));
                    }
                } else {
                    nextText.setText("NEXT");
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new SlidePagerAdapter(getSupportFragmentManager(), 3); // 3 intro pages
        pager.setAdapter(adapter);
        // A limit of 3 with only 3 pages keeps every page alive while swiping.
        pager.setOffscreenPageLimit(3);

        firebase = FirebaseDatabase.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        firebase = FirebaseDatabase.getInstance();

        nextCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0 and 1 only advance; the finishing logic runs only on page 2, the last.
                if (pager.getCurrentItem() < 2) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    String toastMsg = "";
                    if (termsAccepted) {
                        // 421 is set before the id lookup that can still fail; a later back press
                        // resets it to 422.
                        setResult(421);
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String androidId = null;
                        try {
                            // Hashing can fail with either listed exception; it is printed and
                            // leaves androidId null, which leads to the restart message.
                            androidId = DeviceIdHasher.getHashedId(getApplicationContext());
                        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        if (androidId != null) {
                            // ensureRepo is called before firebase.repo is read to build a
                            // reference at the SocialOne root, with one child per hashed id.
                            firebase.ensureRepo();
                            Validation.validateRootPathString("SocialOne");
                            Path path = new Path("SocialOne");
                            DatabaseReference reference = new DatabaseReference(firebase.repo, path).child(androidId);
                            // Two values go under the device's node: the current epoch
                            // milliseconds and the app's versionName; neither write is awaited
                            // before finish.
                            reference.child("timeMillis").setValue(System.currentTimeMillis());
                            reference.child("appVersion").setValue(packageInfo.versionName);

                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "User agreed to Terms and Privacy Policy", null);

                            // apply() saves introShown in the background; the return after finish
                            // skips the toast.
                            preferences.edit().putBoolean("introShown", true).apply();
                            finish();
                            return;
                        } else {
                            toastMsg = "Couldn't complete the setup. Please restart the app.";
                        }
                    } else {
                        toastMsg = "Please agree to the terms and privacy policy!";
                    }
                    // Reached only when terms are not accepted or the hashed id is null; the
                    // activity stays open.
                    Toast.makeText(IntroActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 422 is the default result until the accept path replaces it with 421.
        setResult(422);
    }
}
