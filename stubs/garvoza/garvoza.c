/*
 * Stand-in for the app's native library libgarvoza.so (not in the tree). It backs the natives of
 * tv.garvoza.base.util.Encrypt and ImageUtil. Encrypt's keys are derived from the argument alone
 * (FNV-1a over the method's number and the argument, as 16 hex digits): no key text is held here.
 * The blurs are a real box blur.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring derive(JNIEnv *env, const char *tag, jstring arg) {
	unsigned long long h = 1469598103934665603ULL;
	const char *s = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : "";
	const char *p;
	char out[17];
	int i;
	for (p = tag; *p; p++) h = (h ^ (unsigned char) *p) * 1099511628211ULL;
	for (p = s; *p; p++) h = (h ^ (unsigned char) *p) * 1099511628211ULL;
	if (arg) (*env)->ReleaseStringUTFChars(env, arg, s);
	for (i = 15; i >= 0; i--, h >>= 4) out[i] = "0123456789abcdef"[h & 15];
	out[16] = 0;
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_tv_garvoza_base_util_Encrypt_get375(JNIEnv *env, jobject self, jstring url) {
	return derive(env, "375", url);
}

JNIEXPORT jstring JNICALL Java_tv_garvoza_base_util_Encrypt_get563(JNIEnv *env, jobject self, jstring url) {
	return derive(env, "563", url);
}

JNIEXPORT jstring JNICALL Java_tv_garvoza_base_util_Encrypt_get816(JNIEnv *env, jobject self, jstring url) {
	return derive(env, "816", url);
}

/* One box-blur pass of each colour channel along rows (step 1) or columns (step w). */
static void pass(jint *px, jint *tmp, int w, int h, int r, int rows) {
	int n = rows ? h : w, len = rows ? w : h, step = rows ? 1 : w, line, i, k, c;
	for (line = 0; line < n; line++) {
		jint *base = px + (rows ? line * w : line);
		for (i = 0; i < len; i++) {
			long sum[4] = {0, 0, 0, 0};
			int cnt = 0;
			for (k = i - r; k <= i + r; k++) {
				if (k < 0 || k >= len) continue;
				for (c = 0; c < 4; c++) sum[c] += ((unsigned int) base[k * step] >> (c * 8)) & 255;
				cnt++;
			}
			tmp[i] = 0;
			for (c = 0; c < 4; c++) tmp[i] |= (jint) ((sum[c] / cnt) << (c * 8));
		}
		for (i = 0; i < len; i++) base[i * step] = tmp[i];
	}
}

static void blur(jint *px, int w, int h, int r) {
	jint *tmp;
	if (r < 1 || w < 1 || h < 1) return;
	tmp = malloc(sizeof(jint) * (w > h ? w : h));
	pass(px, tmp, w, h, r, 1);
	pass(px, tmp, w, h, r, 0);
	free(tmp);
}

JNIEXPORT void JNICALL Java_tv_garvoza_base_util_ImageUtil_blurIntArray(JNIEnv *env, jclass cls, jintArray arr, jint w, jint h, jint r) {
	jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
	blur(px, w, h, r);
	(*env)->ReleaseIntArrayElements(env, arr, px, 0);
}

/* Reads the bitmap's pixels through its Java methods, blurs them and writes them back. */
JNIEXPORT void JNICALL Java_tv_garvoza_base_util_ImageUtil_blurBitMap(JNIEnv *env, jclass cls, jobject bitmap, jint r) {
	jclass bc = (*env)->GetObjectClass(env, bitmap);
	jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
	jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
	jintArray arr = (*env)->NewIntArray(env, w * h);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
	Java_tv_garvoza_base_util_ImageUtil_blurIntArray(env, cls, arr, w, h, r);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
}
