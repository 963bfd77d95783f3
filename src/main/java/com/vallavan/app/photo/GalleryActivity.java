/*
 * Shows the chosen pictures of Bimp.tempSelectBitmap in a pager, opening at the "ID" extra, with
 * the title reading position over total. 删除 removes the shown picture from the shared list itself
 * and rebuilds every page from it. The screen finishes once the list is empty. Both 删除 and 完成 set
 * RESULT_OK, so the caller refreshes after any removal, while back alone leaves without setting a
 * result.
 */
package com.vallavan.app.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixletro.library.utils.ZoomImageView;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.common.adapter.ImagePagerAdapter;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the chosen pictures (Bimp.tempSelectBitmap), starting at extra "ID". 删除 takes the
 * shown one out of the list; once something is taken out, or on 完成, the screen returns RESULT_OK.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pager whose current item is the index into Bimp.tempSelectBitmap.
     */
    private ViewPager mPager;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        PublicWay.activityList.add(this);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.gallery_del).setOnClickListener(this);
        findViewById(R.id.send_button).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the position in the title in step with swipes.
                showTitle();
            }
        });
        // 0 is used when no "ID" is given.
        showPictures(getIntent().getIntExtra("ID", 0));
    }

    /**
     * Rebuilds every page from the current list, so pages always match it after a removal.
     */
    private void showPictures(int index) {
        List<ImageView> views = new ArrayList<ImageView>();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            ZoomImageView view = new ZoomImageView(this);
            // Uses the bitmap decoded at choice time when there is one, and otherwise loads the
            // picture by its path.
            if (item.getBitmap() != null) {
                view.setImageBitmap(item.getBitmap());
            } else {
                displayImage(view, item.getImagePath());
            }
            views.add(view);
        }
        mPager.setAdapter(new ImagePagerAdapter(views));
        mPager.setCurrentItem(index);
        showTitle();
    }

    private void showTitle() {
        // For example, the second of five pictures shows 2/5.
        mTitle.setText((mPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.gallery_del:
                int index = mPager.getCurrentItem();
                // Guards against a pager index past the end of the list.
                if (index < Bimp.tempSelectBitmap.size()) {
                    Bimp.tempSelectBitmap.remove(index);
                }
                // Set before finishing, so the caller sees a result even when this removal empties
                // the list.
                setResult(RESULT_OK);
                if (Bimp.tempSelectBitmap.isEmpty()) {
                    finish();
                } else {
                    // Stays on the same index, or steps back when the last one was removed. With 3
                    // pictures and the third shown, removal leaves 2 and shows index min(2, 1) =
                    // 1.
                    showPictures(Math.min(index, Bimp.tempSelectBitmap.size() - 1));
                }
                break;
            case R.id.send_button:
                setResult(RESULT_OK);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        PublicWay.activityList.remove(this);
        super.onDestroy();
    }
}
