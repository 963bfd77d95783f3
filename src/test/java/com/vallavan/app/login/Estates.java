package com.vallavan.app.login;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.vallavan.app.TestSupport;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The estate chosen on the city and estate screen, as ApartmentListActivity keeps it. */
final class Estates {

    private Estates() {
    }

    static void choose(String apartmentSid) {
        ApartmentInfoTo estate = Backend.GSON.fromJson(TestSupport.backend().store().find("apartments", "apartmentSid", apartmentSid), ApartmentInfoTo.class);
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateApartment(estate);
    }
}
