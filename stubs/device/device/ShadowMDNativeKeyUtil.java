// Device stand-in (runs inside Robolectric) for the door SDK's native library miaodou_key_1, which
// can't be had: the natives that MDNativeKeyUtil declares, as plain Java. No key is derived: the
// packet key is 16 zero bytes and the key-information key 0 (the stand-in locks read plain packets).
package device;

import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MDNativeKeyUtil.class)
public class ShadowMDNativeKeyUtil {

    @Implementation
    protected static byte[] getNativeAesKeyForNew(String mac) {
        return new byte[16];
    }

    @Implementation
    protected static char getNativeDBKey(String mac) {
        return 0;
    }
}
