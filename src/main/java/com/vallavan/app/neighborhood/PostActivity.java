/*
 * Collects a post's text and pictures and sends them in two stages: pictures first go to object
 * storage under fresh names, then the post carries those names. The picked pictures live in the
 * shared Bimp.tempSelectBitmap list, which the album and gallery screens change and this screen
 * reads back in its grid. A wait dialog covers both stages and is dismissed on success or any
 * failure. The shared list is cleared after a successful post and when this screen finishes.
 */
package com.vallavan.app.neighborhood;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NeighborApi;
import com.ixletro.common.api.SystemApi;
import com.ixletro.library.utils.OSSUtil;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborPostParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.system.OssSignatureModel;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.GalleryActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.NoScrollGridView;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Writes a post of the type chosen in the circle's new-post dialog (SpUtil "Neighbor_TypeSid"):
 * text and up to nine pictures. The pictures are uploaded first, then the post is sent; after
 * that the circle opens again on the post's tab ("BACKPOSTTYPE").
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Caps the grid at nine cells and is the limit passed to the album.
	 */
	private static final int MAX_PICTURES = 9;
	/**
	 * Used for both the album and the gallery; the result handler does not check it.
	 */
	private static final int PICK_PICTURES = 811;

	private EditText mContent;
	private PictureAdapter mAdapter;
	private String mTypeSid;
	private CustomDialogFragment mWait;
	/**
	 * Stored names of pictures already uploaded; its size is compared with the number of pictures
	 * to know when all are in.
	 */
	private final List<String> mUploaded = new ArrayList<String>();

	@Override
	protected String toPageName() {
		return "发帖";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		// The post type was stored by the new-post dialog before this screen opened.
		mTypeSid = SpUtil.getString(getThisContext(), "Neighbor_TypeSid");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_post).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.post_content);
		NoScrollGridView grid = (NoScrollGridView) findViewById(R.id.gv_pictures);
		mAdapter = new PictureAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the last picture is the add cell; any other cell opens that
				// picture in the gallery.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(getThisContext(), AlbumActivity.class);
					intent.putExtra("number", MAX_PICTURES);
					startActivityForResult(intent, PICK_PICTURES);
				} else {
					Intent intent = new Intent(getThisContext(), GalleryActivity.class);
					intent.putExtra("ID", position);
					startActivityForResult(intent, PICK_PICTURES);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the album or gallery redraws the grid, as either may have changed the
		// shared picture list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_post:
				// A post needs text or at least one picture; whitespace-only text counts as empty.
				if (TextUtils.isEmpty(mContent.getText().toString().trim()) && Bimp.tempSelectBitmap.isEmpty()) {
					Toast.makeText(getThisContext(), "说点什么吧", Toast.LENGTH_LONG).show();
					return;
				}
				mWait = new CustomDialogFragment();
				mWait.show(getSupportFragmentManager(), "");
				// Names from an earlier failed attempt are dropped, so the count check starts from
				// zero.
				mUploaded.clear();
				if (Bimp.tempSelectBitmap.isEmpty()) {
					publish();
				} else {
					uploadPictures();
				}
				break;
		}
	}

	/** Uploads every chosen picture under a new name; the post is sent when the last one is in. */
	private void uploadPictures() {
		ApiClient.create(SystemApi.class).getOSSsign(new HttpCallback<MessageTo<OssSignatureModel>>(this) {
			@Override
			public void success(MessageTo<OssSignatureModel> to, Response response) {
				if (to.getSuccess() != 0) {
					mWait.dismissAllowingStateLoss();
					Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				final OssSignatureModel sign = to.getData();
				// A copy, so the number to wait for stays fixed even if the shared list changes
				// while uploads run.
				final List<ImageItem> pictures = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
				for (ImageItem picture : pictures) {
					// A random UUID name avoids clashes between pictures and posts; the file goes
					// under "images/".
					final String name = UUID.randomUUID().toString() + ".png";
					OSSUtil.uploadImage(getThisContext(), sign.getALiYunHost(), sign.getAccessId(), sign.getAccessKey(),
							sign.getPolicy(), sign.getSignature(), "images/" + name, Bimp.getImageUri(picture.getImagePath()),
							sign.getHost(), sign.getBucket(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
								@Override
								public void onSuccess(PutObjectRequest request, PutObjectResult result) {
									mUploaded.add(name);
									// The last upload to finish triggers publish, e.g. with three
									// pictures on the third success.
									if (mUploaded.size() == pictures.size()) {
										publish();
									}
								}

								@Override
								public void onFailure(PutObjectRequest request, ClientException clientException,
										ServiceException serviceException) {
									// A failed picture ends the wait, but uploads already started
									// go on and their names stay in mUploaded until the next
									// attempt clears it.
									mWait.dismissAllowingStateLoss();
									Toast.makeText(getThisContext(), "图片上传失败，请重试", Toast.LENGTH_LONG).show();
								}
							});
				}
			}

			@Override
			public void failure(RetrofitError error) {
				mWait.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}

	private void publish() {
		NeighborPostParam param = new NeighborPostParam();
		param.setApartmentSid(mHelper.getSid());
		param.setPostOwnerSid(mUserHelper.getSid());
		param.setPostTypeSid(mTypeSid);
		param.setPostContent(mContent.getText().toString());
		// Names are joined in the order their uploads finished, e.g. "a.png;b.png"; with no
		// pictures this is an empty string.
		param.setPostImages(TextUtils.join(";", mUploaded));
		ApiClient.create(NeighborApi.class).addNeighborPost(param, new HttpCallback<MessageTo<NeighborPostTo>>(this) {
			@Override
			public void success(MessageTo<NeighborPostTo> to, Response response) {
				mWait.dismissAllowingStateLoss();
				if (to.getSuccess() == 0) {
					// The picked pictures are dropped only once the post is accepted, so a failed
					// post keeps them for retrying.
					Bimp.tempSelectBitmap.clear();
					Toast.makeText(getThisContext(), "发布成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getThisContext(), NewNeighborhoodCircleActivity.class);
					// Tells the circle which type tab to open on; CLEAR_TOP returns to the circle
					// already on the stack.
					intent.putExtra("BACKPOSTTYPE", mTypeSid);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				mWait.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The chosen pictures belong to this post only.
		if (isFinishing()) {
			Bimp.tempSelectBitmap.clear();
		}
		super.onDestroy();
	}

	/** The chosen pictures, then an "add" cell while fewer than nine are chosen. */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per picture plus the add cell, capped at nine: 3 pictures give 4 cells, 9
			// give 9 cells with no add cell.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, MAX_PICTURES);
		}

		@Override
		public Object getItem(int position) {
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				// New cells are a quarter of the screen width square; a recycled cell keeps its
				// size and only gets a new image.
				int size = getScreenWidthPixels(getThisContext()) / 4;
				image = new ImageView(getThisContext());
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if (position < Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			} else {
				image.setImageResource(R.drawable.post_add_picture);
			}
			return image;
		}
	}
}
