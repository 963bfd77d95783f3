// Device stand-in (runs inside Robolectric) for the door SDK's native library miaodou_key_1, which
// can't be had: the native that MDKeyProtocol declares. It reads no answer (null), so
// MDKeyProtocol.getData goes on to the plain status answers that its own code knows.
package device;

import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MDKeyProtocol.class)
public class ShadowMDKeyProtocol {

    @Implementation
    protected byte[] parseNativeOpenData(byte[] data, int len, String ssid, String type, String packageLen) {
        return null;
    }
}
