/*
 * Full-screen preview of a local image file: start passes the path under "imgUrl" and launches
 * this activity for result with request code 19. onCreate shows CompressImg.compress of that path
 * in an ImageView used as the whole content.
 */
package com.solreren.funcontrol.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solreren.uicommon.utils.CompressImg;

public class PreviewImgActivity extends AppCompatActivity {

    public static void start(AppCompatActivity activity, String _filepath){

        Intent intent = new Intent(activity, PreviewImgActivity.class);
        intent.putExtra("imgUrl", _filepath);
        activity.startActivityForResult(intent, 19);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        this.setContentView(imageView);
        String imgUrl = getIntent().getStringExtra("imgUrl");

        // With no "imgUrl" extra the ImageView stays empty.
        if (imgUrl != null) {
            imageView.setImageBitmap(CompressImg.compress(imgUrl));

        }
    }

}
