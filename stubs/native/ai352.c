/*
 * Stand-in for the native signing library "352" that com.android.m6.guestlogin.model.AI loads.
 * The real scheme is not known here; this computes a deterministic signature from the fields it is given
 * (an FNV-1a hash over every field, in order, printed as hex), which the stand-in server does not check.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long long fnv(unsigned long long h, const char *s) {
	while (*s) {
		h ^= (unsigned char) *s++;
		h *= 1099511628211ULL;
	}
	return h;
}

static jstring hex(JNIEnv *env, unsigned long long h) {
	char out[17];
	snprintf(out, sizeof out, "%016llx", h);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_AI_yml(JNIEnv *env, jclass cls, jobjectArray fields) {
	unsigned long long h = 14695981039346656037ULL;
	jsize n = fields ? (*env)->GetArrayLength(env, fields) : 0;
	for (jsize i = 0; i < n; i++) {
		jstring f = (jstring) (*env)->GetObjectArrayElement(env, fields, i);
		if (f) {
			const char *s = (*env)->GetStringUTFChars(env, f, NULL);
			h = fnv(h, s);
			(*env)->ReleaseStringUTFChars(env, f, s);
		}
		h = fnv(h, "|");
	}
	return hex(env, h);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_AI_prt(JNIEnv *env, jclass cls, jstring text) {
	const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
	jstring r = hex(env, fnv(14695981039346656037ULL, s));
	if (text) (*env)->ReleaseStringUTFChars(env, text, s);
	return r;
}
