// Test stand-in for the app's backend (the real backend can't be had): the visitor API
// (/api/v1/visitor/...) over the "visitorCards" table: the passes residents ask for, each with a card
// number of its own and that number as a QR code (Base64 PNG image data). A pass is current through
// its last day (endDate) and past after it.
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class VisitorModule {

    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    private VisitorModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // VisitorCardParam {sid = the estate's, apartName, apartAddress, ownerSid, ownerNo, ownerPhone, visitorName,
        // visitorCarNo, visitTime and leaveTime ("yyyy-MM-dd 上午/下午"), endDate}: a verified resident's pass.
        b.post("/api/v1/visitor/addVisitorCard", r -> {
            JsonObject p = r.body();
            JsonObject owner = store.find("users", "sid", Store.str(p, "ownerSid"));
            if (owner == null || !Store.str(owner, "apartmentSid").equals(Store.str(p, "sid"))) {
                return fail("您不是本小区的住户");
            }
            if (!"2".equals(Store.str(owner, "verificationTag"))) {
                return fail("请先完成业主认证");
            }
            String name = Store.str(p, "visitorName");
            if (name == null || name.trim().isEmpty()) {
                return fail("请输入访客姓名");
            }
            String visit = day(Store.str(p, "visitTime"));
            String leave = day(Store.str(p, "leaveTime"));
            if (visit == null || leave == null) {
                return fail("请选择到访和离开时间");
            }
            if (leave.compareTo(visit) < 0) {
                return fail("离开时间要大于到访时间");
            }
            if (leave.compareTo(today()) < 0) {
                return fail("离开时间已过");
            }
            JsonObject card = new JsonObject();
            card.addProperty("apartmentSid", Store.str(p, "sid"));
            for (String field : new String[]{"apartName", "apartAddress", "ownerSid", "ownerNo", "ownerPhone",
                    "visitorName", "visitorCarNo", "visitTime", "leaveTime"}) {
                card.addProperty(field, Store.str(p, field));
            }
            card.addProperty("endDate", leave);
            card.addProperty("passCount", 0);
            String cardNo;
            do {
                cardNo = String.format("%08d", RANDOM.nextInt(100000000));
            } while (store.find("visitorCards", "cardNo", cardNo) != null);
            card.addProperty("cardNo", cardNo);
            card.addProperty("imageData", qrCode(cardNo));
            return ok(store.insert("visitorCards", card));
        });

        b.get("/api/v1/visitor/getMyGuestRecord/{apartmentSid}/{userSid}/{pageIndex}", r -> ok(records(store, r, true)));

        b.get("/api/v1/visitor/getMyGuestRecordAlready/{apartmentSid}/{userSid}/{pageIndex}", r -> ok(records(store, r, false)));
    }

    /** One page of the resident's current (or past) passes in the estate, newest first. */
    private static List<JsonObject> records(Store store, Backend.Request r, boolean current) {
        List<JsonObject> rows = new ArrayList<>();
        String today = today();
        for (JsonObject card : store.where("visitorCards", "ownerSid", r.path("userSid"))) {
            if (r.path("apartmentSid").equals(Store.str(card, "apartmentSid"))
                    && Store.str(card, "endDate").compareTo(today) >= 0 == current) {
                rows.add(card);
            }
        }
        Collections.reverse(rows);
        return Store.page(rows, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE);
    }

    /** The "yyyy-MM-dd" a time starts with; null when it has none. */
    private static String day(String time) {
        return time != null && time.matches("\\d{4}-\\d{2}-\\d{2}.*") ? time.substring(0, 10) : null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
