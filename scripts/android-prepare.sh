#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR and apklib libraries that Maven
# cannot put on a class path, and runs Debian's aapt to make R and the resources apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources
rm -rf "$T/aar" "$GEN/r" "$GEN/apklib"
mkdir -p "$T/aar" "$GEN/r" "$GEN/apklib" "$T/classes" "$T/test-classes"

unpack_classes() { # <jar> <destination>; support-v4's classes.jar is empty (unzip exit 11)
  unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
}

RES_ARGS=(-S src/main/res)
PACKAGES=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T"/libs/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unpack_classes "$dir/classes.jar" "$dest"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unpack_classes "$jar" "$dest"; done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

for apklib in "$T"/libs/main/*.apklib; do
  dir=$T/aar/$(basename "$apklib" .apklib)
  unzip -qo "$apklib" -d "$dir"
  cp -r "$dir/src/." "$GEN/apklib/"
  RES_ARGS+=(-S "$dir/res")
  PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# These two use FloatMath, which the platform no longer has; nothing in the app uses them.
find "$GEN/apklib" \( -name PullToRefreshWebView.java -o -name PullToRefreshWebView2.java \) -delete

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN/r" -F "$T/resources.ap_" \
  --extra-packages "$EXTRA" "${RES_ARGS[@]}" "${ASSETS[@]}"

# Robolectric reads the app's resources and assets from this apk, and the manifest from the source.
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(pwd)/$T/resources.ap_" \
  "$(pwd)/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
