#!/usr/bin/env bash
# Build steps Maven has no plugin for: the AARs' classes and resources, R from aapt, the AIDL
# interfaces and the native stand-in libgarvoza. Called by the pom in generate-sources with $JAVA_HOME.
set -eu
java_home=$1
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/aidl" "$t/native" "$t/aar"

res=() packages=(com.valvivio.custom tv.garvoza.play tv.garvoza.library)
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/$(basename "$aar" .aar)
  case $aar in */test/*) [ -e "$t/aars/main/$name.aar" ] && continue; out=$t/test-classes ;; *) out=$t/classes ;; esac
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
  [ "$out" = "$t/classes" ] || continue
  # androidx.core's res clashes with support-compat's in aapt: only its classes are taken.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != androidx.core.core ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

find src/main/aidl -name '*.aidl' | while read -r f; do
  grep -q '^parcelable' "$f" || aidl -Isrc/main/aidl -o"$t/generated-sources/aidl" "$f"
done

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" stubs/garvoza/*.c -o "$t/native/libgarvoza.so"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.administrator.zbsimple
PROPS
