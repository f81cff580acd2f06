// Stand-in for Android's android.hardware.usb.UsbManager on the desktop: USB printers are reached
// through the JNI printer libraries (com.renravia.util.jni), so this manager holds nothing.
package android.hardware.usb;

public class UsbManager {
}
