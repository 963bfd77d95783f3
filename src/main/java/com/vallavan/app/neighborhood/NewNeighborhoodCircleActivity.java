package com.vallavan.app.neighborhood;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;

import com.Util.ActivityBarColorUtil;
import com.Util.EasySlidingTabs;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTypeTo;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.NeighborApi;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.ixletro.library.utils.DateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.bean.FirstLoadType;
import com.vallavan.app.neighborhood.adapter.GridViews;
import com.vallavan.app.person.fragment.PersonalCenterActivity;
import com.vallavan.app.util.CustomDialog;
import com.vallavan.app.util.SpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewNeighborhoodCircleActivity extends BaseActivity implements View.OnClickListener {
	private EasySlidingTabs tpi;
	private Dialog mdialog;
	private String typejs;
	private ImageView dailog_close,circle_entry,newsImage;
	private ViewPager vp;
	private List<NeighborPostTypeTo> typeList = new ArrayList<NeighborPostTypeTo>();
	private List<NeighborPostTypeTo> mytypeList = new ArrayList<NeighborPostTypeTo>();
	private List<NeighborPostTypeTo> cacheList = new ArrayList<NeighborPostTypeTo>();
	private List<NeighborPostTypeTo> postTypeList = new ArrayList<NeighborPostTypeTo>();
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<NeighborUserCommentTo> mUserCommentList;
	private List<NeighborLikeTo> mUserLikeList;
	private LinearLayout newsLayout;
	private TextView newsQty;
	private boolean haveLike,haveComment;

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			FirstLoadType type = new Gson().fromJson(responseInfo.result, FirstLoadType.class);
			typeList = type.getData();
			operateFun(typeList);
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			Toast.makeText(getThisContext(), "网络错误", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected String toPageName() {
		return "邻居圈";
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newneighborhoodcircle);
		ShareSDK.initSDK(this);
		// tpi must be assigned before findById, which binds it to the pager.
		tpi = (EasySlidingTabs) findViewById(R.id.tpi);
		findById();
		// loader must run after findById because it uses vp and the adapter.
		init();
		loader();
		ActivityBarColorUtil.initWindowState(this, R.color.white);
	}

	private void findById() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		circle_entry = (ImageView) findViewById(R.id.circle_entry);
		circle_entry.setOnClickListener(this);
		vp = ((ViewPager) findViewById(R.id.vp));
		vp.setAdapter(adapter);
		tpi.setViewPager(vp);
	}

	private void init() {
		// The news views are only looked up for a logged-in user, so the news_qty click can only
		// happen after this.
		if (this.mUserHelper.isLogin()){
		RelativeLayout rl_invite = (RelativeLayout) this.findViewById(R.id.rl_invite);
		RelativeLayout ll_invite = (RelativeLayout) this.findViewById(R.id.ll_invite);
		TextView liveQty = (TextView) this.findViewById(R.id.live_qty);
		newsQty = (TextView) this.findViewById(R.id.news_qty);
		newsLayout = (LinearLayout) this.findViewById(R.id.news_layout);
		newsImage = (ImageView) findViewById(R.id.news_image);
		newsLayout.setVisibility(View.GONE);
		newsQty.setVisibility(View.GONE);
		rl_invite.setOnClickListener(this);
		ll_invite.setOnClickListener(this);
		newsQty.setOnClickListener(this);
		if (!TextUtils.isEmpty(mHelper.getSid())){
			NeighborMessageParam param = new NeighborMessageParam();
			param.setApartmentSid(mHelper.getSid());
			param.setUserSid(mUserHelper.getSid());
			param.setPageIndex(0);
			// Without a stored time, no lastTime is sent.
			String lastTime = ConfigUtil.getString(sp, "time","");
			if (!TextUtils.isEmpty(lastTime)) {
				Date lastReplyTime = DateUtil.getFormatDateLongTime(lastTime);
				param.setLastTime(lastReplyTime);
			}
			NeighborApi api = ApiClient.create(NeighborApi.class);
			api.findNeighborPostUserNewComment(param,new HttpCallback<MessageTo<List<NeighborUserCommentTo>>>(this.getApplication()) {
				// The comment and like requests run in parallel. Whichever returns second sees the
				// other's flag, adds both sizes to the badge and shows the icon of the newer last
				// item. For example, 3 comments and 2 likes show 5.
				@Override
				public void success(MessageTo<List<NeighborUserCommentTo>> to, Response response) {
					if (to.getSuccess() == 0) {
						mUserCommentList=new ArrayList<>();
						mUserCommentList.addAll(to.getData());
						System.out.println(mUserCommentList.toString()+"comment");
						haveComment=true;
						if(mUserCommentList.size()>0) {
							newsQty.setVisibility(View.VISIBLE);
							newsLayout.setVisibility(View.VISIBLE);
							newsQty.setText(mUserCommentList.size()+"条新消息");
							displayImage(newsImage, mUserCommentList.get(mUserCommentList.size()-1).getCommentOwner().getIcon(),R.drawable.guest_head_image);
							// mUserLikeList is assigned before haveLike is set, so it is non-null
							// once the flag is true.
							if(haveLike&&mUserLikeList.size()>0){
								newsQty.setText(mUserCommentList.size()+mUserLikeList.size()+"条新消息");
								// Each list's last element is taken as its newest entry.
								if(mUserCommentList.get(mUserCommentList.size()-1).getCommentTime().getTime() < mUserLikeList.get(mUserLikeList.size()-1).getLikeTime().getTime()){
									displayImage(newsImage, mUserLikeList.get(mUserLikeList.size()-1).getLikeOwner().getIcon(),R.drawable.guest_head_image);
								}
							}
						}
					} else Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
				}
			});
			api.findNeighborPostUserNewLike(param,new HttpCallback<MessageTo<List<NeighborLikeTo>>>(this.getApplication()) {
				@Override
				public void success(MessageTo<List<NeighborLikeTo>> to, Response response) {
					if (to.getSuccess() == 0) {
						mUserLikeList=new ArrayList<>();
						mUserLikeList.addAll(to.getData());
						System.out.println(mUserLikeList.toString()+"mLike");
						haveLike=true;
						if(mUserLikeList.size()>0) {
							newsQty.setVisibility(View.VISIBLE);
							newsQty.setText(mUserLikeList.size()+"条消息");
							newsLayout.setVisibility(View.VISIBLE);
							displayImage(newsImage, mUserLikeList.get(mUserLikeList.size()-1).getLikeOwner().getIcon(),R.drawable.guest_head_image);
							if (haveComment&&mUserCommentList.size()>0){
								newsQty.setText(mUserLikeList.size()+mUserCommentList.size()+"条消息");
								if(mUserCommentList.get(mUserCommentList.size()-1).getCommentTime().getTime() > mUserLikeList.get(mUserLikeList.size()-1).getLikeTime().getTime()){
									displayImage(newsImage, mUserCommentList.get(mUserCommentList.size()-1).getCommentOwner().getIcon(),R.drawable.guest_head_image);
								}
							}
						}
					} else Toast.makeText(getThisContext(), to.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
				}
			});
		}
	}
	}

	/**
	 * Shows cached tabs at once, then always asks the server; operateFun only redraws if the list
	 * changed.
	 */
	private void loader() {
		String spString = SpUtil.getString(getThisContext(),"Type_Cache");
		if (spString != null) {
			JSONObject json = null;
			try {
				json = new JSONObject(spString);
				// The stored JSON wraps the array under the same "Type_Cache" key it is saved
				// with. A parse error leaves the tabs empty until the server answers.
				String jsonarray = json.getString("Type_Cache");
				List<NeighborPostTypeTo> typeList = JSON.parseArray(jsonarray,NeighborPostTypeTo.class);
				mytypeList.clear();
				mytypeList.add(new NeighborPostTypeTo("0", "小区广场", 0));
				mytypeList.addAll(typeList);
				typejs = mytypeList.toString();
				if(getIntent().getStringExtra("BACKPOSTTYPE")!=null){
					// Starts at 1 because index 0 is the square, which has no matching post type.
					for( int i=1; i<mytypeList.size();i++){
						if(getIntent().getStringExtra("BACKPOSTTYPE").equals(mytypeList.get(i).getTypeSid())){
							vp.setCurrentItem(i);
							break;
						}
					}
				}
				for (int i = 0; i < mytypeList.size(); i++) {
					mFragments.add(new MyFragment(Integer.parseInt(mytypeList.get(i).getTypeSid()),mytypeList.get(i).getTypeName()));
				}
				adapter.notifyDataSetChanged();
				initTpi();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		NeighborApi api = ApiClient.create(NeighborApi.class);
		api.findNeighborPostTypeList(new HttpCallback<MessageTo<List<NeighborPostTypeTo>>>(this) {
					@Override
					public void success(MessageTo<List<NeighborPostTypeTo>> to, Response response) {
							List<NeighborPostTypeTo> typeList = to.getData();
							operateFun(typeList);
					}

					@Override
					public void failure(RetrofitError e) {
						super.failure(e);
						Toast.makeText(getThisContext(), "网络错误", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Rebuilds the tabs from a server list. Index 0 is always the synthetic square entry with sid
	 * "0"; only types whose numeric sid is above 10 follow it, and a sid that is not an integer
	 * throws NumberFormatException here.
	 */
	private void operateFun(List<NeighborPostTypeTo> typeList) {
		mytypeList.clear();
		mytypeList.add(new NeighborPostTypeTo("0", "小区广场", 0));
		for (NeighborPostTypeTo to : typeList) {
			if (Integer.parseInt(to.getTypeSid()) > 10) {
				mytypeList.add(to);
				// Sets a per-type-name "FirstType" flag for every kept type each time the list is
				// processed.
				SpUtil.put(getThisContext(),to.getTypeName()+ "FirstType", true);
			}
		}
		// Fragments are rebuilt and the cache rewritten only when the list's string form differs
		// from the one read from the cache. With no cache, typejs stays null, so the first server
		// result always rebuilds.
		if (mytypeList != null&& !mytypeList.toString().equals(typejs)) {
			mFragments.clear();
			for (int i = 0; i < mytypeList.size(); i++) {
				mFragments.add(new MyFragment(Integer.parseInt(mytypeList.get(i).getTypeSid()),mytypeList.get(i).getTypeName()));
			}
			initTpi();
			adapter.notifyDataSetChanged();
			Map<String,Object> jsonMap = new HashMap<>();
			cacheList.clear();
			cacheList.addAll(mytypeList);
			// The cache never stores the square entry; loader adds it back at index 0.
			cacheList.remove(0);
			jsonMap.put("Type_Cache",cacheList);
			String sjson =JSON.toJSONString(jsonMap);
			SpUtil.put(getThisContext(),"Type_Cache", sjson);
		}

	}

	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public CharSequence getPageTitle(int position) {
			return mytypeList.get(position).getTypeName();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mytypeList == null ? 0 : mytypeList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page of the tabs before a rebuild is removed, so that its tag does not bring it back.
			if (mFragments.contains(object)) super.destroyItem(container, position, object);
			else getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
		}

	};
	private GridViews gv_neighbor;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.circle_entry:// 发布界面
			// Only verification tag "2" opens the post dialog; any other value shows the verify
			// prompt.
			if(!"2".equals(UserInfoHelper.getInstance(getThisContext()).getUserInfoTo().getVerificationTag())) {
				verifyDialogShow();
			}else {
				mdialog = new Dialog(NewNeighborhoodCircleActivity.this,R.style.EditDialog);
				mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View root = View.inflate(this, R.layout.neighbor_post_dailog,null);
				gv_neighbor = (GridViews) root.findViewById(R.id.gv_neighbor);
				gv_neighbor.setAllowDrag(true);
				postTypeList.clear();
				postTypeList.addAll(mytypeList);
				// Drops the square entry so the dialog lists only real post types.
				postTypeList.remove(0);
				gv_neighbor.setItems(postTypeList);
				dailog_close = (ImageView) root.findViewById(R.id.iv_neighbor_dailog_close);
				dailog_close.setOnClickListener(this);
				mdialog.setContentView(root);
				gv_neighbor.setOnItemClickListener(new GridViews.OnItemClickListener() {
					@Override
					public void onItemClick(View view, String position) {
						Intent intent = new Intent(NewNeighborhoodCircleActivity.this, PostActivity.class);
						// PostActivity reads the chosen type sid from preferences, so it is saved
						// before the activity starts.
						SpUtil.put(getThisContext(),"Neighbor_TypeSid",position);
						startActivity(intent);
						mdialog.dismiss();
					}
				});
				Window dialogWindow = mdialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.TOP;
				mdialog.show();
				break;
			}
			break;
		case R.id.iv_neighbor_dailog_close:
			// Grows the close icon to 1.2x about its centre over 300 ms.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(300);
			dailog_close.startAnimation(anim);
			mdialog.dismiss();
			break;
			case R.id.news_qty:
				newsQty.setVisibility(View.GONE);
				newsLayout.setVisibility(View.GONE);
				newsImage.setVisibility(View.GONE);
				List<String> likeList= new ArrayList<String>();
				Intent intent = new Intent(this,NeighborhoodCircleNewsActivity.class);
				if (mUserLikeList!=null&&mUserLikeList.size()>0){
					for (int i = 0; i < mUserLikeList.size(); i++) {
						likeList.add(mUserLikeList.get(i).getLikeOwner().getName()+"  ");
					}
					// Strips the brackets of List.toString. For example, ["A  ", "B  "] becomes "A
					// , B  " followed by the suffix.
					intent.putExtra("likeName",likeList.toString().substring(1,likeList.toString().length()-1)+"赞了我");
				}
				startActivity(intent);
				break;
		}
	}


	public void initTpi() {
		Display display = getWindowManager().getDefaultDisplay();
		SpUtil.put(getThisContext(),"WINDOWWIDTH",display.getHeight());
		// Text size is a twenty-first of the display width; for example, 1080 px gives 51.
		int windowWidth = display.getWidth()/21;
		int windowHeight = display.getHeight();
		tpi.setTextSize(windowWidth);
		tpi.setPadding(0, 0, 0, 0);
		tpi.setIndicatorColor(Color.parseColor("#EA5514"));
		tpi.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void verifyDialogShow() {
		final CustomDialog mCustomDialog;
		mCustomDialog = new CustomDialog(this, R.layout.dialog_verify_tips, R.style.myDialogTheme);
		Button btn_add = (Button) mCustomDialog.findViewById(R.id.btn_add);
		Button btn_cancel = (Button) mCustomDialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getThisContext(), PersonalCenterActivity.class));
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.setCanceledOnTouchOutside(true);
		mCustomDialog.setCancelable(true);
		mCustomDialog.show();
	}
}
