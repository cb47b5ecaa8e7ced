/*
 * Full-screen viewer for a photo the Facebook page opens. The image URL is read from extra
 * "title", loaded with Glide as a bitmap and placed in photoView. Extra "url" is kept in postUrl;
 * when it holds a real link, a button opens it in DisplayActivity. With a null image URL the view
 * stays empty. With a link that is null or the text "null", the button keeps the visibility the
 * layout gives it.
 */
package com.zenvalor.portafolio.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvalor.portafolio.R;

/**
 * Shows the photo the Facebook page hands over: extra "title" is the image URL, extra "url" the
 * post link or the string "null" when there is none.
 */
public class PhotoActivity extends Activity {

    public ImageView photoView;
    public String postUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        photoView = (ImageView) findViewById(R.id.photoView);
        // Despite its key, "title" carries the image URL, not a caption.
        String imageUrl = getIntent().getStringExtra("title");
        postUrl = getIntent().getStringExtra("url");

        if (imageUrl != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            final Bitmap bitmap = (Bitmap) resource;
                            // The bitmap is set on the UI thread, because views may only be
                            // changed there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        // The post link opens in the notification viewer, which carries the Facebook cookie.
        if (postUrl != null && !postUrl.equals("null")) {
            Button openPost = (Button) findViewById(R.id.photoOpenPost);
            openPost.setVisibility(View.VISIBLE);
            openPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoActivity.this, DisplayActivity.class).putExtra("start_url", postUrl));
                }
            });
        }
    }
}
