/*
 * Stand-in for the trusted-storage access library tsJavaAcc that TrustedStorage
 * loads (TrustedStorage.tsGetFeatureLines, a JNI call). TrustedStorage takes the
 * lines it gets from here without a signature check, so this trusted storage
 * holds no licences and gives no lines (null): TrustedStorage then ends in its
 * own "no features" code (-532).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_sellevia_flexlm_licsource_TrustedStorage_tsGetFeatureLines(
		JNIEnv *env, jobject self)
{
	return NULL;
}
