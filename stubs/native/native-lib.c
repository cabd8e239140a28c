/*
 * Stand-in for native-lib, the app's native library. The real one returns the maker's ad,
 * billing and key ids, which this project does not have: each value here is a placeholder word
 * that names its field, never a real id. The Maven build compiles it with gcc for the JVM that
 * runs Robolectric.
 */
#include <jni.h>

/* Eight "::"-separated values, in the order FireBaseInitializeApp reads them. */
JNIEXPORT jstring JNICALL
Java_com_telvinix_online_document_scanner_application_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "admob_pub_id::admob_app_id::admob_banner_ad_unit::admob_interstial_ad_id::"
                                     "ad_mob_native_ad_id::MERCHANT_ID::Inapp_PublicKey::firebase_key");
}

/* Three "::"-separated values for the Facebook ad placements. */
JNIEXPORT jstring JNICALL
Java_com_telvinix_online_document_scanner_application_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "fb_native_banner_id::fb_native_id::fb_interstitial_id");
}
