/*
 * Stand-in for the USB printer driver libraries Printer and PrinterList that
 * com.renravia.util.jni.Printer and com.renravia.util.jni.PrinterList load (libPrinter.so,
 * libPrinterList.so; build.sh builds both from this file). It lists one USB printer, and what
 * the program sends to it is appended to usbprinter.out in the working directory.
 */
#include <jni.h>
#include <stdio.h>

/* The printers, ";" between them, each "instancePath%location" plus the one closing character
   (a newline) that PrinterList.Scan drops. The path is a Windows device path:
   prefix#vid_XXXX&pid_XXXX#parent id prefix#interface class. Here: one printer. */
#define PRINTER_ENTRY "\\\\?\\usb#vid_1fc9&pid_2016#0002a0000000#{28d78fad-5a12-11d1-ae5b-0000f803a8c2}%Port_#0001.Hub_#0001\n"
#define OUT_FILE "usbprinter.out"

/* The Printer object's int HandlePrt: 1 while open, 0 when closed. */
static jfieldID handle(JNIEnv *env, jobject self)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "HandlePrt", "I");
}

JNIEXPORT jstring JNICALL Java_com_renravia_util_jni_PrinterList_GetPrtArray(JNIEnv *env, jobject self)
{
	(void)self;
	return (*env)->NewStringUTF(env, PRINTER_ENTRY);
}

JNIEXPORT jboolean JNICALL Java_com_renravia_util_jni_Printer_Open(JNIEnv *env, jobject self)
{
	(*env)->SetIntField(env, self, handle(env, self), 1);
	return JNI_TRUE;
}

/* The command goes out as String.getBytes("GBK"): the driver converts the text to the printer's
   code page (GBK, the Chinese printers' encoding), whatever the platform charset is. */
JNIEXPORT jboolean JNICALL Java_com_renravia_util_jni_Printer_SendCommand(JNIEnv *env, jobject self, jstring command)
{
	jclass strClass;
	jmethodID getBytes;
	jbyteArray bytes;
	jsize len;
	jbyte *data;
	FILE *f;
	size_t written;

	if (command == NULL || (*env)->GetIntField(env, self, handle(env, self)) == 0)
		return JNI_FALSE;
	strClass = (*env)->GetObjectClass(env, command);
	getBytes = (*env)->GetMethodID(env, strClass, "getBytes", "(Ljava/lang/String;)[B");
	if (getBytes == NULL)
		return JNI_FALSE;
	bytes = (jbyteArray)(*env)->CallObjectMethod(env, command, getBytes, (*env)->NewStringUTF(env, "GBK"));
	if ((*env)->ExceptionCheck(env) || bytes == NULL)
		return JNI_FALSE;
	len = (*env)->GetArrayLength(env, bytes);
	data = (*env)->GetByteArrayElements(env, bytes, NULL);
	if (data == NULL)
		return JNI_FALSE;
	f = fopen(OUT_FILE, "ab");
	written = 0;
	if (f != NULL) {
		written = fwrite(data, 1, (size_t)len, f);
		if (fclose(f) != 0)
			written = 0;
	}
	(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
	return (f != NULL && written == (size_t)len) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renravia_util_jni_Printer_Close(JNIEnv *env, jobject self)
{
	(*env)->SetIntField(env, self, handle(env, self), 0);
	return JNI_TRUE;
}
