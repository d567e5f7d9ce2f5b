#!/usr/bin/env bash
# Builds R (for the app and every library package) and the resource APK with Debian's aapt,
# and points Robolectric at them through com/android/tools/test_config.properties.
set -euo pipefail
main=$1 libs=$2 out=$3
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
args=()
while read -r res; do args+=(-S "$res"); done < "$libs/aar-res.txt"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$main/AndroidManifest.xml" \
  -S "$main/res" -A "$main/assets" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(cat "$libs/aar-packages.txt")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.alneto.app
PROPS
