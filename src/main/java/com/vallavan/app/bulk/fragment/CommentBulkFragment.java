package com.vallavan.app.bulk.fragment;

import com.vallavan.app.base.BaseFragment;

/**
 * 点评团购: BulkActivity creates it but shows no page for it.
 */
public class CommentBulkFragment extends BaseFragment {
}
