#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to <target>/aars (classes into target/classes, the
# test-scope monitor into target/test-classes), then compiles src/main/res with aapt into
# <target>/resources.ap_ and generates R for the app and every AAR package, and tells Robolectric
# where the manifest and the resources are.
# Usage: build/android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
PKGS=(com.chuanglan.alivedetected)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  unzip -q -o "$aar" -d "$d"
  dest="$T/classes"
  case "$name" in monitor-*) dest="$T/test-classes" ;; esac
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know <id name="x"/>, nor android:lStar, which framework-res (API 29) lacks.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"/d' -e 's# android:lStar="[^"]*"##g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -0 "" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
