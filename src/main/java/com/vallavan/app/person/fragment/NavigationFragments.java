/*
 * Drawer menu that shows the signed-in resident's family name and apartment and opens five screens
 * of their own. The two labels are refreshed in onResume, so edits made in an opened screen show
 * once the drawer is shown again. Each of the five rows is wired to this fragment's onClick, which
 * starts the matching activity and then plays transition 1.
 */
package com.vallavan.app.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.module.owner.UserInfoTo;
import com.vallavan.app.R;
import com.vallavan.app.base.BaseFragment;
import com.vallavan.app.bulk.MyGroupPurchaseActivity;
import com.vallavan.app.door.DoorSetActivity;
import com.vallavan.app.house.MyPropertyActivity;
import com.vallavan.app.person.SettingActivity;

/** The home screen's drawer menu: the resident's own screens. */
public class NavigationFragments extends BaseFragment implements View.OnClickListener {

    private TextView tvName;
    private TextView tvApartment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        tvName = (TextView) view.findViewById(R.id.tv_nav_name);
        tvApartment = (TextView) view.findViewById(R.id.tv_nav_apartment);
        view.findViewById(R.id.tv_nav_person).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_door).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_property).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_bulk).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoTo user = mUserHelper.getUserInfoTo();
        // With no user info stored, the name label is cleared instead of keeping an old name.
        tvName.setText(user == null ? "" : user.getFamilyName());
        // The apartment name comes from the base fragment's helper, separately from the user info.
        tvApartment.setText(mHelper.getApartmentName());
    }

    @Override
    public void onClick(View v) {
        // All five rows wired in onCreateView have a case here, so each click starts one screen.
        switch (v.getId()) {
            case R.id.tv_nav_person:
                startActivity(new Intent(getThisContext(), PersonalCenterActivity.class));
                break;
            case R.id.tv_nav_door:
                startActivity(new Intent(getThisContext(), DoorSetActivity.class));
                break;
            case R.id.tv_nav_property:
                startActivity(new Intent(getThisContext(), MyPropertyActivity.class));
                break;
            case R.id.tv_nav_bulk:
                startActivity(new Intent(getThisContext(), MyGroupPurchaseActivity.class));
                break;
            case R.id.tv_nav_setting:
                startActivity(new Intent(getThisContext(), SettingActivity.class));
                break;
        }
        // Runs after the switch, so the opening transition plays for every row.
        goToAnimation(1);
    }
}
