/*
 * Full-screen viewer for the image named by the "path" extra. Paths containing "storage" are
 * decoded from a local file and show a delete button; any other path is loaded through
 * BaseActivity's displayImage. Pressing delete returns the same path with RESULT_OK and closes the
 * viewer, so the caller can remove that image.
 */
package com.vallavan.app.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.Util.ActivityBarColorUtil;
import com.ixletro.library.utils.ZoomImageView;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used when logging the local path.
     */
    private static String TAG = "ShowImageActivity";

    private ZoomImageView ivImage;
    private ImageButton mImageDelete;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        findById();
        initIntentData();
        initData();
        ActivityBarColorUtil.initWindowState(this, R.color.white);
    }

    private void findById() {
        // mBack is not declared here, so it comes from BaseActivity.
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        ivImage = findViewById(R.id.image_show);
        ivImage.setOnClickListener(this);
        mImageDelete = findViewById(R.id.image_delete);
        mImageDelete.setOnClickListener(this);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mPath = intent.getStringExtra("path");
    }

    private void initData() {
        // A missing or empty extra leaves the image view blank and the delete button in its layout
        // state.
        if (!TextUtils.isEmpty(mPath)) {
            // Plain substring test: "/storage/emulated/0/a.jpg" takes the local branch, and a web
            // URL without "storage" takes the displayImage branch.
            if (mPath.contains("storage")) {
                mImageDelete.setVisibility(View.VISIBLE);
                Log.d(TAG, mPath);
                // Decodes the file at full resolution on the main thread.
                Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                ivImage.setImageBitmap(bitmap);
            } else {
                displayImage(ivImage, mPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.image_delete:
                Intent intent = new Intent();
                // Echoes back the path that was shown, so the caller knows which image to delete.
                intent.putExtra("path", mPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }
}
