/*
 * Binds neighborhood posts to list rows and routes user actions on them to an INeighborPostTo
 * callback. getView reuses a NeighborCache held in the row's tag and first clears the like and
 * comment areas left by a recycled row. It then rebuilds the liker names, one CommentTextView per
 * comment with colored name spans, and a FlowLayout of Picasso-loaded thumbnails. A single popup
 * content view, inflated once in the constructor, is shared by every row, and initPopupWindow
 * rewires its praise and comment buttons to the tapped post each time it opens. Clicks on
 * comments, images, the popup buttons and the delete button all end in the callback set through
 * setOnNeighborPost.
 */
package com.vallavan.app.neighborhood.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;
import com.vallavan.app.util.ImageLoadleUtil;
import com.vallavan.app.util.SpUtil;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NeighborPostToAdapter extends ModeListAdapter<NeighborPostTo> {
	/**
	 * Receiver for user actions; the image, delete and popup button handlers do nothing while it
	 * is null.
	 */
	private INeighborPostTo onNeighborPost;
	/**
	 * Rebuilt by initPopupWindow on every tap of a row's comment-open button, so it holds only the
	 * most recent window.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Popup content inflated once and set as the content of each new PopupWindow, so its buttons
	 * keep the last listeners and background assigned to them.
	 */
	private View mView;
	private LayoutInflater inflater = null;
	private Button btnPraise;
	/**
	 * Sids of the likers of the post whose popup was opened last; cleared and refilled on each
	 * open to choose the praise button's state.
	 */
	private List<String> sidList = new ArrayList<String>();// 点赞列表的sid

	public NeighborPostToAdapter(Context context) {
		super(context);
		mContext = context;
		// Initialises the process-wide ImageLoader singleton before taking its instance.
		ImageLoaderConfiguration config = ImageLoadleUtil.config(context);
		ImageLoader.getInstance().init(config);
		option = ImageLoadleUtil.getImageloaderOption();
		loader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(mContext);
		// Inflated without a parent because it becomes a PopupWindow's content rather than part of
		// the list.
		mView = inflater.inflate(R.layout.list_item_popupwindow, null);
		btnPraise = (Button) mView.findViewById(R.id.btn_good);
	}

	public INeighborPostTo getOnNeighborPost() {
		return onNeighborPost;
	}

	public void setOnNeighborPost(INeighborPostTo onNeighborPost) {
		this.onNeighborPost = onNeighborPost;
	}

	private Context mContext;
	private final DisplayImageOptions option;
	private final ImageLoader loader;

	@Override
	public View getView(int position, View convertView, ViewGroup par) {
		// View-holder pattern: the cache stored in the row tag avoids repeated view lookups, and
		// because rows are recycled every section below must reset what a previous post set.
		NeighborCache cache = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_circle_post, null);
			cache = new NeighborCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (NeighborCache) convertView.getTag();
		}

		final NeighborPostTo mode = mList.get(position);
		if (!TextUtils.isEmpty(mode.getPostContent())) {
			cache.getPostContent().setText(mode.getPostContent());
			// The like line is shown here when the post has text and is hidden later only when the
			// post has no comments.
			cache.getLikeLine().setVisibility(View.VISIBLE);
		} else {
			cache.getPostContent().setText("");
		}

		if (mode.getPostOwner() != null
				&& !TextUtils.isEmpty(mode.getPostOwner().getName())) {
			cache.getPostOwner().setText(mode.getPostOwner().getName());
		} else {
			cache.getPostOwner().setText("");
		}

		if (!TextUtils.isEmpty(mode.getPostTypeName()))
			cache.getmLabel().setText(mode.getPostTypeName());
		else
			cache.getmLabel().setText("");

		cache.getHeadImage().setScaleType(ImageView.ScaleType.FIT_XY);
		if (mode.getPostOwner() != null)
			displayImage(cache.getHeadImage(), mode.getPostOwner().getIcon(),
					R.drawable.guest_head_image);
		else
			cache.getHeadImage().setImageResource(R.drawable.guest_head_image);

		/**
		 * 清空点赞，评论
		 */
		cache.getTriangle().setVisibility(View.GONE);
		cache.getmLike().setVisibility(View.GONE);
		cache.getLikeList().setVisibility(View.GONE);
		cache.getCommentList().removeAllViews();
		/**
		 * 添加点赞
		 */
		List<NeighborLikeTo> likeList = mode.getLikeList();
		if (likeList != null && likeList.size() > 0) {
			// Names are joined with a trailing comma that is then trimmed: likers A and B give
			// "A,B," and the text "A,B". Likes with a null owner are skipped; if all are, the text
			// is not set and the like views stay hidden.
			StringBuilder lb = new StringBuilder();
			for (NeighborLikeTo neighborLike : likeList) {
				if (neighborLike.getLikeOwner() != null) {
					cache.getmLike().setVisibility(View.VISIBLE);
					cache.getLikeList().setVisibility(View.VISIBLE);
					lb.append(neighborLike.getLikeOwner().getName());
					lb.append(",");
				}

			}
			cache.getLikeList().setTextColor(0xff576b95);
			if (lb.toString().endsWith(","))
				cache.getLikeList().setText(
						lb.toString().substring(0, lb.lastIndexOf(",")));
		}
		/**
		 * 设置时间
		 */
		if (!TextUtils.isEmpty(mode.getPostTimeStr())) {
			cache.getPostTime().setText(mode.getPostTimeStr());
		} else {
			cache.getPostTime().setText("");
		}
		/**
		 * 评论列表
		 */
		List<NeighborCommentTo> commentList = mode.getCommentList();
		if (commentList != null && commentList.size() > 0) {
			// The padding view appears only for a post that has comments but no likes.
			if (likeList == null || likeList.size() == 0)
				cache.getPadding().setVisibility(View.VISIBLE);
			else
				cache.getPadding().setVisibility(View.GONE);
			cache.getCommentList().setVisibility(View.VISIBLE);

			for (NeighborCommentTo comment : commentList) {
				// New layout params and a new CommentTextView for each comment; every row is
				// rebuilt on each bind because the container was emptied above.
				LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				String content = comment.getCommentContent();
				CommentTextView commentTextView = new CommentTextView(mContext);
				final TextView tv_comment =  (TextView) commentTextView
						.findViewById(R.id.tv_Commemnt);
				tv_comment.setTextColor(Color.parseColor("#040404"));
				tv_comment.setMinimumHeight(40);

				if (comment.getCommentOwner() != null) {
					String commName = comment.getCommentOwner().getName();
					SpannableString ss;
					// Without a reply target the text is "name ：content" and the span covers the
					// name plus the space and colon: a 3-character name colors indices 0 to 4.
					if (comment.getAtOwner() == null) {
						ss = new SpannableString(commName + " ："
								+ content);
						ss.setSpan(new ForegroundColorSpan(0xff576b95), 0,
								commName.length() + 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {
						String atName = comment.getAtOwner().getName();
						// With a reply target the text is "name 回复 target ：content"; the
						// 4-character " 回复 " puts the second span at n+4 to n+t+6, so for n=3 and
						// t=2 it covers indices 7 to 10, the target name, space and colon.
						ss = new SpannableString(commName + " 回复 "
								+ atName + " ：" + content);
						ss.setSpan(new ForegroundColorSpan(0xff576b95), 0,
								commName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(0xff576b95),
								commName.length() + 4, commName.length()
										+ atName.length() + 6,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Horizontal padding is about one sixtieth of the width saved under
					// WINDOWWIDTH: a stored 1080 gives 18 px.
					int px = (int) (SpUtil.getInt(mContext, "WINDOWWIDTH") * 0.01667);
					tv_comment.setPadding(px, 0, px, 0);
					// A non-null like list, even an empty one, colors each comment row; a null
					// list instead sets a background on the whole comment container.
					if (likeList != null) {
						tv_comment
								.setBackgroundResource(R.color.comment_list_text_bg);
					} else
						cache.getCommentList().setBackgroundResource(
								R.drawable.circle_good_bg);
					tv_comment.setText(ss);

				} else {
					SpannableString ss;
					if (comment.getAtOwner() == null) {
						// With no owner and no reply target only "：content" is shown, with no
						// colored span.
						ss = new SpannableString("：" + content);

					} else {
						String atName = comment.getAtOwner().getName();
						// Here the text starts with " 回复 ", so the target name begins at index 4
						// and the span end t+6 also takes in the following space and colon.
						ss = new SpannableString(" 回复 " + atName + " ："
								+ content);
						ss.setSpan(new ForegroundColorSpan(0xff576b95), 4,
								atName.length() + 6,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					int px = (int) (SpUtil.getInt(mContext, "WINDOWWIDTH") * 0.01667);
					tv_comment.setPadding(px, 0, px, 0);
					if (likeList != null) {
						tv_comment
								.setBackgroundResource(R.color.comment_list_text_bg);
					} else
						cache.getCommentList().setBackgroundResource(
								R.drawable.circle_good_bg);
					tv_comment.setText(ss);
				}

				// The post and comment are stored on the view so the click handler reads them from
				// the tapped view and passes both to postComment.
				tv_comment.setTag(R.id.tag_first, mode);
				tv_comment.setTag(R.id.tag_second, comment);
				/**
				 * 添加点击事件
				 */
				tv_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onNeighborPost
								.postComment(
										(NeighborPostTo) arg0
												.getTag(R.id.tag_first),
										(NeighborCommentTo) arg0
												.getTag(R.id.tag_second));
					}
				});
				cache.getCommentList().addView(commentTextView, fparams);
			}

		} else
			cache.getLikeLine().setVisibility(View.GONE);
		/**
		 * image
		 */
		cache.getFlowLayout().removeAllViews();
		if (!TextUtils.isEmpty(mode.getPostImages())) {
			String[] images = mode.getPostImages().split(";");
			// Three per row after reserving 300 px of screen width: a 1080 px screen gives (1080 -
			// 300) / 3 = 260 px squares.
			int imageSize = (getScreenWidthPixels(mContext) - 300) / 3;
			// One params object is shared by every thumbnail of the post; the margins set in the
			// loop are the same each time.
			FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(
					imageSize, imageSize);
			for (int i = 0; i < images.length; i++) {

				ImageView img = new ImageView(mContext);
				Picasso.with(mContext).load(MainApp.getImagePath(images[i]))
						.placeholder(R.drawable.post_content_bg)
						.error(R.drawable.post_content_bg).into(img);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				flp.setMargins(7, 7, 7, 7);
				// Each image carries its index and the whole image string, so postViewImage
				// receives its position within the split list.
				img.setTag(R.id.tag_first, i);
				img.setTag(R.id.tag_second, mode.getPostImages());
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onNeighborPost != null)
							onNeighborPost
									.postViewImage(
											(Integer) v.getTag(R.id.tag_first),
											(String) v
													.getTag(R.id.tag_second));
					}
				});
				cache.getFlowLayout().addView(img, flp);

			}
		}
		// Final copy so the anonymous listener can anchor the popup to this row's button.
		final NeighborCache holder = cache;
		cache.getCommentOpen().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is rebuilt for this post before the show-or-dismiss check; it drops
				// down from the button shifted 60 px left and up.
				initPopupWindow(mode);
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				else
					mPopupWindow.showAsDropDown(holder.getCommentOpen(), -60,
							-60);
			}
		});
		// The post is tagged on the delete button, which stays hidden unless the post owner's sid
		// equals the logged-in user's non-empty sid.
		cache.getmDelete().setTag(mode);
		cache.getmDelete().setVisibility(View.GONE);
		// 拥有者可以删除帖子
		if (mode.getPostOwner() != null
				&& !TextUtils.isEmpty(mUserHelper.getSid())
				&& mode.getPostOwner().getSid().equals(mUserHelper.getSid())) {
			cache.getmDelete().setVisibility(View.VISIBLE);
		}

		cache.getmDelete().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onNeighborPost == null)
					return;
				onNeighborPost.postDeleteItem((NeighborPostTo) v.getTag());
			}
		});

		return convertView;
	}

	private void initPopupWindow(final NeighborPostTo item) {
		// A new window on each open, reusing the shared content view; its reference replaces the
		// previous one in mPopupWindow.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background set together with focusable and outside-touchable lets a tap outside the
		// popup or the Back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		final Button btnComment = (Button) mView.findViewById(R.id.btn_comment);
		RelativeLayout popup = (RelativeLayout) mView.findViewById(R.id.popup);
		mPopupWindow.setContentView(mView);

		// The praise button shows the cancel state only when the current user's sid is among the
		// likers; a post without likes always shows the like state.
		sidList.clear();
		if (item.getLikeList() != null && item.getLikeList().size() > 0) {
			for (int i = 0; i < item.getLikeList().size(); i++) {
				if (item.getLikeList().get(i).getLikeOwner() != null)
					sidList.add(item.getLikeList().get(i).getLikeOwner().getSid());
			}
			if (sidList.contains(mUserHelper.getSid())) {
				btnPraise.setBackgroundResource(R.drawable.selector_circle_cancel);
			} else {
				btnPraise.setBackgroundResource(R.drawable.selector_circle_good);
			}
		}else{
			btnPraise.setBackgroundResource(R.drawable.selector_circle_good);
		}

		// Tapping the popup's root area dismisses it without any action.
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		// Listeners are reassigned on every open, so the shared buttons act on the post of the
		// last opened popup; the post is tagged at click time and read back from the view.
		btnPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPraise.setTag(item);
				if (onNeighborPost == null)
					return;
				onNeighborPost.postPraise((NeighborPostTo) v.getTag());
				mPopupWindow.dismiss();
			}
		});

		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnComment.setTag(R.id.tag_first, item);
				if (onNeighborPost == null)
					return;
				// Passes a null comment, whereas tapping an existing comment row passes that
				// comment.
				onNeighborPost.postComment((NeighborPostTo) v.getTag(R.id.tag_first),null);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * 接口回调
	 * 
	 */
	public interface INeighborPostTo {

		void postComment(NeighborPostTo post, NeighborCommentTo comment);

		void postPraise(NeighborPostTo post);

		/**
		 * index is the image's position in the split list; url is the whole ';'-separated string
		 * it came from.
		 */
		void postViewImage(int index, String url);

		void postDeleteItem(NeighborPostTo to);

	}

}
