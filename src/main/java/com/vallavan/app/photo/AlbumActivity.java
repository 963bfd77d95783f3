/*
 * Lets the user tick pictures from the device's image store, newest first, up to the "number"
 * extra (9 when absent). Ticks go into mChosen, a copy of Bimp.tempSelectBitmap taken at start. 完成
 * writes the copy back to Bimp.tempSelectBitmap, while back finishes without writing it. The grid
 * adapter reads mPictures for its cells and asks chosen() whether each path is ticked, so every
 * toggle refreshes both the grid and the count on the 完成 button.
 */
package com.vallavan.app.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.PublicWay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, to tick for the form: extra "number" is how many the form
 * takes in all. 完成 puts the ticked ones in Bimp.tempSelectBitmap and returns RESULT_OK; back
 * leaves the list as it was.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paths of readable picture files, in the store's order of newest added first.
     */
    private final List<String> mPictures = new ArrayList<String>();
    /** Working copy of the chosen pictures, written back on 完成. */
    private ArrayList<ImageItem> mChosen;
    /**
     * Total number of pictures the form takes, counting those already chosen before this screen
     * opened.
     */
    private int mNumber;
    private Button mOk;
    private AlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        PublicWay.activityList.add(this);
        // 9 is used when the caller passes no "number".
        mNumber = getIntent().getIntExtra("number", 9);
        // Copying means ticks made here leave the shared list unchanged until 完成.
        mChosen = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mOk = (Button) findViewById(R.id.ok_button);
        mOk.setOnClickListener(this);
        loadPictures();
        GridView grid = (GridView) findViewById(R.id.album_grid);
        mAdapter = new AlbumAdapter(this);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mPictures.get(position));
            }
        });
        showCount();
    }

    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty rather than failing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips store rows whose path is null or no longer points to a file, so every cell
                // has an existing file behind it.
                if (path != null && new File(path).isFile()) {
                    mPictures.add(path);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
    }

    /**
     * Linear search by exact path; returns the chosen item, or null when the path isn't chosen.
     */
    private ImageItem chosen(String path) {
        for (ImageItem item : mChosen) {
            if (path.equals(item.getImagePath())) {
                return item;
            }
        }
        return null;
    }

    private void toggle(String path) {
        ImageItem item = chosen(path);
        // Unticking is always allowed, even when the limit is reached.
        if (item != null) {
            mChosen.remove(item);
        } else if (mChosen.size() >= mNumber) {
            ToastShowLong(this, "最多只能选择" + mNumber + "张图片");
            return;
        } else {
            item = new ImageItem();
            item.setImagePath(path);
            // Decoded now, scaled so neither side passes 1000 px; this can be null if the file
            // can't be decoded.
            item.setBitmap(Bimp.getBitmap(path));
            mChosen.add(item);
        }
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    /**
     * For example, 3 chosen out of 9 shows 完成(3/9).
     */
    private void showCount() {
        mOk.setText("完成(" + mChosen.size() + "/" + mNumber + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ok_button:
                // Clears the list in place and refills it, so every holder of
                // Bimp.tempSelectBitmap sees the new choice.
                Bimp.tempSelectBitmap.clear();
                Bimp.tempSelectBitmap.addAll(mChosen);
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

    private class AlbumAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public Object getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_album, parent, false);
                // Cells are a quarter of the screen width square, set only when a cell is first
                // inflated; recycled cells keep that size.
                int size = getScreenWidthPixels(AlbumActivity.this) / 4;
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            String path = mPictures.get(position);
            displayImage((ImageView) convertView.findViewById(R.id.image), path);
            // Marks the tick from mChosen, so the check reflects unsaved ticks too.
            convertView.findViewById(R.id.check).setSelected(chosen(path) != null);
            return convertView;
        }
    }
}
