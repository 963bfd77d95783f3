/*
 * Binds each NoticeTo in the shared list to a bulletin row, reusing recycled row views when given
 * one. Type 1 is shown as a vote with its own tag background, and every other type is shown as a
 * notice.
 */
package com.vallavan.app.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.module.notice.NoticeTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

/** Rows of the bulletin: kind (公告/投票), title and date. */
public class NoticeAdapter extends ModeListAdapter<NoticeTo> {

	public NoticeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; every field below is set on each call, so a reused row
		// never keeps the previous item's text or tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_bulletin, parent, false);
		}
		NoticeTo notice = mList.get(position);
		TextView type = (TextView) convertView.findViewById(R.id.tv_type);
		// This matches the click rule in CommunityBulletinActivity, which opens the vote screen
		// for type 1.
		boolean vote = notice.getNoticeType() == 1;
		type.setText(vote ? "投票" : "公告");
		type.setBackgroundResource(vote ? R.drawable.bg_tag_vote : R.drawable.bg_tag_notice);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.getNoticeTitle());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(
				notice.getCreatedOn() == null ? "" : DateUtil.getDateString(notice.getCreatedOn(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
